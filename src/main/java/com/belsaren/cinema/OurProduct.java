/*
 * Shows a one-column list of items fetched as JSON from the base URL given in the "applink" intent
 * extra, with a spinner until the request ends. onCreate sets up the toolbar, spinner drawable and
 * progress dialog, then calls appForYou. That method builds a Retrofit client for the URL and
 * requests "posts.json" through RequestInterface. On a response with a body, it wraps the returned
 * Blog array in an AppDataAdapter filtered by a category string. Errors from building the request
 * or from the network appear as toasts, and the up arrow finishes the activity.
 */
package com.belsaren.cinema;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.WanderingCubes;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.htetznaing.xgetter.Model.XModel;
import com.htetznaing.xgetter.XGetter;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OurProduct extends AppCompatActivity {
    RecyclerView recyclerview1, recyclerview2, recyclerview3, recyclerview4;
    AppDataAdapter dataAdapter;
    DatabaseReference mFirebaseDatabas, reference, ourprodref;
    ArrayList<Blog> post;
    ArrayList<String> postKeys;
    ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
    FirebaseDatabase mFirebaseDatabase;
    ActionBar act;
    String org;
    AdView mAdView;
    InterstitialAd mInterstitialAd;
    String video, year, title;
    XModel current_Xmodel;
    XGetter xGetter;
    ProgressDialog progressDialog;
    XDownloader xDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.next_activity);
        mFirebaseDatabas = FirebaseDatabase.getInstance().getReference("amazingclick/");
        String applink = getIntent().getStringExtra("applink");

        Toolbar toolbar = findViewById(R.id.toolbar);
        progressBar1 = findViewById(R.id.spin_kit);
        WanderingCubes wanderingCubes = new WanderingCubes();
        // Replaces the bar's default indeterminate animation with the SpinKit WanderingCubes
        // drawable.
        progressBar1.setIndeterminateDrawable(wanderingCubes);
        setSupportActionBar(toolbar);
        act = getSupportActionBar();
        act.setTitle("Our Products");
        act.setDisplayHomeAsUpEnabled(true);
        ourprodref = FirebaseDatabase.getInstance().getReference().child("ourprod/");
        xGetter = new XGetter(this);
        progressDialog = new ProgressDialog(this);
        // Back presses and outside taps cannot close the dialog, so its negative button is the
        // only way out, and that button only dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setTitle("Getting Info.");
        progressDialog.setMessage("Please wait while processing...");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Process in background",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });


        xDownloader = new XDownloader(this);
        // This outer catch also covers the steps in appForYou that run before that method's own
        // try, such as the RecyclerView setup. An empty category is passed, which becomes the
        // filter text there.
        try {
            appForYou(applink, "");
        } catch(Exception e){
            Toast.makeText(OurProduct.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    private void pushPost(String to) {
    }

    private void appForYou(String site, final String cat) {
        recyclerview1 = findViewById(R.id.recycler_view);
        recyclerview1.setHasFixedSize(true);
        // A span count of 1 makes the grid a single column.
        recyclerview1.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
        // Retrofit.Builder throws for a null or malformed base URL, or for one whose path does not
        // end in '/'. Any such exception ends setup here and is shown in a toast.
        try {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(site)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            // The generated implementation makes getJSON send a GET to "posts.json", resolved
            // against the base URL.
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            Call<JSONResponse> call = requestInterface.getJSON();
            // enqueue returns at once. On Android, Retrofit delivers the callbacks on the main
            // thread, so they may touch views.
            call.enqueue(new Callback<JSONResponse>() {
                @Override
                public void onResponse(Call<JSONResponse> call, Response<JSONResponse> response) {

                    JSONResponse jsonResponse = response.body();
                    // An unsuccessful response has no body
                    if (jsonResponse == null) return;
                    // Arrays.asList gives a fixed-size view of the array, so it is copied into a
                    // resizable ArrayList for the adapter.
                    ArrayList<Blog> arrayList = new ArrayList<>(Arrays.asList(jsonResponse.getAndroid()));
                    dataAdapter = new AppDataAdapter(arrayList, OurProduct.this, R.layout.app_item);
                    // Filter.filter works asynchronously, so the adapter is attached below before
                    // its filtered results are published.
                    dataAdapter.getFilter().filter(cat);
                    // The spinner is hidden when a response with a body arrives or the request
                    // fails.
                    progressBar1.setVisibility(View.GONE);
                    recyclerview1.setAdapter(dataAdapter);
                }

                @Override
                public void onFailure(Call<JSONResponse> call, Throwable t) {
                    // Retrofit calls this for network errors and for failures while building the
                    // request or converting the body.
                    progressBar1.setVisibility(View.GONE);
                    Toast.makeText(OurProduct.this, ""+t.toString(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch(Exception e){
            Toast.makeText(OurProduct.this, ""+e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true only when an active network exists and is connected and available. isConnected
     * already implies isConnectedOrConnecting, so a network that is still connecting gives false.
     * getActiveNetworkInfo returns null when there is no default network.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting()
                && netInfo.isConnected() && netInfo.isAvailable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            OurProduct.this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
