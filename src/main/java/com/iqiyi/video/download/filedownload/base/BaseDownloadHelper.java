package com.iqiyi.video.download.filedownload.base;

/**
 * Base of the file download engine's static helpers (statistics and the like): they are used
 * through their static members and never made.
 */
public abstract class BaseDownloadHelper {

    protected BaseDownloadHelper() {
    }
}
