/*
 * Shows a screen whose toolbar title comes from the launching intent's "title" extra and fills the
 * main container with a fragment chosen by the integer "cate" extra. The toolbar shows an up
 * arrow, and tapping it finishes the activity.
 */
package com.belsaren.cinema;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class NextActivity extends AppCompatActivity {
    int cate; String title, link;
    Toolbar toolbar;
    ActionBar act;
    private FragmentTransaction transaction;
    Fragment fragment;
    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_activity);

        title = getIntent().getStringExtra("title");
        link = getIntent().getStringExtra("link");
        // The default of 0 means a caller that leaves out "cate" still gets the genre fragment.
        cate = getIntent().getIntExtra("cate",0);

        // This must run after setContentView, because it looks up R.id.toolbar in the layout just
        // inflated.
        toolBar(title);

        fragmentManager  = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();

        if(cate==0) fragment = new MoviesByGenFragment();
        // Using replace rather than add keeps one fragment in main_container at a time.
        transaction.replace(R.id.main_container, fragment).commit();
    }

    private void toolBar(String title) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        act = getSupportActionBar();
        act.setTitle(title);
        act.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // android.R.id.home is the id of the up arrow enabled in toolBar, so finishing returns to
        // the previous activity.
        if(item.getItemId()==android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

}
