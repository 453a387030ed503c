package com.iqiyi.video.download.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The threads the video download tasks run their downloads on. */
public class DownloadExecutor {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L,
            TimeUnit.SECONDS, new java.util.concurrent.SynchronousQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "VideoDownload-" + COUNT.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });

    /** The same threads (the name the HCDN task uses). */
    public static final ExecutorService executor = EXECUTOR;

    /** The same threads (the name the file task uses). */
    public static final ExecutorService executorService = EXECUTOR;
}
