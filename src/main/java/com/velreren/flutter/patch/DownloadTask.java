/*
 * Downloads a patch archive over HTTP into a folder and checks its signature before handing back
 * the file path. It streams into a temporary ".download" file, renames that to ".zip", then runs
 * SignatureVerifier. As a Callable it returns the absolute path of the verified zip. It returns
 * null on a non-200 status, an outer I/O error, a failed delete or rename, or a signature
 * mismatch, and in the last case it deletes the zip.
 */
package com.velreren.flutter.patch;

import android.util.Log;

import com.velreren.flutter.security.SignatureVerifier;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class DownloadTask implements Callable<String> {
    private static final String TAG = "DownloadTask";
    private final PatchInfo patchInfo;
    private final String destPath;

    public DownloadTask(PatchInfo patchInfo, String destPath) {
        this.patchInfo = patchInfo;
        this.destPath = destPath;
    }

    @Override
    public String call() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(this.patchInfo.downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Both timeouts are 5 seconds. A connect failure raised while reading the status code
            // lands in the outer catch and yields null.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // For example, fileName "p1" in /data streams into /data/p1.download, which only takes
            // the final name after the copy loop ends.
            File downloadFile = new File(this.destPath + File.separator + this.patchInfo.fileName + ".download");
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream is = conn.getInputStream();
                 OutputStream out = new FileOutputStream(downloadFile)) {
                byte[] buf = new byte[1024];
                while (true) {
                    int len = is.read(buf);
                    if (len == -1) {
                        break;
                    }
                    out.write(buf, 0, len);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File downloadZipFile = new File(this.destPath + File.separator + this.patchInfo.fileName + ".zip");
            // An older zip with the same name is removed first so the rename has a free target. If
            // the delete fails, the task stops with null.
            if (downloadZipFile.exists() && !downloadZipFile.delete()) {
                return null;
            }
            if (!downloadFile.renameTo(downloadZipFile)) {
                Log.w(TAG, "Could not create file " + downloadZipFile);
                return null;
            }
            // Only a zip that verifies against patchInfo.signature is returned. A mismatch deletes
            // it before returning null.
            boolean sig = SignatureVerifier.verify(downloadZipFile.getAbsolutePath(), this.patchInfo.signature);
            if (sig) {
                return downloadZipFile.getAbsolutePath();
            }
            Log.w(TAG, "Check sig failed " + downloadZipFile.getAbsolutePath());
            downloadZipFile.delete();
            return null;
        } catch (IOException e) {
            Log.w(TAG, "Could not download update " + e.getMessage());
            return null;
        } finally {
            // Runs on every return path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
