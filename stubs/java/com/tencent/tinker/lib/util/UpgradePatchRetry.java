// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): remembers the patch whose
// merge has started; if the merge never reported a result (the process died), the next load hands
// the patch to TinkerInstaller once more, while retrying is enabled.
package com.tencent.tinker.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

public class UpgradePatchRetry {
    private static final String PREFS = "tinker_patch_retry";
    private static final String KEY_PATH = "path";
    private static final String KEY_TIMES = "times";
    private static final int MAX_TIMES = 2;
    private static UpgradePatchRetry instance;

    private final Context context;
    private boolean retryEnable = false;

    private UpgradePatchRetry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry(context);
        }
        return instance;
    }

    public void setRetryEnable(boolean enable) {
        retryEnable = enable;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** A merge of this patch starts. */
    public void onPatchServiceStart(String path) {
        if (!retryEnable) {
            return;
        }
        SharedPreferences prefs = prefs();
        int times = path.equals(prefs.getString(KEY_PATH, null)) ? prefs.getInt(KEY_TIMES, 0) + 1 : 1;
        prefs.edit().putString(KEY_PATH, path).putInt(KEY_TIMES, times).commit();
    }

    /** The merge reported its result: nothing is left to retry. */
    public void onPatchServiceResult() {
        prefs().edit().clear().commit();
    }

    /** Retries a merge that started but never reported; true when one was handed on again. */
    public boolean onPatchRetryLoad() {
        if (!retryEnable) {
            return false;
        }
        SharedPreferences prefs = prefs();
        String path = prefs.getString(KEY_PATH, null);
        if (path == null) {
            return false;
        }
        if (!new File(path).isFile() || prefs.getInt(KEY_TIMES, 0) >= MAX_TIMES) {
            onPatchServiceResult();
            return false;
        }
        TinkerInstaller.onReceiveUpgradePatch(context, path);
        return true;
    }
}
