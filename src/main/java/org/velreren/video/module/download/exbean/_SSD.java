package org.velreren.video.module.download.exbean;

import java.io.Serializable;

/**
 * Result of adding one download task: the key (download key or URL) under which the task was
 * added. DownloadExBean carries a list of them back to the caller.
 */
public class _SSD implements Serializable {
    public String downloadkey;
}
