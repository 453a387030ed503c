/*
 * Caches screen size and status-bar height in static fields backed by SharedPreferences, and sets
 * status-bar color, icon darkness, immersive mode and orientation on an Activity. initScreenParams
 * fills the caches from an Activity, and the static getters reuse them, falling back through
 * several lookups while a value is still not positive. Status-bar styling goes through
 * setStatusBarMode, which picks one strategy from FeatureFlags and then applies ROM-specific
 * dark-icon settings by reflection. Many lookups reflect on platform or vendor classes and swallow
 * failures, returning a default instead.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.view.ViewCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.iqiyi.acg.init.AcgInitialManager;
import com.iqiyi.acg.runtime.basemodel.concave.ConcaveConfigManager;
import com.iqiyi.acg.runtime.baseutils.display.ConsoleConfig;
import com.iqiyi.acg.runtime.userinfo.FeatureFlags;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.velreren.context.QyContext;

/**
 * 锁屏方向参考：ActivityInfo
 */

public class ScreenUtils {

    /**
     * Pixel sizes cached for the process. Zero or a negative value means the size is not known
     * yet, so the getters look it up again.
     */
    private static int screenWidth;
    private static int screenHeight;
    /**
     * Stays 0 while immersion is disabled, because both initStatusBarHeight and getStatusBarHeight
     * return before touching it.
     */
    private static int statusBarHeight;
    //默认-1
    private static int cachedStatusBarHeight = -1;

    /**
     * Filled by initStatusBarHeight or lazily by setStatusBarMode. It decides whether the MIUI or
     * Flyme dark-icon call runs.
     */
    private static OSUtils.ROM_TYPE romType;

    /**
     * Tries the static cache, then the value initScreenSize stored under screen_params, then
     * ScreenUtils2. A stored -1 counts as missing, because only positive values are accepted.
     */
    public static int getScreenHeight() {
        if (screenHeight <= 0) {
            screenHeight = QyContext.sAppContext.getSharedPreferences("screen_params", Context.MODE_PRIVATE).getInt("ScreenHeight", -1);
        }

        if (screenHeight <= 0)
            screenHeight = ScreenUtils2.getScreenHeight(QyContext.sAppContext);

        return screenHeight;
    }

    /**
     * Same three-step lookup as getScreenHeight, applied to the width.
     */
    public static int getScreenWidth() {
        if (screenWidth <= 0) {
            screenWidth = QyContext.sAppContext.getSharedPreferences("screen_params", Context.MODE_PRIVATE).getInt("ScreenWidth", -1);
        }
        if (screenWidth <= 0)
            screenWidth = ScreenUtils2.getScreenWidth(QyContext.sAppContext);

        return screenWidth;
    }

    /**
     * @return 是否是刘海屏或者水滴屏的特殊手机
     */
    private static boolean isSpecialModel() {
        // The device counts as notched when the config manager held by AcgInitialManager has an
        // entry for this Build.MODEL. A missing manager or a missing entry gives false.
        ConcaveConfigManager configManager = (ConcaveConfigManager) AcgInitialManager.getInstance().getConsumer();
        String modelName = android.os.Build.MODEL;
        return configManager != null && configManager.findConfig(modelName) != null;
    }

    /**
     * 是否是锤子手机
     */
    private static boolean isSmartisan() {
        return isSmartisanFeatureSupported();
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusBarFontMode {
    }

    /**
     * Returns 0 whenever immersion is off, without reading or changing the cache. Otherwise each
     * fallback runs only while the result is still not positive: the stored preference, the public
     * dimen resource, the internal R class, then the visible window frame. The result is cached in
     * memory but not written back to preferences here.
     */
    public static int getStatusBarHeight(Activity activity) {
        if(!isImmersionEnabled()){
            // 透明状态栏无效，不计算高度
            return 0;
        }
        if(statusBarHeight <= 0) {
            statusBarHeight = activity.getApplicationContext().getSharedPreferences("StatusBar", Context.MODE_PRIVATE).getInt("StatusBarHeight", -1);
        }

        if(statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeightFromResources(activity);
        }
        if(statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeightFromInternalR(activity);
        }
        if(statusBarHeight <= 0) {
            statusBarHeight = getStatusBarHeightFromRect(activity);
        }


        return statusBarHeight;
    }

    /**
     * Last fallback. It takes the top edge of the window's visible display frame as the bar
     * height, so the result depends on the window's current layout.
     */
    private static int getStatusBarHeightFromRect(Activity activity) {
        Rect rectangle = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.top;
    }

    /**
     * 是否启用activity沉浸式
     */
    public static boolean isImmersionEnabled() {
        return FeatureFlags.isImmersionSupported();
    }

    private static int getStatusBarHeightFromResources(Activity activity) {
        // getIdentifier returns 0 when the name is unknown. That case is mapped to -1 so callers
        // move on to the next fallback.
        int statusBarHeight = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if(statusBarHeight > 0)
            statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeight);
        else
            statusBarHeight = -1;
        return statusBarHeight;
    }

    /**
     * Hides both the status and navigation bars using sticky immersive flags. It does nothing when
     * immersion is unsupported or the activity has no window.
     */
    public static void setFullScreenImmersive(Activity context) {
        if (!FeatureFlags.isImmersionSupported())
            return;
        if (context == null || context.getWindow() == null)
            return;
        View decorView = context.getWindow().getDecorView();
        // Skips the call only when the decor view already has exactly this flag set. Any other
        // combination, even a superset, is overwritten.
        if (decorView.getSystemUiVisibility() == (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION))
            return;
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Reuses stored sizes when both are positive. Otherwise it measures the default display, falls
     * back to ScreenUtils2 for any non-positive value, and stores both sizes so later getters and
     * later launches skip the measurement.
     */
    private static void initScreenSize(Activity activity) {
        SharedPreferences sp = QyContext.sAppContext.getSharedPreferences("screen_params", Context.MODE_PRIVATE);
        if (sp.contains("ScreenWidth"))
            screenWidth = sp.getInt("ScreenWidth", -1);
        if (sp.contains("ScreenHeight"))
            screenHeight = sp.getInt("ScreenHeight", -1);
        if (screenWidth > 0 && screenHeight > 0)
            return;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        if (screenWidth <= 0)
            screenWidth = ScreenUtils2.getScreenWidth(activity);

        if (screenHeight <= 0)
            screenHeight = ScreenUtils2.getScreenHeight(activity);

        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("ScreenWidth", screenWidth);
        editor.putInt("ScreenHeight", screenHeight);
        editor.apply();
    }

    /**
     * The size step always runs. The status-bar step does nothing unless immersion is enabled.
     */
    public static void initScreenParams(Activity context) {
        initScreenSize(context);
        initStatusBarHeight(context);
    }

    private static void initStatusBarHeight(Activity activity) {
        if(!isImmersionEnabled()){
            // 透明状态栏无效，不计算高度
            return;
        }

        // Recorded here so setStatusBarMode can skip its own detection. It stays null when
        // immersion is disabled, because of the early return above.
        ScreenUtils.romType = OSUtils.getRomType();

        SharedPreferences sp = activity.getApplicationContext().getSharedPreferences("StatusBar", Context.MODE_PRIVATE);
        if (sp.contains("StatusBarHeight"))
            statusBarHeight = sp.getInt("StatusBarHeight", -1);

        // A height is computed and stored only when none is stored or the stored one is not
        // positive. The stored result can still be non-positive if every lookup fails, and then
        // the lookups repeat on the next call.
        if(statusBarHeight <= 0) {
            SharedPreferences.Editor editor = sp.edit();
            statusBarHeight = getStatusBarHeightFromResources(activity);
            if(statusBarHeight <= 0) {
                statusBarHeight = getStatusBarHeightFromInternalR(activity);
            }
            if(statusBarHeight <= 0) {
                statusBarHeight = getStatusBarHeightFromRect(activity);
            }

            editor.putInt("StatusBarHeight", statusBarHeight).apply();
            editor.apply();
        }
    }


    /**
     * 判断是否是刘海屏
     */
    public static boolean isNotchScreen(Activity activity) {
        // A null activity counts as not notched. Otherwise the check is delegated to hasCutout on
        // the decor view.
        if (activity == null) {
            return false;
        }

        return hasCutout(activity.getWindow().getDecorView());
    }

    /**
     * Starts from FeatureFlags.needsOrientationFix as the default. That default is replaced by the
     * hidden ActivityInfo.isTranslucentOrFloating applied to the activity's window style
     * attributes, and any reflection failure keeps the default.
     */
    public static boolean isTranslucent(Activity activity) {
        boolean isTranslucent = FeatureFlags.needsOrientationFix();
        if (activity != null) {
            try {
                Class styleableClazz = Class.forName("com.android.internal.R$styleable");
                Field windowField = styleableClazz.getField("Window");
                int[] windowStyle = (int[]) windowField.get(null);
                final TypedArray ta = activity.obtainStyledAttributes(windowStyle);
                // The TypedArray is obtained before this try, so it is recycled even when the
                // reflective call throws.
                try {
                    Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                    method.setAccessible(true);
                    isTranslucent = (Boolean) method.invoke(null, ta);
                    method.setAccessible(false);
                } finally {
                    ta.recycle();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return isTranslucent;
    }

    /**
     * Uses the display cutout's safe top inset when the window reports a cutout, otherwise the
     * status bar height. getRootWindowInsets returns null while the view is not attached, which
     * also leads to the fallback.
     */
    @TargetApi(28)
    private static int getNotchHeight(Activity context){
        if(context == null)
            return 0;

        int notchHeight = 0;
        final View decorView = context.getWindow().getDecorView();
        final WindowInsets windowInsets = decorView.getRootWindowInsets();
        if(windowInsets != null && windowInsets.getDisplayCutout() != null){
            notchHeight = windowInsets.getDisplayCutout().getSafeInsetTop();
        }else{
            notchHeight = getStatusBarHeight(context);
        }

        return notchHeight;
    }

    /**
     * Reads the resource id from the internal R$dimen class by reflection and resolves it to
     * pixels. Any failure is printed and -1 is returned, so the caller tries the next fallback.
     */
    private static int getStatusBarHeightFromInternalR(Activity activity){
        Class<?> c = null;
        Object dimenInstance = null;
        Field field = null;
        int resId = -1;
        int statusBarHeight = -1;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            dimenInstance = c.newInstance();
            field = c.getField("status_bar_height");
            resId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }

    /**
     * 获取刘海屏/状态栏高度
     */
    public static int getCachedStatusBarHeight(Activity activity){
        // The first computed value is kept for the life of the process, even 0. Only the initial
        // -1 triggers a computation, and a null activity returns 0 without caching anything.
        if(cachedStatusBarHeight != -1){
            return cachedStatusBarHeight;
        }

        if(activity == null)
            return 0;

        // Before API 28 there is no cutout API, so the plain status bar height is used.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            cachedStatusBarHeight = getStatusBarHeight(activity);
        }else{
            cachedStatusBarHeight = getNotchHeight(activity);
        }

        return cachedStatusBarHeight;
    }

    /**
     * Asks a vendor display class, by reflection, to check the feature passed as 1. Any failure,
     * including the class not existing, leaves the result false.
     */
    private static boolean isSmartisanFeatureSupported() {
        boolean value = false;
        try {
            Class<?> cls = Class.forName("smartisanos.pi.DisplayUtilsSmt");
            Method method = cls.getMethod("isFeatureSupport", new Class<?>[] { Integer.TYPE });
            if (method != null) {
                value = ((Boolean) method.invoke(null, new Object[] { Integer.valueOf(1) })).booleanValue();
            }
        } catch (Exception exception) {
        }

        return value;
    }

    public static int getStatusBarHeightForContext(Context context) {
        // A positive cached height is returned directly. A non-Activity context cannot run the
        // lookups, so it gets whatever is cached, which may be 0 or -1.
        if (statusBarHeight > 0 || !(context instanceof Activity)) {
            return statusBarHeight;
        }
        return getStatusBarHeight((Activity) context);
    }

    /**
     * Always clears the existing system UI flags first, even when immersion is disabled. It then
     * picks one strategy: light-status-bar support uses applyStatusBarStyle, plain color support
     * sets layout flags and the bar color, and otherwise the translucent-status flag is toggled.
     * Finally MIUI and Flyme get their dark-icon call, with fontMode 1 passed as dark.
     */
    public static void setStatusBarMode(Activity activity, @StatusBarFontMode int fontMode, boolean immersive, @ColorInt int overlayColor, boolean fullScreen) {
        if(activity == null)
            return;

        Window window = activity.getWindow();
        if(window == null)
            return;

        View decorView = window.getDecorView();
        if(decorView != null && decorView.getSystemUiVisibility() != 0)
            decorView.setSystemUiVisibility(0);

        if(!isImmersionEnabled())
            return;

        if(FeatureFlags.canSetLightStatusBar()){
            applyStatusBarStyle(activity, fontMode, immersive, overlayColor, fullScreen);
        } else if(FeatureFlags.canSetStatusBarColor()) {
            int flags = 0;
            if(fullScreen){
                flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (decorView != null && decorView.getSystemUiVisibility() != flags) {
                decorView.setSystemUiVisibility(flags);
            }

            // Without immersion the bar is forced to white and overlayColor is ignored.
            window.setStatusBarColor(immersive ? overlayColor : Color.WHITE);

            // The first child of the content frame stops fitting system windows, so it no longer
            // pads for the status bar. requestApplyInsets then re-dispatches insets so the change
            // takes effect.
            ViewGroup contentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
            View childView = contentView.getChildAt(0);
            if (childView != null) {
                ViewCompat.setFitsSystemWindows(childView, false);
                ViewCompat.requestApplyInsets(childView);
            }
        } else if(FeatureFlags.isImmersionSupported()) {
            if (fullScreen) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//这里选择 透明状态栏
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//这里选择 不透明
            }
        }

        // Detected lazily when initStatusBarHeight never ran or returned early.
        if (romType == null) {
            romType = OSUtils.getRomType();
        }

        if(OSUtils.ROM_TYPE.MIUI == romType){
            setMiuiDarkIcon(activity, fontMode == 1);
        }else if(OSUtils.ROM_TYPE.FLYME == romType){
            setMeizuDarkIcon(activity, fontMode == 1);
        }
    }

    /**
     * Same as setStatusBarMode with fullScreen on, so content is laid out behind the status bar.
     */
    public static void setStatusBarColor2(Activity activity, @StatusBarFontMode int fontMode, boolean immersive, @ColorInt int overlayColor){
        setStatusBarMode(activity, fontMode, immersive, overlayColor, true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void applyStatusBarStyle(final Activity activity, @StatusBarFontMode int fontMode, boolean immersive, @ColorInt int overlayColor, boolean fullScreen) {
        if (activity == null)
            return;

        View decor = activity.getWindow().getDecorView();
        // Mode 0 leaves the light-icon default on a black bar. Mode 1 sets
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark icons on a white bar. Both use overlayColor
        // instead when immersive, and any other mode changes nothing.
        switch (fontMode) {
            case 0:
                int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                if (fullScreen) {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }

                if (decor.getSystemUiVisibility() != flags) {
                    decor.setSystemUiVisibility(flags);
                }

                int statusBarColor = immersive ? overlayColor : Color.BLACK;
                activity.getWindow().setStatusBarColor(statusBarColor);
                break;

            case 1:
                flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (fullScreen) {
                    flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                }

                if (decor.getSystemUiVisibility() != flags) {
                    decor.setSystemUiVisibility(flags);
                }

                statusBarColor = immersive ? overlayColor : Color.WHITE;
                activity.getWindow().setStatusBarColor(statusBarColor);
                break;

            default:
                break;
        }
    }

    public static boolean isPortrait() {
        // Reads the application resources' current configuration rather than any single
        // activity's.
        return QyContext.sAppContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Sets or clears the vendor dark-icon bit in the window's layout params by reflection, then
     * reapplies the params. When the fields are absent, the exception is only printed.
     */
    @SuppressLint("PrivateApi")
    private static void setMeizuDarkIcon(Activity activity, boolean dark) {
        if(activity == null)
            return;

        Window window = activity.getWindow();
        if(window == null)
            return;

        try {
            WindowManager.LayoutParams params = window.getAttributes();
            Class<?> layoutParamKlass = WindowManager.LayoutParams.class;
            Field darkFlag = layoutParamKlass.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = layoutParamKlass.getDeclaredField("");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);

            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(params);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }

            meizuFlags.setInt(params, value);
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 the answer is always false. Otherwise a non-null view counts as cut out when
     * ConsoleConfig.isConsole accepts it, isSmartisan reports support, or the model has a concave
     * config entry.
     */
    public static boolean hasCutout(View root) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        return root == null
                ? false
                : (ConsoleConfig.isConsole(root) || isSmartisan() || isSpecialModel());
    }


    /**
     * Calls the window's setExtraFlags with the dark-mode bit as the mask. The bit is set for dark
     * icons and cleared otherwise, and failures are printed and ignored.
     */
    @SuppressLint("PrivateApi")
    private static void setMiuiDarkIcon(Activity activity, boolean dark) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);

            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the requested orientation is rejected, it retries with SCREEN_ORIENTATION_UNSPECIFIED so
     * the activity is left unlocked. A second failure is only printed.
     */
    public static void setOrientation(final Activity activity, int orientation) {
        if (activity == null) return;
        try {
            activity.setRequestedOrientation(orientation);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Acts only when the feature flag asks for it and isTranslucent reports true for this
     * activity.
     */
    public static void fixOrientationIfTranslucent(Activity activity) {
        if (FeatureFlags.needsOrientationFix() && isTranslucent(activity)) {
            unlockOrientation(activity);
        }
    }

    /**
     * Overwrites screenOrientation in the activity's private mActivityInfo by reflection. Returns
     * true only when that write succeeded, and false for a null activity or any reflection error.
     */
    public static boolean unlockOrientation(final Activity activity) {
        boolean result = false;
        if (activity != null) {
            try {
                Field field = Activity.class.getDeclaredField("mActivityInfo");
                field.setAccessible(true);
                ActivityInfo info = (ActivityInfo) field.get(activity);
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                field.setAccessible(false);
                result = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
