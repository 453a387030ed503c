package com.iqiyi.video.download.filedownload.core;

import org.velreren.video.module.api.traffic.ITrafficApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The file download engine's side of the app: what its requests take from other modules. On mobile
 * data the requests carry the traffic module's free-data parameters ("key=value", optionally
 * followed by "&userid=..."); without a traffic module they carry none.
 */
public class FileDownloader {
    private static final FileDownloader sInstance = new FileDownloader();

    public static FileDownloader getInstance() {
        return sInstance;
    }

    public String getTrafficParams() {
        try {
            ITrafficApi traffic = ModuleManager.getModule("traffic", ITrafficApi.class);
            String params = traffic == null ? null : traffic.getTrafficParams();
            return params == null ? "" : params;
        } catch (RuntimeException e) {
            return "";
        }
    }
}
