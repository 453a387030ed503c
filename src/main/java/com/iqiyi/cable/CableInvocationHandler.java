/*
 * Forwards calls on a module's proxy interface to another process over binder. Each call gets a
 * binder for the target process, first from a static cache and then from a content provider query.
 * It then packs the module name, method name, arguments and parameter types into an IPCInvocation,
 * and returns the remote value or the initializer's default value on any failure. A call whose
 * last argument is, or swaps to, a Callback2 takes the async path. There the callback stays in a
 * static table keyed by its hash code, and dispatchResult later removes it and runs it, possibly
 * on the main thread. All handlers share the binder cache, which is keyed by process name and
 * cleared by death recipients.
 */
package com.iqiyi.cable;

import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.ProcessUtils2;
import com.iqiyi.cable.util.ThreadUtils2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CableInvocationHandler implements InvocationHandler {
    /**
     * Shared by all handler instances and guarded by its own monitor; an entry goes away when a
     * dead binder is found in it or its death recipient fires.
     */
    private static final Map<String, IBinder> binderCache = new HashMap<>();
    /**
     * A list per hash because different callbacks, or one callback used by several pending calls,
     * can share a hash code; removal takes the first entry, so callbacks with the same hash are
     * served in registration order.
     */
    private static final SparseArray<List<Callback2>> callbackList = new SparseArray<>();

    private final String moduleName;
    private final String process;

    CableInvocationHandler(String process, String moduleName) {
        this.process = process;
        this.moduleName = moduleName;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The async check may replace the last argument through CallbackSwap, so it changes args
        // before either path runs.
        if (isAsyncCall(args)) {
            return invokeAsync(method, args);
        } else {
            return invokeSync(method, args);
        }
    }

    /**
     * Requires a non-empty args array, which isAsyncCall checks before calling this.
     */
    private void swapLastArgument(Object[] args) {
        CableInitializer.CallbackSwap callbackSwap = CableInitializer.getCallbackSwap();
        if (callbackSwap == null) return;

        Callback2 callback = callbackSwap.swap(args[args.length - 1]);

        if (callback != null) {
            args[args.length - 1] = callback;
        }
    }

    private boolean isAsyncCall(Object[] args) {
        boolean async = false;

        if (args != null && args.length > 0) {
            swapLastArgument(args);
            // For example, foo(String, Callback2) called with a Callback2 last is async, while a
            // null last argument makes the call synchronous.
            async = args[args.length - 1] instanceof Callback2;
        }

        return async;
    }

    private IBinder getCachedBinder() {
        synchronized (binderCache) {
            IBinder localBinder = binderCache.get(process);
            // A cached binder that has died is evicted, so the caller falls through to a fresh
            // provider query.
            if (localBinder != null && isBinderAlive(localBinder)) {
                CableLog.debug("Handler", "getBinderFromCache");
                return localBinder;
            } else {
                binderCache.remove(process);
                return null;
            }
        }
    }

    /**
     * Returns null when the query yields no cursor or throws; the cursor is closed on every path,
     * and only a binder that was found gets cached.
     */
    private IBinder getBinderFromProvider() {
        CableLog.debug("Handler", "getBinderFromProvider");
        IBinder remoteBinder = null;

        Cursor cursor = null;

        try {
            Uri uri = CableProvider.getUri(process);
            cursor = Cable.getContext().getContentResolver().query(
                    uri, null, null, null, null
            );

            if (cursor != null) {
                remoteBinder = BridgeCursor.getBinder(cursor);
            } else {
                CableLog.warn("Handler", "bfp null," + uri);
                return null;
            }
        } catch (Exception e) {
            CableLog.error("Handler", "call CableProvider %s", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (remoteBinder != null) {
            cacheBinder(remoteBinder);
        }

        return remoteBinder;
    }

    private void cacheBinder(IBinder binder) {
        synchronized (binderCache) {
            // If another thread cached a binder for this process first, that one is kept and no
            // second death recipient is linked; dead binders are never cached.
            if (!binderCache.containsKey(process) && isBinderAlive(binder)) {
                binderCache.put(process, binder);
                try {
                    // The recipient removes the cache entry when the remote process dies, so the
                    // next call does a fresh lookup.
                    binder.linkToDeath(new BinderDeathRecipient(process, binder), 0);
                } catch (RemoteException e) {
                    CableLog.error("Handler", "linkToDeath err %s", e);
                }
            }
        }
    }

    private boolean isProcessAllowed(String process) {
        int strategy = CableInitializer.getInitializer().createProcessStrategy();

        switch (strategy) {
            case CableInitializer.CREATE_PROCESS_STRATEGY_ALL: {
                return true;
            }

            case CableInitializer.CREATE_PROCESS_STRATEGY_MAIN: {
                return ProcessUtils2.isPackageName(Cable.getContext(), process);
            }

            case CableInitializer.CREATE_PROCESS_STRATEGY_SUB: {
                return !ProcessUtils2.isPackageName(Cable.getContext(), process);
            }

            case CableInitializer.CREATE_PROCESS_STRATEGY_NONE: {
                return false;
            }

            default: {
                return true;
            }
        }
    }

    private Object invokeSync(Method method, Object[] args) {
        IBinder remoteBinder = getCachedBinder();

        if (remoteBinder == null) {
            // The provider is queried when the strategy allows the process or the process is
            // already running; otherwise the call returns the default value without any IPC.
            if (isProcessAllowed(process) || ProcessUtils2.isProcessRunning(Cable.getContext(), process)) {
                remoteBinder = getBinderFromProvider();
            } else {
                CableLog.debug("Handler", "invokeSync process not alive, %s", process);
                return defaultValueFor(method.getReturnType());
            }
        }

        // The provider lookup itself can still fail, which also yields the default value.
        if (remoteBinder == null) {
            CableLog.debug("Handler", "invokeSync binder null, %s", process);
            return defaultValueFor(method.getReturnType());
        }

        final String tag = moduleName + "." + method.getName();
        CableLog.debug("Handler", "invokeSync " + tag);

        IPCable cable = IPCable.Stub.asInterface(remoteBinder);

        // The invocation is recycled in the finally block only after the result has been taken, so
        // each exit path, including exceptions, releases it.
        IPCInvocation invocation = IPCInvocation.obtain(
                moduleName,
                method.getName(),
                args,
                method.getParameterTypes()
        );

        try {
            IPCInvokeResult invokeResult = cable.invokeSync(invocation);

            if (invokeResult == null) {
                CableLog.warn("Handler", "invocationResult null, %s", tag);
                return defaultValueFor(method.getReturnType());
            }
            return invokeResult.getValue();
        } catch (Exception e) {
            CableLog.error("Handler", "invokeSync err %s\n%s", e, invocation);
            return defaultValueFor(method.getReturnType());
        } finally {
            invocation.recycle();
        }
    }

    /**
     * The callback is registered before the binder lookup, so each failure path can still complete
     * it through dispatchResult with a null result, which becomes a default value.
     */
    private Object invokeAsync(Method method, Object[] args) {
        final String tag = moduleName + "." + method.getName();
        CableLog.debug("Handler", "invokeAsync " + tag);

        Callback2 callback = (Callback2) args[args.length - 1];
        int callbackHash = callback.hashCode();
        addCallback(callbackHash, callback);

        IBinder remoteBinder = getCachedBinder();

        if (remoteBinder == null) {
            if (isProcessAllowed(process) || ProcessUtils2.isProcessRunning(Cable.getContext(), process)) {
                remoteBinder = getBinderFromProvider();
            } else {
                CableLog.debug("Handler", "invokeAsync process not alive, %s", process);
                dispatchResult(callbackHash, null, tag);
                return defaultValueFor(method.getReturnType());
            }
        }

        if (remoteBinder == null) {
            CableLog.debug("Handler", "invokeAsync binder null, %s", process);
            dispatchResult(callbackHash, null, tag);
            return defaultValueFor(method.getReturnType());
        }

        IPCable cable = IPCable.Stub.asInterface(remoteBinder);

        // The callback itself stays in this process; only its hash goes across
        args[args.length - 1] = callbackHash;
        // dispatchResult later takes that same hash to find the registered callback again.
        IPCInvocation invocation = IPCInvocation.obtain(
                moduleName,
                method.getName(),
                args,
                method.getParameterTypes(),
                CallbackReceiver.getInstance()
        );

        // In oneway mode the method returns null without waiting, or a primitive return type's
        // default value.
        boolean oneway = CableInitializer.getInitializer().onewayFlag();

        try {
            if (oneway) {
                cable.invokeAsync(invocation);
                return method.getReturnType().isPrimitive() ? defaultValueFor(method.getReturnType()) : null;
            } else {
                // The non-oneway path blocks for the remote return value, and the callback result
                // is still delivered separately by hash.
                IPCInvokeResult invokeResult = cable.invokeAsyncCallback(invocation);
                if (invokeResult == null) {
                    CableLog.warn("Handler", "Async invocationResult null, %s", tag);
                    return defaultValueFor(method.getReturnType());
                }

                return invokeResult.getValue();
            }
        } catch (Exception e) {
            CableLog.error("Handler", "invokeAsync err %s\n%s", e, invocation);
            dispatchResult(callbackHash, null, tag);
            // After a failure the callback also gets a null result; for example, a oneway method
            // returning String yields null here instead of an empty string.
            return oneway && !method.getReturnType().isPrimitive() ? null : defaultValueFor(method.getReturnType());
        } finally {
            invocation.recycle();
        }
    }

    /**
     * Reads the first type argument of the callback class's first generic interface; a
     * parameterized argument such as List<String> gives its raw class List, and missing type
     * information gives Object.class.
     */
    private static Class<?> getCallbackResultClass(Callback2 callback) {
        Class<?> resultClass;

        Type[] interfaceTypes = callback.getClass().getGenericInterfaces();
        if (interfaceTypes != null && interfaceTypes.length > 0
                && interfaceTypes[0] instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) interfaceTypes[0];
            Type[] actualTypeArguments = parameterizedType.getActualTypeArguments();

            if (actualTypeArguments != null && actualTypeArguments.length > 0) {
                if (actualTypeArguments[0] instanceof ParameterizedType) {
                    resultClass = (Class<?>) ((ParameterizedType) actualTypeArguments[0]).getRawType();

                } else {
                    resultClass = (Class<?>) actualTypeArguments[0];
                }
            } else {
                resultClass = Object.class;
            }
        } else {
            resultClass = Object.class;
        }

        return resultClass;
    }


    private static void addCallback(int callbackHash, Callback2 callback) {
        synchronized (callbackList) {
            List<Callback2> list = callbackList.get(callbackHash);
            if (list == null) {
                list = new ArrayList<>();
                callbackList.put(callbackHash, list);
            }

            list.add(callback);
        }
    }

    /**
     * Takes the oldest callback for the hash and drops the key once its list is empty, so the
     * table keeps no empty lists.
     */
    private static Callback2 removeCallback(int callbackHash) {
        Callback2 callback;

        synchronized (callbackList) {
            List<Callback2> list = callbackList.get(callbackHash);

            if (list != null && !list.isEmpty()) {
                callback = list.remove(0);

                if (list.isEmpty()) {
                    callbackList.remove(callbackHash);
                }
            } else {
                callback = null;
            }
        }

        return callback;
    }

    /**
     * The callback is removed before it runs, so each registration is delivered at most once; a
     * hash with nothing registered only logs an error.
     */
    static void dispatchResult(int callbackHash, final Object result, final String tag) {
        final Callback2 callback = removeCallback(callbackHash);

        if (callback != null) {
            final Object realResult;
            if (result == null) {
                // A null result is replaced by the default for the callback's result class, for
                // example "" for String or null for Object.
                realResult = defaultValueFor(getCallbackResultClass(callback));
            } else {
                realResult = result;
            }

            if (CableInitializer.getInitializer().callbackRunOnUIThread()) {
                if (ThreadUtils2.isMainThread()) {
                    callback.callback(realResult);
                } else {
                    // The posted runnable runs later on the main thread with the captured result;
                    // this method returns without waiting for it.
                    ThreadUtils2.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(realResult);
                        }
                    });
                }
            } else {
                callback.callback(realResult);
            }

        } else {
            CableLog.error("Handler", "mCallback null %s", tag);
        }
    }

    private static Object defaultValueFor(Class<?> returnType) {
        return CableInitializer.getInitializer().getDefaultValue(returnType);
    }

    private boolean isBinderAlive(IBinder binder) {
        return binder != null && binder.isBinderAlive();
    }

    /**
     * Keeps the process name to evict the cache entry and the binder to unlink itself once the
     * death notice arrives.
     */
    private static class BinderDeathRecipient implements IBinder.DeathRecipient {
        private String process;
        private IBinder binder;

        private BinderDeathRecipient(String process, IBinder binder) {
            this.process = process;
            this.binder = binder;
        }

        @Override
        public void binderDied() {
            CableLog.debug("Handler", "binderDied %s", process);
            synchronized (binderCache) {
                binderCache.remove(process);
            }
            binder.unlinkToDeath(this, 0);
        }
    }
}
