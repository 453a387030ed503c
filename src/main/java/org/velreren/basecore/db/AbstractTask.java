package org.velreren.basecore.db;

/**
 * A database task: doInBackground runs on the database thread (DbOperationWrapper); the optional
 * callback then runs on the main thread.
 */
public abstract class AbstractTask {
    private final Runnable callback;

    public AbstractTask(Runnable callback) {
        this.callback = callback;
    }

    protected abstract void doInBackground();

    Runnable getCallback() {
        return callback;
    }
}
