/*
 * Gives callers an object for an interface whose implementation lives in a named process. When
 * that process is the current one, a fresh local instance is returned. Otherwise a dynamic proxy
 * is returned, and its CableInvocationHandler forwards calls to that process. Proxies are cached
 * per implementation class name and process. init must run first, since every lookup goes through
 * getContext.
 */
package com.iqiyi.cable;

import android.content.Context;
import android.support.annotation.NonNull;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.Preconditions;
import com.iqiyi.cable.util.ProcessUtils2;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("all")
public class Cable {

    /**
     * <pre>
     *     key: implClassName + processName
     *     value: proxy instance
     * </pre>
     */
    private static final Map<String, Object> proxyCache = new ConcurrentHashMap<>();
    private static Context appContext;

    /**
     * call across multiple process api
     *
     * @param interfaceClass   interface class type
     * @param implClass        impl class type
     * @param targetProcess    the process where impl component you wanna target
     * @param <T>              generic type
     * @return instance of multi-process interface
     */
    @NonNull
    public static <T> T getService(Class<T> interfaceClass, Class<? extends T> implClass, String targetProcess) {
        Preconditions.checkImplementation(interfaceClass, implClass);
        Context context = getContext();
        // The local case builds a new, uncached instance on every call. If construction fails, it
        // falls back to a proxy.
        if (ProcessUtils2.isCurrentProcess(context, targetProcess)) {
            T module = newLocalInstance(implClass);
            if (module != null) {
                return module;
            }
        }
        return createProxy(interfaceClass, implClass.getName(), targetProcess);
    }

    /**
     * The key is the two strings joined with no separator; for example, com.a.Impl and :remote
     * give com.a.Impl:remote.
     */
    private static <T> T createProxy(Class<T> interfaceClass, String implClassName, String targetProcess) {
        String key = implClassName + targetProcess;
        if (proxyCache.containsKey(key)) {
            T instance = (T) proxyCache.get(key);
            if (instance != null) {
                return instance;
            }
        }
        T instance = (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[]{interfaceClass},
                new CableInvocationHandler(targetProcess, implClassName));
        proxyCache.put(key, instance);
        return instance;
    }

    private static <T> T newLocalInstance(Class<? extends T> implClass) {
        T module = null;
        try {
            module = implClass.newInstance();
        } catch (Exception ignored) {
            CableLog.error("Cable", "newInstance err %s", ignored);
        }
        return module;
    }

    public static boolean isDebug3() {
        return CableInitializer.getInitializer().isDebug();
    }

    /**
     * Unlike getService, this never creates a local instance. Asking for the current process only
     * logs a warning and still returns a proxy.
     */
    public static <T> T getProxy(Class<T> interfaceClass, String implClassName, String targetProcess) {
        if(ProcessUtils2.isCurrentProcess(getContext(), targetProcess)) {
            CableLog.warn("Cable", "getModule isCurrentProcess");
        }
        return createProxy(interfaceClass, implClassName, targetProcess);
    }

    public static Context getContext() {
        Preconditions.checkNotNull(appContext, "Cable not init");
        return appContext;
    }

    /**
     * Form without an initializer, as used by CableProvider.onCreate.
     */
    static void init(Context context) {
        init(context, null);
    }

    /**
     * Replaces any earlier context and initializer.
     */
    public static void init(Context context, CableInitializer initializer) {
        appContext = context;
        CableInitializer.init(initializer);
    }
}
