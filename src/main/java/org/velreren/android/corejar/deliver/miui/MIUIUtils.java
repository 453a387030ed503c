/*
 * Detects a MIUI system by reading three build properties from build.prop and requiring all three
 * to be non-empty. isMIUI computes the answer once and caches it in a static field, while the
 * three getters reread the file on every call.
 */
package org.velreren.android.corejar.deliver.miui;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;

public final class MIUIUtils {
    private static final String KEY_MIUI_VERSION = "ro.build.version.incremental";
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    /**
     * Null until the first isMIUI call completes; afterwards holds the cached answer.
     */
    private static Boolean isMIUI = null;

    public static String getKeyMiuiVersion() {
        try {
            // Trimmed, so a value of only spaces counts as empty in isMIUI; the other two getters
            // return raw values.
            return StringUtils.trimToEmpty(BuildProperties.newInstance().getProperty(KEY_MIUI_VERSION, ""));
        }
        catch (IOException e) {
            return "";
        }
    }

    public static String getKeyMiuiVersionCode() {
        try {
            return BuildProperties.newInstance().getProperty(KEY_MIUI_VERSION_CODE, "");
        }
        catch (IOException e) {
            return "";
        }
    }

    public static String getKeyMiuiVersionName() {
        try {
            return BuildProperties.newInstance().getProperty(KEY_MIUI_VERSION_NAME, "");
        }
        catch (IOException e) {
            return "";
        }
    }

    /**
     * Synchronized so concurrent first calls read the file once and all see one cached result.
     */
    public static synchronized boolean isMIUI() {
        if (null != isMIUI) {
            return isMIUI;
        }

        String keyMiuiVersionCode = getKeyMiuiVersionCode();
        String keyMiuiVersionName = getKeyMiuiVersionName();
        String keyMiuiVersion = getKeyMiuiVersion();
        // One empty or absent property is enough to answer false.
        if (TextUtils.isEmpty(keyMiuiVersionCode)
            || TextUtils.isEmpty(keyMiuiVersionName)
            || TextUtils.isEmpty(keyMiuiVersion)) {
            isMIUI = false;
        }
        else {
            isMIUI = true;
        }

        return isMIUI;
    }

}
