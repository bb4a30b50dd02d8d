/*
 * Shows a list of Blog items in a RecyclerView and lets the user search it. The adapter keeps a
 * full list and a filtered list. Binding, counting and click handling all read the filtered list,
 * which the Filter replaces after each search. Each row shows text fields, an image loaded with
 * Picasso and HTML cover markup in a WebView, and its two buttons open the item's links in another
 * app. Row and button taps first check connectivity with isOnline and show a toast instead when
 * offline.
 */
package com.belsaren.cinema;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AppDataAdapter extends RecyclerView.Adapter<AppDataAdapter.ViewHolder> implements Filterable {
    private ArrayList<Blog> mArrayList;
    private ArrayList<Blog> mFilteredList;
    public Context context;
    /**
     * Layout resource id inflated for every row, so any row layout works as long as it contains
     * the view ids the holder looks up.
     */
    int item;
    String apyae,atay;
    /**
     * Both lists start as the same object the caller passed, so until a search runs the shown rows
     * are exactly that list.
     */
    public AppDataAdapter(ArrayList<Blog> arrayList, Context c, int i) {
        mArrayList = arrayList;
        mFilteredList = arrayList;
        context = c;
        item = i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false leaves attaching to RecyclerView, which adds the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(item, viewGroup, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        WebView webCover;
        private TextView title;
        private TextView tag;
        private TextView desc;
        /**
         * Field initializers run after super(view) has set itemView, so these lookups already see
         * the inflated row.
         */
        Button down = itemView.findViewById(R.id.down);
        Button ddown = itemView.findViewById(R.id.ddown);
        ImageView ic;
        /**
         * These strings hold the bound item's values and are set again on every bind; the row's
         * click handler reads only stitle.
         */
        String sdesc;
        String scover;
        String dtitle;
        String simage;
        String slink;
        String stag;
        String stext;
        String dlink;
        String stitle;

        public ViewHolder(View view) {
            super(view);
            ic = view.findViewById(R.id.ic);
            webCover = view.findViewById(R.id.webcover);
            title = view.findViewById(R.id.title);
            tag = view.findViewById(R.id.tag);
            desc = view.findViewById(R.id.desc);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Concatenating with an empty string turns a null title into the text null rather than
            // a null extra.
            Intent intent = new Intent(context, ViewerActivity.class).putExtra("title", ""+stitle);
            if (!isOnline()) {
                Toast.makeText(context, "Please Connect To The Network And Try Again!", Toast.LENGTH_LONG).show();
            }
            else
                context.startActivity(intent);

        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int p) {
        try {
            holder.scover = mFilteredList.get(p).getCover();
            holder.sdesc = mFilteredList.get(p).getDesc();
            holder.dlink = mFilteredList.get(p).getDlink();
            holder.dtitle = mFilteredList.get(p).getDtitle();
            holder.simage = mFilteredList.get(p).getImage();
            holder.slink = mFilteredList.get(p).getLink();
            holder.stag = mFilteredList.get(p).getTag();
            holder.stext = mFilteredList.get(p).getText();
            holder.stitle = mFilteredList.get(p).getTitle();
            holder.title.setText(mFilteredList.get(p).getTitle());
            holder.desc.setText("" + mFilteredList.get(p).getDesc());
            holder.tag.setText(mFilteredList.get(p).getTag());
            holder.ddown.setText("" + mFilteredList.get(p).getDtitle());
            holder.down.setText("" + mFilteredList.get(p).getText());
            // If the image fails to load, Picasso shows the small_tumb drawable instead.
            Picasso.with(context).load(mFilteredList.get(p).getImage()).error(R.drawable.small_tumb).into(holder.ic);
            // A transparent background lets the row show through, and wide viewport with overview
            // mode scales the page down to the view's width.
            holder.webCover.setBackgroundColor(Color.TRANSPARENT);
            holder.webCover.getSettings().setUseWideViewPort(true);
            holder.webCover.getSettings().setJavaScriptEnabled(true);
            holder.webCover.getSettings().setLoadWithOverviewMode(true);
            holder.webCover.getSettings().setAllowFileAccess(false);
            holder.webCover.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {

                }
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Toast.makeText(context,description,Toast.LENGTH_SHORT).show();
                }
            });
            // The cover is treated as an HTML fragment. The prepended style keeps each image
            // inline, no wider than the view, with its height scaled to keep the ratio; for
            // example, a 1200 pixel wide image in a 400 pixel view is drawn 400 wide.
            holder.webCover.loadDataWithBaseURL(null, "<style>img{display: inline; height: auto;max-width: 100%;}</style>" +
                    mFilteredList.get(p).getCover(), "text/html", "UTF-8", null);
            holder.ddown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // an item without a download link has nothing to open
                    if (mFilteredList.get(p).getDlink() == null) return;
                    if (isOnline()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("" + mFilteredList.get(p).getDlink()));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Please Connect To The Network And Try Again!", Toast.LENGTH_LONG).show();
                    }
                }
            });
            holder.down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOnline()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A null link becomes the text null here, which is still parsed and sent
                        // as the intent's data.
                        intent.setData(Uri.parse("" + mFilteredList.get(p).getLink()));
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "Please Connect To The Network And Try Again!", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }catch (Exception b){

        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call; it keeps no state of its own and works only on the
        // adapter's two lists.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Query and fields are both lowercased, so the match ignores case: a query Act
                // matches a genre Action.
                String charString = charSequence.toString().toLowerCase();
                // This runs on a worker thread, so the result goes out through filterResults and
                // only publishResults sets mFilteredList.
                ArrayList<Blog> result;
                if (charString.isEmpty()) {
                    // An empty query hands back the full list object itself, which restores every
                    // item.
                    result = mArrayList;
                } else {
                    ArrayList<Blog> filteredList = new ArrayList<>();
                    for (Blog blog : mArrayList) {
                        try {
                            // An item matches when its title, date or genre contains the query. A
                            // null date reads as the text null through the empty-string
                            // concatenation. A null title, or a null genre reached after title and
                            // date fail to match, throws, and the catch below skips that item.
                            if (blog.getTitle().toLowerCase().contains(charString) || ("" + blog.getDate()).toLowerCase().contains(charString) || blog.getGenre().toLowerCase().contains(charString)) {
                                filteredList.add(blog);
                            }

                        }catch (Exception b){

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
                // Runs on the main thread, where swapping the list and redrawing every row is
                // allowed.
                mFilteredList = (ArrayList<Blog>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Returns true only when there is an active network that reports connected-or-connecting,
     * connected and available all at once.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isConnected() && netInfo.isAvailable()){
            return true;
        }
        return false;
    }
}
