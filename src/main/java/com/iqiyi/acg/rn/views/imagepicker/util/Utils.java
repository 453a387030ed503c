package com.iqiyi.acg.rn.views.imagepicker.util;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

/** Screen and storage facts the image picker and the web screen's camera use. */
public final class Utils {
    private Utils() {
    }

    /** The screen's size and density as the activity's window shows it. */
    public static DisplayMetrics getScreenPix(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /** Whether shared (external) storage is mounted and writable. */
    public static boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
