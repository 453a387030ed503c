package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;

import com.iqiyi.acg.api.SettingsStore;
import com.iqiyi.acg.runtime.userinfo.DeviceIdProvider;

/**
 * The device's qiyi id ("pqd") as the app keeps it in its settings: saved when the SDKs are set up,
 * read by pingbacks and the IM sign-in (HrnComicUtils.getCacheQiyiID reads the same key).
 */
public class PqdStore {
    private static final String KEY_PQD = "pqd";

    public static void savePqd(Context context) {
        if (context == null) {
            return;
        }
        String qiyiId = DeviceIdProvider.getQiyiId(context);
        if (qiyiId != null && !qiyiId.isEmpty()) {
            SettingsStore.getInstance(context).putString(KEY_PQD, qiyiId);
        }
    }

    public static String getPqd(Context context) {
        if (context == null) {
            return "";
        }
        return SettingsStore.getInstance(context).getString(KEY_PQD);
    }
}
