/*
 * Starts a native executable from the app's native library directory, passing it a lock file path,
 * data paths and the SDK level, and lets it run on a background job. initObserver first creates
 * the empty lock file, then builds one command string and posts execCmd to the job queue, so the
 * caller is never blocked by the process. execCmd writes an exit line to the child's input and
 * waits for it to end.
 */
package org.velreren.android.corejar.deliver.uninstall;

import android.content.Context;
import android.os.Build;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;

public class UninstallObserver {
    public static final String TAG = "uninstallBin";

    /**
     * openFileOutput with MODE_PRIVATE creates the file under getFilesDir, or truncates an
     * existing one to empty; failures are only logged.
     */
    public static void createLockFile(Context context, String lockFileName) {
        try {
            FileOutputStream fos = context.openFileOutput(lockFileName, Context.MODE_PRIVATE);
            fos.close();
        } catch (IOException e) {
            DebugLog.i(TAG, "can't create lockfile:", e.getMessage());
            ExceptionUtils.printStackTrace(e);
        }
    }
    // Launches the bundled native watcher binary with the lock files and library paths
    public static void initObserver(Context context, String url, String gv) {
        // The app data directory path is taken from the application info.
        String path = context.getApplicationInfo().dataDir;
        // Same path createLockFile produces for "observ.o", since openFileOutput writes into
        // getFilesDir.
        String javaFile = context.getFilesDir().toString() + "/observ.o";
        String nativeFile = path + "/libuninstall.o";
        String dexFile = context.getApplicationInfo().nativeLibraryDir + "/";
        // Passed as the last argument so the binary receives the API level.
        int version = Build.VERSION.SDK_INT;
        String binPath = context.getApplicationInfo().nativeLibraryDir + "/libuninstall.so";
        DebugLog.i(TAG, "binPath:" ,  binPath);
        // Created before the job is posted, so the file exists by the time the binary starts.
        createLockFile(context, "observ.o");
        // Runtime.exec(String) splits on whitespace, so url and gv must hold no spaces or they
        // become extra arguments.
        final String command = binPath + " " + url + " " + gv + " log.example " + javaFile + " " + nativeFile + " " + dexFile + " " + version;
        // Posting to the job queue keeps exec and waitFor off the calling thread.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                execCmd(command);
            }
        }, "UninstallObserver");
        } private static void execCmd(String s) {
            DataOutputStream dos = null;
            try {
                Process process = Runtime.getRuntime().exec(s);
                dos = new DataOutputStream(process.getOutputStream());
                dos.writeBytes("exit\n");
                dos.flush();
                // Blocks this job thread until the child process ends.
                process.waitFor();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (InterruptedException e) {
                ExceptionUtils.printStackTrace(e);
                // Catching InterruptedException clears the thread's interrupt flag; setting it
                // again lets code further up the job thread still see the interrupt.
                Thread.currentThread().interrupt();
            } finally {
                if (dos != null) {
                    FileUtils.silentlyCloseCloseable(dos);
                }
            }
        }
}
