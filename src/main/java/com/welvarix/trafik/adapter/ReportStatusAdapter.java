/*
 * Feeds a list view with a report's statuses, each row showing the status message and how long ago
 * the status was created. A row reuses convertView when one is offered and otherwise inflates
 * item_report_status, then looks up both text views on every call.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.model.ReportStatus;

import java.util.ArrayList;

public class ReportStatusAdapter extends BaseAdapter {
    Context context;
    ArrayList<ReportStatus> reportStatuses;
    private LayoutInflater mInflater;

    public ReportStatusAdapter(Context context, ArrayList<ReportStatus> reportStatuses) {
        this.context = context;
        this.reportStatuses = reportStatuses;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return reportStatuses.size();
    }

    @Override
    public ReportStatus getItem(int position) {
        return reportStatuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_report_status, parent, false);
        }

        ReportStatus reportStatus = reportStatuses.get(position);
        String statusMessage = reportStatus.getStatusMessage();

        TextView txtStatus = view.findViewById(R.id.txtStatus);
        TextView txtDate = view.findViewById(R.id.txtDate);

        txtStatus.setText(statusMessage);

        // Without a creation time the date is cleared, since a reused row would otherwise keep the
        // previous status's date. Otherwise the result of Utils.getTimestampToTime is used as
        // epoch milliseconds and shown relative to now at one-second resolution.
        if (reportStatus.getCreatedAt() != null) {
            long createdAtMillis = Utils.getTimestampToTime(reportStatus.getCreatedAt());
            long currentTimeMillis = System.currentTimeMillis();

            CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(createdAtMillis, currentTimeMillis, DateUtils.SECOND_IN_MILLIS);

            String dateString = relativeTimeSpanString.toString();
            if (dateString != null) {
                txtDate.setText(dateString);
            }
        } else {
            txtDate.setText("");
        }

        return view;
    }

}
