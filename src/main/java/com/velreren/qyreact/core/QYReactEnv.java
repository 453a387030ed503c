package com.velreren.qyreact.core;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.QYReactExceptionHandler;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.base.ReactHostProvider;
import com.velreren.qyreact.utils.PatchUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The framework's running state: the application, the business exception handler, and one host
 * per business id with the views that use it. A host lives while at least one view of its
 * business does; the last view's removal tears it down.
 */
public final class QYReactEnv {
    private static Application sApplication;
    private static QYReactExceptionHandler.IQYReactExceptionHandler sExceptionHandler;
    private static final Map<String, QYReactHost> sHosts = new HashMap<String, QYReactHost>();
    private static final Map<String, Set<String>> sViews = new HashMap<String, Set<String>>();

    private QYReactEnv() {
    }

    public static void init(Application application) {
        sApplication = application;
        QYReactHost.init(application);
    }

    public static Context getContext() {
        return sApplication;
    }

    public static void setExceptionHandler(QYReactExceptionHandler.IQYReactExceptionHandler handler) {
        sExceptionHandler = handler;
    }

    public static QYReactExceptionHandler.IQYReactExceptionHandler getExceptionHandler() {
        return sExceptionHandler;
    }

    /**
     * Makes (or reuses) the host of the params' business for the view with the given id. A base
     * bundle host that was prepared ahead is taken over when the business runs on the base bundle.
     */
    public static synchronized QYReactHost makeReactNativeHost(Context context, HostParamsParcel params,
                                                               String jsBundlePath, String uniqueId) {
        if (sApplication == null && context != null && context.getApplicationContext() instanceof Application) {
            init((Application) context.getApplicationContext());
        }
        String bizId = params.getBizId();
        QYReactHost host = sHosts.get(bizId);
        if (host == null) {
            String path = TextUtils.isEmpty(jsBundlePath) ? params.getBundlePath() : jsBundlePath;
            if (PatchUtil.RN_BASE_BIZ_ID.equals(bizId) && !params.getDebugMode()) {
                host = ReactHostProvider.obtainPreparedHost();
            }
            if (host == null) {
                host = new QYReactHost(bizId, path, params.getDebugMode(), false);
            }
            host.getExceptionHandler().setHandler(sExceptionHandler);
            if (params.getBundleInfo() != null) {
                host.getExceptionHandler().setBundleVersion(String.valueOf(params.getBundleInfo().getVersion()));
            }
            sHosts.put(bizId, host);
        }
        Set<String> views = sViews.get(bizId);
        if (views == null) {
            views = new HashSet<String>();
            sViews.put(bizId, views);
        }
        if (uniqueId != null) {
            views.add(uniqueId);
        }
        return host;
    }

    public static synchronized QYReactHost getReactHostByBizId(String bizId) {
        return bizId == null ? null : sHosts.get(bizId);
    }

    /** Drops a view of the business; with the last one the business's host is destroyed. */
    public static synchronized void removeReactViewUniqueID(String bizId, String uniqueId) {
        Set<String> views = sViews.get(bizId);
        if (views != null) {
            views.remove(uniqueId);
            if (!views.isEmpty()) {
                return;
            }
            sViews.remove(bizId);
        }
        QYReactHost host = sHosts.remove(bizId);
        if (host != null) {
            host.destroy();
        }
    }

    /** The business whose host runs the given React context, or null. */
    public static synchronized String getReactContextBizId(ReactContext context) {
        if (context == null) {
            return null;
        }
        for (Map.Entry<String, QYReactHost> entry : sHosts.entrySet()) {
            ReactInstanceManager manager = entry.getValue().getReactInstanceManager();
            if (manager != null && manager.getCurrentReactContext() == context) {
                return entry.getKey();
            }
        }
        return null;
    }
}
