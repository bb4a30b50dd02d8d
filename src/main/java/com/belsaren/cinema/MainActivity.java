/*
 * Shows the main layout under a toolbar and turns each menu item into an intent built from the
 * extras the activity was started with. OurProduct gets "applink", share sends "appdownlink" as
 * plain text, and policy, terms and more apps each view the link stored under their own key.
 */
package com.belsaren.cinema;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Main screen: HomeFragment under a toolbar whose menu opens the links that Splash hands on.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.our_products) {
            startActivity(new Intent(this, OurProduct.class).putExtra("applink", getIntent().getStringExtra("applink")));
        } else if (id == R.id.share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("appdownlink"));
            startActivity(share);
        } else {
            // Maps the item to its extra key; any other id, such as Up, gives null and starts
            // nothing.
            String link = id == R.id.policy ? "policy" : id == R.id.terms ? "terms" : id == R.id.more_apps ? "otherapp" : null;
            // Concatenating with "" turns a missing extra into the text "null", so Uri.parse gets
            // a string rather than null.
            if (link != null) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("" + getIntent().getStringExtra(link))));
        }
        return super.onOptionsItemSelected(item);
    }
}
