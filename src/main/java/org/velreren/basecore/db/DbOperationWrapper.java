package org.velreren.basecore.db;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database tasks one after another on one background thread, in the order they are added,
 * and hands each task's callback to the main thread when it is done.
 */
public final class DbOperationWrapper {
    private static final ExecutorService DB_THREAD = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DbOperationWrapper() {
    }

    public static void addDBTask(final AbstractTask task) {
        if (task == null) {
            return;
        }
        DB_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                task.doInBackground();
                Runnable callback = task.getCallback();
                if (callback != null) {
                    MAIN.post(callback);
                }
            }
        });
    }
}
