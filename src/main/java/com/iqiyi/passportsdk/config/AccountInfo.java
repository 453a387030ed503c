package com.iqiyi.passportsdk.config;

/**
 * The app's threads as the SDK uses them (PassportManager.getAccount()): cookie writes, user saves
 * and the startup checks run off the main thread through it, and it fetches the SDK's switch file.
 */
public interface AccountInfo {

    /** Runs the task on a background thread. */
    void execute(Runnable task);

    /** Queues the task on the SDK's own work thread, one after another. */
    void post(Runnable task);

    /** Runs the task on the work thread; a caller already on it runs it at once. */
    void runOnWorkThread(Runnable task);

    /** Downloads url into dir/fileName in the background. */
    void downloadFile(String dir, String fileName, String url);
}
