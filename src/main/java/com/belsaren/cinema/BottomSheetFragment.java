/*
 * Shows a bottom sheet for one video. It resolves the video link into playable addresses with
 * XGetter, then offers play and download actions, or a report option when resolving fails. The
 * title and link arrive through the constructor and the arguments bundle, and onCreate reads them
 * back before onCreateView uses them. onCreateView builds the views and helpers and only then
 * calls generateFile, whose callback fills in the buttons; until it fires only the loading layout
 * is visible. Reports go to Firebase under reported/ keyed by title, and downloads go through
 * XDownloader after a storage permission check.
 */
package com.belsaren.cinema;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.htetznaing.xgetter.Model.XModel;
import com.htetznaing.xgetter.XGetter;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetFragment extends BottomSheetDialogFragment {

    String org;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle holding title and video, as the two-argument constructor
        // sets up; reading them here restores both when the sheet is recreated.
        title = getArguments().getString("title");
        video = getArguments().getString("video");
    }

    DatabaseReference mFirebaseDatabas;
    View view;
    XModel current_Xmodel;
    LinearLayout actionlayout;
    LinearLayout loadinglayout;
    LinearLayout reportlayout;
    ImageView play;
    ImageView download;
    ImageView copylink;
    ImageView reportbutton;
    XModel reqXmodel;
    XGetter xGetter;
    ProgressDialog progressDialog;
    XDownloader xDownloader;
    TextView tv_title;
    Boolean showed = false;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    String title;
    String video;
    /** The system recreates the sheet with this, and onCreate reads its arguments back. */
    public BottomSheetFragment() {
    }
    /**
     * Stores the values in fields and also in the arguments bundle, since only the bundle survives
     * recreation through the no-argument constructor.
     */
    public BottomSheetFragment(String title,String video){
        this.title = title;
        this.video = video;
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("video", video);
        setArguments(arguments);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bottom_sheet, container, false);
        if(!showed) {
            showed = true;
        }
        // Reports are written under this node, one child per title.
        mFirebaseDatabas = FirebaseDatabase.getInstance().getReference("reported/");
        loadinglayout = view.findViewById(R.id.loadinglayout);
        actionlayout = view.findViewById(R.id.action_layout);
        reportlayout = view.findViewById(R.id.reportbuttonlayout);

        // Starting state: only the loading layout shows until the XGetter callback switches to the
        // actions or the report layout.
        loadinglayout.setVisibility(View.VISIBLE);
        actionlayout.setVisibility(View.GONE);
        reportlayout.setVisibility(View.GONE);
        mAdView = view.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        download = view.findViewById(R.id.download);
        play = view.findViewById(R.id.play);
        reportbutton = view.findViewById(R.id.reportbutton);
        reportbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PushError pushError = new PushError("" + title + "");
                    // The title is used as a database key. Firebase rejects keys containing
                    // characters such as . # $ [ ], and the catch swallows that, so the thank-you
                    // toast appears whether or not the write was issued.
                    mFirebaseDatabas.child(title).setValue(pushError);

                } catch (Exception e) {

                }
                Toast.makeText(getActivity(), "Thanks for your support.", Toast.LENGTH_SHORT).show();
            }
        });

        tv_title = view.findViewById(R.id.title);
        // Both helpers are created from the activity before generateFile, whose callbacks and
        // click handlers use them.
        xGetter = new XGetter(getActivity());
        xDownloader = new XDownloader(getActivity());
        try {
            generateFile(video, title);
        }catch (Exception b){

        }
        return view;
    }



    /**
     * The callback is registered before find is called, so a listener is in place when the result
     * arrives. Both callbacks work on the views found in onCreateView.
     */
    private void generateFile(final String videoLink,final String title){
        xGetter.onFinish(new XGetter.OnTaskCompleted() {
            @Override
            public void onTaskCompleted(final ArrayList<XModel> vidURL, boolean multiple_quality) {

                    tv_title.setText("" + title);
                    actionlayout.setVisibility(View.VISIBLE);
                    loadinglayout.setVisibility(View.GONE);
                    // With several qualities, play and download each open a chooser over the whole
                    // list; otherwise the first entry's url and cookie are used directly.
                    if (multiple_quality) {
                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                multipleQualityDialogForPlay(vidURL, title);
                            }
                        });

                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                multipleQualityDialogForDownload(vidURL, title);
                            }
                        });
                    } else {
                        // Captured once here, so every later tap plays or downloads the same
                        // address.
                        final String url = vidURL.get(0).getUrl();
                        final String cookie = vidURL.get(0).getCookie();

                        play.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), SimpleVideoPlayer.class);
                                intent.putExtra("url", url);
                                if (vidURL.get(0).getCookie() != null) {
                                    intent.putExtra("cookie", cookie);
                                }
                                startActivity(intent);
                            }
                        });


                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                downloadFile(title, url, cookie);
                            }
                        });
                    }
            }
             @Override
            public void onError(){
                 // On failure the loading layout gives way to the report layout, and the title
                 // shows an error text.
                 loadinglayout.setVisibility(View.GONE);
                 reportlayout.setVisibility(View.VISIBLE);
                 actionlayout.setVisibility(View.GONE);
                 tv_title.setText("Something Wrong!");


             }


        });
        xGetter.find(videoLink);
    }
    /**
     * Shows a dialog that only its buttons can close. Cancel dismisses it, and Report writes a
     * PushError holding the word error under the title's key and thanks the user.
     */
    private void reportError(final  String title,String dialogTitle,String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(dialogTitle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Report", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    PushError pushError = new PushError("" + "error" + "");
                    mFirebaseDatabas.child(title).setValue(pushError);

                } catch (Exception e) {

                }
                Toast.makeText(getActivity(), "Thanks for your support.", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    private void multipleQualityDialogForPlay(final ArrayList<XModel> model, final String title){
        // Labels are filled in the same order as model, so the tapped index which picks the
        // matching entry. With qualities 360p, 720p and 1080p, tapping the second row gives which
        // 1 and plays model.get(1).
        CharSequence[] cs = new CharSequence[model.size()];
        for (int i = 0; i<model.size(); i++){
            cs[i] = model.get(i).getQuality();
        }
        new android.app.AlertDialog.Builder(getContext())
                .setTitle("Choice Quality!")
                .setItems(cs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Intent intent = new Intent(getActivity(), SimpleVideoPlayer.class);
                            intent.putExtra("url", model.get(which).getUrl());
                            if (model.get(which).getCookie() != null) {
                                intent.putExtra("cookie", model.get(which).getCookie());
                            }
                            startActivity(intent);
                            dialog.dismiss();
                        }catch (Exception b){

                        }

                    }
                })
                .setPositiveButton("Cancel",null)
                .show();
    }

    private void multipleQualityDialogForDownload(final ArrayList<XModel> model, final String title){
        CharSequence[] cs = new CharSequence[model.size()];
        for (int i = 0; i<model.size(); i++){
            cs[i] = model.get(i).getQuality();
        }
        new android.app.AlertDialog.Builder(getContext())
                .setTitle("Choice Quality!")
                .setItems(cs, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The quality is appended to the file title, so a title Film with quality
                        // 720p is downloaded as Film_[720p].
                        downloadFile(title + "_[" + model.get(which).getQuality() + "]", model.get(which).getUrl(), model.get(which).getCookie());
                    }
                })
                .setPositiveButton("Cancel",null)
                .show();
    }
    /**
     * Applies the same test as the adapter: an active network that is connected-or-connecting,
     * connected and available. Needs the fragment to be attached, since it reaches the system
     * service through getActivity.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isConnected() && netInfo.isAvailable()){
            return true;
        }
        return false;
    }
    /**
     * Downloads only when storage permission is already held. Otherwise checkPermissions asks for
     * it and this call does nothing, so the user has to tap again after granting. Any exception
     * from the downloader is shown as a toast.
     */
    private void downloadFile(String title, String url, String cookie){
        if(checkPermissions()){
            try {
                xDownloader.download(title, url, cookie);
                Toast.makeText(getContext(), "Start Downloading...", Toast.LENGTH_SHORT).show();
            }catch (Exception b){
                Toast.makeText(getContext(), b+"", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Returns true when write access to external storage is granted; otherwise requests it with
     * Splash's storage request code and returns false.
     */
    private boolean checkPermissions(){
        int write = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> permissions = new ArrayList<>();
        if (write != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[permissions.size()]), Splash.PERMISSION_STORAGE_CODE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == Splash.PERMISSION_STORAGE_CODE){
            // An empty result means the request was interrupted. Both that and a denial ask again
            // and explain why with a toast.
            if(grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                checkPermissions();
                Toast.makeText(getActivity(), "You need to allow this permission!", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
