package com.iqiyi.basepay.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Window;

/**
 * The pay modules' common helpers: StringUtils2's string, unit and device helpers, plus the
 * page-level ones (status bar, page background, loading).
 */
public class CommonUtils extends StringUtils2 {

    protected CommonUtils() {
    }

    public static boolean isEmptyString(String str) {
        return isEmpty(str);
    }

    public static int screenWidth(android.content.Context context) {
        return getScreenWidth(context);
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }

    /** Paints the status bar of the activity's window in the given color. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        if (window != null) {
            window.setStatusBarColor(color);
        }
    }

    /**
     * Paints the status bar from a color resource: the dark one in dark mode, the light one
     * otherwise.
     */
    public static void setStatusBarColor(Activity activity, int lightColorRes, int darkColorRes) {
        if (activity == null) {
            return;
        }
        int nightMask = activity.getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
        int res = nightMask == android.content.res.Configuration.UI_MODE_NIGHT_YES ? darkColorRes : lightColorRes;
        setStatusBarColor(activity, activity.getResources().getColor(res));
    }

    /** Paints the page behind the activity's content and its status bar in one color. */
    public static void setPageBackground(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        if (activity.getWindow() != null) {
            activity.getWindow().getDecorView().setBackgroundColor(color);
        }
        setStatusBarColor(activity, color);
    }

    /** Closes the loading dialog that a pay activity shows. */
    public static void dismissLoading(Activity activity) {
        if (activity instanceof com.iqiyi.basepay.base2.PayBaseActivity) {
            ((com.iqiyi.basepay.base2.PayBaseActivity) activity).dismissDialogs();
        }
    }
}
