package com.iqiyi.passportsdk.helper;

import com.iqiyi.passportsdk.api.ApiProxyFactory;
import com.iqiyi.passportsdk.config.AccountInfo;
import com.iqiyi.passportsdk.config.AuthSession;
import com.iqiyi.passportsdk.config.DeviceInfoProvider;
import com.iqiyi.passportsdk.config.PassportConfig;
import com.iqiyi.passportsdk.request.RequestSender;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What PassportManager hands out: the app-side parts of the init bundle (UI settings, app
 * callbacks and switches, the work thread, the client parameters, the request sender) and the
 * request interfaces registered at init, each made into a proxy that turns its annotated methods
 * into requests (ApiProxyFactory).
 */
public final class ServiceRegistry {

    private static final ServiceRegistry INSTANCE = new ServiceRegistry();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private volatile DeviceInfoProvider deviceInfo;
    private volatile AuthSession urlConfig;
    private volatile AccountInfo networkConfig;
    private volatile PassportConfig authStore;
    private volatile RequestSender cacheManager;

    public static ServiceRegistry getInstance() {
        return INSTANCE;
    }

    private ServiceRegistry() {
    }

    /**
     * A class registered twice keeps its first proxy.
     */
    public void registerService(Class<?> cls) {
        if (cls != null && !services.containsKey(cls)) {
            services.put(cls, ApiProxyFactory.createProxy(cls));
        }
    }

    /**
     * Null for a class nobody registered (in a process where init did not register it).
     */
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> cls) {
        return (T) services.get(cls);
    }

    public DeviceInfoProvider getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfoProvider deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public AuthSession getUrlConfig() {
        return urlConfig;
    }

    public void setUrlConfig(AuthSession urlConfig) {
        this.urlConfig = urlConfig;
    }

    public AccountInfo getNetworkConfig() {
        return networkConfig;
    }

    public void setNetworkConfig(AccountInfo networkConfig) {
        this.networkConfig = networkConfig;
    }

    public PassportConfig getAuthStore() {
        return authStore;
    }

    public void setAuthStore(PassportConfig authStore) {
        this.authStore = authStore;
    }

    public RequestSender getCacheManager() {
        return cacheManager;
    }

    public void setCacheManager(RequestSender cacheManager) {
        this.cacheManager = cacheManager;
    }
}
