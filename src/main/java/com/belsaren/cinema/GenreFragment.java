/*
 * Lists genre titles fetched through MoviesFragment.fetch from the posts.json under the activity's
 * "genrelist" extra. The response callback fills genres and the adapter from the same array in the
 * same order. onListItemClick can therefore read the tapped genre from genres by its position,
 * then start NextActivity with that genre's title, its link and cate 0.
 */
package com.belsaren.cinema;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The genres at the activity's "genrelist" extra, by title. A tap opens that genre's movies in
 * NextActivity.
 */
public class GenreFragment extends ListFragment {
    /**
     * Empty until a response arrives; after that, a fixed-size list whose index matches the list
     * view's position.
     */
    List<Blog> genres = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MoviesFragment.fetch(getActivity().getIntent().getStringExtra("genrelist"), new Callback<JSONResponse>() {
            @Override
            public void onResponse(Call<JSONResponse> call, Response<JSONResponse> response) {
                // A null body (Retrofit gives one for a non-2xx reply) or a detached fragment
                // leaves the list without an adapter.
                if (response.body() == null || getActivity() == null) return;
                genres = Arrays.asList(response.body().getAndroid());
                List<String> titles = new ArrayList<>();
                for (Blog genre : genres) titles.add(genre.getTitle());
                setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onFailure(Call<JSONResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(getActivity(), NextActivity.class);
        intent.putExtra("title", genres.get(position).getTitle());
        intent.putExtra("link", genres.get(position).getLink());
        intent.putExtra("cate", 0);
        startActivity(intent);
    }
}
