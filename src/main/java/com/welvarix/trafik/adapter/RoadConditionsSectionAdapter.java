/*
 * Lists road condition reports as a single RecyclerView section: a header with a filter title and
 * a sort button, then one row per report. Each row shows a road number badge, the road's end
 * points, a relative date and a set of chips. Each item holder keeps one ChipCloud over its
 * flexbox. Every bind empties the flexbox, adds one chip per token of each custom report value,
 * and marks some chips checked. Header taps go to the ClickListener, and the two filter arrays are
 * read only at header bind.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.welvarix.trafik.R;
import com.welvarix.trafik.model.CustomReport;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.SortFilter;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class RoadConditionsSectionAdapter extends SectionedRecyclerViewAdapter<RoadConditionsSectionAdapter.ViewHolder> {

    public static String TAG = "ReportsListSectionAdapter";
    Context context;
    ArrayList<Report> reports;
    ClickListener clickListener;
    /**
     * One-element arrays: element 0 of sortFilter picks the sort label, and element 0 of
     * sortNormalFilter picks the header title.
     */
    String[] sortFilter, sortNormalFilter;

    public RoadConditionsSectionAdapter(Context context, ClickListener callback, ArrayList<Report> reports, String[] sortFilter, String[] sortNormalFilter) {
        this.context = context;
        this.reports = reports;
        this.sortFilter = sortFilter;
        this.clickListener = callback;
        this.sortNormalFilter = sortNormalFilter;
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
    public void onBindHeaderViewHolder(final ViewHolder holder, int section) {
        // Only the NON_NORMAL_REPORTS name gives the non-normal title; any other value shows the
        // all roads title.
        if (sortNormalFilter[0].equals(SortFilter.NON_NORMAL_REPORTS.name())) {
            holder.txtHeadingTitle.setText(context.getString(R.string.non_normal_roads));
        } else {
            holder.txtHeadingTitle.setText(context.getString(R.string.all_roads));
        }
        if (sortFilter[0].equals(SortFilter.RECENT_FILTER.name()))
            holder.btnSort.setText(context.getString(R.string.sort_by_recent));

        else
            holder.btnSort.setText(context.getString(R.string.sort_by_nearby));

        holder.txtHeadingTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is a button here; tapping it calls reportNormalSortClicked with the
                // title view.
                clickListener.reportNormalSortClicked(holder.txtHeadingTitle);
            }
        });

        holder.btnSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.reportSortClicked(holder.btnSort);
            }
        });
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        final Report report = reports.get(relativePosition);


        // report.getRoad() must be non-null. The row shows the two end points joined by a dash, so
        // A and B give "A-B".
        holder.txtCityName.setText(report.getRoad().getFromRoad() + "-" + report.getRoad().getToRoad());

        // For these layer ids the date is left blank. Otherwise the start time in seconds is
        // scaled to milliseconds and shown relative to now.
        if (report.getLayerId() == 84 || report.getLayerId() == 85 || report.getLayerId() == 90) {
            holder.txtDate.setText("");
        } else {
            long now = System.currentTimeMillis();
            holder.txtDate.setText(DateUtils.getRelativeTimeSpanString(report.getValidityStart() * 1000L, now, DateUtils.SECOND_IN_MILLIS));
        }

        // A number starting with "E " gets the green badge and is shown whole. Any other number
        // gets the blue badge with "Väg " removed, so "Väg 40" shows as "40".
        if (report.getRoad().getRoadNumber().startsWith("E ")) {
            holder.layoutRoadBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.background_badge_green));
            holder.txtRoadName.setText(report.getRoad().getRoadNumber());
        } else {
            holder.layoutRoadBadge.setBackground(ContextCompat.getDrawable(context, R.drawable.background_badge_blue));
            holder.txtRoadName.setText(report.getRoad().getRoadNumber().replace("Väg ", ""));
        }

        // The holder's chip cloud is reused across binds, so chips from the previous report are
        // removed before new ones are added.
        holder.flexboxLayout.removeAllViews();

        // Counts the chips added in this bind, so before each increment it equals the index of the
        // chip just added.
        int countTag = 0;

        for (CustomReport customReport : report.getCustomReports()) {
            // Chips are checked for custom reports with id 4, or with id 1 whose report type is
            // not "normal" in any letter case. Checked chips take the danger colors set in the
            // holder's config.
            if ((customReport.getId() == 1 && !customReport.getReportType().equalsIgnoreCase("normal")) || customReport.getId() == 4) {
                // StringTokenizer treats "||" as a set of delimiter characters, so any run of '|'
                // splits and empty tokens are skipped. For example, "Ice||Snow" gives two chips,
                // Ice and Snow.
                StringTokenizer st = new StringTokenizer(customReport.getValue(), "||");
                while (st.hasMoreTokens()) {

                    holder.chipCloud.addChip(st.nextToken());
                    // setChecked uses the running count, so after two earlier chips from another
                    // custom report, the third chip added is index 2.
                    holder.chipCloud.setChecked(countTag);
                    countTag++;
                }
            } else {
                // Other custom reports add their chips unchecked but still advance countTag, which
                // keeps later indexes aligned.
                StringTokenizer st = new StringTokenizer(customReport.getValue(), "||");
                while (st.hasMoreTokens()) {

                    holder.chipCloud.addChip(st.nextToken());
                    countTag++;
                }
            }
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
        int viewTypeInfo = VIEW_TYPE_ITEM;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                layoutId = R.layout.item_section_road_conditions;
                viewTypeInfo = VIEW_TYPE_HEADER;
                break;
            default:
                layoutId = R.layout.item_report_road_condition_item;
                break;
        }

        View v = LayoutInflater.from(context).inflate(layoutId, parent, false);

        return new ViewHolder(v, viewTypeInfo, context);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtRoadName)
        TextView txtRoadName;

        @BindView(R.id.txtCityName)
        TextView txtCityName;

        @BindView(R.id.txtDate)
        TextView txtDate;

        @BindView(R.id.layoutRoadBadge)
        View layoutRoadBadge;

        @BindView(R.id.flexBox)
        FlexboxLayout flexboxLayout;
        /**
         * Set only in the item branch of the constructor; onBindViewHolder adds every chip through
         * it.
         */
        ChipCloud chipCloud;

        /**
         * A Button here, with its own click listener set in onBindHeaderViewHolder.
         */
        Button txtHeadingTitle;

        Button btnSort;

        public ViewHolder(View view, int viewType, Context context) {
            super(view);
            switch (viewType) {
                case VIEW_TYPE_HEADER:
                    txtHeadingTitle = view.findViewById(R.id.txtTitle);
                    btnSort = view.findViewById(R.id.btnSort);
                    break;
                case VIEW_TYPE_ITEM:
                    // Binding must come first: the chip cloud below is built on flexboxLayout,
                    // which is null until ButterKnife fills it.
                    ButterKnife.bind(this, view);

                    // Create simple chip cloud
                    ChipCloudConfig config = new ChipCloudConfig().useInsetPadding(true)
                            .selectMode(ChipCloud.SelectMode.none)
                            .checkedChipColor(ContextCompat.getColor(context, R.color.road_condition_danger_background))
                            .checkedTextColor(ContextCompat.getColor(context, R.color.road_condition_danger_text))
                            .uncheckedChipColor(Color.parseColor("#efefef"))
                            .uncheckedTextColor(Color.parseColor("#666666"));

                    chipCloud = new ChipCloud(context, flexboxLayout, config);

                    break;
                default:
                    ButterKnife.bind(this, view);
                    break;
            }
        }
    }

    public interface ClickListener {
        void reportSortClicked(View view);

        void reportNormalSortClicked(View view);
    }

}
