/*
 * Zips the hprof files of one directory into a single archive next to that directory, posts the
 * archive when an upload URL is set, and then deletes both the dumps and the archive whatever
 * happened. start drives the order: list the dumps, zip them, upload, then delete in the finally
 * block, so a failed zip or upload still discards the dumps.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker.upload;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;
import com.velreren.qyapm.agent.android.monitor.oomtracker.HprofNameInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Sends the dumps of a directory whole instead of analysing them here: the hprof files are zipped
 * into one file (named after the first dump), deleted, and the zip is posted to the APM's dump
 * upload URL, then deleted. The agent has no upload URL (nothing configures it), so the zip is
 * deleted unsent.
 */
public class ZipAndUploadTask {

    private final File directory;
    private final HprofNameInfo nameInfo;

    public ZipAndUploadTask(File directory, HprofNameInfo nameInfo) {
        this.directory = directory;
        this.nameInfo = nameInfo;
    }

    public void start() {
        // The listing is taken before the zip exists, and the zip is written to the parent
        // directory, so it never shows up among the dumps that get zipped or deleted.
        File[] dumps = directory == null ? null : directory.listFiles();
        if (dumps == null || dumps.length == 0) {
            return;
        }
        // With a processName of p and a duration of 30, the archive is p_30.zip in the parent of
        // the dump directory.
        File zip = new File(directory.getParentFile(), nameInfo.processName + "_" + nameInfo.duration + ".zip");
        try {
            zip(dumps, zip);
            String url = QyApm.getOOMUploadUrl();
            // When the URL is null or empty, the post is skipped, but the zip is still built and
            // then deleted.
            if (url != null && url.length() > 0) {
                upload(zip, url);
            }
        } catch (IOException e) {
            AgentLog.info("hprof upload failed: " + e);
        } finally {
            // This runs after success, after an IOException and after any other exception alike,
            // so no dump is kept for a retry.
            for (File dump : dumps) {
                dump.delete();
            }
            zip.delete();
        }
    }

    private static void zip(File[] files, File zip) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                // Subdirectories and other entries that are not regular files are left out of the
                // zip; their delete in start succeeds only if they are empty.
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    private static void upload(File zip, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/zip");
        try {
            OutputStream out = connection.getOutputStream();
            InputStream in = null;
            try {
                in = new FileInputStream(zip);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                out.close();
            }
            // Reading the response code completes the request; the response body itself is never
            // read.
            AgentLog.info("hprof upload: " + connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }
}
