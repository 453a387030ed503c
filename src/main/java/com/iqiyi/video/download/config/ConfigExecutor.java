package com.iqiyi.video.download.config;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one thread the download config files are read and written on, in order. */
public class ConfigExecutor {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "DownloadConfig");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
