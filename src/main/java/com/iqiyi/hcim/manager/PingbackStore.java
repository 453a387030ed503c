/*
 * Keeps pingback JSON records that failed to upload in rolling files under the app's external
 * files directory and later re-sends them as JSON arrays. init must run first: before it, write
 * and read do nothing, and batchUpload's file listing fails into null, which ends its loop at
 * once. write appends each record with a trailing comma, and buildJsonArray turns a file's text
 * into an array. batchUpload sends one file at a time on a single background thread and deletes a
 * file once it is sent or found unreadable.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public final class PingbackStore {

    public static final PingbackStore INSTANCE = new PingbackStore();

    /**
     * 10 * 1024 = 10240, the length limit handed to RollingFileStore for each file.
     */
    private static final long MAX_LENGTH = 10 * 1024;

    private static final String PREFIX = "";

    /**
     * Set once by init and shared by all callers; stays null when no external files directory is
     * available.
     */
    private static RollingFileStore sManager;

    private static ConnectivityManager sConnManager;

    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("", Locale.getDefault());

    /**
     * Queued batchUpload runs execute one after another, so two loops never read or delete the
     * same file at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "PingbackStore-single");
        }
    });

    public final void init(Context context) {
        sConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        File dir = context.getExternalFilesDir("KeplerPingback");
        // getExternalFilesDir can return null, and the null check on sManager makes repeat init
        // calls keep the existing store.
        if (dir != null && sManager == null) {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String directory = dir.getAbsolutePath();
            sManager = new RollingFileStore(directory, MAX_LENGTH, new FilenameFilter() {
                @Override
                public final boolean accept(File dir, String name) {
                    return name.startsWith(PREFIX);
                }
            }, new RollingFileStore.FileFactory<Integer, File>() {
                @Override
                public final File invoke(Integer id) {
                    String fileSuffix = String.format(Locale.getDefault(), "", id);

                    File newFile = new File(dir, "" + FORMAT.format(new Date()) + "-" + fileSuffix);
                    // Writes the new file at once so it exists on disk before any record is
                    // appended.
                    RollingFileStore.writeText(newFile, "");

                    return newFile;
                }
            });
        }
    }

    public final void write(String text) {
        if (sManager != null) {
            // Each record is wrapped as a newline, the JSON, a comma and a newline, so consecutive
            // records form comma-separated array elements.
            sManager.appendToLatest("\n" + text + ",\n");
        }
    }

    public final String read(String fileName) {
        return sManager != null ? sManager.readFile(fileName) : null;
    }

    public final void batchUpload() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Loops while getNetworkStatus returns 0. A failed upload leaves the file in
                // place, so the same first file is retried every 3 seconds for as long as that
                // status holds.
                while (HCTools.getNetworkStatus(sConnManager) == 0) {
                    List<File> fileList = getFileList();
                    if (fileList == null || fileList.isEmpty()) {
                        break;
                    }
                    L.d("PingbackStore batchUpload, file count: " + fileList.size());

                    File file = fileList.get(0);
                    L.d("PingbackStore batchUpload, current file: " + file);

                    String text = RollingFileStore.readText(file);
                    JSONArray jsonArray = buildJsonArray(text);
                    // Text that cannot form an array would fail forever, so the file is deleted
                    // rather than retried.
                    if (jsonArray == null) {
                        /*
                         * jsonArray build failed, should delete this file.
                         */
                        file.delete();
                    } else {
                        boolean isSuc = HCHttpActions.uploadPingback(jsonArray);
                        if (isSuc) {
                            boolean delete = file.delete();
                            L.d("PingbackStore batchUpload, delete it: " + delete);
                        }
                    }

                    HCTools.sleep(3, TimeUnit.SECONDS);
                }
                L.d("PingbackStore batchUpload, done");
            }
        });
    }

    /**
     * Any exception, such as a null sManager before init, becomes null, which makes batchUpload
     * stop.
     */
    private List<File> getFileList() {
        try {
            return sManager.listFiles2();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Removes the final character, the newline after the last comma, and appends a closing
     * bracket; for example, text ending in a comma and newline ends in a comma and bracket. Empty
     * text, or text that JSONArray cannot parse, gives null.
     */
    private JSONArray buildJsonArray(String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                String array = text.substring(0, text.length() - 1);
                array += "]";
                return new JSONArray(array);
            }
        } catch (Exception e) {
            L.e(e);
        }
        return null;
    }
}
