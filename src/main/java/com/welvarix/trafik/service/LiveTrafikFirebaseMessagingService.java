/*
 * Turns incoming Firebase data messages into system notifications for a logged-in user.
 * onMessageReceived first creates a notification channel whose id and importance follow the stored
 * notification setting, and then returns early unless the user is logged in. It then reads nType
 * from the data payload. Type 1 carries a report id, title and description, and its notification
 * opens ReportDetailActivity for that report. Type 2 is a receipt that only yields a notification
 * when rStatus is 1, and it opens NavHomeActivity on its notification screen. Any other payload
 * posts nothing.
 */
package com.welvarix.trafik.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;

public class LiveTrafikFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "LiveTrafikFirebaseMessagingService";

    /**
     * Reassigned from getSystemService on every message, so no state carries over between calls.
     */
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        CPreferenceManager cPreferenceManager = new CPreferenceManager(getBaseContext());
        // getBoolean defaults to false, so a user who never changed the setting gets the "low"
        // channel until ValueUtil.setNotificationOn stores true.
        boolean isNotify = cPreferenceManager.getBoolean(ValueUtil.IS_NOTIFICATION_ON);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before a notification is posted on Android O and later. Both
        // builders below use its id. A channel's importance can only be lowered once it exists,
        // so notifications turned off use a channel of their own.
        String channelId = isNotify ? "default" : "low";
        // NotificationChannel exists only from API 26. On older versions NotificationCompat does
        // not use the channel id passed to the builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Live Trafik Notification", NotificationManager.IMPORTANCE_DEFAULT);
            if (isNotify) {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
            } else {
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_LOW);
            }

            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        UserController userController = new UserController();
        // The channel is created before this check, so it exists even when a logged-out user
        // receives a message and nothing is shown.
        if (!userController.getUser(this).isLoggedIn()) return;
        Log.d(TAG, "FCM Data Message: " + remoteMessage.getData());

        String message = "";
        String title = "";
        int reportId = 0;
        int nType = 0;
        boolean isValid = false;
        // Without nType, isValid stays false and the method returns below with no notification.
        if (remoteMessage.getData().containsKey("nType")) {
            nType = Integer.parseInt(remoteMessage.getData().get("nType"));
            Log.d(TAG, "FCM Data Message type: " + nType);
            if (nType == 2) {

                // Only rStatus 1 marks the message valid. For example, rStatus 0 leaves isValid
                // false and nothing is posted.
                int rStatus = Integer.parseInt(remoteMessage.getData().get("rStatus"));
                if (rStatus == 1) { // Successfully received
                    isValid = true;
                    title = getResources().getString(R.string.app_name);
                    message = getString(R.string.trafikverket_received_report);
                }
            } else if (nType == 1) {
                // A value of 0 passes this branch but fails the reportId != 0 check below, so no
                // notification is shown for it.
                reportId = Integer.parseInt(remoteMessage.getData().get("rId"));
                title = "Live Trafik: " + remoteMessage.getData().get("title");

                message = remoteMessage.getData().get("desc");


                isValid = true;
            }
        }

        if (!isValid) {
            return;
        }

        if (nType == 1 && reportId != 0) {
            Log.d(TAG, "FCM Data Message sending notification 1 ");
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, ReportDetailActivity.class);
            intent.putExtra("reportId", reportId);
            // A unique action makes each Intent differ under Intent.filterEquals, which ignores
            // extras. Without it, getActivity with the same request code 0 could hand back an
            // earlier PendingIntent carrying another report's id.
            intent.setAction(Long.toString(System.currentTimeMillis()));

            // FLAG_ONE_SHOT lets this PendingIntent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notifications_grey600_24dp)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true);

            builder.setContentIntent(pendingIntent);
            // Using the report id as the notification id gives each report its own entry, while a
            // second message for the same report replaces the first.
            mNotificationManager.notify(reportId, builder.build());
            Log.d(TAG, "FCM Data Message sending notification 1 done");
        } else if (nType == 2) {
            mNotificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(this, NavHomeActivity.class);
            intent.putExtra("isMoveToNotification", true);
            // Flags 0 reuse any matching PendingIntent. That gives the same result here, because
            // the intent and its extra are identical for every receipt.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.ic_notifications_grey600_24dp)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setContentText(message)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true);


            builder.setContentIntent(pendingIntent);
            // Fixed id 0 means a newer receipt notification replaces the previous one. Report
            // notifications use their report id, which is never 0.
            mNotificationManager.notify(0, builder.build());
        }
    }
}
