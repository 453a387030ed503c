package com.iqiyi.commonwidget.photoview.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Scans one saved file into the media store: connects, scans the path under the given MIME type,
 * and disconnects when the scan completes.
 */
public class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private final MediaScannerConnection connection;
    private String path;
    private String mimeType;

    public SingleMediaScanner(Context context) {
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public void scan(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(path, mimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        connection.disconnect();
    }
}
