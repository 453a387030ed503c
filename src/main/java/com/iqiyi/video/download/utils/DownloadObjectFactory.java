package com.iqiyi.video.download.utils;

import org.velreren.video.module.download.exbean.DownloadObject;

/** Makes the download objects the engine fills (from a config file, a record). */
public class DownloadObjectFactory {

    public static DownloadObject create() {
        return new DownloadObject();
    }
}
