/*
 * Robolectric tests of Splash, which reads "serverref/main" and the slides under
 * "allmovies/darktwo/slider" from Firebase. A server value of "on" starts MainActivity with every
 * slide list reversed and the menu links passed on. "off" shows the maintenance dialog, while an
 * unknown value or no network shows "Failed To Connect!!". "update" shows the update dialog, whose
 * negative button goes on when "upclose" is false or absent. Dialogs and started activities are
 * awaited on the main looper through Support.
 */
package com.belsaren.cinema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Each pair is an intent extra name and the slide field it comes from; for example, the extra
     * "list" carries each slide's "title".
     */
    private static final String[][] LISTS = {{"qual", "qual"}, {"list", "title"}, {"img", "image"},
            {"cover", "cover"}, {"vol", "vol"}, {"vdo", "video"}, {"length", "length"}, {"size", "size"},
            {"date", "date"}};

    @Before
    public void setUp() {
        Support.freshDatabase();
        String a = "", b = "";
        for (String[] list : LISTS) {
            // Builds "'qual':'qual-a'" and so on for every field; substring(1) then drops the
            // leading comma.
            a += ",'" + list[1] + "':'" + list[1] + "-a'";
            b += ",'" + list[1] + "':'" + list[1] + "-b'";
        }
        // Two slides, a then b; the assertions expect b's values before a's.
        Support.put("allmovies/darktwo/slider", "{'a':{" + a.substring(1) + "},'b':{" + b.substring(1) + "}}");
    }

    private ActivityController<Splash> controller;

    private Splash start(String server) {
        // Sets "upclose" to false; the two-argument form lets a test leave it out.
        return start(server, ",'upclose':false");
    }

    private Splash start(String server, String upclose) {
        Support.put("serverref/main", "{'server':'" + server + "','applink':'http://apps/','policy':'http://policy',"
                + "'terms':'http://terms','otherapp':'http://other','appdownlink':'http://get',"
                + "'mttitle':'Down for maintenance','mtmessage':'Back soon','uptitle':'New version',"
                + "'upmessage':'Update?','uppslink':'http://store','updlink':'http://apk'" + upclose + "}");
        // Splash is started with no intent extras; everything it reads comes from the database.
        controller = Robolectric.buildActivity(Splash.class).setup();
        return controller.get();
    }

    private static AlertDialog dialog(AlertDialog before) throws Exception {
        // Waits until the latest dialog differs from before, so a test that shows a second dialog
        // does not pick up the first; a null before accepts any dialog.
        return Support.idleUntil(() -> ShadowDialog.getLatestDialog() == before ? null : (AlertDialog) ShadowDialog.getLatestDialog());
    }

    private static String title(AlertDialog dialog) {
        // The title view sits under appcompat's alertTitle id.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void assertMainActivityStarted(Splash splash) throws Exception {
        Intent main = Support.idleUntil(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        for (String[] list : LISTS) {
            // Every list arrives reversed; for example, "list" is [title-b, title-a].
            assertEquals(Arrays.asList(list[1] + "-b", list[1] + "-a"), main.getStringArrayListExtra(list[0]));
        }
        assertEquals("http://apps/", main.getStringExtra("applink"));
        assertEquals("http://policy", main.getStringExtra("policy"));
        assertEquals("http://terms", main.getStringExtra("terms"));
        assertEquals("http://other", main.getStringExtra("otherapp"));
        assertEquals("http://get", main.getStringExtra("appdownlink"));
    }

    @Test
    public void onOpensMainActivityWithTheSliderReversed() throws Exception {
        Splash splash = start("on");
        assertMainActivityStarted(splash);

        // After destroy, a new slide and a switch to "off" must start nothing and show no dialog,
        // which shows Splash has stopped listening.
        controller.pause().stop().destroy();
        Support.put("allmovies/darktwo/slider/c", "{'title':'later'}");
        Support.put("serverref/main/server", "'off'");
        Support.settle(2500);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void offShowsTheMaintenanceDialog() throws Exception {
        start("off");
        assertEquals("Down for maintenance", title(dialog(null)));
    }

    @Test
    public void unknownStateOrNoNetworkFailsToConnect() throws Exception {
        start("maybe");
        AlertDialog unknown = dialog(null);
        assertEquals("Failed To Connect!!", title(unknown));

        // A new database and no network; the dialog must be a new one, not the first.
        Support.freshDatabase();
        Support.offline();
        start("on");
        assertEquals("Failed To Connect!!", title(dialog(unknown)));
    }

    @Test
    public void updateCloseGoesOnWhenUpcloseIsFalseOrMissing() throws Exception {
        Splash splash = start("update");
        AlertDialog dialog = dialog(null);
        assertEquals("New version", title(dialog));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertMainActivityStarted(splash);

        // Re-seeds the database, then starts without "upclose" at all.
        setUp();
        splash = start("update", "");
        dialog(dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertMainActivityStarted(splash);
    }
}
