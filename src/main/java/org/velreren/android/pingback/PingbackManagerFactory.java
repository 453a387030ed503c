/*
 * Keeps one IPingbackManager per business key in a static concurrent map and hands them out. build
 * creates a PingbackManagerInternal, installs the parameter appender on it and stores it,
 * replacing any manager already held under that key. getPingbackManager and requirePingbackManager
 * first run PingbackManager's initialization check and then read from the same map. When no
 * manager is found, requirePingbackManager falls back to a shared no-op manager whose methods
 * either throw or log an error, depending on the logging mode.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.context.ParameterWithPingbackContext;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.context.PingbackContextEmptyImpl;
import org.velreren.android.pingback.exception.PingbackRuntimeException;
import org.velreren.android.pingback.interceptor.PingbackInterceptor;
import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.params.GlobalExtraParameters;
import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.params.ProductCommonParameters;
import org.velreren.android.pingback.params.StringParamGetter;

public class PingbackManagerFactory {

    private static final String TAG = "PingbackManager.PingbackManagerFactory";

    public static final String DEFAULT_KEY = "default";

    /**
     * ConcurrentHashMap lets builds and lookups come from different threads; if a key is built
     * twice, only the last manager is kept.
     */
    private static final ConcurrentHashMap<String, IPingbackManager> PINGBACK_MANAGERS = new ConcurrentHashMap<>();

    private PingbackManagerFactory() {
    }

    @Nullable
    static IPingbackManager build(String bizKey, Context c, ParameterDelegate delegate,
            PingbackParameterAppender appender) {
        // An empty or null key yields null and nothing is stored, so exists and the getters can
        // never find such a key.
        if (TextUtils.isEmpty(bizKey)) {
            return null;
        }

        IPingbackManager ret = new PingbackManagerInternal(c, bizKey, delegate);
        ret.setP1CommonParameter(appender);
        // put overwrites, so building the same bizKey twice leaves the earlier manager unreachable
        // through this factory.
        PINGBACK_MANAGERS.put(bizKey, ret);

        return ret;
    }

    static boolean exists(String key) {
        // Empty keys short-circuit to false. ConcurrentHashMap throws on a null key, so this check
        // also guards against null.
        return !TextUtils.isEmpty(key) && PINGBACK_MANAGERS.containsKey(key);
    }

    /**
     * Get the Pingback manager with specified business key.
     *
     * @param bizKey Business key, passed in during initialization.
     * @return The Pingback manager.
     */
    @Nullable
    @SuppressWarnings("all")
    public static IPingbackManager getPingbackManager(String bizKey) {
        // Runs before the key check, so even a failed lookup goes through the initialization path
        // first.
        PingbackManager.ensureInitialization();

        // In debug logging mode an empty key fails fast; otherwise it returns null, the same as an
        // unknown key.
        if (TextUtils.isEmpty(bizKey)) {
            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("Null biz key for PingbackManager!!!");
            } else {
                return null;
            }
        }

        return PINGBACK_MANAGERS.get(bizKey);
    }

    /**
     * Get a Pingback manager with specified business key.
     *
     * @param bizKey Business key, passed in during initialization.
     * @return The Pingback manager, never returns null.
     */
    @SuppressWarnings("all")
    @NonNull
    public static IPingbackManager requirePingbackManager(String bizKey) {
        final IPingbackManager r = getPingbackManager(bizKey);

        // Covers both an empty key and a key that was never built. In debug mode a stack trace is
        // logged and then getInstance itself throws, so debug runs never receive the empty
        // manager; otherwise the no-op instance is returned.
        if (r == null) {
            PingbackLog.w(TAG, "Getting empty instance, requiring bizKey: ", bizKey,
                    ", Available keys: ", PINGBACK_MANAGERS.keySet());

            if (PingbackLog.isDebug()) {
                PingbackLog.w(TAG, new RuntimeException());
            }
            return EmptyPingbackManager.getInstance();
        }

        return r;
    }

    /**
     * Null-object manager returned when a lookup fails. Every member except getBizKey goes through
     * runtimeCheck, and the getters then return empty or shared defaults (null for
     * globalExtraParams).
     */
    private static class EmptyPingbackManager implements IPingbackManager {
        private static volatile EmptyPingbackManager sInstance;

        /**
         * Lazily created with double-checked locking on a volatile field. The debug check comes
         * after creation, so in debug mode the instance exists but is never handed out.
         */
        public static EmptyPingbackManager getInstance() {
            if (sInstance == null) {
                synchronized (EmptyPingbackManager.class) {
                    if (sInstance == null) {
                        sInstance = new EmptyPingbackManager();
                    }
                }
            }

            if (PingbackLog.isDebug()) {
                throw new PingbackRuntimeException("Getting an EMPTY PingbackManager!");
            }

            return sInstance;
        }

        private void runtimeCheck() {
            // Throws when debug logging or crash-at-init-failure is on; otherwise it only logs an
            // error and the calling method continues as a no-op.
            if (PingbackLog.isDebug() || PingbackLog.isCrashAtInitFailure()) {
                throw new PingbackRuntimeException("EmptyPingbackManager used.");
            }

            PingbackLog.e(TAG, new PingbackRuntimeException("EmptyPingbackManager used."));
        }

        @Override
        public void addGlobalParameter(String key, String value) {
            runtimeCheck();
        }

        @Override
        public void addGlobalParameter(String key, StringParamGetter p) {
            runtimeCheck();
        }

        @Override
        public void addGlobalParameter(Map<String, String> params) {
            runtimeCheck();
        }

        @Override
        public void addInterceptor(PingbackInterceptor interceptor) {
            runtimeCheck();
        }

        @Override
        public String getBizKey() {
            // Answers without runtimeCheck, so reading the key of the empty manager never throws
            // or logs.
            return "empty";
        }

        @Override
        public PingbackParameterAppender getP1CommonParameter() {
            runtimeCheck();
            return ProductCommonParameters.get();
        }

        @Override
        public ParameterDelegate getParameterDelegate() {
            runtimeCheck();
            return ParameterWithPingbackContext.EMPTY_INSTANCE;
        }

        @Override
        public PingbackContext getPingbackContext() {
            runtimeCheck();
            return PingbackContextEmptyImpl.getInstance();
        }

        @Override
        public GlobalExtraParameters.ExtraParameters globalExtraParams() {
            runtimeCheck();
            return null;
        }

        @Override
        public void removeGlobalParameter(String key) {
            runtimeCheck();
        }

        @Override
        public void send(Pingback p) {
            runtimeCheck();
        }

        @Override
        public void send(PingbackAssembler<Pingback> assembler) {
            runtimeCheck();
        }

        @Override
        public void setP1CommonParameter(PingbackParameterAppender appender) {
            runtimeCheck();
        }

        @Override
        public void start() {
            runtimeCheck();
        }

        @Override
        public void stop() {
            runtimeCheck();
        }

        @Override
        public void updateCloudConfigurations() {
            runtimeCheck();
        }

        @Override
        public void updateCloudConfigurations(JSONObject localCache) {
            runtimeCheck();
        }
    }

}
