/*
 * Shows reports as a single RecyclerView section: one header row with a title and a sort button,
 * then one card per report. onCreateViewHolder picks the header or item layout, and the ViewHolder
 * binds only the views that layout contains. The two bind methods then fill those views from the
 * report list and from element 0 of sortFilter. Taps are forwarded to the ClickListener given to
 * the constructor, each call carrying the report bound to that card at that moment.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.SortFilter;
import com.welvarix.trafik.model.v2.Layer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReportsListSectionAdapter extends SectionedRecyclerViewAdapter<ReportsListSectionAdapter.ViewHolder> {

    public static String TAG = "ReportsListSectionAdapter";
    Context context;
    /**
     * Only element 0 is read, at each header bind. The array therefore acts as a shared holder
     * that the caller can change before a rebind.
     */
    String[] sortFilter;
    ClickListener clickListener;
    ArrayList<Report> reports;

    public ReportsListSectionAdapter(Context context, ClickListener callback, ArrayList<Report> reports, String[] sortFilter) {
        this.context = context;
        this.reports = reports;
        this.clickListener = callback;
        this.sortFilter = sortFilter;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getItemCount(int section) {
        return reports.size();
    }

    @Override
    public void onBindHeaderViewHolder(ViewHolder holder, final int section) {
        holder.txtHeadingTitle.setText(context.getString(R.string.reports));

        // Any value other than the RECENT_FILTER name, including an unknown one, shows the nearby
        // label.
        if (sortFilter[0].equals(SortFilter.RECENT_FILTER.name()))
            holder.btnSort.setText(context.getString(R.string.sort_by_recent));
        else
            holder.btnSort.setText(context.getString(R.string.sort_by_nearby));

        holder.btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.reportSortClicked(holder.btnSort);
            }
        });
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // relativePosition counts from the section's first item, so it skips the header and
        // indexes reports directly; absolutePosition would be off by one.
        final Report report = reports.get(relativePosition);

        Layer layer = report.getLayer();

        // The literal text "null" is treated the same as a missing description. INVISIBLE rather
        // than GONE keeps the line's space in the card.
        if (report.getDescription() != null && !report.getDescription().equals("null")) {
            holder.txtDescription.setText(report.getDescription());
            holder.txtDescription.setVisibility(View.VISIBLE);
        } else {
            holder.txtDescription.setVisibility(View.INVISIBLE);
        }

        holder.txtCityName.setText(report.getCityName());

        // Both branches write the name and icon, so a recycled holder never keeps the previous
        // report's layer.
        if (layer != null) {
            holder.txtLayerName.setText(layer.getName());
            holder.icon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));
        } else {
            holder.txtLayerName.setText("-");
            holder.icon.setImageDrawable(null);
        }


        // The city text is set above in every case; only its surrounding layout is hidden when the
        // name is null or empty.
        if (report.getCityName() == null || report.getCityName().equals(""))
            holder.layoutLocation.setVisibility(View.GONE);
        else
            holder.layoutLocation.setVisibility(View.VISIBLE);

        // Only the first photo is shown. getPhotos() must not return null, since size() is called
        // on it.
        if (report.getPhotos().size() > 0) {
            holder.imgPhoto.setVisibility(View.VISIBLE);
            // Clearing to transparent first keeps the previous report's photo from showing while
            // Picasso loads the new one.
            holder.imgPhoto.setImageResource(android.R.color.transparent);

            Picasso.get().load(report.getPhotos().get(0)).into(holder.imgPhoto);
        } else {
            holder.imgPhoto.setVisibility(View.GONE);
            holder.imgPhoto.setImageResource(android.R.color.transparent);
        }

        // For these layer ids no date is shown; every other report shows its start time relative
        // to now.
        if (report.getLayerId() == 84 || report.getLayerId() == 85 || report.getLayerId() == 90
                || report.getLayerId() == 111 || report.getLayerId() == 113 || report.getLayerId() == 115
        ) {
            holder.txtDate.setText("");
        } else {
            long now = System.currentTimeMillis();
            // getValidityStart() is in seconds and is scaled to milliseconds. A start 300 seconds
            // before now gives a span such as "5 minutes ago", with seconds as the smallest unit.
            holder.txtDate.setText(DateUtils.getRelativeTimeSpanString(report.getValidityStart() * 1000L, now, DateUtils.SECOND_IN_MILLIS));
        }

        // Appending "" makes a String; setText with a bare int would look the number up as a
        // string resource id.
        holder.txtVoteCount.setText(report.getVoteCount() + "");

        // For a report with 3 comments, the button reads the comments string followed by " (3) ",
        // trailing space included.
        holder.btnComments.setText(context.getString(R.string.comments) + " (" + report.getComments().size() + ") ");

        // Listeners are set again on every bind and capture this bind's report, so a recycled
        // holder never sends clicks for an earlier item.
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

        // Setting a listener makes the count clickable, so a tap on it is taken there and does
        // nothing.
        holder.txtVoteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        holder.btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.reportVoteUpClicked(report);
            }
        });

        holder.btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.reportVoteDownClicked(report);
            }
        });

        // While the report's loading flag is set, the progress bar takes the place of the vote
        // count. Both visibilities are written so that a recycled holder is reset.
        if (report.isLoading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.txtVoteCount.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.txtVoteCount.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layoutId;
        // Anything that is not a header becomes an item, so the ViewHolder only ever receives one
        // of these two types from here.
        int viewTypeInfo = VIEW_TYPE_ITEM;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layoutId = R.layout.item_section_points;
                viewTypeInfo = VIEW_TYPE_HEADER;
                break;
            default:
                layoutId = R.layout.item_report_list_item;
                break;
        }

        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);

        return new ViewHolder(v, viewTypeInfo, context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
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

        @BindView(R.id.btnUp)
        ImageView btnUp;

        @BindView(R.id.btnDown)
        ImageView btnDown;

        @BindView(R.id.progressBarVote)
        ProgressBar progressBar;

        TextView txtHeadingTitle;

        Button btnSort;

        public ViewHolder(View view, int viewType, Context context) {
            super(view);
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    txtHeadingTitle = view.findViewById(R.id.txtTitle);
                    btnSort = view.findViewById(R.id.btnSort);
                    break;
                case VIEW_TYPE_ITEM:
                default:
                    ButterKnife.bind(this, view);
                    break;
            }
        }
    }

    public interface ClickListener {
        void reportClicked(Report report);

        void reportCommentsClicked(Report report);

        void reportSortClicked(View view);

        void reportVoteUpClicked(Report report);

        void reportVoteDownClicked(Report report);
    }

}
