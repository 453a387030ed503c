package com.velreren.qyreact.base;

import android.app.Application;
import android.text.TextUtils;

import com.facebook.react.LifecycleState;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactContext;
import com.velreren.qyreact.modules.QYReactPackageManager;
import com.velreren.qyreact.utils.QYReactLog;

import java.util.ArrayList;
import java.util.List;

/**
 * One React Native host: the instance manager that runs one business's bundle, shared by every
 * view of that business. A host whose business runs on the base bundle has to load the base first;
 * its load status tells how far it got (0 created, 1 creating, 4 context ready, -1 failed), and
 * listeners hear each change.
 */
public class QYReactHost {

    public interface HostStatusListener {
        void onStatusChange(int status);
    }

    public static final int STATUS_CREATED = 0;
    public static final int STATUS_CREATING = 1;
    public static final int STATUS_READY = 4;
    public static final int STATUS_FAILED = -1;

    private static Application sApplication;

    private final String mBizId;
    private final String mBundlePath;
    private final boolean mDebug;
    private final boolean mRequireBaseBundle;
    private final boolean mHBCBaseBundle;
    private ReactInstanceManager mReactInstanceManager;
    private int mLoadStatus = STATUS_CREATED;
    private final List<HostStatusListener> mListeners = new ArrayList<HostStatusListener>();
    private final QYReactExceptionHandler mExceptionHandler = new QYReactExceptionHandler();

    /** Keeps the application the hosts run in. */
    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public QYReactHost(String bizId, String bundlePath, boolean debug, boolean requireBaseBundle) {
        mBizId = bizId;
        mBundlePath = bundlePath;
        mDebug = debug;
        mRequireBaseBundle = requireBaseBundle;
        mHBCBaseBundle = bundlePath != null && bundlePath.endsWith(".hbc");
        mExceptionHandler.setBizId(bizId);
    }

    public String getBizId() {
        return mBizId;
    }

    public String getBundlePath() {
        return mBundlePath;
    }

    public QYReactExceptionHandler getExceptionHandler() {
        return mExceptionHandler;
    }

    /** The instance manager, built on first use with the packages the app registered. */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            ReactInstanceManager.Builder builder = ReactInstanceManager.builder()
                    .setApplication(sApplication)
                    .setUseDeveloperSupport(mDebug)
                    .setInitialLifecycleState(LifecycleState.BEFORE_RESUME)
                    .setNativeModuleCallExceptionHandler(mExceptionHandler);
            if (!TextUtils.isEmpty(mBundlePath)) {
                if (mBundlePath.startsWith("assets://")) {
                    builder.setBundleAssetName(mBundlePath.substring("assets://".length()));
                } else {
                    builder.setJSBundleFile(mBundlePath);
                }
            }
            for (ReactPackage reactPackage : QYReactPackageManager.getPackages()) {
                builder.addPackage(reactPackage);
            }
            mReactInstanceManager = builder.build();
        }
        return mReactInstanceManager;
    }

    public boolean isRequireBaseBundle() {
        return mRequireBaseBundle;
    }

    public boolean isHBCBaseBundle() {
        return mHBCBaseBundle;
    }

    public int getLoadStatus() {
        return mLoadStatus;
    }

    public void addHostStatusListener(HostStatusListener listener) {
        synchronized (mListeners) {
            if (listener != null && !mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeHostStatusListener(HostStatusListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /**
     * Starts creating the React context (the base bundle first, when the business needs it). The
     * status becomes 4 once the context is up, -1 when the bundle can't be run.
     */
    public void createReactContext() {
        if (mLoadStatus == STATUS_CREATING || mLoadStatus == STATUS_READY) {
            return;
        }
        setLoadStatus(STATUS_CREATING);
        try {
            ReactInstanceManager manager = getReactInstanceManager();
            manager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    setLoadStatus(STATUS_READY);
                }
            });
            if (!manager.hasStartedCreatingInitialContext()) {
                manager.createReactContextInBackground();
            }
        } catch (RuntimeException | LinkageError e) {
            QYReactLog.e("createReactContext failed:", e.getMessage());
            setLoadStatus(STATUS_FAILED);
        }
    }

    void setLoadStatus(int status) {
        mLoadStatus = status;
        List<HostStatusListener> listeners;
        synchronized (mListeners) {
            listeners = new ArrayList<HostStatusListener>(mListeners);
        }
        for (HostStatusListener listener : listeners) {
            listener.onStatusChange(status);
        }
    }

    /** Tears the instance down; the host can't be used after it. */
    public void destroy() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onDestroy();
            mReactInstanceManager = null;
        }
        mLoadStatus = STATUS_CREATED;
    }
}
