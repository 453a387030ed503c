package com.iqiyi.acg.runtime.userinfo;

import android.content.Context;

import org.velreren.context.QyContext;

/**
 * The device ids that requests and pingbacks send: the device's app id, which QyContext makes once
 * and keeps.
 */
public class DeviceIdProvider {

    public static String getQiyiId(Context context) {
        return QyContext.getQiyiId(context);
    }

    public static String getDeviceId(Context context) {
        return QyContext.getQiyiId(context);
    }
}
