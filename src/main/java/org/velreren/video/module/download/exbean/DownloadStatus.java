package org.velreren.video.module.download.exbean;

/**
 * State of a video download as DownloadObject keeps it beside its raw status code: DEFAULT (0),
 * WAITING (-1), DOWNLOADING (1), FINISHED (2), FAILED (3), STARTING (4), PAUSING (5). The download
 * table stores the ordinal.
 */
public enum DownloadStatus {
    DEFAULT,
    WAITING,
    DOWNLOADING,
    FINISHED,
    FAILED,
    STARTING,
    PAUSING
}
