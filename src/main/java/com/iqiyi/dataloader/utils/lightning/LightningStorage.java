package com.iqiyi.dataloader.utils.lightning;

import java.io.File;

/**
 * Where the light novel reader keeps its books: a root folder set once the cache folder is known
 * (init, with CacheFileUtils.getCacheDir); the folder is made if missing. Until then there is no
 * root (null).
 */
public class LightningStorage {
    private static volatile String rootDir;

    private LightningStorage() {
    }

    public static synchronized void init(String dir) {
        if (dir == null) {
            return;
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        rootDir = file.getAbsolutePath();
    }

    public static String getRootDir() {
        return rootDir;
    }
}
