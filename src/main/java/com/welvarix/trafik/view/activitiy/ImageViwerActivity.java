package com.welvarix.trafik.view.activitiy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.welvarix.trafik.R;

/**
 * Shows one photo full screen: a web link or a local file:// path. The tapped thumbnail is the
 * shared element of the transition.
 */
public class ImageViwerActivity extends AppCompatActivity {
    public static String EXTRA_IMAGE = "image";

    public static void start(Activity activity, String image, ImageView sharedView) {
        Intent intent = new Intent(activity, ImageViwerActivity.class);
        intent.putExtra(EXTRA_IMAGE, image);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, sharedView, EXTRA_IMAGE);
        activity.startActivity(intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        ImageView imageView = findViewById(R.id.imageView);
        ViewCompat.setTransitionName(imageView, EXTRA_IMAGE);
        imageView.setOnClickListener(v -> finish());
        Picasso.get().load(getIntent().getStringExtra(EXTRA_IMAGE)).into(imageView);
    }
}
