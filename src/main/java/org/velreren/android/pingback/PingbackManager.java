/*
 * Static entry point for pingback. Most calls look up the manager built for the current default
 * business key in PingbackManagerFactory and forward to it, so setDefaultBizKey changes which
 * business line they reach. It also holds process-wide state: the default key, an optional
 * InitChecker that can initialize lazily, and the initialized flag that PingbackInitializer sets.
 * It passes through settings for the pingback host, schema test mode, privacy checker and executor
 * factory.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextHolder;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.executor.PingbackExecutorFactory;
import org.velreren.android.pingback.internal.PingbackProperties;
import org.velreren.android.pingback.internal.PrivacyCheckerUtils;
import org.velreren.android.pingback.internal.executor.PingbackExecutorUtil;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.schema.SchemaManager;
import org.velreren.android.pingback.params.StringParamGetter;
import org.velreren.android.pingback.privacy.PrivacyChecker;

public class PingbackManager {

    private static final String TAG = "PingbackManager";
    /**
     * Starts as "default"; PingbackInitHelper replaces it with its own key after a successful
     * init.
     */
    private static String sDefaultBizKey = "default";

    private static InitChecker sChecker = null;
    /**
     * Set once by setInitialized, and read by ensureInitialization to decide whether the checker
     * still needs to run.
     */
    private static volatile boolean sInitialized = false;

    private PingbackManager() {
    }


    static void setInitialized() {
        synchronized (PingbackManager.class) {
            // Logs only on the first transition, so later initializations of other keys stay
            // quiet.
            if (!sInitialized) {
                PingbackLog.i(TAG, "Initialized");
                sInitialized = true;
            }
        }
    }

    @NonNull
    static IPingbackManager getDefault() {
        return PingbackManagerFactory.requirePingbackManager(sDefaultBizKey);
    }

    public static boolean isInitialized() {
        // Checks the factory for the current default key rather than sInitialized, so switching to
        // a key that was never built makes this false.
        return PingbackManagerFactory.getPingbackManager(sDefaultBizKey) != null;
    }

    /**
     * 获取application的上下文
     *
     * @return Pingback 可能会用到的上下文，可能为空，在使用之前建议进行空检测
     */
    public static Context getApplicationContext() {
        // Gives a registered checker the chance to initialize first, since the context holder is
        // filled during the first initialization.
        ensureInitialization();
        return PingbackContextHolder.getContext();
    }

    /*
     * 切换业务线时候需要调用
     */
    public static void setDefaultBizKey(String defaultBizKey) {
        PingbackManager.sDefaultBizKey = defaultBizKey;
    }

    public static String getDefaultBizKey() {
        return sDefaultBizKey;
    }


    /*
     * 获取默认的Pingback URL
     */
    public static String getBaseUrl() {
        return PingbackProperties.getBaseUrl();
    }

    /*
     * 获取https的Pingback URL
     */
    public static String getHttpsBaseUrl() {
        return PingbackProperties.getHttpsBaseUrl();
    }

    /**
     * 获取全局的Pingback Host
     */
    public static String getPingbackHost() {
        return PingbackProperties.getBaseUrl();
    }

    /**
     * 设置全局的Pingback Host
     */
    public static void setPingbackHost(String pingbackHost) {
        // TextUtils.isEmpty is true for null as well as for an empty string, so both are rejected
        // with IllegalArgumentException.
        if (TextUtils.isEmpty(pingbackHost)) {
            throw new IllegalArgumentException("Host should not be empty.");
        }
        PingbackProperties.setPingbackHost(pingbackHost);
    }

    /**
     * 增加全局公共参数，请注意确保key存在全局唯一性
     * 只能用于一些string类型的全局公参中，如果是get参数可以考虑使用 {@link #addGlobalParameter(String, StringParamGetter)}
     */
    public static void addGlobalParameter(String key, String value) {
        getDefault().addGlobalParameter(key, value);
    }

    /**
     * 增加全局公共参数，请注意确保key存在全局唯一性；可以设置动态值
     */
    public static void addGlobalParameter(String key, StringParamGetter stringParamGetter) {
        getDefault().addGlobalParameter(key, stringParamGetter);
    }

    /**
     * 移除全局通用参数
     *
     * @param key {@link #addGlobalParameter }中设置的key
     */
    public static void removeGlobalParameter(String key) {
        getDefault().removeGlobalParameter(key);
    }

    /*
     * 获取上下文，现已废弃
     */
    @Deprecated
    public static PingbackContext getPingbackContext() {
        return getDefault().getPingbackContext();
    }

    public static ParameterDelegate getParameterDelegate() {
        return getDefault().getParameterDelegate();
    }

    /**
     * 手动更新云控配置
     */
    public static void updateCloudConfigurations() {
        // Forwards null as the controls, unlike the overload that takes a JSONObject.
        getDefault().updateCloudConfigurations(null);
    }

    public static void updateCloudConfigurations(JSONObject controls) {
        getDefault().updateCloudConfigurations(controls);
    }

    /**
     * 注册初始化检查器
     */
    public static void registerInitChecker(InitChecker checker) {
        // A null checker is ignored and leaves any earlier checker in place; a non-null one
        // replaces it.
        if (checker != null) {
            sChecker = checker;
        }
    }


    public static void ensureInitialization() {
        // Without a checker this method does nothing, and handling uninitialized use is left to
        // the callers.
        if (sChecker == null) {
            return;
        }
        if (!sInitialized) {
            boolean isNotInited = false;
            synchronized (PingbackManager.class) {
                isNotInited = !sInitialized;
            }
            // ensureInit runs outside the lock, so threads that pass this check at the same time
            // may each call it.
            if (isNotInited) {
                PingbackLog.i(TAG, "Initializing with checker.");
                sChecker.ensureInit();
            }
        }
    }

    public static boolean checkInitializedOrThrow() {
        ensureInitialization();
        if (!isInitialized()) {
            // Debug builds fail fast. Release builds log the exception and return false.
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!");
            } else {
                PingbackLog.e(TAG, new PingbackRuntimeException("PingbackManager has NOT bean INITIALIZED!"));
            }
            return false;
        }
        return true;
    }

    public static void setSchemaTestMode(boolean testMode) {
        SchemaManager.setTestMode(testMode);
    }

    /**
     * 注册隐私检查器
     */
    public static void registerPrivacyChecker(PrivacyChecker privacyChecker) {
        // Null is ignored, so an earlier privacy checker stays registered.
        if (privacyChecker != null) {
            PrivacyCheckerUtils.setPrivacyChecker(privacyChecker);
        }
    }

    /**
     * 停止pingback
     */
    public static void stop() {
        getDefault().stop();
    }

    public static void start() {
        getDefault().start();
    }

    public static void setExecutorFactory(PingbackExecutorFactory executorFactory) {
        PingbackExecutorUtil.setExecutorFactory(executorFactory);
    }

}
