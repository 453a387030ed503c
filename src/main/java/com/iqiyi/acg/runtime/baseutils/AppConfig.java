package com.iqiyi.acg.runtime.baseutils;

import org.velreren.context.QyContext;

/**
 * The app's build settings that requests and pingbacks send.
 */
public class AppConfig {

    /** The channel key the app was exported with (the manifest's channel meta-data). */
    public static String getExportKey() {
        return QyContext.getAppChannelKey();
    }
}
