/*
 * Holds the reader's screen measurements in static fields shared across the reader, such as the
 * sizes ReaderItemFactory uses for pages. initNotchHeight should run before initScreenSize.
 * Otherwise a notch screen loses a fixed 10 dp from its height instead of the measured notch
 * height.
 */
package com.iqiyi.acg.comic.creader;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.tracking.AppState;

public class ReaderScreenInfo {
    private static final int NOTCH_STATE_UNDEFINE = 0;
    private static final int NOTCH_STATE_YES = 1;
    private static final int NOTCH_STATE_NO = -1;
    /**
     * Starts undefined and is filled by the first isNotchScreen call. After that, the cutout check
     * is never repeated.
     */
    public static int notchState = NOTCH_STATE_UNDEFINE;

    private static final String TAG = "Reader/" + ReaderScreenInfo.class.getSimpleName();
    public static int screenHeight = 0;
    public static int screenWidth = 0;
    public static float screenDensity = 0;
    public static int notchHeight = -1;

    public static boolean isNotchScreen(View view) {
        if (notchState == NOTCH_STATE_UNDEFINE) {
            notchState = ScreenUtils.hasCutout(view) ? NOTCH_STATE_YES : NOTCH_STATE_NO;
        }

        return notchState == NOTCH_STATE_YES;
    }

    public static void initNotchHeight(Activity context) {
        // Set only while it is still negative. A status bar height of 0 is stored and never
        // measured again, and initScreenSize then falls back to 10 dp.
        if (notchHeight < 0) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(context);
            notchHeight = statusBarHeight;
        }
    }

    public static void initScreenSize(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        screenDensity = displayMetrics.density;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // The cut applies only in portrait. Example: a 1080 by 2340 pixel screen with a notch
        // height of 80 gives a screenHeight of 2260.
        if (isNotchScreen(context.getWindow().getDecorView()) && screenHeight > screenWidth) {
            if (notchHeight > 0) {
                screenHeight -= notchHeight;
            } else {
                screenHeight -= ScreenUtils2.dp2px(context, 10);
            }
        }

        AppState.Counter.count = screenHeight;
    }
}
