/*
 * Shows a settings screen as a RecyclerView list of SettingItem rows, choosing each row's layout
 * and views by the item's type. Row labels and switch states come from stored preferences. Taps
 * either open another screen, show a dialog, fire an intent, or flip a stored flag. When a privacy
 * consent is flipped, the adapter posts the user's settings through PostUpdateUserSetting, with
 * itself as the callback. Logout and account deletion act on the hosting Activity, which also
 * serves as the Context for every inflation, preference and intent.
 */
package com.welvarix.trafik.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvarix.trafik.MainActivity;
import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.job.LocationJob;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.SettingItem;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.view.activitiy.AboutActivity;
import com.welvarix.trafik.view.activitiy.AboutSettingsActivity;
import com.welvarix.trafik.view.activitiy.DeleteAccountActivity;
import com.welvarix.trafik.view.activitiy.NewsActivity;
import com.welvarix.trafik.view.activitiy.NotificationSettingActivity;
import com.welvarix.trafik.view.activitiy.PrivacyPolicyActivity;
import com.welvarix.trafik.view.activitiy.PrivacySettingsActivity;
import com.welvarix.trafik.view.activitiy.RoadReporterActivity;
import com.welvarix.trafik.volley.PostUpdateUserSetting;

import java.util.List;

/**
 * Adapter for the list of settings items
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.ViewHolder> implements
        PostUpdateUserSetting.VolleyCallback {

    /**
     * Holds the same Activity as the activity field. Activities started through it therefore join
     * the current task and need no new-task flag.
     */
    Context context;
    /**
     * Created once in the constructor and read on every bind for the notification and
     * quick-reporting values.
     */
    CPreferenceManager pref;
    private Activity activity;
    /**
     * Backing list for the rows. Each position is also used as a view type, so the list is indexed
     * by both position and view type.
     */
    List<SettingItem> items;
    public static String TAG = "SettingsAdapter";
    ItemClickListener itemClickListener;

    /**
     * Lets the host screen handle the manage-NFC row, since the adapter has no NFC logic of its
     * own.
     */
    public interface ItemClickListener {
        void nfcManageClicked();
    }


    /**
     * The one Activity argument fills both context and activity. The listener is only called when
     * a MANAGE_NFC row is tapped.
     */
    public SettingsAdapter(Activity context, List<SettingItem> items, ItemClickListener itemClickListener) {
        this.items = items;
        this.context = context;
        this.activity = context;
        pref = new CPreferenceManager(this.context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the position itself as the view type. onCreateViewHolder and the ViewHolder
        // constructor can then find the item at that index, and each row is recycled only into a
        // holder built for that same position.
        return position;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        // Get the Id of the layout based on the item type at this position
        int id;

        // viewType is a list index here, given how getItemViewType works; for example, view type 3
        // means items.get(3).
        SettingItem item = items.get(viewType);

        // NOTIFICATION and every type not listed use item_setting. The four toggle types share the
        // switch layout. Text, divider and version rows each get their own layout.
        switch(item.getType()) {
            case NOTIFICATION:
                id = R.layout.item_setting;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));

            case QUICK_REPORTING:
                id = R.layout.item_notification_switch;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));

            case SHOW_SURVEY:
                id = R.layout.item_notification_switch;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));


            case PRIVACY_LOCATION:
                id = R.layout.item_notification_switch;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));

            case PRIVACY_ANALYTICS:
                id = R.layout.item_notification_switch;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));

            case TEXT_EXPLAIN:
                id = R.layout.item_text_explain;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));

            case DIVIDER:
                id = R.layout.item_divider;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));

            case VERSION_NUMBER:
                id = R.layout.item_version;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));

            default:
                id = R.layout.item_setting;
                return new ViewHolder(viewType, LayoutInflater.from(context).inflate(id, parent, false));
        }
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        SettingItem item;
        // The holder keeps its bound item so the click listeners below can read its name. The
        // local item refers to the same element.
        viewHolder.item = items.get(position);

        item = items.get(position);
        // Both flags are read on every bind, so a row re-bound after a settings screen closes
        // shows the current values. Quick reporting counts as on until it is first stored.
        boolean isNotificationOn = pref.getBoolean("isNotificationOn");
        boolean isQuickRepotingOn = pref.getBoolean("isQuickReporting", true);

        switch(item.getType()) {

            // The logout row logs out.
            case LOGOUT:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                // Colors the logout title with the error text color so it stands out from the
                // other rows.
                viewHolder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.textError));
                // Each bind installs a fresh listener and replaces the one left by an earlier bind
                // of this holder.
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logout();
                    }
                });
                break;

            case ABOUT:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAbout();
                    }
                });
                break;

            case ROADREPORTER:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        showRoadReporter();

                    }
                });
                break;

            case NEWS:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNews();
                    }
                });
                break;


            case ABOUT_MORE:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showAboutMore();
                    }
                });
                break;

            case NOTIFICATION:
                viewHolder.txtTitle.setText(viewHolder.item.getName());

                // Only shows the stored state. The value is changed in the screen opened by
                // showNotificationSettings.
                if (isNotificationOn) {
                    viewHolder.txtValue.setText(context.getString(R.string.on));
                } else {

                    viewHolder.txtValue.setText(context.getString(R.string.off));
                }

                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showNotificationSettings();
                    }

                });
                break;

            case QUICK_REPORTING:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                // The switch is made unclickable so only the row's listener reacts to taps.
                // Otherwise, tapping the switch itself would change it without saving.
                viewHolder.switchView.setChecked(isQuickRepotingOn);
                viewHolder.switchView.setClickable(false);
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Flips the switch first, then saves its new checked state. From on, a tap
                        // shows off and stores false under "isQuickReporting".
                        viewHolder.switchView.setChecked(!viewHolder.switchView.isChecked());
                        isQuickReporting(viewHolder.switchView.isChecked());

                    }
                });
                break;

            case SHOW_SURVEY:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                // Uses inverted logic: a checked switch means the survey button is shown, so a
                // stored hidden=true appears unchecked.
                viewHolder.switchView.setChecked(!ValueUtil.isSurveyButtonHidden(context));
                viewHolder.switchView.setClickable(false);
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewHolder.switchView.setChecked(!viewHolder.switchView.isChecked());
                        // Saves the inverse of the new switch state. Turning the switch off stores
                        // hidden=true.
                        ValueUtil.setSurveyButtonHidden(context, !viewHolder.switchView.isChecked());
                    }
                });
                break;

            case PRIVACY_MORE:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPrivacyMore();
                    }

                });
                break;

            case MANAGE_NFC:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        manageNFC();
                    }
                });





                break;


            case PRIVACY_LOCATION:
                viewHolder.switchView.setClickable(false);
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.switchView.setChecked(ValueUtil.isLocationConsent(context));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Unlike the quick-reporting row, this row flips the stored consent first
                        // and then reads it back to set the switch. The switch therefore shows the
                        // stored value.
                        ValueUtil.setLocationConsent(context, !ValueUtil.isLocationConsent(context));
                        boolean isLocationConsent = ValueUtil.isLocationConsent(context);
                        viewHolder.switchView.setChecked(isLocationConsent);


                        //Stop notification when disabling location consent
                        if (!ValueUtil.isLocationConsent(context) && ValueUtil.isNotificationOn(context)) {
                            // Withdrawing location consent also turns notifications off and
                            // cancels the location job, so no location work keeps running without
                            // consent.
                            ValueUtil.setNotificationOn(context, false);
                            stopService();
                        }

                        // Sends the changed consent to the server. Any result comes back through
                        // the empty userUpdated and userUpdateFailed callbacks.
                        updateSettings();
                    }
                });
                break;

            case PRIVACY_ANALYTICS:
                viewHolder.switchView.setClickable(false);
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.switchView.setChecked(ValueUtil.isAnalyticsConsent(context));
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Uses the same flip, read-back and switch order as the location row, but
                        // with no service side effect.
                        ValueUtil.setAnalyticsConsent(context,
                                !ValueUtil.isAnalyticsConsent(context));
                        boolean isAnalyticsConsent = ValueUtil.isAnalyticsConsent(context);
                        viewHolder.switchView.setChecked(isAnalyticsConsent);


                        updateSettings();
                    }
                });
                break;


            case RATE:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateApp();
                    }

                });
                break;

            case PRIVACY_OVERVIEW:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPrivacyPolicy();
                    }

                });
                break;

            case LICENSE:

                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLicense();
                    }

                });
                break;

            case CHANGELOG:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showChangelog();
                    }

                });
                break;

            case TEXT_EXPLAIN:
                // Explanatory text rows only show their name and get no click listener.
                viewHolder.txtTitle.setText(item.getName());
                break;

            case FEEDBACK:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendFeedback();
                    }

                });
                break;

            case DIVIDER:
                // The divider layout has no views to fill, which matches the empty DIVIDER case in
                // ViewHolder.
                break;

            case VERSION_NUMBER:
                // The version text goes into txtVersion. txtTitle is also looked up for this type
                // but left untouched here.
                viewHolder.txtVersion.setText(item.getName());
                break;

            case DELETE_ACCOUNT:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                viewHolder.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteAccount();
                    }
                });
                break;

            default:
                viewHolder.txtTitle.setText(viewHolder.item.getName());
                break;
        }
    }



    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Also sets the range of view types, since each position is its own type.
        return items.size();
    }


    /**
     * Looks up only the views that the chosen layout for its type contains. The other view fields
     * stay null, and onBindViewHolder touches only the fields set here for each type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View view;

        public TextView txtTitle;

        public TextView txtValue;

        public TextView txtVersion;

        public SettingItem item;

        public SwitchCompat switchView;

        public ImageView imageArrow;

        int position;

        public ViewHolder(int position, View v) {
            super(v);

            this.view = v;
            this.position = position;
            // The position is the view type passed from onCreateViewHolder, so the type matches
            // the one that picked the layout.
            SettingItem item = items.get(position);

            switch(item.getType()) {

                case NOTIFICATION:
                    txtTitle = v.findViewById(R.id.txt_name);
                    txtValue = v.findViewById(R.id.txt_value);
                    imageArrow = v.findViewById(R.id.imageArrow);
                    break;

                case QUICK_REPORTING:
                    txtTitle = v.findViewById(R.id.txt_name);
                    switchView = view.findViewById(R.id.switchView);
                    break;

                case SHOW_SURVEY:
                    txtTitle = v.findViewById(R.id.txt_name);
                    switchView = view.findViewById(R.id.switchView);
                    break;

                case PRIVACY_LOCATION:
                    txtTitle = v.findViewById(R.id.txt_name);
                    switchView = view.findViewById(R.id.switchView);
                    break;

                case PRIVACY_ANALYTICS:
                    txtTitle = v.findViewById(R.id.txt_name);
                    switchView = view.findViewById(R.id.switchView);
                    break;

                case TEXT_EXPLAIN:
                    txtTitle = v.findViewById(R.id.txt_name);
                    break;

                case DIVIDER:
                    break;

                case VERSION_NUMBER:
                    // Falls through on purpose. Version rows also look up the arrow and title
                    // views of the default branch.
                    txtVersion = v.findViewById(R.id.txtVersion);
                    // falls through

                default:
                    imageArrow = v.findViewById(R.id.imageArrow);
                    txtTitle = v.findViewById(R.id.txt_name);
                    break;
            }

        }
    }


    /**
     * Writes the key that onBindViewHolder reads with a default of true, so the next bind shows
     * the stored value.
     */
    public void isQuickReporting(boolean isQuickReporting) {
        CPreferenceManager pref = new CPreferenceManager(context);
        pref.setBoolean("isQuickReporting", isQuickReporting);
    }

    /**
     * Delegates the manage-NFC tap to the listener given in the constructor.
     */
    private void manageNFC() { itemClickListener.nfcManageClicked(); }


    /**
     * Marks the stored user as logged out and saves it. It then starts MainActivity, turns off
     * notifications, resets user state through UserController, cancels the location job, and
     * finishes the current Activity so it leaves the back stack.
     */
    public void logout() {

        UserController userController = new UserController();
        User user = new UserController().getUser(context);
        // Only the loggedIn flag changes. The user object is saved as loaded apart from that.
        user.setLoggedIn(false);

        // Save the logged out user
        userController.saveUser(user, context);

        // Started before the current Activity is finished, so MainActivity is the screen the user
        // returns to.
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
        // Reset Notifications
        userController.setNotifications(context, false);

        UserController.setReset(context);

        stopService();

        // Closes the settings screen hosting this adapter.
        activity.finish();

    }

    /**
     * Cancels the scheduled LocationJob. Called on logout and when location consent is withdrawn.
     */
    public void stopService() {
        LocationJob.cancelJob();
    }

    /**
     * Shows a bundled HTML page in a WebView inside a MaterialDialog with an OK button.
     */
    public void showLicense() {

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.license))
                .customView(R.layout.dialog_web, false)
                .positiveText(android.R.string.ok)
                .build();

        // The custom view exists only after build(), so the WebView is looked up and loaded before
        // show() and not while building.
        WebView webView = dialog.getCustomView().findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/license.html");

        dialog.show();

    }

    /**
     * Same dialog pattern as showLicense, with a different title and bundled changelog page.
     */
    public void showChangelog() {

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(context.getResources().getString(R.string.changelog))
                .customView(R.layout.dialog_web, false)
                .positiveText(android.R.string.ok)
                .build();

        WebView webView = dialog.getCustomView().findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/changelog.html");

        dialog.show();

    }

    public void sendFeedback() {

        // ACTION_SENDTO with a mailto URI limits the offered apps to those that handle email. The
        // subject and blind copy are added as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        intent.putExtra(Intent.EXTRA_BCC, new String[] { "support@mail.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, "Live Trafik Android: Feedback");
        // Always shows an app chooser instead of opening a default email app.
        context.startActivity(Intent.createChooser(intent, "Send email..."));
    }

    public void showAbout() {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    public void showAboutMore() {
        Intent intent = new Intent(context, AboutSettingsActivity.class);
        context.startActivity(intent);
    }

    public void showRoadReporter() {
        Intent intent = new Intent(context, RoadReporterActivity.class);
        context.startActivity(intent);
    }

    public void showNotificationSettings() {
        Intent intent = new Intent(context, NotificationSettingActivity.class);
        context.startActivity(intent);
    }

    public void showPrivacyMore() {
        Intent intent = new Intent(context, PrivacySettingsActivity.class);
        context.startActivity(intent);
    }

    public void showPrivacyPolicy() {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the store app's page for this package name. If no app handles the market URI, it opens
     * the web page for the same package instead.
     */
    public void rateApp() {

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack once the user leaves it, and
        // MULTIPLE_TASK lets it open in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Runs only when startActivity throws ActivityNotFoundException for the market URI. No
            // app can handle that scheme, so the browser opens the https-free web link.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

    }

    @Override
    public void userUpdated() {

    }

    @Override
    public void userUpdateFailed() {

    }

    /**
     * Makes a new request object each time and runs it at once. This adapter serves as its
     * VolleyCallback.
     */
    public void updateSettings() {
        PostUpdateUserSetting postUpdateUserSetting = new PostUpdateUserSetting(context, this, null);
        postUpdateUserSetting.execute();
    }

    public void showDeleteAccount() {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        // Started for a result with request code Variable.GET_LOGOUT_USER, so the hosting
        // Activity's onActivityResult gets the outcome.
        activity.startActivityForResult(intent, Variable.GET_LOGOUT_USER);
    }

    public void showNews() {
        // Started through the activity field, which holds the same object as context.
        Intent intent = new Intent(context, NewsActivity.class);
        activity.startActivity(intent);
    }

}
