/*
 * Shows an information screen for road reporters with a back arrow and three actions: open the
 * profile editor, send an email request to become a reporter, or open an external web page.
 * actionLearn dispatches on the id of the clicked view.
 */
package com.welvarix.trafik.view.activitiy;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.welvarix.trafik.R;

public class RoadReporterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_reporter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is set up only if the layout provides one, and otherwise the default action
        // bar and title are used.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        setTitle(getResources().getString(R.string.roadreporter));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no option items appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void actionLearn(View view) {
        // Clicks from views with any other id are ignored.
        switch (view.getId()) {
            case R.id.btnEditProfile:
                showProfile();
                break;
            case R.id.btnContact:
                sendEmail();
                break;
            case R.id.btnLearn:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.trafikverket.se/Kontakta-oss/Anmal-skador-och-brister/Vagrapportor/")));
                break;
        }
    }

    public void sendEmail() {
        // ACTION_SENDTO with a mailto URI limits handlers to email apps, and the chooser lets the
        // user pick one each time.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "contact.person@mail.example", null));
        intent.putExtra(Intent.EXTRA_BCC, new String[]{
                "copy.person@mail.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.request_become_rr));

        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    public void showProfile() {
        startActivity(new Intent(this, ManageRoadReporterActivity.class));
    }
}
