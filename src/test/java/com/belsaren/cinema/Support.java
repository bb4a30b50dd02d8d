package com.belsaren.cinema;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the tests and the start share: a loopback server, the database stand-in, the main looper. */
public final class Support {

    private Support() {
    }

    /**
     * Serves each body at its path (path, body, path, body...) on loopback and gives the base URL,
     * which stands in each body for "{server}". ".json" is served as JSON (single quotes allowed),
     * ".mp4" as video with a Set-Cookie header, the rest as HTML; any
     * other path answers 404.
     */
    public static String serve(String... pathsAndBodies) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int at = -1;
            for (int i = 0; i < pathsAndBodies.length; i += 2) if (pathsAndBodies[i].equals(path)) at = i;
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String text = at < 0 ? "" : pathsAndBodies[at + 1].replace("{server}", base);
            String type = path.endsWith(".json") ? "application/json" : path.endsWith(".mp4") ? "video/mp4" : "text/html";
            if (at >= 0 && type.endsWith("json")) text = new JsonParser().parse(text).toString();
            byte[] body = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            if (type.startsWith("video")) exchange.getResponseHeaders().set("Set-Cookie", "sid=" + path + "; Path=/");
            exchange.sendResponseHeaders(at < 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A new, empty database stand-in, as in a new process. */
    public static void freshDatabase() {
        ReflectionHelpers.setStaticField(FirebaseDatabase.class, "instance", null);
    }

    /** Takes the device off the network. */
    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Stores the JSON (single quotes allowed) at the path through the database stand-in. */
    public static void put(String path, String json) {
        FirebaseDatabase.getInstance().getReference(path).setValue(new JsonParser().parse(json));
    }

    /** Runs the main looper until the call gives a value other than null or false, for 10 s at most. */
    public static <T> T idleUntil(Callable<T> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = done.call();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }

    /** Runs the main looper, waits the time for background work, then runs what that posted. */
    public static void settle(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The slides' descriptions, in the slider's order. */
    public static List<String> slides(SliderLayout slider) {
        List<String> slides = new ArrayList<>();
        while (slider.getCurrentSlider() != null && !slides.contains(slider.getCurrentSlider().getDescription())) {
            slides.add(slider.getCurrentSlider().getDescription());
            slider.moveNextPosition(false);
        }
        return slides;
    }

    /** The titles that a grid's adapter binds, in order. */
    public static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }
}
