/*
 * Robolectric tests for the browsing screens, run against the loopback HTTP server from
 * Support.serve and values put into Firebase through Support.put. Each test starts from an emptied
 * database and the same four served paths; main() opens MainActivity with the extras Splash would
 * pass. Because fetches run in the background, tests run the main looper with Support.idleUntil or
 * Support.settle until an adapter, view holder or spinner state appears. Then they check grid
 * titles, started intents and toasts.
 */
package com.belsaren.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsaren.cinema.ui.home.FilterDataAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Two posts, oldest first; only New has a size and a cover. Single quotes are accepted because
     * Support re-serialises JSON bodies before sending them.
     */
    private static final String MOVIES = "{'android':[{'title':'Old','date':'2001','vol':'v1','video':'http://v/old'},"
            + "{'title':'New','date':'2002','vol':'v2','size':'1 GB','cover':'http://c/new','video':'http://v/new'}]}";
    /**
     * The string-list extras that main() fills, each with two entries ending in 0 and 1, so
     * assertions can tell which index a screen used.
     */
    private static final String[] LISTS = {"qual", "list", "img", "cover", "vol", "vdo", "length", "size", "date"};

    private final Context context = RuntimeEnvironment.getApplication();
    private String server;
    /**
     * Kept so a test can drive MainActivity's lifecycle through to destroy.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clearing the database singleton keeps values put by an earlier test from reaching this
        // one.
        Support.freshDatabase();
        // Drama's link holds "{server}", which is replaced with the base URL when served, so the
        // genre points back at /m/. "/bad/" answers a JSON array where an object is expected.
        server = Support.serve("/m/posts.json", MOVIES,
                "/g/posts.json", "{'android':[{'title':'Drama','link':'{server}/m/'}]}",
                "/p/posts.json", "{'android':[{'title':'Cinema','tag':'Movies','desc':'Watch','text':'Open',"
                        + "'link':'http://open','dtitle':'Get','dlink':'http://get'}]}",
                "/bad/posts.json", "[1]");
    }

    /** MainActivity as Splash opens it: slide 0 has a video, slide 1 none. */
    private MainActivity main() {
        Intent intent = new Intent(context, MainActivity.class);
        // For example, "cover" becomes [cover0, cover1], which is matched later in the slide
        // checks.
        for (String list : LISTS) {
            intent.putStringArrayListExtra(list, new ArrayList<>(Arrays.asList(list + "0", list + "1")));
        }
        intent.putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("With Video", "No Video")));
        // The empty second entry gives slide 1 no video.
        intent.putStringArrayListExtra("vdo", new ArrayList<>(Arrays.asList("http://v/1", "")));
        intent.putExtra("applink", "http://apps/").putExtra("policy", "http://policy").putExtra("terms", "http://terms")
                .putExtra("otherapp", "http://other").putExtra("appdownlink", "http://get");
        // setup() takes the activity through create, start and resume, so its fragments start
        // fetching.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void mainScreenShowsSlidesAndLatestAndOpensThem() throws Exception {
        // Put before main() so the home screen finds both links when it starts.
        Support.put("linkref/main", "{'movielinktwo':'" + server + "/m/','genrelink':'" + server + "/g/'}");
        MainActivity main = main();
        RecyclerView grid = main.findViewById(R.id.latestrecycler);
        // The grid's adapter is set only in a response callback, so the test waits for it.
        Support.idleUntil(grid::getAdapter);
        assertEquals(Arrays.asList("New", "Old"), Support.titles(grid));

        SliderLayout slider = main.findViewById(R.id.slider);
        // Compared as sets, so only which slides exist is checked, not their order.
        assertEquals(new HashSet<>(Arrays.asList("0.With Video", "1.No Video")), new HashSet<>(Support.slides(slider)));
        ShadowActivity shadow = shadowOf(main);
        for (int i = 0; i < 2; i++) {
            BaseSliderView slide = slider.getCurrentSlider();
            // The slider's current slide decides which case this pass checks, so the index is read
            // from the description's prefix.
            boolean video = slide.getDescription().startsWith("0");
            slide.getView().performClick();
            Intent viewer = shadow.getNextStartedActivity();
            assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(video ? "With Video" : "No Video", viewer.getStringExtra("title"));
            // A slide with a video opens the viewer with cate 1 and its "cover" entry; one without
            // uses cate 2 and its "img" entry, for example cover0 against img1.
            assertEquals(video ? 1 : 2, viewer.getIntExtra("cate", 0));
            assertEquals(video ? "cover0" : "img1", viewer.getStringExtra("cover"));
            slider.moveNextPosition(false);
        }

        main.findViewById(R.id.latestmore).performClick();
        Intent tab = shadow.getNextStartedActivity();
        assertEquals(MovieTab.class.getName(), tab.getComponent().getClassName());
        assertEquals("Latest Movies", tab.getStringExtra("title"));
        // The more button passes the two database links on as the tab's extras.
        assertEquals(server + "/g/", tab.getStringExtra("genrelist"));
        assertEquals(server + "/m/", tab.getStringExtra("link"));
    }

    @Test
    public void homeGridSurvivesAnHttpErrorAndStopsListeningWhenDestroyed() throws Exception {
        // /none/ is not served, so the fetch gets a 404 and no body.
        Support.put("linkref/main", "{'movielinktwo':'" + server + "/none/'}");
        RecyclerView grid = main().findViewById(R.id.latestrecycler);
        // One second gives the request time to finish and its callback time to post.
        Support.settle(1000);
        assertNull(grid.getAdapter());

        // After destroy, a new database value must not lead to another fetch that sets the
        // adapter.
        controller.pause().stop().destroy();
        Support.put("linkref/main", "{'movielinktwo':'" + server + "/m/'}");
        Support.settle(1000);
        assertNull(grid.getAdapter());
    }

    @Test
    public void menuOpensTheLinksSplashHandsOn() {
        ShadowActivity main = shadowOf(main());
        main.clickMenuItem(R.id.our_products);
        Intent products = main.getNextStartedActivity();
        assertEquals(OurProduct.class.getName(), products.getComponent().getClassName());
        assertEquals("http://apps/", products.getStringExtra("applink"));

        // Menu ids and their expected links are paired by index.
        int[] items = {R.id.policy, R.id.terms, R.id.more_apps};
        String[] links = {"http://policy", "http://terms", "http://other"};
        for (int i = 0; i < items.length; i++) {
            main.clickMenuItem(items[i]);
            Intent view = main.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }

        // Share sends the "appdownlink" extra as the text of an ACTION_SEND.
        main.clickMenuItem(R.id.share);
        Intent share = main.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://get", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void movieTabShowsLatestAndGenres() throws Exception {
        // Started directly with the extras the more button passes.
        MovieTab tab = Robolectric.buildActivity(MovieTab.class, new Intent(context, MovieTab.class)
                .putExtra("title", "Latest Movies").putExtra("link", server + "/m/")
                .putExtra("genrelist", server + "/g/")).setup().get();
        assertEquals("Latest Movies", tab.getSupportActionBar().getTitle());
        TabLayout tabs = tab.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Latest Movies", tabs.getTabAt(0).getText());
        assertEquals("Genres", tabs.getTabAt(1).getText());

        RecyclerView grid = tab.findViewById(R.id.recycler_view);
        Support.idleUntil(grid::getAdapter);
        assertEquals(Arrays.asList("New", "Old"), Support.titles(grid));

        // The ViewPager also creates the page next to the shown one, so the genre fragment is
        // second in the manager without a tab switch.
        GenreFragment genres = (GenreFragment) tab.getSupportFragmentManager().getFragments().get(1);
        Support.idleUntil(genres::getListAdapter);
        assertEquals("Drama", genres.getListAdapter().getItem(0));
        ListView list = genres.getListView();
        // performItemClick reaches GenreFragment.onListItemClick with position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(NextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Drama", next.getStringExtra("title"));
        assertEquals(server + "/m/", next.getStringExtra("link"));
        // The default is -1, so a missing extra cannot pass as 0.
        assertEquals(0, next.getIntExtra("cate", -1));
    }

    /**
     * Opens NextActivity the way a genre tap opens it.
     */
    private NextActivity next(String link) {
        return Robolectric.buildActivity(NextActivity.class, new Intent(context, NextActivity.class)
                .putExtra("title", "Drama").putExtra("link", link).putExtra("cate", 0)).setup().get();
    }

    @Test
    public void nextActivityShowsTheGenreAndUpFinishes() throws Exception {
        NextActivity next = next(server + "/m/");
        assertEquals("Drama", next.getSupportActionBar().getTitle());
        RecyclerView grid = next.findViewById(R.id.recycler_view);
        Support.idleUntil(grid::getAdapter);
        assertEquals(Arrays.asList("New", "Old"), Support.titles(grid));
        // Up (android.R.id.home) finishes the activity.
        shadowOf(next).clickMenuItem(android.R.id.home);
        assertTrue(next.isFinishing());
    }

    @Test
    public void gridTapOpensTheViewerOnlyOnline() throws Exception {
        NextActivity next = next(server + "/m/");
        RecyclerView grid = next.findViewById(R.id.recycler_view);
        // Position 0 is New once the feed is reversed.
        View first = Support.idleUntil(() -> grid.findViewHolderForAdapterPosition(0)).itemView;
        first.performClick();
        Intent viewer = shadowOf(next).getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("New", viewer.getStringExtra("title"));
        // The post's date travels as the "year" extra.
        assertEquals("2002", viewer.getStringExtra("year"));
        assertEquals("1 GB", viewer.getStringExtra("size"));
        assertEquals("http://c/new", viewer.getStringExtra("cover"));
        assertEquals("http://v/new", viewer.getStringExtra("video"));

        // With no active network, the tap starts nothing and shows a toast instead.
        Support.offline();
        first.performClick();
        // getNextStartedActivity returns null when nothing new was started.
        assertNull(shadowOf(next).getNextStartedActivity());
        assertEquals("Please Connect To The Network And Try Again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gridFilterMatchesTitleDateQualOrVolAndShowsThirtyAtMost() throws Exception {
        ArrayList<Blog> blogs = new ArrayList<>();
        // 45 posts: Movie i is dated 1980+i, only Movie 3 is HD, and only Movie 5 has the vol
        // "Part Two".
        for (int i = 0; i < 45; i++) {
            Blog blog = new Blog();
            blog.setTitle("Movie " + i);
            blog.setDate("" + (1980 + i));
            blog.setQual(i == 3 ? "HD" : "SD");
            blog.setVol(i == 5 ? "Part Two" : "One");
            blogs.add(blog);
        }
        FilterDataAdapter adapter = new FilterDataAdapter(blogs, context, R.layout.vertical_movies_item);
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.setAdapter(adapter);
        // Of the 45 posts, the adapter shows 30.
        assertEquals(30, adapter.getItemCount());

        // Matching ignores case, and "1990" is Movie 10's date (1980+10). The last, empty query
        // has no expected list; its check is the count of 30 after the loop.
        String[] queries = {"MOVIE 12", "1990", "hd", "part two", "nothing", ""};
        List<List<String>> expected = Arrays.asList(Arrays.asList("Movie 12"), Arrays.asList("Movie 10"),
                Arrays.asList("Movie 3"), Arrays.asList("Movie 5"), Arrays.asList());
        for (int i = 0; i < queries.length; i++) {
            boolean[] done = {false};
            // Filtering finishes asynchronously; the listener marks when the results are
            // published.
            adapter.getFilter().filter(queries[i], count -> done[0] = true);
            Support.idleUntil(() -> done[0]);
            if (i < expected.size()) assertEquals(expected.get(i), Support.titles(grid));
        }
        // Clearing the query restores the capped count rather than all 45.
        assertEquals(30, adapter.getItemCount());
    }

    @Test
    public void ourProductListsAppsAndOpensTheirLinks() throws Exception {
        OurProduct products = Robolectric.buildActivity(OurProduct.class,
                new Intent(context, OurProduct.class).putExtra("applink", server + "/p/")).setup().get();
        RecyclerView list = products.findViewById(R.id.recycler_view);
        View row = Support.idleUntil(() -> list.findViewHolderForAdapterPosition(0)).itemView;
        ShadowActivity shadow = shadowOf(products);
        // R.id.down views the app's link and R.id.ddown views its download link.
        row.findViewById(R.id.down).performClick();
        assertEquals("http://open", shadow.getNextStartedActivity().getDataString());
        row.findViewById(R.id.ddown).performClick();
        assertEquals("http://get", shadow.getNextStartedActivity().getDataString());
        row.performClick();
        Intent viewer = shadow.getNextStartedActivity();
        assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("Cinema", viewer.getStringExtra("title"));

        Support.offline();
        row.performClick();
        assertNull(shadow.getNextStartedActivity());
        assertEquals("Please Connect To The Network And Try Again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anHttpErrorLeavesTheProductListEmptyAndAFailureIsShown() throws Exception {
        // A 404 leaves no adapter, the spinner visible and no toast.
        OurProduct products = Robolectric.buildActivity(OurProduct.class,
                new Intent(context, OurProduct.class).putExtra("applink", server + "/none/")).setup().get();
        Support.settle(1000);
        assertNull(((RecyclerView) products.findViewById(R.id.recycler_view)).getAdapter());
        assertEquals(View.VISIBLE, products.findViewById(R.id.spin_kit).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // /bad/ serves an array, so Gson fails; the failure path hides the spinner and shows a
        // toast with the parser's message.
        products = Robolectric.buildActivity(OurProduct.class,
                new Intent(context, OurProduct.class).putExtra("applink", server + "/bad/")).setup().get();
        View spinner = products.findViewById(R.id.spin_kit);
        Support.idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("BEGIN_OBJECT"));
        assertNull(((RecyclerView) products.findViewById(R.id.recycler_view)).getAdapter());
    }
}
