/*
 * Reads the "url" and optional "cookie" extras, builds the request headers and starts the
 * VideoView at once in onCreate.
 */
package com.belsaren.cinema;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the "url" extra, sending the "cookie" extra as a Cookie header when one is given.
 */
public class SimpleVideoPlayer extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player);

        String url = getIntent().getStringExtra("url");
        String cookie = getIntent().getStringExtra("cookie");
        Map<String, String> headers = new HashMap<>();
        // Without a cookie the map stays empty, so the video request carries no extra headers.
        if (cookie != null) headers.put("Cookie", cookie);

        videoView = findViewById(R.id.video_view);
        videoView.setVideoURI(Uri.parse(url), headers);
        videoView.start();
    }
}
