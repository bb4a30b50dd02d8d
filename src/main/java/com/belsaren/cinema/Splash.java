/*
 * Launch screen that reads the "serverref" node from Firebase Realtime Database and, for each
 * child, either shows a maintenance or update dialog or continues through canGo. canGo attaches a
 * listener on the slider path, turns its children into nine parallel string lists in reverse key
 * order, waits two seconds on a background thread and starts MainActivity with those lists plus
 * the link fields as extras. The link fields are set by the server listener before it calls canGo,
 * so they travel with the slider data. onPause finishes the activity, and onDestroy then detaches
 * both listeners.
 */
package com.belsaren.cinema;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.sql.Blob;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class Splash extends AppCompatActivity {
    SharedPreferences sharedpreferences;

    Calendar calendar;

    static final int PERMISSION_STORAGE_CODE=1000;

    /**
     * Parallel lists: index i of each list holds one field of the same slider child, so they must
     * be filled and reordered together.
     */
    ArrayList<String>qual, list, img,cover,vol,vdo,length,size,date;

    Blob blob;

    SharedPreferences mPrefs;

    Boolean Night_Mode;
    SharedPreferences.Editor editor;

    ConnectivityManager connec;

    public Intent intent;
    private DatabaseReference sliderref,serverref;
    private ValueEventListener serverListener, sliderListener;
    /**
     * Of these, applink, policy, terms, otherapp, appdownlink and test are written by the server
     * listener and passed to MainActivity as extras.
     */
    String applink,policy,terms,otherapp,appdownlink, test, tit1,tit2,tit3,tit4,title,img1,img2,img3,img4,cvlink;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The library throws if persistence is set after the database instance has already been
        // used, for example when this activity is created again in the same process, so the
        // exception is swallowed.
        try {FirebaseDatabase.getInstance().setPersistenceEnabled(true);}
        catch (Exception e){}

        sharedpreferences = getSharedPreferences("myLink",
                Context.MODE_PRIVATE);

        editor = sharedpreferences.edit();

        // Children under this path become the slider lists that canGo hands to MainActivity.
        sliderref = FirebaseDatabase.getInstance().getReference().child("allmovies/darktwo/slider");


        serverref = FirebaseDatabase.getInstance().getReference("serverref");

        // A value listener fires once with the current data and again on every later change until
        // onDestroy removes it, so this routing can run more than once. The link fields keep the
        // values from the last child read.
        serverListener = serverref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot ds: snapshot.getChildren()) {
                    // Concatenating with "" turns a missing value into the text "null", so a child
                    // without a server field falls through to the final else and shows the
                    // connection-failure dialog.
                    String server = ""+ (String) ds.child("server").getValue();
                    String serverError = (String) ds.child("server_error").getValue();
                    String uptitle = ""+ (String) ds.child("uptitle").getValue();
                    String upmessage = ""+ (String) ds.child("upmessage").getValue();
                    String uplink = ""+ (String) ds.child("uppslink").getValue();
                    String downlink = ""+ (String) ds.child("updlink").getValue();
                    // Any missing or non-boolean value counts as false, so the update dialog is
                    // optional unless the database holds exactly true.
                    Boolean upclose = Boolean.TRUE.equals(ds.child("upclose").getValue());
                    String mttitle = ""+ (String) ds.child("mttitle").getValue();
                    String mtmessage = ""+ (String) ds.child("mtmessage").getValue();
                    String covr = ""+ (String) ds.child("coverimg").getValue();

                    applink = ""+ (String) ds.child("applink").getValue();
                    appdownlink = ""+ (String) ds.child("appdownlink").getValue();
                    policy = ""+ (String) ds.child("policy").getValue();
                    terms = ""+ (String) ds.child("terms").getValue();
                    otherapp = ""+ (String) ds.child("otherapp").getValue();
                    test = ""+ (String) ds.child("test").getValue();

                    // The network check comes before the server value, so data served from the
                    // local persistence cache still ends in the failure dialog while offline. With
                    // several children, each one is routed on its own.
                    if (isOnline()) {
                        // For example, "off" shows the database's maintenance title and message,
                        // "update" shows the update dialog and "on" continues; the comparison is
                        // case-sensitive.
                        if (server.equals("off")) {
                            showServerMaintain(mttitle, mtmessage);
                        } else if (server.equals("update")) {
                            showUpdateDialog(uptitle, upmessage,uplink,downlink,upclose);
                        } else if (server.equals("on")) {
                            canGo();
                        } else {
                            showServerMaintain("Failed To Connect!!","Please check your network and try again!");
                        }
                    } else {
                        showServerMaintain("Failed To Connect!!","Please check your network and try again!");

                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Runs when the read is refused by the server, for example by database rules; the
                // user can then only close the app.
                showServerMaintain("Failed To Connect!!","Please check your network and try again!");
            }
        });

    }

    /**
     * The dialog cannot be dismissed by back or outside taps. When upclose is true the update is
     * required: Close finishes the activity. When false, Close dismisses it and continues to the
     * main screen.
     */
    private void showUpdateDialog(String uptitle, String upmessage, String uplink, String downlink, Boolean upclose) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(uptitle);
        builder.setMessage(upmessage);
        builder.setCancelable(false);

        builder.setPositiveButton("Play Store", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opening the link starts another activity, which pauses this one, and onPause
                // then finishes it.
                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse(""+uplink));
                startActivity(storeIntent);
                if (upclose) {dialog.dismiss();}
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (upclose) {finish();}
                else {dialog.dismiss();canGo();}
            }
        });
        builder.setNeutralButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW);
                downloadIntent.setData(Uri.parse(""+downlink));
                startActivity(downloadIntent);
                if (upclose) {dialog.dismiss();}
            }
        });
        builder.create().show();
    }

    /**
     * Its only button finishes the activity, so this is a dead end for the launch.
     */
    private void showServerMaintain(String mttitle, String mtmessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mttitle);
        builder.setMessage(mtmessage);
        builder.setCancelable(false);

        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    /**
     * Reads the slider data and opens MainActivity from each read; it needs the link fields to be
     * set first, which the server listener does before calling it.
     */
    private void canGo() {
        // A later server change calls this again; the new listener replaces the earlier one.
        if (sliderListener != null) sliderref.removeEventListener(sliderListener);
        sliderListener = sliderref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Fresh lists on each read, so a later change does not append to entries from an
                // earlier read.
                qual = new ArrayList<>();
                list = new ArrayList<>();
                img = new ArrayList<>();
                cover = new ArrayList<>();
                vol = new ArrayList<>();
                vdo = new ArrayList<>();
                length = new ArrayList<>();
                size = new ArrayList<>();
                date = new ArrayList<>();

                for (DataSnapshot ds: snapshot.getChildren()) {
                    // Maps the child's fields onto Blog through the database's class mapping.
                    Blog blog = ds.getValue(Blog.class);

                    qual.add(blog.getQual());
                    list.add(blog.getTitle());
                    img.add(blog.getImage());
                    cover.add(blog.getCover());
                    vol.add(blog.getVol());
                    vdo.add(blog.getVideo());
                    length.add(blog.getLength());
                    size.add(blog.getSize());
                    date.add(blog.getDate());

                }

                // Children arrive in key order; reversing all nine lists alike keeps indices
                // aligned, so keys a, b, c end up as c, b, a with the greatest key at index 0.
                Collections.reverse(qual);
                Collections.reverse(list);
                Collections.reverse(img);
                Collections.reverse(cover);
                Collections.reverse(vol);
                Collections.reverse(vdo);
                Collections.reverse(length);
                Collections.reverse(size);
                Collections.reverse(date);

                                    // Short delay, then open the main screen with the slider data
                                    Thread mythread = new Thread() {
                                        // The two-second wait runs off the UI thread so the splash
                                        // layout stays responsive.
                                        public void run() {

                                            try {
                                                sleep(2000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } finally {

                                                intent = new Intent(Splash.this, MainActivity.class);
                                                intent.putStringArrayListExtra("qual", qual);
                                                intent.putStringArrayListExtra("list", list);
                                                intent.putStringArrayListExtra("img", img);
                                                intent.putStringArrayListExtra("cover", cover);
                                                intent.putStringArrayListExtra("vol", vol);
                                                intent.putStringArrayListExtra("vdo", vdo);
                                                intent.putStringArrayListExtra("length", length);
                                                intent.putStringArrayListExtra("size", size);
                                                intent.putStringArrayListExtra("date", date);

                                                // These hold the values from the last server child
                                                // read before canGo ran.
                                                intent.putExtra("applink", applink);
                                                intent.putExtra("policy", policy);
                                                intent.putExtra("terms", terms);
                                                intent.putExtra("otherapp", otherapp);
                                                intent.putExtra("appdownlink", appdownlink);
                                                intent.putExtra("test", test);
                                                // Starting MainActivity pauses this activity, and
                                                // onPause finishes it, so back from MainActivity
                                                // does not return here.
                                                startActivity(intent);

                                            }
                                        }
                                    };
                                    mythread.start();

                                }


            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                showServerMaintain("Failed To Connect!!","Please check your network and try again!");
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports connected, connecting and
     * available; with no active network netInfo is null and the result is false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()
                && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    /**
     * Stops the routing and the slider reads, so later changes neither show dialogs nor open
     * MainActivity again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // serverListener is set in onCreate; sliderListener exists only once canGo has run, hence
        // the null check.
        serverref.removeEventListener(serverListener);
        if (sliderListener != null) sliderref.removeEventListener(sliderListener);
    }
}
