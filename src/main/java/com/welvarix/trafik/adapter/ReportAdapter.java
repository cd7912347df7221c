/*
 * Lists reports as cards with layer name and icon, description, city, first photo and a relative
 * time, and opens ReportDetailActivity for a tapped report. Binding stores the current Report in
 * the holder, and the click listener set once in the holder's constructor reads that field at tap
 * time, so a recycled card opens the report it last showed. The context kept by the adapter is
 * used to inflate rows, load icons and start the activity.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ViewHolder> {
    Context context;
    ArrayList<Report> reports;

    public ImageLoader imageLoader;

    public static String TAG = ReportAdapter.class.getSimpleName();

    public ReportAdapter(Context applicationContext, ArrayList<Report> visibleReports) {
        this.context = applicationContext;
        // Keeps a reference to the caller's list, so later changes to it show up after the adapter
        // is notified.
        reports = visibleReports;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_report, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder, not just read, because the click listener set in the constructor
        // needs it later.
        holder.report = reports.get(position);
        // The layer's name and icon are read directly, so every report must have a layer here.
        Layer layer = holder.report.getLayer();

        // Report description
        holder.txtDescription.setText(holder.report.getDescription());

        // Report address
        holder.txtCityName.setText(holder.report.getCityName());

        holder.txtLayerName.setText(layer.getName());
        holder.icon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));

        // A null or empty city hides the whole location row; otherwise it is shown again, since a
        // recycled holder may have hidden it.
        if (holder.report.getCityName() == null || holder.report.getCityName().equals("")) {
            holder.layoutLocation.setVisibility(View.GONE);
        } else {
            holder.layoutLocation.setVisibility(View.VISIBLE);
        }

        // Only the first photo is loaded. Clearing the image to transparent before Picasso starts
        // keeps a recycled card from showing the previous report's photo until the new one
        // arrives; with no photos the view is hidden and cleared too.
        if (holder.report.getPhotos().size() > 0) {
            holder.imgPhoto.setVisibility(View.VISIBLE);
            holder.imgPhoto.setImageResource(android.R.color.transparent);
            Picasso.get().load(holder.report.getPhotos().get(0)).into(holder.imgPhoto);
        } else {
            holder.imgPhoto.setVisibility(View.GONE);
            holder.imgPhoto.setImageResource(android.R.color.transparent);
        }

        // Reports in these three layers show no date.
        if (holder.report.getLayerId() == 84 || holder.report.getLayerId() == 85 || holder.report.getLayerId() == 90) {
            holder.txtDate.setText("");
        } else {
            // date
            long timeInMilliseconds = holder.report.getValidityStart() * 1000L;
            long currentTimeMillis = System.currentTimeMillis();
            // The validity start is taken as seconds and multiplied by 1000L so the product is a
            // long; 90 seconds becomes 90000 ms, and the text is measured against the current time
            // at one-second resolution.
            CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(timeInMilliseconds, currentTimeMillis, DateUtils.SECOND_IN_MILLIS);
            holder.txtDate.setText(relativeTimeSpanString);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return reports.size();
    }

    /**
     * Inner rather than static so its click listener can reach the adapter's context to start
     * ReportDetailActivity.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public TextView txtLayerName;
        public TextView txtDescription;
        public TextView txtCityName;
        public TextView txtDistance;
        public TextView txtDate;

        public LinearLayout layoutLocation;

        public ImageView icon;
        public ImageView imgPhoto;
        public Report report;


        public ViewHolder(View view) {
            super(view);
            txtLayerName = view.findViewById(R.id.txtLayerName);
            txtDescription = view.findViewById(R.id.txtDescription);
            txtCityName = view.findViewById(R.id.txtCityName);
            icon = view.findViewById(R.id.icon);
            imgPhoto = view.findViewById(R.id.imgPhoto);
            layoutLocation = view.findViewById(R.id.layoutLocation);
            txtDate = view.findViewById(R.id.txtDate);
            txtDistance = view.findViewById(R.id.txtDistance);

            this.view = view;

            this.view = view;
            // Set once per holder, not per bind; it reads the holder's report field when tapped
            // and passes it as the "report" extra.
            this.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(context, ReportDetailActivity.class);
                    intent.putExtra("report", report);
                    ReportAdapter.this.context.startActivity(intent);
                }
            });
        }
    }

}
