/*
 * Reads screen sizes, density and diagonal size from the Android display APIs, and keeps widths
 * and heights in static fields split by orientation and by source. The Context-based getters read
 * the app's usable area through getMetrics. The Activity-based getters read the full real display
 * on API 17 and later, so the two caches can hold different numbers for the same screen. A cached
 * value of zero or less means unset, so a read that leaves zero is retried on the next call, and a
 * stored value is never cleared. Which overload runs follows the compile-time type of the
 * argument.
 */
package com.velreren.baselib.utils.display;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.velreren.baselib.utils.ExceptionLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.velreren.basecore.utils.ExceptionUtils;

public class ScreenUtils2 {
    /**
     * Context-based cache, filled by getCachedScreenWidth and getCachedScreenHeight when called
     * with a Context. It has one slot per orientation, so after a rotation the other orientation's
     * size is not returned.
     */
    private static int portraitWidth;
    private static int portraitHeight;
    private static int landscapeWidth;
    private static int landscapeHeight;

    /**
     * Activity-based cache, filled from the real display metrics where available and kept apart
     * from the Context-based fields above.
     */
    private static int portraitWidthFromActivity;
    private static int portraitHeightFromActivity;
    private static int landscapeWidthFromActivity;
    private static int landscapeHeightFromActivity;

    /**
     * Each density is cached on its first successful read and never refreshed; zero means not yet
     * read.
     */
    private static int densityDpi;
    private static float density;

    public static int getCachedScreenHeight(Context context) {
        boolean isLandscape = isLandscape(context);

        // isLandscape is false for a null context or missing resources, so those calls use the
        // portrait slot.
        int screenHeight = isLandscape ? landscapeHeight : portraitHeight;
        if (screenHeight <= 0) {
            screenHeight = getScreenHeight(context);
            if (isLandscape) {
                landscapeHeight = screenHeight;
            } else {
                portraitHeight = screenHeight;
            }
        }
        return screenHeight;
    }

    @TargetApi(17)
    public static int getCachedScreenWidth(Activity activity) {
        boolean isLandscape = isLandscape(activity);

        int screenWidth = isLandscape ? landscapeWidthFromActivity : portraitWidthFromActivity;
        if (screenWidth <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            // On API 17 and later this fills dm with the full display size, which includes the
            // areas taken by system bars, not just the app window width.
            loadMetrics(activity, dm);
            screenWidth = dm.widthPixels;
            if (isLandscape) {
                landscapeWidthFromActivity = screenWidth;
            } else {
                portraitWidthFromActivity = screenWidth;
            }
        }

        return screenWidth;
    }

    /**
     * Returns the full physical display height in pixels, or 0 when the window manager cannot be
     * reached. A null context gives 0 because the NullPointerException is caught as a
     * RuntimeException. On API 17 and later it calls getRealMetrics directly; below that it tries
     * the same method by reflection and then falls back to getMetrics.
     */
    public static int getRealScreenHeight(Context context) {
        int screenHeight = 0;
        DisplayMetrics metrics = new DisplayMetrics();
        Display display;
        try {
            display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        } catch (RuntimeException e) {
            return screenHeight;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
            screenHeight = metrics.heightPixels;
        } else {
            try {
                // Reflection lets the call compile and run on older devices, since getRealMetrics
                // is only public API from level 17; each failure is only logged.
                Class<?> displayClass = Class.forName("android.view.Display");
                Method method = displayClass.getDeclaredMethod("getRealMetrics", DisplayMetrics.class);
                method.invoke(display, metrics);
                screenHeight = metrics.heightPixels;
            } catch (NoSuchMethodException e) {
                ExceptionLogger.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ExceptionLogger.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ExceptionLogger.printStackTrace(e);
            } catch (IllegalArgumentException e) {
                ExceptionLogger.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ExceptionLogger.printStackTrace(e);
            } finally {
                // On pre-17 devices the app metrics are used only when reflection did not yield
                // a real height just above.
                if (screenHeight <= 0) {
                    display.getMetrics(metrics);
                    screenHeight = metrics.heightPixels;
                }
            }
        }
        return screenHeight;
    }

    public static float getDensity(Context context) {
        // Reads from the application context's resources. With a null context and nothing cached
        // it returns 0, and that 0 is not stored.
        if (density <= 0 && context != null) {
            density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        }
        return density;
    }

    public static int getDensityDpi(Context context) {
        // With a null context it returns DENSITY_DEFAULT (160) without caching it, so a later call
        // with a context still reads the real value.
        if (densityDpi <= 0) {
            if (context == null) {
                return DisplayMetrics.DENSITY_DEFAULT;
            } else {
                densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            }
        }
        return densityDpi;
    }

    /**
     * Computes the diagonal from the real display metrics as sqrt(width² + height²) / densityDpi,
     * rounded half-up to two decimals. Below API 17 it uses getScreenInches instead, which works
     * from the app area rather than the full display.
     */
    public static float getRealScreenInches(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            try {
                Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                display.getRealMetrics(metrics);
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            float dpi = metrics.densityDpi;
            double x = Math.pow(width, 2);
            double y = Math.pow(height, 2);
            double sqrt = Math.sqrt(x + y);
            double screenInches = sqrt / dpi;
            // BigDecimal.valueOf keeps the double's decimal form, so HALF_UP rounds it as written;
            // for example 4.5894 becomes 4.59.
            return BigDecimal.valueOf(screenInches).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        } else {
            return getScreenInches(context);
        }
    }

    public static int getRoundedDensity(Context context) {
        return Math.round(getDensity(context));
    }

    /**
     * Uses the same formula as getRealScreenInches, but on the cached Context sizes, which leave
     * out the areas taken by system bars. For example, 1080 x 1920 at densityDpi 480 gives
     * sqrt(1166400 + 3686400) ≈ 2202.9, and 2202.9 / 480 ≈ 4.589, which rounds to 4.59.
     */
    public static float getScreenInches(Context context) {
        // Both calls resolve to the Context overloads because the parameter type is Context, even
        // when an Activity is passed in.
        int width = getCachedScreenWidth(context);
        int height = getCachedScreenHeight(context);
        float dpi = getDensityDpi(context);
        double x = Math.pow(width, 2);
        double y = Math.pow(height, 2);
        double sqrt = Math.sqrt(x + y);
        double screenInches = sqrt / dpi;
        return BigDecimal.valueOf(screenInches).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * Returns the physical screen size in pixels as {width, height}, or null if unavailable.
     */
    public static int[] getScreenSizePixels(Context activity) {
        if (activity == null)
            return null;
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null)
            return null;
        Display display = wm.getDefaultDisplay();
        if (display == null)
            return null;
        DisplayMetrics metrics = new DisplayMetrics();
        // Below API 17 the size leaves out the areas taken by system bars, so the result there can
        // be smaller than the physical panel; on every level the values follow the current
        // rotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        } else {
            display.getMetrics(metrics);
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Returns the real display height minus the app-area height from getMetrics, for example 2340
     * - 2208 = 132. With a null context both reads give 0 and the result is 0.
     */
    public static int getNavigationBarHeight(Context context) {
        int realScreenHeight = getRealScreenHeight(context);
        DisplayMetrics dm = new DisplayMetrics();
        loadMetrics(context, dm);

        return realScreenHeight - dm.heightPixels;
    }

    public static int getCachedScreenWidth(Context context) {
        boolean isLandscape = isLandscape(context);

        int screenWidth = isLandscape ? landscapeWidth : portraitWidth;
        if (screenWidth <= 0) {
            screenWidth = getScreenWidth(context);
            if (isLandscape) {
                landscapeWidth = screenWidth;
            } else {
                portraitWidth = screenWidth;
            }
        }

        return screenWidth;
    }

    /**
     * Uncached read of the app-area width in the current rotation. It returns 0 when the context
     * is null or the display read fails, because dm starts with zero fields.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        loadMetrics(context, dm);
        return dm.widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources() != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the screen height for the activity, cached per orientation.
     */
    @TargetApi(17)
    public static int getCachedScreenHeight(Activity activity) {
        boolean isLandscape = isLandscape(activity);

        int screenHeight = isLandscape ? landscapeHeightFromActivity : portraitHeightFromActivity;
        if (screenHeight <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            loadMetrics(activity, dm);
            screenHeight = dm.heightPixels;
            if (isLandscape) {
                landscapeHeightFromActivity = screenHeight;
            } else {
                portraitHeightFromActivity = screenHeight;
            }
        }

        return screenHeight;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        loadMetrics(context, dm);
        return dm.heightPixels;
    }

    public static String joinScreenSize(Context context, String split) {
        String screenSize;
        // Any orientation other than portrait, including undefined, takes the second branch. In
        // portrait, 1080 and 1920 with "x" give "1080x1920". In landscape the width is 1920 and
        // the height 1080, and the height is written first, so the string is again "1080x1920".
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenSize = getCachedScreenWidth(context) + split + getCachedScreenHeight(context);
        } else {
            screenSize = getCachedScreenHeight(context) + split + getCachedScreenWidth(context);
        }
        return screenSize;
    }

    /**
     * Fills outMetrics with the app area of the default display. A null context, a missing window
     * manager or a runtime failure leaves outMetrics untouched, so callers then read zeros.
     */
    private static void loadMetrics(Context context, DisplayMetrics outMetrics) {
        if (context == null) {
            return;
        }
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            try {
                final Display defaultDisplay = wm.getDefaultDisplay();
                defaultDisplay.getMetrics(outMetrics);
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    /**
     * Uses the real display size on API 17 and later, which counts the areas covered by system
     * bars, and the app area on older versions. A failure to get the display is swallowed and
     * leaves outMetrics at zero, which the cached getters treat as unset.
     */
    private static void loadMetrics(Activity activity, DisplayMetrics outMetrics) {
        if(activity == null || activity.getWindowManager() == null) return;
        Display display = null;
        try {
            display = activity.getWindowManager().getDefaultDisplay();
        } catch (RuntimeException e) {
        }
         if (display != null) {
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(outMetrics);
            } else {
                display.getMetrics(outMetrics);
            }
        }
    }

}
