/*
 * Shows Blog entries in a RecyclerView, using a row layout passed in by the caller, with a text
 * search and a tap that opens ViewerActivity. The constructor keeps a full list plus a shown list
 * that starts as the same object. getFilter replaces the shown list, and both onBindViewHolder and
 * getItemCount read only from it. Binding copies each entry's fields into string fields of the
 * ViewHolder, whose click handler packs them into Intent extras after a network check.
 */
package com.belsaren.cinema.ui.home;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belsaren.cinema.Blog;
import com.belsaren.cinema.R;
import com.belsaren.cinema.ViewerActivity;

import java.util.ArrayList;

public class FilterDataAdapter extends RecyclerView.Adapter<FilterDataAdapter.ViewHolder> implements Filterable {

    /**
     * The full list that every search runs over; it is assigned only in the constructor.
     */
    private ArrayList<Blog> mArrayList;
    /**
     * The list the rows come from; publishResults swaps in either mArrayList itself or a new
     * filtered list.
     */
    private ArrayList<Blog> mFilteredList;
    public Context context;
    /**
     * Layout resource id inflated for every row, so one adapter class can serve different item
     * layouts.
     */
    int item;
    String atay,apyae;

    public FilterDataAdapter(ArrayList<Blog> arrayList, Context context, int item) {
        mArrayList = arrayList;
        mFilteredList = arrayList;
        this.context = context;
        this.item = item;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Any exception thrown while binding is ignored. The copied strings are what onClick
        // sends, so a recycled holder gets them overwritten here for its new position.
        try {
            holder.title.setText(mFilteredList.get(position).getTitle());
            // The vol text view shows the date; the vol value is kept only in svol for the click
            // Intent.
            holder.vol.setText(""+mFilteredList.get(position).getDate());
            holder.stitle=mFilteredList.get(position).getTitle();
            holder.svol=mFilteredList.get(position).getVol();
            holder.simage=mFilteredList.get(position).getImage();
            holder.scover=mFilteredList.get(position).getCover();
            holder.ssize=mFilteredList.get(position).getSize();
            holder.squal=mFilteredList.get(position).getQual();
            holder.slength=mFilteredList.get(position).getLength();
            holder.svideo=mFilteredList.get(position).getVideo();
            holder.sdate=mFilteredList.get(position).getDate();
            // Concatenating with "" turns a null genre into the text "null" instead of a null
            // field.
            holder.sgenre=""+mFilteredList.get(position).getGenre();
            holder.smaingen=""+mFilteredList.get(position).getMaingen();
            // Picasso loads the cover asynchronously and puts small_tumb into the image view when
            // loading fails.
            Picasso.with(context).load(mFilteredList.get(position).getCover())
                        .error(R.drawable.small_tumb).into(holder.ic);
        }catch (Exception ignored){

        }

    }

    @Override
    public int getItemCount() {
        // Caps the rows at 30: with 45 matches only the first 30 appear, and with 12 matches all
        // 12 do.
        if (mFilteredList.size()>30){
            return 30;
        }
        else
            return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {

                // Lowercasing the query here and each field below makes the match
                // case-insensitive.
                String charString = charSequence.toString().toLowerCase();

                // This runs on a worker thread, so the result goes out through filterResults and
                // only publishResults sets mFilteredList. An empty query brings back the full list.
                ArrayList<Blog> result;
                if (charString.isEmpty()) {
                    result = mArrayList;
                } else {

                    ArrayList<Blog> filteredList = new ArrayList<>();

                    for (Blog blog : mArrayList) {

                        // An entry matches when the query is a substring of its title, date,
                        // quality or vol, so "hd" matches a qual of "HD".
                        if (blog.getTitle().toLowerCase().contains(charString) || blog.getDate().toLowerCase().contains(charString)
                                || blog.getQual().toLowerCase().contains(charString)
                                || blog.getVol().toLowerCase().contains(charString)) {

                            filteredList.add(blog);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread; the cast holds because performFiltering stores an
                // ArrayList<Blog> in every branch.
                mFilteredList = (ArrayList<Blog>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Keeps the row's views and the string values bound to it, and handles taps on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ic;
        private TextView title,vol;
        String stitle,simage,svol,scover,ssize,squal,slength,svideo,smaingen,sgenre,sdate;

        public ViewHolder(View view) {
            super(view);

            ic=view.findViewById(R.id.ic);
            title=view.findViewById(R.id.title);
            vol=view.findViewById(R.id.vol);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Extras are built from the strings copied at bind time; the "" prefix sends "null"
            // for any value that was never set.
            Intent intent = new Intent(context, ViewerActivity.class);
            intent.putExtra("title",""+stitle);
            intent.putExtra("vol",""+svol);
            intent.putExtra("cover",""+scover);
            intent.putExtra("logo",""+simage);
            intent.putExtra("length",""+slength);
            intent.putExtra("size",""+ssize);
            intent.putExtra("year",""+sdate);
            intent.putExtra("video",""+svideo);
            // The viewer starts only when isOnline is true; otherwise a long toast asks the user
            // to connect.
            if ((!isOnline())){
                Toast.makeText(context,"Please Connect To The Network And Try Again!",Toast.LENGTH_LONG).show();
            }
            else
                context.startActivity(intent);
        }

        /**
         * True only when there is an active network that reports connected-or-connecting,
         * connected and available all at once; no active network gives false.
         */
        protected boolean isOnline() {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()
                    && netInfo.isConnected() && netInfo.isAvailable()) {
                return true;
            }
            return false;
        }

    }

}
