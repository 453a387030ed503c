package com.iqiyi.acg.runtime.baseutils;

import android.app.Application;

import org.velreren.context.QyContext;

/**
 * The app's build settings that requests and pingbacks send.
 */
public class AppConfig {

    /**
     * Makes the settings readable from the start of the Application: the manifest's meta-data is
     * read through the application, and the channel key is read once here.
     */
    public static void init(Application application) {
        if (QyContext.sAppContext == null && application != null) {
            QyContext.sAppContext = application;
        }
        getExportKey();
    }

    /** The channel key the app was exported with (the manifest's channel meta-data). */
    public static String getExportKey() {
        return QyContext.getAppChannelKey();
    }
}
