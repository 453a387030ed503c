/*
 * Base React Native host activity that handles the Android 8.0 (API 26) orientation limit for
 * translucent or floating windows and passes the launch intent's "initprops" bundle to the React
 * side. onCreate and setRequestedOrientation both detect a translucent or floating window by
 * reflection. onCreate resets the stored orientation to unspecified, and setRequestedOrientation
 * drops the request. The static startSelf launches a React business through QYReactManager, and
 * the static getters give subclasses the bundle path, business id and component name to launch
 * with.
 */
package com.iqiyi.acg.rn.base.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.container.activity.QYReactActivity;
import com.velreren.qyreact.core.QYReactBizInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class HrnBaseActivity extends QYReactActivity {

    protected static String getJsBundlePath(Context context) {
        return getAppType(context)? "assets://pure_comic.bundle": "assets://pure_comic.bundle";
    }

    protected static String getBizId(Context context) {
        return getAppType(context)? "pure_comic": "pure_comic";
    }

    protected static String getRnComponentName(Context context) {
        return getAppType(context)? "pure_comic": "pure_comic";
    }

    /**
     * Returns false unconditionally; getJsBundlePath, getBizId and getRnComponentName branch on
     * this value.
     */
    protected static Boolean getAppType(Context context) {
        return false;
    }

    //使用反射将屏幕方向重置为未指定
    private boolean fixOrientation() {
        try {
            // Writes the framework's private mActivityInfo field directly rather than calling
            // setRequestedOrientation, because that call is the one API 26 refuses for translucent
            // windows; -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED.
            Field filed = Activity.class.getDeclaredField("mActivityInfo");
            filed.setAccessible(true);
            ActivityInfo o = (ActivityInfo) filed.get(this);
            o.screenOrientation = -1;
            filed.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 检测是否透明或浮动（通过反射取得styleable中的Window）
     */
    @SuppressWarnings("JavaReflectionMemberAccess")
    @SuppressLint("PrivateApi")
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = null;

            // Loads the internal Window styleable array so the current theme's window attributes
            // are resolved the same way the framework resolves them.
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            styleableRes = (int[]) windowField.get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method isTranslucentOrFloatingMethod =
                        ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                isTranslucentOrFloatingMethod.setAccessible(true);
                // The hidden method is static, so it is invoked with a null receiver.
                isTranslucentOrFloating =
                        (boolean) isTranslucentOrFloatingMethod.invoke(null, ta);
                isTranslucentOrFloatingMethod.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even when the hidden method is
                // missing or throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @SuppressLint("InlinedApi")
    @Override
    public Bundle getLaunchOptions() {
        // Returns null when there is no intent or no "initprops" extra; otherwise returns that
        // same extra bundle with androidSdkVersion added for the React side.
        Bundle result = null;
        if (getIntent() == null) {
            return result;
        }

        Bundle extras = getIntent().getBundleExtra("initprops");
        if (extras != null) {
            extras.putInt("androidSdkVersion", Build.VERSION.SDK_INT);
        }

        return extras;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which applies the manifest orientation; on API 26 a
        // translucent activity with a fixed orientation is rejected there, so the orientation is
        // reset to unspecified first.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            //Android 8.0 Bug：Activity is translucent
            fixOrientation();
        }
        ScreenUtils.setStatusBarColor2(this, 0x01, true, Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 a translucent or floating activity drops the orientation request entirely; on
        // every other case the request goes to the framework unchanged.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            //Android 8.0 Bug：Activity is translucent
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    public static void startSelf(WeakReference<Context> contextRef, Class<?> componentClass, Bundle bundle, String jsBundlePath, boolean isRnDebugLock, String bizId) {
        try {
            // The business switch is enabled before the start call; the bundle, when given,
            // becomes the React initial params. The context is held weakly, so nothing launches if
            // it has been collected, and any exception is logged only by its message.
            QYReactManager.setBizSwitch(bizId, true);
            QYReactBizInfo bizInfo = new QYReactBizInfo(bizId, jsBundlePath);
            if (bundle != null) {
                bizInfo.setInitParams(bundle);
            }

            Context context = contextRef.get();
            if (context != null) {
                QYReactManager.startBiz(context, componentClass, bizInfo, isRnDebugLock, -1);
            }
        } catch (Exception e) {
            AcgLog.logNetMessage(e.getMessage());
        }
    }
}
