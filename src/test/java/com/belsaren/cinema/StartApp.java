package com.belsaren.cinema;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The start (README): serves the sample JSON in stubs/sample over loopback, puts the sample
 * database into the database stand-in, starts Splash and, when it starts MainActivity, opens that
 * and prints what the main screen shows. Its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Path sample = Paths.get("stubs/sample");
        List<String> served = new ArrayList<>();
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.endsWith("posts.json"))::iterator) {
                served.add("/" + sample.relativize(file));
                served.add(new String(Files.readAllBytes(file), "UTF-8"));
            }
        }
        String server = Support.serve(served.toArray(new String[0]));
        Support.freshDatabase();
        Support.put("", new String(Files.readAllBytes(sample.resolve("database.json")), "UTF-8").replace("{server}", server));

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent main = Support.idleUntil(() -> shadowOf(splash).getNextStartedActivity());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        RecyclerView grid = activity.findViewById(R.id.latestrecycler);
        Support.idleUntil(grid::getAdapter);

        System.out.println("Slides: " + Support.slides((SliderLayout) activity.findViewById(R.id.slider)));
        System.out.println("Latest movies: " + Support.titles(grid));
    }
}
