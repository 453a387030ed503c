/*
 * Holds the process-wide configuration for the Cable library as a replaceable instance whose
 * overridable hooks other classes read through getInitializer(). init installs a subclass
 * instance, or creates a default one once when given null. The hooks drive the rest of the code:
 * CableInvocationHandler reads the process strategy, the oneway flag, the callback-thread choice
 * and the default values, and CableParcel reads the large-value threshold. The module fetcher and
 * callback swap are separate static slots that are set independently of init and may stay null.
 */
package com.iqiyi.cable;

import com.iqiyi.cable.util.CableLog;
import com.iqiyi.cable.util.ThreadUtils2;

import java.lang.reflect.Array;

import static com.iqiyi.cable.util.Preconditions.checkNotNull;

public class CableInitializer {
    /**
     * 800 * 1024 = 819200 bytes; CableParcel sends a value through shared memory once its
     * marshalled size is at least this many bytes.
     */
    public static final int LARGE_THRESHOLD_DEFAULT = 800 * 1024;

    /**
     * Consumed by the process check in CableInvocationHandler: ALL allows any process, MAIN only
     * processes that ProcessUtils2.isPackageName accepts, SUB only the others, and NONE none; any
     * other value is handled like ALL.
     */
    public static final int CREATE_PROCESS_STRATEGY_ALL = 0;
    public static final int CREATE_PROCESS_STRATEGY_MAIN = 1;
    public static final int CREATE_PROCESS_STRATEGY_SUB = 2;
    public static final int CREATE_PROCESS_STRATEGY_NONE = 3;

    /**
     * Becomes true once a non-null initializer is passed to init; nothing here sets it back to
     * false, not even a later init(null).
     */
    public static boolean sIsCustomInitializer;

    private static CableInitializer sInitializer;
    private static ModuleFetcher sModuleFetcher;
    /**
     * May be null, in which case CableInvocationHandler leaves call arguments unswapped.
     */
    private static CallbackSwap sCallbackSwap;

    public static CallbackSwap getCallbackSwap() {
        return sCallbackSwap;
    }

    private static CableInitializer getDefault() {
        return new CableInitializer();
    }

    public static CableInitializer getInitializer() {
        checkNotNull(sInitializer, "Cable not init");

        return sInitializer;
    }

    public static ModuleFetcher getModuleFetcher() {
        return sModuleFetcher;
    }

    /**
     * A null argument never replaces an initializer that is already installed, while a non-null
     * one always replaces it.
     */
    public static void init(CableInitializer initializer) {
        if (initializer == null) {
            if (sInitializer == null) {
                sInitializer = getDefault();
            }
        } else {
            sInitializer = initializer;
            sIsCustomInitializer = true;
        }
    }

    public static void setCallbackSwap(CallbackSwap callbackSwap) {
        sCallbackSwap = callbackSwap;
    }

    public static void setModuleFetcher(ModuleFetcher moduleFetcher) {
        sModuleFetcher = moduleFetcher;
    }

    /**
     * Fallback returned when a remote call cannot produce a value. Non-boolean primitives get a
     * zero boxed in their own wrapper type, so it unboxes to the declared primitive.
     */
    public Object getDefaultValue(Class<?> returnType) {
        Object result;
        if (returnType.isPrimitive()) {
            if (returnType == Void.TYPE) {
                result = null;
            } else if (returnType == Boolean.TYPE) {
                result = false;
            } else if (returnType == Long.TYPE) {
                result = 0L;
            } else if (returnType == Double.TYPE) {
                result = 0d;
            } else if (returnType == Float.TYPE) {
                result = 0f;
            } else if (returnType == Short.TYPE) {
                result = (short) 0;
            } else if (returnType == Byte.TYPE) {
                result = (byte) 0;
            } else if (returnType == Character.TYPE) {
                result = (char) 0;
            } else {
                // Only int is left at this point, so the result is an Integer 0.
                result = 0;
            }
        } else if (returnType == String.class) {
            // Strings get an empty string rather than null.
            result = "";
        } else if (returnType.isArray()) {
            // An array type gets an empty array of its component type, for example new int[0] for
            // int[].
            result = Array.newInstance(returnType.getComponentType(), 0);
        } else {
            result = null;
        }

        return result;
    }

    public Log2 initLog() {
        return new CableLog.AndroidLogger();
    }

    public ThreadPool initThreadPool() {
        return new ThreadUtils2.DefaultExecutor();
    }

    public int createProcessStrategy() {
        // With ALL, the binder lookup is tried even when the target process is not already
        // running.
        return CREATE_PROCESS_STRATEGY_ALL;
    }

    public boolean callbackRunOnUIThread() {
        // When true, dispatchResult posts the callback to the main thread if it is called from
        // another thread.
        return true;
    }

    public boolean onewayFlag() {
        // When false, invokeAsync waits for the invokeAsyncCallback result instead of returning at
        // once.
        return false;
    }

    public int largeThreshold() {
        return LARGE_THRESHOLD_DEFAULT;
    }

    public boolean isDebug() {
        return false;
    }

    public interface Log2 {
        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    public interface ThreadPool {
        void execute(Runnable runnable);
    }

    public interface ModuleFetcher {

        Object getModule(String module);

    }

    public interface CallbackSwap {

        /**
         * A null return from swap leaves the original argument in place, so the call stays
         * synchronous unless that argument is already a Callback2.
         */
        Callback2 swap(Object callback);

        Object swapBack(Callback2 callback);

    }
}
