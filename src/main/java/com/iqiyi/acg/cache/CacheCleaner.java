package com.iqiyi.acg.cache;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app's cache tasks (submitted at init) and runs them all when the caches are to be
 * cleared: on low storage, after an update, or when the user asks.
 */
public class CacheCleaner {
    private static final CacheCleaner INSTANCE = new CacheCleaner();

    private final List<CacheTask> tasks = new CopyOnWriteArrayList<>();

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    /** A task is kept once, however often it is submitted. */
    public void submit(CacheTask task) {
        if (task != null && !tasks.contains(task)) {
            tasks.add(task);
        }
    }

    /** Runs every submitted task, in the order submitted. */
    public void clean(Context context) {
        for (CacheTask task : tasks) {
            task.clearCaches2(context);
        }
    }
}
