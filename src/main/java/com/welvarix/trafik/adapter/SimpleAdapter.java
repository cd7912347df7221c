/*
 * Binds a list of SettingItem rows into a RecyclerView settings screen, where the view type is the
 * row's position. Positions 1 to 5 get switch or slider rows backed by CPreferenceManager keys,
 * and any other position gets a plain setting row. Turning the notification switch at position 1
 * on or off schedules or cancels LocationJob, rebinds the list so the sound and radius rows are
 * greyed or enabled, and posts the settings to the server. Every row's click runs an action chosen
 * by the item's type: logout, dialogs, email, activities, or the NFC callback. The Activity is
 * kept so logout can finish it.
 */
package com.welvarix.trafik.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.MainActivity;
import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.job.LocationJob;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.SettingItem;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.view.activitiy.AboutActivity;
import com.welvarix.trafik.view.activitiy.NotificationSettingActivity;
import com.welvarix.trafik.view.activitiy.RoadReporterActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleAdapter extends RecyclerView.Adapter<SimpleAdapter.SimpleViewHolder> {

    private final Context mContext;
    /**
     * Holds the caller's list itself, because the constructor assigns it without copying; add and
     * remove change that same list.
     */
    private List<SettingItem> mData;
    /**
     * Receives only the manage-NFC click; a null listener makes manageNFC throw
     * NullPointerException.
     */
    ItemClickListener itemClickListener;
    private static String TAG = "SimpleAdapter";
    /**
     * Same object as mContext, kept with the Activity type so logout can call finish().
     */
    private Activity activity;

    /**
     * Which views get looked up depends on viewType: switchView for 1, 2, 4 and 5; parentLayout
     * for 1 to 5; slider and txtRadius only for 3. Every other field stays null, so code that uses
     * them must check the type first.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public final TextView title;
        public SwitchCompat switchView;
        public View parentLayout;
        public SeekBar slider;
        public TextView txtRadius;
        public SettingItem item;
        int viewType;

        public SimpleViewHolder(View view, int viewType) {
            super(view);
            this.viewType = viewType;
            this.view = view;
            title = view.findViewById(R.id.txt_name);
            if (viewType == 1 || viewType == 2 || viewType==4 || viewType==5) {
                switchView = view.findViewById(R.id.switchView);
            }
            if (viewType == 1 || viewType == 2 || viewType == 3 || viewType==4 || viewType==5) {
                parentLayout = view.findViewById(R.id.parentLayout);
            }
            if (viewType == 3) {
                txtRadius = view.findViewById(R.id.txt_radius);
                slider = view.findViewById(R.id.slider);
            }
        }
    }

    public void add(SettingItem item, int position) {
        // Passing -1 appends. With 6 items, add(item, -1) inserts at index 6. Any other index goes
        // straight to List.add, which throws if it is negative or past the end.
        position = position == -1 ? getItemCount() : position;
        mData.add(position, item);
        // Because the view type equals the position, inserting before index 5 moves later items
        // into the rows that have switch or slider behaviour.
        notifyItemInserted(position);
    }

    /**
     * Only the upper bound is checked; a negative index still reaches List.remove and throws.
     */
    public void remove(int position) {
        if (position < getItemCount()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * A null list becomes an empty ArrayList, so getItemCount never sees null.
     */
    public SimpleAdapter(Activity context, List<SettingItem> items, ItemClickListener itemClickListener) {
        mContext = context;
        this.activity = context;
        if (items != null)
            mData = items;
        else
            mData = new ArrayList<>();
        this.itemClickListener = itemClickListener;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1, 2, 4 and 5 share the switch layout and 3 uses the seekbar layout. Since the
        // type is the position, position 0 and positions 6 and up get item_setting.
        if (viewType == 1) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_notification_switch, parent, false);
            return new SimpleViewHolder(v, viewType);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_notification_switch, parent, false);
            return new SimpleViewHolder(v, viewType);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_notification_seekbar, parent, false);
            return new SimpleViewHolder(v, viewType);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_notification_switch, parent, false);
            return new SimpleViewHolder(v, viewType);
        } else if (viewType == 5) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_notification_switch, parent, false);
            return new SimpleViewHolder(v, viewType);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_setting, parent, false);
            return new SimpleViewHolder(v, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        // The branches below test the position, which is also the view type, so each branch finds
        // the views its holder looked up.
        holder.title.setText(mData.get(position).getName());
        if (position == 1) {
            holder.parentLayout.setEnabled(false);
            boolean isChecked = new CPreferenceManager(mContext).getBoolean("isNotificationOn");
            holder.switchView.setChecked(isChecked);
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Marks the sound and radius items (positions 2 and 3) active or inactive. The
                    // list needs at least four items here, or get throws
                    // IndexOutOfBoundsException.
                    mData.get(position + 1).setIsActive(isChecked);
                    mData.get(position + 2).setIsActive(isChecked);
                    notificationStatus(isChecked);
                }
            });
        } else if (position == 2) {
            holder.parentLayout.setEnabled(false);
            CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
            boolean isChecked = preferenceManager.getBoolean("isNotificationSoundOn");
            boolean isNotificationOn = preferenceManager.getBoolean("isNotificationOn");
            holder.switchView.setChecked(isChecked);

            // The sound switch can only be used while notifications are on. It is checked again
            // when notificationStatus posts its rebind.
            if (isNotificationOn) {
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.textColor));
                holder.switchView.setEnabled(true);
            } else {
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.grayBtnColor));
                holder.switchView.setEnabled(false);
            }

            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notificationSoundStatus(isChecked);
                }
            });
        } else if (position == 3) {
            holder.parentLayout.setEnabled(false);
            CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
            int progress = preferenceManager.getInt("isNotificationRadius");
            // A stored radius of 0 is shown as 10. For example, 0 from preferences gives the label
            // "10 km" and a slider at 10.
            progress = progress == 0 ? 10 : progress;
            holder.txtRadius.setText(progress + " km");
            holder.slider.setProgress(progress);
            boolean isNotificationOn = preferenceManager.getBoolean("isNotificationOn");
            if (isNotificationOn) {
                holder.slider.setEnabled(true);
                holder.slider.setVisibility(View.VISIBLE);
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.textColor));
            } else {
                holder.slider.setEnabled(false);
                holder.slider.setVisibility(View.GONE);
                holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.grayBtnColor));
            }

            holder.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // A slider value of 0 is treated as 1, so dragging to 0 shows "1 km" and
                    // stores 1. The fromUser flag is not checked, so every change writes the
                    // preference and sends a server update.
                    progress = progress == 0 ? 1 : progress;
                    holder.txtRadius.setText(progress + " km");
                    notificationRadius(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } else if (position == 4) {
            holder.parentLayout.setEnabled(false);
            // The switch shows the opposite of the "survey button hidden" flag, and toggling it
            // stores the opposite back.
            holder.switchView.setChecked(!ValueUtil.isSurveyButtonHidden(mContext));
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ValueUtil.setSurveyButtonHidden(mContext, !isChecked);
                }
            });
        } else if (position == 5) {
            holder.parentLayout.setEnabled(false);
            CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
            // Quick reporting reads as on when the key has never been set.
            boolean isChecked = preferenceManager.getBoolean("isQuickReporting", true);
            holder.switchView.setChecked(isChecked);

            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isQuickReporting(isChecked);
                }
            });
        }
        // The click uses the position captured at bind time. Item types not listed in the switch
        // do nothing.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (mData.get(position).getType()) {
                    case LOGOUT:
                        logout();
                        break;
                    case LICENSE:
                        showLicense();
                        break;
                    case CHANGELOG:
                        showChangelog();
                        break;
                    case FEEDBACK:
                        sendFeedback();
                        break;
                    case ABOUT:
                        showAbout();
                        break;
                    case ROADREPORTER:
                        showRoadReporter();
                        break;
                    case RATE:
                        rateApp();
                        break;
                    case MANAGE_NFC:
                        manageNFC();
                        break;
                    case NOTIFICATION_SETTINGS:
                        showNotificationSettings();
                        break;
                }


            }
        });
    }

    private void manageNFC() {
        itemClickListener.nfcManageClicked();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Order of steps: the user is marked logged out and saved, MainActivity is started, the
     * notification flag is cleared, UserController.setReset runs, LocationJob is cancelled, and
     * finally the hosting Activity is finished.
     */
    public void logout() {
        UserController userController = new UserController();
        User user = userController.getUser(mContext);
        user.setLoggedIn(false);
        userController.saveUser(user, mContext);
        Intent i = new Intent(mContext, MainActivity.class);
        mContext.startActivity(i);
        CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
        preferenceManager.setBoolean("isNotificationOn", false);
        UserController.setReset(mContext);
        stopService();
        this.activity.finish();
    }

    public void showLicense() {
        // The dialog is built first so its custom view exists. The bundled license page is then
        // loaded into its WebView before show().
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(mContext.getResources().getString(R.string.license))
                .customView(R.layout.dialog_web, false)
                .positiveText(android.R.string.ok)
                .build();
        WebView web = dialog.getCustomView().findViewById(R.id.webview);
        web.loadUrl("file:///android_asset/license.html");
        dialog.show();
    }

    public void showChangelog() {
        // Same flow as showLicense, loading the bundled changelog page.
        MaterialDialog dialog = new MaterialDialog.Builder(mContext)
                .title(mContext.getResources().getString(R.string.changelog))
                .customView(R.layout.dialog_web, false)
                .positiveText(android.R.string.ok)
                .build();
        WebView web = dialog.getCustomView().findViewById(R.id.webview);
        web.loadUrl("file:///android_asset/changelog.html");
        dialog.show();

    }

    /**
     * ACTION_SENDTO with a mailto URI limits the targets to mail apps, and the chooser lets the
     * user pick one. The BCC and subject go in as extras.
     */
    public void sendFeedback() {
        //Send an email
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@example.com", null));
        intent.putExtra(Intent.EXTRA_BCC, new String[]{"support@example.com"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Live Trafik Android: Feedback");
        mContext.startActivity(Intent.createChooser(intent, "Send email..."));
    }

    public void showAbout() {
        Intent i = new Intent(mContext, AboutActivity.class);
        mContext.startActivity(i);
    }

    public void showRoadReporter() {
        Intent i = new Intent(mContext, RoadReporterActivity.class);
        mContext.startActivity(i);
    }

    public void showNotification() {
        Intent i = new Intent(mContext, NotificationSettingActivity.class);
        mContext.startActivity(i);
    }

    /**
     * The preference is written before updateSettings, because updateSettings reads the radius
     * back from preferences rather than taking this argument.
     */
    public void notificationRadius(int radius) {
        CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
        preferenceManager.setInt("isNotificationRadius", radius);
        updateSettings();
    }

    /**
     * The flag is saved first because updateSettings reads it when building its request.
     */
    public void notificationStatus(boolean isOn) {
        CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
        preferenceManager.setBoolean("isNotificationOn", isOn);
        if (isOn) {
            startService();
        } else {
            stopService();
        }
        final RecyclerView.Adapter adapter = this;
        // The rebind is posted with a 50 ms delay on the current thread's looper, so it runs after
        // this checked-change callback returns. It re-runs onBindViewHolder, which greys or
        // enables the sound and radius rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 50);

        updateSettings();
    }

    public void isQuickReporting(boolean isChecked) {
        CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
        preferenceManager.setBoolean("isQuickReporting", isChecked);
    }

    /**
     * Turning sound on plays the default notification sound once as a preview; turning it off only
     * saves the flag.
     */
    public void notificationSoundStatus(boolean isOn) {
        CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
        preferenceManager.setBoolean("isNotificationSoundOn", isOn);
        if (isOn) {
            playAlert();
        }
    }

    public void startService() {
        LocationJob.schedulePeriodic();
    }

    public void stopService() {
        LocationJob.cancelJob();
    }

    /**
     * Reads the notification flag and radius now into final locals. Volley calls getParams later
     * when it sends the request, and it uses these captured values.
     */
    public void updateSettings() {
        CPreferenceManager preferenceManager = new CPreferenceManager(mContext);
        final boolean isNotificationOn = preferenceManager.getBoolean("isNotificationOn");
        final int isNotificationRadius = preferenceManager.getInt("isNotificationRadius");
        Response.Listener<String> responseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Updated: " + response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors with no networkResponse, for example a timeout, are not logged at all.
                // Otherwise the body is decoded with the platform default charset.
                if (error.networkResponse != null) {
                    Log.d(TAG, "Updated Error: " + new String(error.networkResponse.data));
                }
            }
        };
        UserController userController = new UserController();
        final User user = userController.getUser(mContext);
        final String url = Variable.SERVER_URL + Variable.UPDATE_USER_SETTINGS_METHOD;
        final String registrationId  = preferenceManager.getString(Variable.ATTR_FCM_TOKEN);
        StringRequest settingsRequest = new StringRequest(Request.Method.POST,
                url, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("platform", "Android");
                params.put("application_version", new Utils().getVersionName(mContext));
                params.put("api_key", user.getApikey());
                params.put("android_notifications", String.valueOf(isNotificationOn));
                params.put("notification_radius", String.valueOf(isNotificationRadius));
                // The device id is sent only when a non-empty token is stored; otherwise the
                // parameter is left out.
                if(registrationId != null && registrationId.length() > 0)
                    params.put("android_device_id", registrationId);
                return params;
            }

        };
        // Sent through the app-wide request queue. The success body is only logged, and no retry
        // or user feedback happens here.
        App.getInstance().getRequestQueue().add(settingsRequest);

    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
// To count with Play market backstack, After pressing back button,
// to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // If no app handles the market URI, startActivity throws ActivityNotFoundException, and
        // the store's http page is opened instead.
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
        }
    }

    public void playAlert() {
        // Any exception is caught and printed, including the NullPointerException thrown when
        // getRingtone returns null.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(mContext, notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showNotificationSettings() {
        Intent i = new Intent(mContext, NotificationSettingActivity.class);
        mContext.startActivity(i);
    }

    public interface ItemClickListener {
        void nfcManageClicked();
    }

    /**
     * Every row gets its own view type, which lets onCreateViewHolder and onBindViewHolder choose
     * behaviour by index. It also means a holder is only ever reused for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
