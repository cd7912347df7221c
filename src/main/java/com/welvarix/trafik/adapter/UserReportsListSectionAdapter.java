/*
 * Shows a user's reports as a single section in a SectionedRecyclerViewAdapter: a header row
 * titled with R.string.reports, then one card per Report. Each card shows the layer name and icon,
 * description, city, first photo, relative date, vote count and comment count. Taps on the card
 * and on the comments button are passed to the caller's ClickListener with that row's Report. The
 * reports list is kept by reference and indexed by relative position.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.v2.Layer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UserReportsListSectionAdapter extends SectionedRecyclerViewAdapter<UserReportsListSectionAdapter.ViewHolder> {

    public static String TAG = "ReportsListSectionAdapter";
    ArrayList<Report> reports;
    Context context;
    UserReportsListSectionAdapter.ClickListener clickListener;

    /**
     * Both callbacks receive the Report captured when the row was bound.
     */
    public interface ClickListener {
        void reportClicked(Report report);
        void reportCommentsClicked(Report report);
    }

    public UserReportsListSectionAdapter(Context context, UserReportsListSectionAdapter.ClickListener clickListener, ArrayList<Report> reports) {
        this.context = context;
        this.reports = reports;
        this.clickListener = clickListener;
    }


    @Override
    public int getSectionCount() {
        // With exactly one section, relativePosition is a direct index into reports and the header
        // is not counted in it.
        return 1; // number of sections
    }

    @Override
    public UserReportsListSectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // This local context shadows the field, so inflation uses the parent's context.
        View view;
        Context context;

        context = parent.getContext();
        // Any view type other than VIEW_TYPE_HEADER gets the report item layout.
        int layout = R.layout.item_report_list_item;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layout = R.layout.item_section_points;
                break;
        }

        view = LayoutInflater.from(context).inflate(layout, parent, false);

        // The view type is passed on so the holder knows which of its two field sets to look up.
        return new UserReportsListSectionAdapter.ViewHolder(view, viewType, context);
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return super.getItemViewType(section, relativePosition, absolutePosition);
    }





    @Override
    public int getItemCount(int section) {
        return reports.size(); // number of items of each section, same for all sections
    }

    @Override
    public void onBindHeaderViewHolder(UserReportsListSectionAdapter.ViewHolder holder, int section) {
        // The section argument is not read, so the single header always shows the same title.
        String title = context.getString(R.string.reports);

        holder.txtHeadingTitle.setText(title);
    }

    @Override
    public void onBindViewHolder(UserReportsListSectionAdapter.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // relativePosition 0 is the first report, because the header row is not part of this
        // index.
        final Report report = reports.get(relativePosition);

        // getLayer must not return null here, because getName and getIconName are called on it
        // directly.
        final Layer layer = report.getLayer();

        holder.txtDescription.setText(report.getDescription());
        holder.txtCityName.setText(report.getCityName());
        holder.txtLayerName.setText(layer.getName());
        holder.icon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));

        // The null check runs before equals, so a null city hides the location row without a
        // NullPointerException.
        if(report.getCityName() == null || report.getCityName().equals("")) {
            holder.layoutLocation.setVisibility(View.GONE);
        } else {
            holder.layoutLocation.setVisibility(View.VISIBLE);
        }

        // getPhotos must not return null, and only the first photo is shown. The view is reset to
        // transparent in both branches so that a recycled holder does not show the previous row's
        // photo while the new one loads.
        if(report.getPhotos().size() > 0) {
            holder.imgPhoto.setVisibility(View.VISIBLE);
            holder.imgPhoto.setImageResource(android.R.color.transparent);
            Picasso.get().load(report.getPhotos().get(0)).into(holder.imgPhoto);
        } else {
            holder.imgPhoto.setVisibility(View.GONE);
            holder.imgPhoto.setImageResource(android.R.color.transparent);
        }

        long currentTimestamp = System.currentTimeMillis();
        // getValidityStart is in seconds and DateUtils needs milliseconds, e.g. 1,500,000,000 s
        // becomes 1,500,000,000,000 ms. The L suffix keeps the product in long. The SECOND_IN_MILLIS
        // minimum resolution gives text down to seconds, e.g. "5 minutes ago".
        long reportTimestamp = report.getValidityStart(); // report holds unix timestamp in seconds while java uses milliseconds

        // these layers show no date
        if (report.getLayerId() == 84 || report.getLayerId() == 85 || report.getLayerId() == 90) {
            // The date is set to an empty string rather than left unchanged, so a recycled holder
            // does not keep the previous report's date.
            holder.txtDate.setText("");
        } else {
            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(
                    reportTimestamp*1000L,
                    currentTimestamp,
                    DateUtils.SECOND_IN_MILLIS);

            holder.txtDate.setText(relativeTime);
        }

        // Appending "" turns the int into text. TextView.setText(int) would treat the number as a
        // string resource id instead.
        holder.txtVoteCount.setText(report.getVoteCount() + "");

        // With three comments, this gives the R.string.comments text followed by " (3) ",
        // including a trailing space.
        holder.btnComments.setText(context.getString(R.string.comments)+" ("+report.getComments().size()+") ");


        // The listeners are replaced on every bind. Each one captures the final report of this
        // position, so clicks always refer to the row now shown.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.reportClicked(report);
            }
        });

        holder.btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.reportCommentsClicked(report);
            }
        });


        holder.txtVoteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtHeadingTitle;

        public ViewHolder(View view, int viewType, Context context) {
            super(view);

            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    // The header layout uses R.id.txtTitle, which is not one of the @BindView ids
                    // below.
                    txtHeadingTitle = view.findViewById(R.id.txtTitle);
                    break;
                default:
                    // ButterKnife.bind fills every @BindView field below and throws if any
                    // required view is missing. The Unbinder it returns is not kept.
                    ButterKnife.bind(this, view);
                    break;

            }
        }


        @BindView(R.id.txtLayerName)
        TextView txtLayerName;

        @BindView(R.id.txtDescription)
        TextView txtDescription;

        @BindView(R.id.txtCityName)
        TextView txtCityName;

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.imgPhoto)
        ImageView imgPhoto;

        @BindView(R.id.txtDate)
        TextView txtDate;

        @BindView(R.id.layoutLocation)
        View layoutLocation;

        @BindView(R.id.cardView)
        CardView cardView;

        @BindView(R.id.txtVoteCount)
        TextView txtVoteCount;

        @BindView(R.id.btnComments)
        Button btnComments;
    }
}
