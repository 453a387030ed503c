/*
 * Runs incoming cross-process calls: one shared binder object receives IPCInvocation requests,
 * finds a target object by class name and calls the named method on it by reflection. Targets come
 * first from the ModuleFetcher set in CableInitializer; otherwise one reflectively created
 * instance per class name is kept in instanceCache for the life of the process. Async calls also
 * replace the trailing callback-id argument with a Callback2 that sends results back over the
 * caller's IPCCallback binder. Failures are logged and answered with null instead of being thrown
 * to the caller.
 */
package com.iqiyi.cable;

import android.os.RemoteException;
import android.text.TextUtils;

import com.iqiyi.cable.util.CableLog;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("all")
class Bridge extends IPCable.Stub {

    /**
     * Maps a fully qualified class name to the instance created for it. Entries are never removed,
     * so each class keeps one shared instance.
     */
    private static final Map<String, Object> instanceCache = new ConcurrentHashMap<>();

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialisation
     * guarantees it is created once.
     */
    private static class InstanceHolder {
        private static Bridge INSTANCE = new Bridge();
    }

    static Bridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Bridge() {

    }

    /**
     * Checks only that the invocation, its class name and a non-empty method name exist. Arguments
     * and parameter types are not checked here.
     */
    private boolean validate(IPCInvocation invocation) {
        if (invocation == null) {
            CableLog.warn("Bridge", "invocation null");
            return false;
        }
        if (invocation.getClassName() == null) {
            CableLog.warn("Bridge", "mImplClass null");
            return false;
        }
        if (TextUtils.isEmpty(invocation.getMethodName())) {
            CableLog.warn("Bridge", "mMethodName null");
            return false;
        }
        return true;
    }

    @Override
    public IPCInvokeResult invokeAsyncCallback(IPCInvocation invocation) throws RemoteException {
        if (invocation.getCallbackBinder() == null) {
            CableLog.error("Bridge", "isNotAsyncInvocation %s", invocation);
            return null;
        }

        final IPCCallback callback = IPCCallback.Stub.asInterface(invocation.getCallbackBinder());

        // Invalid requests still answer the callback with null, so the caller is not left waiting.
        if (!validate(invocation)) {
            callback.onCallback(null);
            return null;
        }

        String implClassName = invocation.getClassName();
        String methodName = invocation.getMethodName();
        // For example, class com.a.Impl and method load give com.a.Impl.load, which is sent back
        // with every result.
        final String callbackName = implClassName + "." + methodName;
        Object[] args = invocation.getArgs();
        Class<?>[] paramTypes = invocation.getParamTypes();
        // the last argument carries the callback id on arrival
        final int callbackId = (int) args[args.length - 1];

        try {
            Object targetInstance = resolveInstance(implClassName);
            Method method = targetInstance.getClass().getMethod(methodName, paramTypes);

            // Example: for load(String, Callback2) with args ["k", 7], callbackId is 7 and args
            // becomes ["k", this Callback2]. Each later callback(result) sends
            // IPCCallbackResult(7, result, name) to the caller.
            args[args.length - 1] = new Callback2() {
                @Override
                public void callback(Object result) {
                    try {
                        callback.onCallback(new IPCCallbackResult(callbackId, result, callbackName));
                    } catch (Exception e) {
                        CableLog.error("Bridge", "callback err %s", e);
                    }
                }
            };

            // When the method declares another callback type at the last position, the Callback2
            // is passed to the configured CallbackSwap's swapBack and replaced by what it returns.
            // With no swap set, it stays a Callback2.
            if (paramTypes[args.length - 1] != Callback2.class) {
                swapCallback(args);
            }

            Object result = method.invoke(targetInstance, args);
            return IPCInvokeResult.wrap(result);
        } catch (Exception ignored) {
            CableLog.error("Bridge", "invokeAsync err %s", ignored);
            callback.onCallback(null);
        }
        return null;
    }

    @Override
    public IPCInvokeResult invokeSync(IPCInvocation invocation) throws RemoteException {
        if (!validate(invocation)) {
            return null;
        }
        IPCInvokeResult c = null;
        String methodName = invocation.getMethodName();
        String implClassName = invocation.getClassName();
        Object[] args = invocation.getArgs();
        Class<?>[] paramTypes = invocation.getParamTypes();

        try {
            Object targetInstance = resolveInstance(implClassName);
            Method method = targetInstance.getClass().getMethod(methodName, paramTypes);
            Object result = method.invoke(targetInstance, args);
            c = IPCInvokeResult.wrap(result);
        } catch (Exception ignored) {
            CableLog.error("Bridge", "invoke err %s", ignored);
        }
        return c;
    }

    @Override
    public void invokeAsync(IPCInvocation invocation) throws RemoteException {
        // The return value is dropped, so one-way calls take the same path as callback calls,
        // including the need for a callback binder.
        invokeAsyncCallback(invocation);
    }

    private void swapCallback(Object[] args) {
        CableInitializer.CallbackSwap swap = CableInitializer.getCallbackSwap();
        if (swap != null) {
            Callback2 callback2 = (Callback2) args[args.length - 1];
            args[args.length - 1] = swap.swapBack(callback2);
        }
    }

    /**
     * Resolution order is the ModuleFetcher result if non-null, then the cached instance, then a
     * new one from the public no-arg constructor. The lock makes check-and-create atomic, so
     * concurrent callers for one name get the same instance.
     */
    private Object resolveInstance(String implClassName) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException {
        Object result;
        CableInitializer.ModuleFetcher fetcher = CableInitializer.getModuleFetcher();
        if (fetcher != null) {
            result = fetcher.getModule(implClassName);
            if (result != null) {
                return result;
            }
        }

        synchronized (instanceCache) {
            if (instanceCache.containsKey(implClassName)) {
                result = instanceCache.get(implClassName);
            } else {
                Class<?> targetClass = Class.forName(implClassName);
                result = targetClass.newInstance();
                instanceCache.put(implClassName, result);
            }
        }
        return result;
    }
}
