package org.velreren.context.utils;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * Device identifiers as the app's features ask for them.
 */
public class DeviceUtils {

    /** The device's app id (version 2): the one QyContext makes and keeps. */
    public static String getQyIdV2(Context context) {
        return QyContext.getQiyiId(context);
    }
}
