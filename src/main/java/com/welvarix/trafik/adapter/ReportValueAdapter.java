/*
 * Fills list rows from BasicItem objects: each row shows an optional title plus either one value
 * line, a set of chips, or neither. getView reuses a recycled row when one is given and looks up
 * its three child views. It then sets every view's visibility on each call, so nothing from the
 * row's previous item stays visible. The chip cloud is rebuilt inside the row's flexbox each time
 * a multi-value item is bound.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.welvarix.trafik.R;
import com.welvarix.trafik.model.BasicItem;

import fisk.chipcloud.ChipCloud;
import fisk.chipcloud.ChipCloudConfig;

import java.util.ArrayList;

public class ReportValueAdapter extends BaseAdapter {

    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater mInflater;
    /**
     * Holds the caller's list itself, so changes to that list show up once the adapter is told its
     * data changed.
     */
    ArrayList<BasicItem> basicItems;
    Context context;

    public ReportValueAdapter(Context context, ArrayList<BasicItem> basicItems) {

        this.context = context;
        this.basicItems = basicItems;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return basicItems.size();
    }

    @Override
    public BasicItem getItem(int position) {
        return basicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A non-null convertView is an earlier row handed back for reuse. A new row is inflated
        // only when none is given, and it is not attached to parent here.
        View row = convertView;
        if (row == null) {
            row = mInflater.inflate(R.layout.item_value_report, parent, false);
        }
        BasicItem item = basicItems.get(position);

        TextView txtHeadingTitle = row.findViewById(R.id.txtTitle);
        TextView txtValue = row.findViewById(R.id.txtValue);
        FlexboxLayout flexboxLayout = row.findViewById(R.id.flexBox);

        if (item.getTitleEn() != null) {
            txtHeadingTitle.setText(item.getTitleEn());
            txtHeadingTitle.setVisibility(View.VISIBLE);
        } else {
            txtHeadingTitle.setVisibility(View.GONE);
        }

        // A single value wins over the list: if both are set, only the trimmed value is shown, so
        // "  5 km " becomes "5 km". With no single value and a null or empty list, both value
        // views are hidden.
        if (item.getValueEn() != null) {
            txtValue.setText(item.getValueEn().trim());
            txtValue.setVisibility(View.VISIBLE);
            flexboxLayout.setVisibility(View.GONE);
        } else if(item.getValues() != null && item.getValues().size() > 0){
            txtValue.setVisibility(View.GONE);
            flexboxLayout.setVisibility(View.VISIBLE);
            // Drop chips left over from a recycled row
            flexboxLayout.removeAllViews();
            // Create simple chip cloud
            ChipCloudConfig config = new ChipCloudConfig().useInsetPadding(true)
                    .selectMode(ChipCloud.SelectMode.none)
                    .checkedChipColor(ContextCompat.getColor(context, R.color.road_condition_danger_background))
                    .checkedTextColor(ContextCompat.getColor(context, R.color.road_condition_danger_text))
                    .uncheckedChipColor(Color.parseColor("#efefef"))
                    .uncheckedTextColor(Color.parseColor("#666666"));

            // Chips added to chipCloud are placed into flexboxLayout, which was emptied just
            // above, so the row shows only this item's values.
            ChipCloud chipCloud = new ChipCloud(context, flexboxLayout, config);

            for (String value: item.getValues())
                chipCloud.addChip(value);
        } else {
            txtValue.setVisibility(View.GONE);
            flexboxLayout.setVisibility(View.GONE);
        }
        return row;
    }
}
