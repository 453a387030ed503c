package org.velreren.video.module.api.download;

/**
 * The "download" module as the player reaches it.
 */
public interface IDownloadApi {
    /**
     * Reports a download failure with its error code to the download quality statistics.
     */
    void deliverDownloadQosForErrorCode(String errorCode);
}
