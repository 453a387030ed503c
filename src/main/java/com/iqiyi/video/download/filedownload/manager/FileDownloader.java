package com.iqiyi.video.download.filedownload.manager;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.FileDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Downloads single files for the app's own features (fonts, animation packs): one at a time on a
 * background thread, to the object's path, telling the listener when it starts, completes or
 * fails. A file that is there already is kept unless the object asks for a forced download.
 */
public class FileDownloader {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void download(Context context, final FileDownloadObject object, final FileDownloadListener listener) {
        if (object == null || object.getDownloadUrl() == null || object.getDownloadPath() == null) {
            if (listener != null && object != null) {
                listener.onError(object);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(object.getDownloadPath());
                if (target.exists() && !object.mDownloadConfig.isForceDownload) {
                    if (listener != null) {
                        listener.onComplete(object);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onStart(object);
                }
                boolean ok = fetch(object.getDownloadUrl(), target);
                if (listener != null) {
                    if (ok) {
                        listener.onComplete(object);
                    } else {
                        listener.onError(object);
                    }
                }
            }
        });
    }

    /** Writes the body of a GET to a temporary file, then puts it in place. */
    private static boolean fetch(String url, File target) {
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            File dir = target.getParentFile();
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                return false;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            return (!target.exists() || target.delete()) && temp.renameTo(target);
        } catch (Exception e) {
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
