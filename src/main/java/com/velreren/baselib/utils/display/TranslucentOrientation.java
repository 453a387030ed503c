/*
 * Sets an activity's requested orientation while working around Android 8.0 (API 26) for apps that
 * target a newer level, where a fixed orientation on a translucent or floating activity can be
 * rejected. In that case it calls the non-public Activity methods convertFromTranslucent and
 * convertToTranslucent by reflection around the request, so the orientation is requested while the
 * window counts as opaque. Each reflected Method is looked up once and kept in a static field.
 * Reflection and orientation failures are logged rather than rethrown.
 */
package com.velreren.baselib.utils.display;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.velreren.baselib.utils.ExceptionLogger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TranslucentOrientation {
    /**
     * Each Method is cached after its first successful lookup; a failed lookup leaves the field
     * null, so the next call tries again.
     */
    private static Method getActivityOptionsMethod;
    private static Method convertToTranslucentMethod;
    private static Method convertFromTranslucentMethod;

    public static void setRequestedOrientationCompat(Activity activity, int requestedOrientation) {
        // All four conditions must hold; a SCREEN_ORIENTATION_SENSOR request or an opaque activity
        // goes straight to the plain setter below. isTranslucentOrFloating needs API 21 and is
        // only reached once the SDK check has passed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O //Android 8.0 系统
                && activity.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.O //targetSdkVersion > 26
                && isFixedOrientation(requestedOrientation)
                && isTranslucentOrFloating(activity)) {
            // These three steps must run in this order so the orientation is requested between
            // removing and restoring translucency. If one step fails it is logged and the next
            // step still runs.
            convertFromTranslucent(activity);
            setOrientationSafely(activity, requestedOrientation);
            convertToTranslucent(activity);
            return;
        }
        setOrientationSafely(activity, requestedOrientation);
    }

    /**
     * @return true if orientation is one of landscape
     */
    private static boolean isLandscapeOrientation(int requestedOrientation) {
        // && binds tighter than ||, so a USER_LANDSCAPE match only counts on API 18 and later,
        // where that constant exists.
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    /**
     * @return true if orientation is one of portrait
     */
    private static boolean isPortraitOrientation(int requestedOrientation) {
        // This has the same shape as the landscape check: USER_PORTRAIT counts only from API 18.
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }

    /**
     * @return true if windowIsTranslucent, windowSwipeToDismiss or windowIsFloating is true
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private static boolean isTranslucentOrFloating(Activity activity) {
        // 获取windowIsTranslucent值
        final int[] ATTRS = {
                android.R.attr.windowIsTranslucent,
                android.R.attr.windowSwipeToDismiss,
                android.R.attr.windowIsFloating // 是否悬浮
        };
        // Indexes 0, 1 and 2 follow the ATTRS order. All values are read before recycle, because
        // the TypedArray must not be used after it is recycled.
        TypedArray ta = activity.obtainStyledAttributes(ATTRS);
        boolean translucentStatus = ta.getBoolean(0, false);
        // Swipe-to-dismiss counts only when the theme does not define windowIsTranslucent at all,
        // so an explicit windowIsTranslucent false outweighs a true windowSwipeToDismiss.
        boolean isSwipeToDismiss = !ta.hasValue(0) && ta.getBoolean(1, false);
        boolean isFloating = ta.getBoolean(2, false);
        boolean result = isFloating || translucentStatus || isSwipeToDismiss;
        ta.recycle();
        return result;
    }

    private static void setOrientationSafely(Activity activity, int requestedOrientation) {
        try {
            activity.setRequestedOrientation(requestedOrientation);
        } catch (IllegalStateException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (RuntimeException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

    /**
     * @return activity.getActivityOptions()
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    private static ActivityOptions getActivityOptions(Activity activity) {
        // Returns the options the activity was started with, read by reflection, or null on any
        // lookup or call failure. A null result is passed on to convertToTranslucent as it is.
        try {
            if (getActivityOptionsMethod == null) {
                getActivityOptionsMethod =
                        Activity.class.getDeclaredMethod("getActivityOptions");
                getActivityOptionsMethod.setAccessible(true);
            }
            return ((ActivityOptions) getActivityOptionsMethod.invoke(activity));
        } catch (NoSuchMethodException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return null;
    }

    /**
     * 反射调用Activity的convertToTranslucent方法
     *
     * @return activity.convertToTranslucent()
     */
    private static boolean convertToTranslucent(Activity activity) {
        try {
            // 先找到 Activity 中的 TranslucentConversionListener 类
            Class<?> translucentConversionListenerClazz = Class.forName("android.app.Activity$TranslucentConversionListener");

            if (convertToTranslucentMethod == null) {
                // 再找到 convertToTranslucent 方法
                Class<?>[] parameterClazzes = null;
                // The method's parameter list depends on the platform level: API 21 and later take
                // a listener and ActivityOptions, and older levels take only the listener. The
                // choice is made once per process, since the SDK level does not change while it
                // runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    parameterClazzes = new Class<?>[]{translucentConversionListenerClazz, ActivityOptions.class};
                } else {
                    parameterClazzes = new Class<?>[]{translucentConversionListenerClazz};
                }
                convertToTranslucentMethod =
                        Activity.class.getDeclaredMethod("convertToTranslucent", parameterClazzes);
                convertToTranslucentMethod.setAccessible(true);
            }

            // 最后需要动态代理生成一个 TranslucentConversionListener 实例，才能调用 convertToTranslucent 方法
            Object newTranslucentConversionListener = Proxy.newProxyInstance(
                    translucentConversionListenerClazz.getClassLoader(),
                    new Class<?>[]{translucentConversionListenerClazz},
                    new InvocationHandler() {

                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            return null;
                        }
                    }
            );

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptions options = getActivityOptions(activity);
                // Returns the platform's boolean result; any caught failure ends with false below.
                return (boolean) convertToTranslucentMethod.invoke(activity, newTranslucentConversionListener, options);
            } else {
                return (boolean) convertToTranslucentMethod.invoke(activity, newTranslucentConversionListener);
            }
        } catch (ClassNotFoundException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return false;
    }

    /**
     * @return true if orientation is one of fixed orientation (landscape or portrait)
     */
    public static boolean isFixedOrientation(int requestedOrientation) {
        // Only the landscape and portrait families count, so values such as UNSPECIFIED, SENSOR,
        // FULL_SENSOR or BEHIND give false.
        return isLandscapeOrientation(requestedOrientation)
                || isPortraitOrientation(requestedOrientation);
    }

    /**
     * activity.convertFromTranslucent()
     */
    private static void convertFromTranslucent(Activity activity) {
        try {
            // The lookup and setAccessible run once, and later calls reuse the cached Method;
            // failures are only logged.
            if (convertFromTranslucentMethod == null) {
                convertFromTranslucentMethod = Activity.class.getDeclaredMethod("convertFromTranslucent");
                convertFromTranslucentMethod.setAccessible(true);
            }
            convertFromTranslucentMethod.invoke(activity);
        } catch (NoSuchMethodException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.printStackTrace(e);
        }
    }

}
