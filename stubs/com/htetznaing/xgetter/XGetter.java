/*
 * Stand-in for the XGetter library, which the registry does not serve: finds the direct video
 * links behind a link. On a background thread it fetches the link; a video response is one link,
 * an HTML page gives one link for each <source src=... label=...> in it, and a Set-Cookie header
 * becomes the cookie. The result reaches the listener on the main thread; no link, or an HTTP
 * error, calls onError().
 */
package com.htetznaing.xgetter;

import android.content.Context;
import android.os.Handler;

import com.htetznaing.xgetter.Model.XModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XGetter {

    public interface OnTaskCompleted {
        void onTaskCompleted(ArrayList<XModel> vidURL, boolean multiple_quality);

        void onError();
    }

    private static final Pattern SOURCE = Pattern.compile("<source\\b[^>]*>", Pattern.CASE_INSENSITIVE);

    private final Handler mainThread;
    private OnTaskCompleted onTaskCompleted;

    public XGetter(Context context) {
        mainThread = new Handler(context.getMainLooper());
    }

    public void onFinish(OnTaskCompleted onTaskCompleted) {
        this.onTaskCompleted = onTaskCompleted;
    }

    public void find(final String url) {
        new Thread() {
            @Override
            public void run() {
                ArrayList<XModel> found = new ArrayList<>();
                try {
                    found = fetch(url);
                } catch (Exception ignored) {
                }
                final ArrayList<XModel> result = found;
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isEmpty()) onTaskCompleted.onError();
                        else onTaskCompleted.onTaskCompleted(result, result.size() > 1);
                    }
                });
            }
        }.start();
    }

    private static ArrayList<XModel> fetch(String link) throws Exception {
        ArrayList<XModel> found = new ArrayList<>();
        URL url = new URL(link);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            if (connection.getResponseCode() >= 400) return found;
            String cookie = connection.getHeaderField("Set-Cookie");
            if (cookie != null) cookie = cookie.split(";")[0];
            String type = "" + connection.getContentType();
            if (type.startsWith("video/")) {
                found.add(new XModel(link, type.substring(6), cookie));
            } else if (type.startsWith("text/html")) {
                Matcher source = SOURCE.matcher(read(connection.getInputStream()));
                while (source.find()) {
                    String src = attribute(source.group(), "src");
                    if (src != null) {
                        found.add(new XModel(new URL(url, src).toString(), attribute(source.group(), "label"), cookie));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        return found;
    }

    private static String attribute(String tag, String name) {
        Matcher value = Pattern.compile("\\b" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))",
                Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!value.find()) return null;
        return value.group(1) != null ? value.group(1) : value.group(2) != null ? value.group(2) : value.group(3);
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
