/*
 * Feeds a ListView with title and value rows built from BasicItem objects, using the English title
 * and English value of each. getView reuses a recycled item_custom_report row when it gets one. It
 * resets both texts on every call, so no earlier row's text stays behind.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.model.BasicItem;

import java.util.ArrayList;

public class CustomReportAdapter extends BaseAdapter{
    Context context;
    ArrayList<BasicItem> basicItems;
    private LayoutInflater mInflater;

    public CustomReportAdapter(Context _context, ArrayList<BasicItem> _basicItems){
        super();
        this.context = _context;
        this.basicItems= _basicItems;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.basicItems.size();
    }

    @Override
    public BasicItem getItem(int position) {
        return this.basicItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.item_custom_report, parent, false);
        }

        BasicItem basicItem = this.basicItems.get(position);

        TextView txtTitle = convertView.findViewById(R.id.txtTitle);
        TextView txtValue = convertView.findViewById(R.id.txtValue);

        // The title is set without a null check. Only the value below is guarded.
        txtTitle.setText(basicItem.getTitleEn());

        // The value is trimmed of surrounding whitespace. A null value leaves txtValue empty.
        if (basicItem.getValueEn() != null)
            txtValue.setText(basicItem.getValueEn().trim());
        else
            txtValue.setText("");

        return convertView;
    }
}
