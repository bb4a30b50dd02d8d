/*
 * Builds a three-column grid with a spinner, then fetches the posts.json under the activity's
 * "link" extra. On a reply with a body it reverses the posts, hides the spinner and hands the
 * posts to FilterDataAdapter. The static fetch is shared with GenreFragment, and
 * MoviesByGenFragment reuses the whole class.
 */
package com.belsaren.cinema;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.cinema.ui.home.FilterDataAdapter;
import com.github.ybq.android.spinkit.style.Circle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Three-column grid of the movies at the activity's "link" extra, newest first.
 */
public class MoviesFragment extends Fragment {
    /**
     * Set in onCreateView before the fetch starts, then read later by the response callback.
     */
    RecyclerView recyclerView;
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movies, container, false);
        progressBar = view.findViewById(R.id.spin_kit);
        progressBar.setIndeterminateDrawable(new Circle());
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        fetch(getActivity().getIntent().getStringExtra("link"), new Callback<JSONResponse>() {
            @Override
            public void onResponse(Call<JSONResponse> call, Response<JSONResponse> response) {
                // A null body, as for an HTTP error, leaves the spinner showing and the grid
                // without an adapter.
                if (response.body() == null) return;
                ArrayList<Blog> blogs = new ArrayList<>(Arrays.asList(response.body().getAndroid()));
                // The feed lists oldest first: served Old then New, the grid shows New, Old.
                Collections.reverse(blogs);
                progressBar.setVisibility(View.GONE);
                recyclerView.setAdapter(new FilterDataAdapter(blogs, getActivity(), R.layout.vertical_movies_item));
            }

            @Override
            public void onFailure(Call<JSONResponse> call, Throwable t) {
            }
        });
        return view;
    }

    /**
     * Fetches posts.json under the link. A link that Retrofit cannot take as its base URL fetches
     * nothing.
     */
    static void fetch(String link, Callback<JSONResponse> callback) {
        // Retrofit rejects a null link, or one not ending in "/", while building, so such links
        // are caught here and the callback is never called. Otherwise enqueue runs the request in
        // the background and calls back on the main thread.
        try {
            new Retrofit.Builder().baseUrl(link).addConverterFactory(GsonConverterFactory.create()).build()
                    .create(RequestInterface.class).getJSON().enqueue(callback);
        } catch (Exception ignored) {
        }
    }
}
