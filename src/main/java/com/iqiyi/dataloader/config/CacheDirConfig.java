package com.iqiyi.dataloader.config;

import java.io.File;

/**
 * Where the app keeps its files under the device's cache directories: everything of its own goes in
 * the "comic" folder (updates in comic/app/, as the update file provider shares them).
 */
public class CacheDirConfig {
    public static final String subDir = File.separator + "comic" + File.separator;
    /** The app's folder under the external cache, counted in the cache size shown to the user. */
    public static final String CACHE_DIR = subDir;

    private CacheDirConfig() {
    }
}
