package com.hmt.analytics.dao;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in (analytics SDK): the thread that uploads reports cached while offline. This stand-in
 * caches none (DataSender keeps reports in memory), so it only logs where it would upload to.
 */
public class UploadThread extends Thread {
    private final String host;
    private final String path;

    public UploadThread(Context context, String host, String path) {
        super("hvt-upload");
        this.host = host;
        this.path = path;
    }

    @Override
    public void run() {
        Log.d("UploadThread", "no cached reports for " + host + path);
    }
}
