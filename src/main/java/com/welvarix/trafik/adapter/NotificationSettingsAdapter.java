/*
 * Shows notification settings as a list whose rows are built by setting type, and keeps three
 * preferences in step with them: the master notification switch, the alert sound switch and a
 * radius in km. onBindViewHolder reads these values through CPreferenceManager, and each user
 * change writes them back. Changes to the master switch and the radius also send the settings to
 * the server through updateSettings. Turning notifications on first needs the location consent
 * dialog, then schedules LocationJob; turning them off cancels it. After each master switch change
 * the whole list is refreshed, so the sound and radius rows rebind as enabled or grayed.
 */
package com.welvarix.trafik.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welvarix.trafik.R;
import com.welvarix.trafik.job.LocationJob;
import com.welvarix.trafik.model.SettingItem;
import com.welvarix.trafik.model.SettingMenu;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.volley.PostUpdateUserSetting;

import java.util.List;

public class NotificationSettingsAdapter extends RecyclerView.Adapter<NotificationSettingsAdapter.ViewHolder> implements PostUpdateUserSetting.VolleyCallback {

    public static String TAG = "NotificationSettingsAdapter";
    /**
     * Setting rows in display order. A view type is an index into this list, because
     * getItemViewType returns the position.
     */
    List<SettingItem> items;
    Context context;
    CPreferenceManager pref;

    /**
     * Looks up only the views that the row's type uses. Fields for the other types stay null, and
     * rows of any other type get no fields at all, so binding code must touch only the views of
     * its own type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public SwitchCompat switchView;
        public View view;
        public TextView txtRadius;
        public SeekBar slider;
        public SettingItem item;
        int position;

        /**
         * pos is the view type, which equals the adapter position here, so it picks this row's own
         * item.
         */
        public ViewHolder(int pos, View v) {
            super(v);
            view = v;
            position = pos;
            SettingItem item = items.get(position);

            switch (item.getType()) {
                case NOTIFICATION:
                    txtName = v.findViewById(R.id.txt_name);
                    switchView = v.findViewById(R.id.switchView);
                    break;
                case NOTIFICATION_SOUND:
                    txtName = v.findViewById(R.id.txt_name);
                    switchView = v.findViewById(R.id.switchView);
                    break;
                case TEXT_EXPLAIN:
                    txtName = v.findViewById(R.id.txt_name);
                    break;
                case NOTIFICATION_SLIDER:
                    txtName = v.findViewById(R.id.txt_name);
                    slider = v.findViewById(R.id.slider);
                    txtRadius = v.findViewById(R.id.txt_radius);
                    break;
            }
        }

    }

    public NotificationSettingsAdapter(Context context, List<SettingItem> data) {
        this.items = data;
        this.context = context;
        this.pref = new CPreferenceManager(context);
    }

    @Override
    public NotificationSettingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the row's index (see getItemViewType), so this is the row's own item. The
        // two switch types share one layout, and any type outside the four cases gets the divider
        // layout.
        SettingItem customItem = items.get(viewType);
        switch (customItem.getType()) {
            case NOTIFICATION: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_notification_switch, parent, false);
                return new ViewHolder(viewType, v);
            }

            case NOTIFICATION_SOUND: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_notification_switch, parent, false);
                return new ViewHolder(viewType, v);
            }

            case NOTIFICATION_SLIDER: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_notification_seekbar, parent, false);
                return new ViewHolder(viewType, v);
            }

            case TEXT_EXPLAIN: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_text_explain, parent, false);
                return new ViewHolder(viewType, v);
            }

            default: {
                View v = LayoutInflater.from(context).inflate(R.layout.item_divider, parent, false);
                return new ViewHolder(viewType, v);
            }
        }
    }

    // The view type is the item position, so onCreateViewHolder can look up the item.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final NotificationSettingsAdapter.ViewHolder holder, int position) {
        holder.item = items.get(position);
        final SettingItem settingItem = items.get(position);

        // Both flags are read again on every bind, so the refresh posted by notificationStatus
        // shows the values just written. isNotificationOn also decides whether the sound and
        // radius rows are enabled.
        boolean isNotificationOn = pref.getBoolean("isNotificationOn");
        boolean isNotificationSoundOn = pref.getBoolean("isNotificationSoundOn");

        switch (settingItem.getType()) {
            case NOTIFICATION:

                holder.txtName.setText(holder.item.getName());
                holder.switchView.setChecked(isNotificationOn);
                // The switch ignores taps, so only the row listener can change it. Turning
                // notifications on must pass through the consent dialog, and the switch shows
                // checked only when the refresh after notificationStatus(true) rebinds it from the
                // preference.
                holder.switchView.setClickable(false);
                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.switchView.isChecked()) {
                            holder.switchView.setChecked(false);
                            settingItem.setIsActive(false);
                            notificationStatus(false);
                        } else {
                            showLocationConsent();
                        }
                    }
                });
                // An empty listener replaces any listener set earlier on this switch.
                holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
                break;

            case NOTIFICATION_SOUND:

                holder.txtName.setText(holder.item.getName());
                holder.switchView.setChecked(isNotificationSoundOn);
                // The sound row is active only while notifications are on; otherwise its text is
                // grayed and its switch disabled.
                if (isNotificationOn) {
                    holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.textColor));
                    holder.switchView.setEnabled(true);
                } else {
                    holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.grayBtnColor));
                    holder.switchView.setEnabled(false);
                }

                holder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the value read at bind time. It stays current because every
                        // master switch change rebinds the whole list.
                        if (isNotificationOn) {
                            if (holder.switchView.isChecked()) {
                                holder.switchView.setChecked(false);
                                notificationSoundStatus(false);
                            } else {
                                holder.switchView.setChecked(true);
                                notificationSoundStatus(true);
                            }
                        }
                    }
                });

                // A tap on the enabled switch stores the new state; turning it on also plays the
                // default notification sound.
                holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        notificationSoundStatus(isChecked);
                    }
                });
                break;

            case NOTIFICATION_SLIDER:

                holder.txtName.setText(holder.item.getName());
                holder.txtRadius.setText(pref.getInt("isNotificationRadius") + " km");
                // The stored radius sets both the "km" label and the slider position.
                holder.slider.setProgress(pref.getInt("isNotificationRadius"));
                if (isNotificationOn) {
                    holder.slider.setEnabled(true);
                    holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.textColor));
                } else {
                    holder.slider.setEnabled(false);
                    holder.txtName.setTextColor(ContextCompat.getColor(context, R.color.grayBtnColor));
                }
                holder.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Zero is raised to one, so dragging to 0 shows "1 km" and stores 1 while
                        // the seek bar itself stays at 0.
                        if (progress == 0) {
                            progress = 1;
                        }
                        holder.txtRadius.setText(progress + " km");
                        // Each progress step, including every step of a drag, writes the
                        // preference and sends a new settings request.
                        notificationRadius(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });

                break;

            case TEXT_EXPLAIN:

                holder.txtName.setText(settingItem.getName());

                break;
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the radius before posting, so the settings request can carry the new value.
     */
    public void notificationRadius(int radius) {
        pref.setInt("isNotificationRadius", radius);
        updateSettings();
    }

    /**
     * Steps run in order: save the flag, mark the sound rows, start or stop the location job, post
     * the settings, then refresh. The refresh runs 50 ms later through a Handler on the calling
     * thread's looper. It rebinds every row from the preference that was just written.
     */
    public void notificationStatus(boolean status) {
        CPreferenceManager pref = new CPreferenceManager(context);
        pref.setBoolean("isNotificationOn", status);
        setNotificationViewsStatus(status);
        if (status) {
            startService();
        } else {
            stopService();
        }
        updateSettings();
        // Inside the Runnable, this would be the Runnable, so the adapter is captured under its
        // own name.
        NotificationSettingsAdapter adapter = this;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                Log.d(TAG, "Updating... ");
            }
        }, 50);

    }

    public void startService() {
        LocationJob.schedulePeriodic();
    }

    public void stopService() {
        LocationJob.cancelJob();
    }

    /**
     * The sound flag is only stored locally here; no settings request is sent. Turning it on plays
     * a sample of the alert.
     */
    public void notificationSoundStatus(boolean status) {
        pref.setBoolean("isNotificationSoundOn", status);
        if (status) {
            playAlert();
        }
    }

    /**
     * Plays the device's default notification sound. Any exception during lookup or playback is
     * printed and ignored, so the setting stays saved.
     */
    public void playAlert() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(context, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call sends a fresh request with this adapter as its callback.
     */
    public void updateSettings() {
        PostUpdateUserSetting post = new PostUpdateUserSetting(context, this, null);
        post.execute();
    }

    /**
     * Neither result of the request changes the list or the preferences.
     */
    @Override
    public void userUpdated() {

    }

    @Override
    public void userUpdateFailed() {

    }

    /**
     * Sets the active flag of each NOTIFICATION_SOUND item to status and leaves other types
     * untouched. Binding reads the preference rather than this flag to enable the row.
     */
    public void setNotificationViewsStatus(boolean status) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == SettingMenu.NOTIFICATION_SOUND) {
                items.get(i).setIsActive(status);
            }
        }
    }


    public void showLocationConsent() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle(R.string.location_consent_title)
                .setMessage(R.string.location_content_text)
                .setPositiveButton("I agree", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ValueUtil.setLocationConsent(context, true);
                        notificationStatus(true);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alert.show();
    }

}
