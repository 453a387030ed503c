/*
 * Runs on Quill's upload thread to create the shared rolling log store under the app's external
 * Quill directory, then deletes week-old logs.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;

class CacheInitializer implements Runnable {
    final Quill quill;
    final Context context;

    CacheInitializer(Quill quill, Context context) {
        this.quill = quill;
        this.context = context;
    }

    @Override
    public void run() {
        File logHome = context.getExternalFilesDir("Quill");
        // getExternalFilesDir returns null when external storage is unavailable, and an existing
        // store is kept, so a repeated init changes nothing.
        if (logHome != null && Quill.cache == null) {
            if (!logHome.exists()) {
                logHome.mkdirs();
            }
            String cacheDir = logHome.getAbsolutePath();
            Quill.cache = new RollingFileStore(cacheDir, 2097152L,
                    new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String name) {
                            // Only names starting with hermes belong to the store, matching what
                            // CacheFileNamer creates.
                            return name.startsWith("hermes");
                        }
                    }, new CacheFileNamer(this, logHome));
            quill.deleteExpiredLogs();
        }
    }
}
