/*
 * Robolectric tests of the movie screen and its playback and download paths. Each test gets an
 * empty database and a local server with three paths: a bare video, an HTML page with two labelled
 * sources, and a page with no source. The ViewerActivity tests open the "play" bottom sheet and
 * then click its buttons and dialog items. The SimpleVideoPlayer and XDownloader tests call those
 * classes directly. Each result is read from a Robolectric shadow: the next started intent, the
 * last alert dialog or toast, a requested permission, or the requests queued on the
 * DownloadManager.
 */
package com.belsaren.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * The Robolectric runner simulates Android in the JVM, so started activities, dialogs, toasts,
 * permission requests and DownloadManager requests are recorded by shadows instead of taking
 * effect.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Base URL returned by Support.serve; the tests append the served paths to it.
     */
    private String server;
    private ViewerActivity viewer;
    /**
     * Kept so a test can recreate the activity and check what the sheet keeps across the change.
     */
    private ActivityController<ViewerActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Resetting the database first keeps a report written by one test out of the next.
        Support.freshDatabase();
        // Each path is paired with its body. The quotes in /two differ on purpose (single on the
        // first source, double on the second), so a parser must accept both styles.
        server = Support.serve("/one.mp4", "video",
                "/two", "<video><source src='/hd.mp4' label='720p'><source src=\"/sd.mp4\" label=\"360p\"></video>",
                "/none", "<p>gone</p>");
    }

    /** ViewerActivity for the video, with its bottom sheet opened by Play. */
    private BottomSheetFragment sheet(String video) throws Exception {
        // The cover points at /missing.jpg, which is not among the served paths, so the viewer is
        // expected to fall back to the small_tumb drawable.
        controller = Robolectric.buildActivity(ViewerActivity.class, new Intent(context, ViewerActivity.class)
                .putExtra("title", "Movie").putExtra("video", video).putExtra("year", "2020")
                .putExtra("qual", "HD").putExtra("length", "2h").putExtra("size", "1 GB").putExtra("vol", "v1")
                .putExtra("cover", server + "/missing.jpg")).setup();
        viewer = controller.get();
        viewer.findViewById(R.id.play).performClick();
        // The fragment may not be attached when the click returns, so idleUntil keeps running the
        // looper until the tag lookup gives a non-null fragment and then returns it.
        return Support.idleUntil(() -> (BottomSheetFragment) viewer.getSupportFragmentManager().findFragmentByTag("play"));
    }

    private ShadowDownloadManager downloads() {
        // The shadow records each enqueued request, which the tests read back by index.
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void viewerShowsTheMovieAndPlayOpensTheSheet() throws Exception {
        BottomSheetFragment sheet = sheet(server + "/one.mp4");
        assertEquals("Movie", viewer.getSupportActionBar().getTitle());
        // ids and texts are matched by index, so both arrays must keep the same order and length.
        int[] ids = {R.id.year, R.id.qual, R.id.length, R.id.size, R.id.vol};
        String[] texts = {"2020", "HD", "2h", "1 GB", "v1"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) viewer.findViewById(ids[i])).getText().toString());
        }
        ImageView cover = viewer.findViewById(R.id.cover);
        // The wait ends only when the drawable comes from the fallback resource; any other image
        // keeps it waiting.
        Support.idleUntil(() -> cover.getDrawable() != null
                && shadowOf(cover.getDrawable()).getCreatedFromResId() == R.drawable.small_tumb);
        assertEquals("Movie", sheet.title);
        assertEquals(server + "/one.mp4", sheet.video);

        // recreate rebuilds the activity, so the sheet is looked up again in the new activity's
        // fragment manager to show that its title and video survive.
        controller.recreate();
        sheet = (BottomSheetFragment) controller.get().getSupportFragmentManager().findFragmentByTag("play");
        assertEquals("Movie", sheet.title);
        assertEquals(server + "/one.mp4", sheet.video);
    }

    @Test
    public void oneLinkPlaysAndDownloadsWithItsCookie() throws Exception {
        BottomSheetFragment sheet = sheet(server + "/one.mp4");
        // The action buttons only become visible once the link has been resolved in the
        // background.
        Support.idleUntil(() -> sheet.actionlayout.getVisibility() == View.VISIBLE);
        assertEquals("Movie", sheet.tv_title.getText().toString());
        sheet.play.performClick();
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(SimpleVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(server + "/one.mp4", play.getStringExtra("url"));
        // The expected cookie is "sid=" followed by the requested path, as the test server answers
        // for /one.mp4.
        assertEquals("sid=/one.mp4", play.getStringExtra("cookie"));

        // The first click has no storage permission yet, so it must request WRITE_EXTERNAL_STORAGE
        // and queue nothing.
        sheet.download.performClick();
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(viewer).getLastRequestedPermission().requestedPermissions));
        assertEquals(0, downloads().getRequestCount());

        // After the grant, the second click queues the only request, at index 0, with the cookie
        // sent as a Cookie header.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sheet.download.performClick();
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals("Movie", shadowOf(request).getTitle());
        assertEquals(Uri.parse(server + "/one.mp4"), shadowOf(request).getUri());
        assertEquals(Collections.singletonList(Pair.create("Cookie", "sid=/one.mp4")), shadowOf(request).getRequestHeaders());
    }

    @Test
    public void severalLinksOfferAQualityList() throws Exception {
        BottomSheetFragment sheet = sheet(server + "/two");
        Support.idleUntil(() -> sheet.actionlayout.getVisibility() == View.VISIBLE);
        // Two sources make Play show a list of quality labels in page order: item 0 is 720p and
        // item 1 is 360p.
        sheet.play.performClick();
        AlertDialog qualities = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("720p", qualities.getListView().getAdapter().getItem(0).toString());
        assertEquals("360p", qualities.getListView().getAdapter().getItem(1).toString());
        // Picking item 1 plays /sd.mp4, resolved against the server; this page gives no cookie, so
        // the intent must carry no cookie extra.
        shadowOf(qualities).clickOnItem(1);
        Intent play = shadowOf(viewer).getNextStartedActivity();
        assertEquals(server + "/sd.mp4", play.getStringExtra("url"));
        assertFalse(play.hasExtra("cookie"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sheet.download.performClick();
        // Download shows the same list; item 0 gives the title "Movie" + "_[" + "720p" + "]".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals("Movie_[720p]", shadowOf(request).getTitle());
        assertEquals(Uri.parse(server + "/hd.mp4"), shadowOf(request).getUri());
    }

    @Test
    public void noLinkShowsTheReportButtonWhichReportsTheTitle() throws Exception {
        BottomSheetFragment sheet = sheet(server + "/none");
        // /none has no source, so the report layout is expected instead of the action layout,
        // which must stay GONE.
        Support.idleUntil(() -> sheet.reportlayout.getVisibility() == View.VISIBLE);
        assertEquals("Something Wrong!", sheet.tv_title.getText().toString());
        assertEquals(View.GONE, sheet.actionlayout.getVisibility());

        sheet.reportbutton.performClick();
        assertEquals("Thanks for your support.", ShadowToast.getTextOfLatestToast());
        // A one-element array lets the anonymous listener hand its value out. The value arrives
        // through the main looper, so idleUntil waits until it is non-null.
        Object[] reported = {null};
        FirebaseDatabase.getInstance().getReference("reported/Movie").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                reported[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The report is stored under reported/<title> as {"error": <title>}.
        assertEquals(Collections.singletonMap("error", "Movie"), Support.idleUntil(() -> reported[0]));
    }

    @Test
    public void playerPlaysTheUrlWithTheCookieWhenGiven() {
        // Runs once with a cookie and once with null. Without a cookie the header map must be
        // empty, not null.
        for (String cookie : new String[]{"sid=1", null}) {
            VideoView video = Robolectric.buildActivity(SimpleVideoPlayer.class, new Intent(context, SimpleVideoPlayer.class)
                    .putExtra("url", "http://v/movie.mp4").putExtra("cookie", cookie)).setup().get().findViewById(R.id.video_view);
            // VideoView has no public getter for its URI or headers, so its private fields are
            // read by reflection.
            assertEquals(Uri.parse("http://v/movie.mp4"), ReflectionHelpers.getField(video, "mUri"));
            Map<String, String> headers = ReflectionHelpers.getField(video, "mHeaders");
            assertEquals(cookie == null ? Collections.emptyMap() : Collections.singletonMap("Cookie", cookie), headers);
            // START shows that the player began playback after setting the video.
            assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        }
    }

    @Test
    public void downloaderEnqueuesIntoDownloadsWithoutCookie() {
        // A null cookie must give no request headers. The file is named by the title inside the
        // public Downloads directory.
        new XDownloader(context).download("Film", "http://v/film.mp4", null);
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals("Film", shadowOf(request).getTitle());
        assertEquals(Uri.parse("http://v/film.mp4"), shadowOf(request).getUri());
        assertEquals(Collections.emptyList(), shadowOf(request).getRequestHeaders());
        assertEquals(Uri.fromFile(new java.io.File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), "Film")), shadowOf(request).getDestination());
    }
}
