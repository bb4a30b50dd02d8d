/*
 * Builds the home screen: a top image slider and a three-column grid of the latest movies.
 * onCreateView sizes the slider and listens to the Firebase "linkref" node; for each child it
 * reads a JSON feed URL, which latestMovies fetches with Retrofit into a FilterDataAdapter before
 * it calls setSlider. The slider data does not come from that feed but from parallel string lists
 * in the host activity's Intent, where entry i of every list describes the same item. A slide tap
 * maps back to that index and opens ViewerActivity in one of two forms.
 */
package com.belsaren.cinema.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.github.ybq.android.spinkit.style.Circle;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.belsaren.cinema.Blog;
import com.belsaren.cinema.JSONResponse;
import com.belsaren.cinema.MovieTab;
import com.belsaren.cinema.R;
import com.belsaren.cinema.RequestInterface;
import com.belsaren.cinema.ViewerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeFragment extends Fragment implements BaseSliderView.OnSliderClickListener,ViewPagerEx.OnPageChangeListener {

    ArrayList<String> alist,acover,aimg,aqual,avol,avdo,asize,alength;
    ImageView latestmore;
    /**
     * Parallel lists read from the activity Intent by setSlider and indexed together again in
     * onSliderClick.
     */
    List<String> list;
    List<String> qual;
    List<String> vol;
    List<String> cover;
    List<String> img;
    RecyclerView latestrecycler;
    RelativeLayout paddinglayout,sliderlayout;
    FilterDataAdapter mAdapter;
    ProgressBar progressBar1,progressBar2,progressBar3,progressBar4,progressBar5;

    /**
     * Maps each slide key, written as index, dot and title, to its image URL.
     */
    HashMap<String,String> Hash_file_maps;
    SliderLayout sliderLayout;
    List<String> vdo;
    List<String> length;
    List<String> size;
    List<String> date;
    View view;
    /**
     * Both are kept so onDestroyView can detach the exact listener that was added.
     */
    DatabaseReference databaseReference;
    ValueEventListener linkListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_home, container, false);
        sliderlayout=view.findViewById(R.id.sliderlayout);
        latestmore=view.findViewById(R.id.latestmore);
        progressBar1=view.findViewById(R.id.spin_kit1);

        Circle circle = new Circle();
        progressBar1.setIndeterminateDrawable(circle);

        // The slider height is 65% of the screen width: a display 1080 px wide gives a 1080 by 702
        // slider.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;

        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(width,width*65/100);
        sliderlayout.setLayoutParams(params);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("linkref");

        //load the movie links from the firebase database, until onDestroyView stops it
        linkListener = databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each child repeats the feed load and sets the latestmore click listener again,
                // so the listener from the last child is the one that stays.
                for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    final String movielink=""+(String) postSnapshot.child("movielinktwo").getValue();
                    final String genrelink=""+(String) postSnapshot.child("genrelink").getValue();

                    // If latestMovies throws before its request is queued, the slider is still
                    // filled from the Intent; otherwise setSlider runs from the response callback.
                    try {
                        latestMovies(movielink,"");
                    }catch (Exception e){
                        setSlider();
                    }

                    // The MovieTab screen gets the same feed URL, the genre link and the latest
                    // title string.
                    latestmore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(getActivity(), MovieTab.class);
                            intent.putExtra("title",getResources().getString(R.string.latest));
                            intent.putExtra("genrelist",genrelink);
                            intent.putExtra("link",movielink);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops Firebase updates so later data changes don't reach this fragment's destroyed
        // views.
        databaseReference.removeEventListener(linkListener);
    }

    private void latestMovies(String movielink, final String filter) {
        // Looks up the grid and gives it a three-column layout again on every call.
        latestrecycler =  view.findViewById(R.id.latestrecycler);
        latestrecycler.setHasFixedSize(true);
        latestrecycler.setLayoutManager(new GridLayoutManager(getActivity(),3));

        try {
            // Retrofit throws when the base URL can't be parsed or doesn't end in a slash; that
            // exception, like any other here, is swallowed and the grid gets no adapter.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(movielink)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface request = retrofit.create(RequestInterface.class);
            Call<JSONResponse> call = request.getJSON();
            call.enqueue(new Callback<JSONResponse>() {
                @Override
                public void onResponse(Call<JSONResponse> call, Response<JSONResponse> response) {
                    JSONResponse jsonResponse = response.body();
                    // An unsuccessful response has no body
                    if (jsonResponse == null) return;
                    // Copies the response array into a mutable list, and the adapter keeps this
                    // exact list object as its full list.
                    final ArrayList<Blog> blogs = new ArrayList<>(Arrays.asList(jsonResponse.getAndroid()));
                    mAdapter = new FilterDataAdapter(blogs,getActivity(),R.layout.vertical_movies_item);
                    // An empty query makes publishResults show the full list; filtering runs on a
                    // worker thread, so the result lands after this callback returns.
                    mAdapter.getFilter().filter(filter);

                    progressBar1.setVisibility(View.GONE);
                    // The adapter holds this same list, so the reversal flips the grid order as
                    // well: with the 30-row cap, a 50-entry feed shows entries 50 down to 21.
                    Collections.reverse(blogs);

                    setSlider();
                    latestrecycler.setAdapter(mAdapter);

                }

                @Override
                public void onFailure(Call<JSONResponse> call, Throwable t) {
                }
            });
        }catch (Exception e){

        }
    }

    private void setSlider() {
        // Reads all nine lists fresh from the activity Intent on each call, replacing the fields
        // that onSliderClick indexes later.
        Intent intent=getActivity().getIntent();
        qual=intent.getStringArrayListExtra("qual");
        list=intent.getStringArrayListExtra("list");
        img=intent.getStringArrayListExtra("img");
        cover=intent.getStringArrayListExtra("cover");
        vol=intent.getStringArrayListExtra("vol");
        vdo=intent.getStringArrayListExtra("vdo");
        length=intent.getStringArrayListExtra("length");
        size=intent.getStringArrayListExtra("size");
        date=intent.getStringArrayListExtra("date");

        sliderLayout =view.findViewById(R.id.slider);
        // A new map on each call, so keys from an earlier call don't carry over.
        Hash_file_maps = new HashMap<String, String>();
        setSliderdata(qual,list,img,vol,vdo,length,size,cover,date);
    }

    private void setSliderdata(List<String> qual, List<String> list, List<String> img, List<String> vol,
                               List<String> vdo, List<String> length, List<String> size, List<String> cover,
                               List<String> date) {
        // The title list decides how many slides there are, and the image list is read at the same
        // indexes.
        String[] title = list.toArray(new String[list.size()]);
        String[] url = img.toArray(new String[img.size()]);

        // show at most nine slides
        int l=1;
        // l is the last index shown: 12 titles give l = 8 and slides 0 to 8, 5 titles give l = 4,
        // and an empty list gives -1, so no slide is added.
        if (title.length>=9){
            l=8;
        }
        else if (title.length<9){
            l=title.length-1;
        }

        for (int i=0;i<=l;i++) {
            // The index prefix keeps two entries with the same title as separate keys and lets
            // onSliderClick find the position again.
            Hash_file_maps.put((i + "." + title[i]), url[i]);
        }

        // A repeated call replaces the slides and the page listener rather than adding to them.
        sliderLayout.removeAllSliders();
        // HashMap iteration doesn't follow insertion order, so slides can appear in any order; the
        // index inside each key still ties a slide to its data.
        for(String name : Hash_file_maps.keySet()) {
            DefaultSliderView sliderView = new DefaultSliderView(getActivity());
            sliderView
                    .description(name)
                    .image(Hash_file_maps.get(name))
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                    .setOnSliderClickListener(this);

            // The bundle carries the key as "title", which onSliderClick parses back into a list
            // index.
            sliderView.bundle(new Bundle());
            sliderView.getBundle().putString("title",name);
            sliderView.getBundle().putString("extra",name);

            sliderLayout.addSlider(sliderView);

        }
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);

        sliderLayout.setCustomIndicator(view.findViewById(R.id.custom_indicator));
        // Sets the interval between automatic slide changes to 2000 ms.
        sliderLayout.setDuration(2000);
        sliderLayout.removeOnPageChangeListener(this);
        sliderLayout.addOnPageChangeListener(this);

    }

    /**
     * Page change events are received but ignored.
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Each Intent list is copied to an array so every field can be read at the same slide
        // index.
        String[] qua = qual.toArray(new String[qual.size()]);
        String[] volu = vol.toArray(new String[vol.size()]);
        String[] title = list.toArray(new String[list.size()]);
        String[] img_url = img.toArray(new String[img.size()]);
        String[] cov = cover.toArray(new String[cover.size()]);
        String[] vdoo = vdo.toArray(new String[vdo.size()]);
        String[] leng= length.toArray(new String[length.size()]);
        String[] siz = size.toArray(new String[size.size()]);
        String[] dat = date.toArray(new String[date.size()]);

        // the slide title starts with its index digit
        // One character is enough because the index never exceeds 8.
        int index=Integer.parseInt((""+slider.getBundle().get("title")).substring(0,1));

        // A non-empty video value opens the viewer as category 1 with the full movie fields; an
        // empty one goes through canGo as category 2.
        String vdo = vdoo[index];
          if (vdo.length()!=0) {
              Intent intent=new Intent(getContext(), ViewerActivity.class);
              intent.putExtra("title",title[index]);
              intent.putExtra("qual",qua[index]);
              intent.putExtra("vol",volu[index]);
              intent.putExtra("logo",img_url[index]);
              intent.putExtra("cover",cov[index]);
              intent.putExtra("video",vdoo[index]);
              intent.putExtra("length",leng[index]);
              intent.putExtra("size",siz[index]);
              intent.putExtra("year",dat[index]);
              intent.putExtra("cate",1);

              if (!isOnline()){
                  Toast.makeText(getActivity(),"Please Connect To The Network And Try Again!",Toast.LENGTH_LONG).show();
              }
              else
                  startActivity(intent);

          }else {
              if ((isOnline())){
                  String linka= "/seriesdata/sliderphoto/";
                  canGo(volu[index],img_url[index],linka,title[index],siz[index],leng[index]);
              }
              else
                  Toast.makeText(getActivity(),"Please Connect To The Network And Try Again!",Toast.LENGTH_LONG).show();

          }
    }

    /**
     * Builds the category 2 viewer Intent: the length entry goes out as "video", the size entry as
     * "link", and the image is sent as both "image" and "cover".
     */
    private void canGo(String vol, String image, String linka, String title, String size1, String length) {
        Intent intent=new Intent(getActivity(),ViewerActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("video",length);
        intent.putExtra("link",size1);
        intent.putExtra("image",image);
        intent.putExtra("cover",image);
        intent.putExtra("vol",vol);
        intent.putExtra("cate",2);

        if ((!isOnline())){
            Toast.makeText(getActivity(),"Please Connect To The Network And Try Again!",Toast.LENGTH_LONG).show();
        }
        else
            startActivity(intent);
    }

    /**
     * Same test as the adapter's check, but it reaches the connectivity service through the host
     * activity, so it needs the fragment to be attached.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()
                && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }


}
