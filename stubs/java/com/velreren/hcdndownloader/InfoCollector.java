package com.velreren.hcdndownloader;

import android.content.Context;

/**
 * Stand-in for the download core's device-information collector (part of the native HCDN
 * download library, not available here). Start keeps the application context that the core would
 * read the device's state from; nothing is collected or sent.
 */
public class InfoCollector {
    private Context mContext;

    public void Start(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
    }
}
