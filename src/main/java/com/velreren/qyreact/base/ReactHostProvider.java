package com.velreren.qyreact.base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.qyreact.utils.PatchUtil;
import com.velreren.qyreact.utils.QYReactChecker;

/**
 * Prepares a host on the base bundle ahead of time (preload), so that the first business page
 * that opens finds its framework already running. Preloading happens only once it is enabled.
 */
public final class ReactHostProvider {
    private static Context sContext;
    private static boolean sPreloadEnable;
    private static QYReactHost sPreparedHost;
    private static boolean sNewBaseBundle;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ReactHostProvider() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        if (sContext instanceof Application && QYReactHost.getApplication() == null) {
            QYReactHost.init((Application) sContext);
        }
    }

    public static void setPreloadEnable(boolean enable) {
        sPreloadEnable = enable;
    }

    /** Prepares the base host after the given delay, if preloading is on and none is prepared. */
    public static void prepareHostDelay(long delayMillis) {
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareHost();
            }
        }, delayMillis);
    }

    static synchronized void prepareHost() {
        if (!sPreloadEnable || sPreparedHost != null || sContext == null) {
            return;
        }
        PatchUtil.getBaseBundlePath(sContext, new PatchUtil.ReactPatchCallback<String>() {
            @Override
            public void onSuccess(String path) {
                synchronized (ReactHostProvider.class) {
                    if (sPreparedHost != null) {
                        return;
                    }
                    sNewBaseBundle = QYReactChecker.isNewBaseBundle();
                    sPreparedHost = new QYReactHost(PatchUtil.RN_BASE_BIZ_ID, path, false, false);
                    sPreparedHost.createReactContext();
                }
            }

            @Override
            public void onFail(Object reason) {
            }
        });
    }

    /** True when a prepared host has its context up. */
    public static synchronized boolean isHostReady() {
        return sPreparedHost != null && sPreparedHost.getLoadStatus() == QYReactHost.STATUS_READY;
    }

    /** Whether the prepared host runs a downloaded (newer) base bundle. */
    public static synchronized boolean isNewBaseBundle() {
        return sPreparedHost != null && sNewBaseBundle;
    }

    /** Hands the prepared host over (it then belongs to the caller), or null. */
    public static synchronized QYReactHost obtainPreparedHost() {
        QYReactHost host = sPreparedHost;
        sPreparedHost = null;
        return host;
    }
}
