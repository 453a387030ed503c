/*
 * Converts between dp, px and sp using the display density, and reads the screen size, status bar
 * height, navigation bar height and screen aspect ratio. The overloads without a Context read
 * AppState.context, so it must be set before they are used.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.iqiyi.acg.runtime.tracking.AppState;

public class ScreenUtils2 {

    public static int dp2px(float dpValue) {
        final float scale = AppState.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest integer: 10dp
        // at density 2.75 is 27.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dp(float pxValue) {
        final float scale = AppState.context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int px2sp(Context context, float pxValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue * fontScale + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // Reads the platform's internal status_bar_height resource id by reflection, then
            // resolves it to pixels; any failure along the way leaves the result at 0.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }
    public static int getNavigationBarHeight(Context activity) {
        final Resources res = activity.getResources();
        // getIdentifier yields 0 when the platform defines no such dimension.
        // getDimensionPixelOffset truncates the pixel value instead of rounding it.
        final int resourceId = res.getIdentifier(
                "navigation_bar_height", "dimen",
                "android");
        return res.getDimensionPixelOffset(resourceId);
    }

    /**
     * 判断屏幕长宽比是否不小于 2
     * @return true：长屏，false：非长屏
     */
    public static boolean isLongScreen(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            return false;
        }
        Display display = mWindowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float width, height;
        // Takes the shorter side as the width, so the ratio is the same in portrait and landscape.
        if (point.x < point.y) {
            width = point.x;
            height = point.y;
        } else {
            width = point.y;
            height = point.x;
        }
        // getRealSize includes the system bars. So 1080x2340 gives about 2.17 and counts as long,
        // while 1080x1920 gives about 1.78 and does not.
        return height / width >= 2.0f;
    }
}
