/*
 * Fills one movie screen from its launching intent: the toolbar title, a Picasso-loaded cover and
 * five text fields. It then wires Play to show a BottomSheetFragment with the stored title and
 * video.
 */
package com.belsaren.cinema;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

/**
 * One movie: its cover and the texts it is given, under a toolbar titled from the "title" extra.
 * Play opens the bottom sheet that finds the video's links.
 */
public class ViewerActivity extends AppCompatActivity {
    /**
     * Kept as fields so the click listener can hand them on after onCreate returns.
     */
    String title, video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewer);

        title = getIntent().getStringExtra("title");
        video = getIntent().getStringExtra("video");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);

        // Loads asynchronously; if the load fails, small_tumb is shown instead.
        Picasso.with(this).load(getIntent().getStringExtra("cover"))
                .error(R.drawable.small_tumb).into((ImageView) findViewById(R.id.cover));
        // ids and keys are read in pairs by index, so both arrays must keep the same length and
        // order; a missing extra sets null, which TextView shows as empty.
        int[] ids = {R.id.year, R.id.qual, R.id.length, R.id.size, R.id.vol};
        String[] keys = {"year", "qual", "length", "size", "vol"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) findViewById(ids[i])).setText(getIntent().getStringExtra(keys[i]));
        }

        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomSheetFragment(title, video).show(getSupportFragmentManager(), "play");
            }
        });
    }
}
