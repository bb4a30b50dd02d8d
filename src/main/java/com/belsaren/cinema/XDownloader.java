/*
 * Builds one DownloadManager request per call, adding the cookie as a header when one is given,
 * and enqueues it. The system then downloads in the background, with a notification that stays
 * after the download completes.
 */
package com.belsaren.cinema;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Hands a file to the system DownloadManager, which saves it in the public Downloads folder.
 */
public class XDownloader {

    Context context;

    public XDownloader(Context context) {
        this.context = context;
    }

    public void download(String title, String url, String cookie) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        if (cookie != null) request.addRequestHeader("Cookie", cookie);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The title is also the file name inside the public Downloads folder.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
