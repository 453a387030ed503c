/*
 * Builds relative cache folder paths that start and end with the separator, for example
 * "/Comic/cache/" with "/", so each can follow an absolute path directly.
 */
package com.iqiyi.dataloader.cache2;

import java.io.File;

public class CachePaths {
    public static final String comicDir = File.separator + "Comic" + File.separator;
    public static final String cacheDir = comicDir + "cache" + File.separator;
    public static final String booksDir = comicDir + "books" + File.separator;
    public static final String updateDir = comicDir + "update" + File.separator;
}
