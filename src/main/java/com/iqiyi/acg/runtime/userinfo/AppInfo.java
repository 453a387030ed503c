package com.iqiyi.acg.runtime.userinfo;

import android.content.Context;
import android.os.Build;

import com.iqiyi.acg.runtime.tracking.AppState;

import org.velreren.context.QyContext;

/**
 * What the app's requests and pingbacks say about the app and the device: version, API level,
 * model, and the device ids under the names the pingback parameters use.
 */
public class AppInfo {

    /** The app's version name. */
    public static String getVersion() {
        return QyContext.getClientVersion(AppState.context);
    }

    public static String getApiLevel() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /** The device's app id ("iqid"). */
    public static String getIqid(Context context) {
        return QyContext.getQiyiId(context);
    }

    /** The install id ("biqid"), made once per install. */
    public static String getBiqid(Context context) {
        return QyContext.getAQyId(context);
    }

    /** The Android id ("rid"). */
    public static String getRid(Context context) {
        return QyContext.getAndroidId(context);
    }
}
