/*
 * Lists user notifications as report cards. Each row shows the report's layer, description, city,
 * first photo, time since validity start, vote count and comment count, plus a title that depends
 * on the notification type. Taps on the card, the comments button and the vote arrows go to the
 * NotificationCallback given to the constructor, along with the row's Report. updateItems replaces
 * the contents of the held list and runs DiffUtil against a copy of the old contents to dispatch
 * the changes.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.location.Location;
import android.support.v7.util.DiffUtil;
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

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.UserNotification;
import com.welvarix.trafik.model.v2.Layer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    public static String TAG = "NotificationsAdapter";
    /**
     * Holds the caller's list object itself, so the in-place clear and refill in updateItems also
     * change the caller's list.
     */
    ArrayList<UserNotification> notifications;
    Context context;
    NotificationCallback clickListener;

    public NotificationsAdapter(Context context, NotificationCallback onClick, ArrayList<UserNotification> filteredNotifications) {
        this.notifications = filteredNotifications;
        this.context = context;
        this.clickListener = onClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_report_notification_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UserNotification userNotification = notifications.get(position);
        final Report report = userNotification.getReport();
        // The layer may be null; the row then shows "-" as its name and no icon.
        Layer layer = report.getLayer();
        holder.txtDescription.setText(report.getDescription());
        holder.txtCityName.setText(report.getCityName());

        if (layer != null) {
            holder.txtLayerName.setText(layer.getName());
            holder.icon.setImageDrawable(IconUtils.getLayerIconDrawable(context, layer.getIconName()));
        } else {
            holder.txtLayerName.setText("-");
            holder.icon.setImageDrawable(null);
        }

        // The location row is hidden when the city name is null or empty.
        if (report.getCityName() == null || report.getCityName().equals("")) {
            holder.layoutLocation.setVisibility(View.GONE);
        } else {
            holder.layoutLocation.setVisibility(View.VISIBLE);
        }

        if (report.getPhotos().size() > 0) {
            holder.imgPhoto.setVisibility(View.VISIBLE);
            // The image is cleared before the load so a recycled card does not show the previous
            // row's photo; only the first photo is loaded.
            holder.imgPhoto.setImageResource(android.R.color.transparent);
            Picasso.get()
                    .load(report.getPhotos().get(0))
                    .into(holder.imgPhoto);

        } else {
            holder.imgPhoto.setVisibility(View.GONE);
            holder.imgPhoto.setImageResource(android.R.color.transparent);
        }

        // Rows for these five layer ids show no date.
        if (report.getLayerId() == 84 ||
                report.getLayerId() == 85 ||
                report.getLayerId() == 90 ||
                report.getLayerId() == 111 ||
                report.getLayerId() == 113) {

            holder.txtDate.setText("");
        } else {
            long now = System.currentTimeMillis();
            // validityStart is multiplied by 1000L into milliseconds, for example 1,700,000,000
            // gives 1,700,000,000,000. The span is shown relative to now, with seconds as the
            // smallest unit.
            holder.txtDate.setText(DateUtils.getRelativeTimeSpanString(report.getValidityStart() * 1000L, now, DateUtils.SECOND_IN_MILLIS));
        }

        // Appending "" makes this a String; a bare int would be taken as a string resource id.
        holder.txtVoteCount.setText(report.getVoteCount() + "");

        holder.btnComments.setText(context.getString(R.string.comments) + " (" + report.getComments().size() + ") ");
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.reportClicked(report);
            }
        });

        holder.btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.reportCommentsClicked(report);
            }
        });

        // The empty listener makes the count clickable, so a tap on it stays on the count and does
        // not open the report through the card.
        holder.txtVoteCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.btnUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.reportVoteUpClicked(report);
            }
        });

        holder.btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.reportVoteDownClicked(report);
            }
        });

        // While a vote on the report is loading, the progress bar takes the place of the count.
        if (report.isLoading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.txtVoteCount.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.txtVoteCount.setVisibility(View.VISIBLE);
        }

        // Type 2 shows the received-report title only when reportStatus is 1 and blanks it
        // otherwise. Type 1 shows the distance to the report in km.
        if (userNotification.getNotificationType() == 2) {
            if (userNotification.getReportStatus() == 1) {
                holder.txtNotificationTitle.setText(context.getResources().getString(R.string.trafikverket_received_report));
            } else {
                holder.txtNotificationTitle.setText("");
            }
        } else if (userNotification.getNotificationType() == 1) {
            Location locUser = new Location("User");
            Location locReport = new Location("Report");
            locUser.setLatitude(userNotification.getLat());
            locUser.setLongitude(userNotification.getLng());
            locReport.setLatitude(userNotification.getReport().getLatitude());
            locReport.setLongitude(userNotification.getReport().getLongitude());
            // The cast applies to the metre distance before the division, so integer division
            // truncates: 2750.6 m becomes 2750, then 2 km.
            int diff = (int) locUser.distanceTo(locReport) / 1000;
            holder.txtNotificationTitle.setText(context.getString(R.string.notification_away_text, layer != null ? layer.getName() : "-", diff));
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Copies the old contents first, because the list is cleared in place before the diff result
     * is dispatched. Rows are matched by notification id. Both branches of areContentsTheSame give
     * false, so every matched row is reported as changed and rebound. The list is refilled before
     * dispatch so getItemCount already returns the new size.
     */
    public void updateItems(ArrayList<UserNotification> newUserNotifications) {
        final ArrayList<UserNotification> oldUserNotifications = new ArrayList<>(notifications);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldUserNotifications.size();
            }

            @Override
            public int getNewListSize() {
                return newUserNotifications.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                return oldUserNotifications.get(oldItemPosition).getId() == newUserNotifications.get(newItemPosition).getId();
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return (oldUserNotifications.get(oldItemPosition).getReport().getVoteCount() == newUserNotifications.get(newItemPosition).getReport().getVoteCount()) ? false : false;
            }
        });

        notifications.clear();
        notifications.addAll(newUserNotifications);
        diffResult.dispatchUpdatesTo(NotificationsAdapter.this);
    }

    /**
     * The bound fields are package-private, so the binding class can assign them during
     * ButterKnife.bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        @BindView(R.id.txtLayerName) TextView txtLayerName;
        @BindView(R.id.txtDescription) TextView txtDescription;
        @BindView(R.id.txtCityName) TextView txtCityName;
        @BindView(R.id.icon) ImageView icon;
        @BindView(R.id.imgPhoto) ImageView imgPhoto;
        @BindView(R.id.txtDate) TextView txtDate;
        @BindView(R.id.layoutLocation) View layoutLocation;
        @BindView(R.id.cardView) CardView cardView;
        @BindView(R.id.txtVoteCount) TextView txtVoteCount;
        @BindView(R.id.btnComments) Button btnComments;
        @BindView(R.id.progressBarVote) ProgressBar progressBar;
        @BindView(R.id.btnUp) ImageView btnUp;
        @BindView(R.id.btnDown) ImageView btnDown;
        @BindView(R.id.txtNotificationTitle) TextView txtNotificationTitle;
        @BindView(R.id.txtNotificationSubTitle) TextView txtNotificationSubTitle;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.view = view;
        }
    }

    /**
     * Each action receives the Report of the row that was tapped.
     */
    public interface NotificationCallback {
        void reportClicked(Report report);
        void reportCommentsClicked(Report report);
        void reportVoteUpClicked(Report report);
        void reportVoteDownClicked(Report report);
    }
}
