/*
 * Converts sizes through the display metrics of the given context, or of the system resources when
 * that context is null, and rounds the result to whole pixels. dipToPx, dip2px and dp2px all pass
 * on to dpToPx. The screen-height, bar and screen-size methods call the context directly, so they
 * need a non-null one.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

/**
 * Sizes on the screen: dp and sp to pixels (rounded), the screen's size, the system bars' heights.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dp) {
        // Pixels are dp times the density, rounded: at density 2.75, 10dp gives 27.5 and so 28.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)));
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        // Unlike dp, sp also follows the user's font scale, so the same sp value grows when the
        // system text size is raised.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context)));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /** The height apps can use, without the navigation bar. */
    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The whole height of the display, navigation bar included. */
    public static int getRealScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager == null) {
            // Without a window manager this falls back to the usable height, which leaves out the
            // navigation bar.
            return getScreenHeight(context);
        }
        Display display = manager.getDefaultDisplay();
        Point size = new Point();
        // getRealSize fills the point with the whole display's size; only its height is returned.
        display.getRealSize(size);
        return size.y;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static boolean isLargeScreen(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // The size classes are ordered small, normal, large, xlarge, so both large and extra-large
        // screens count.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 when the platform defines no such dimension, and then 0 pixels is
        // returned instead of a failed lookup.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics(Context context) {
        // With a null context the system resources are used; their metrics follow the device's
        // display, not the app's own configuration.
        return (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics();
    }
}
