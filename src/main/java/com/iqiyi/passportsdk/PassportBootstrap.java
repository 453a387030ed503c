/*
 * Creates and runs the passport initializer lazily. If InitializerHolder has no initializer yet,
 * ensureInitialized loads com.iqiyi.passportsdk.PassportInit by reflection, stores it and calls
 * init; otherwise it calls init directly. init is synchronized and runs the initializer only while
 * initialized is false.
 */
package com.iqiyi.passportsdk;

import org.velreren.basecore.utils.ExceptionUtils;

public final class PassportBootstrap {
    public static volatile boolean initialized = false;

    public static synchronized void init(boolean alreadyNotNull) {
        if (!initialized) {
            if (alreadyNotNull)
                noOp();
            InitializerHolder.initializer.init();
        }
    }

    public static void ensureInitialized() {
        if (InitializerHolder.initializer == null) {
            LazyInitializer tmp = null;
            try {
                tmp = (LazyInitializer) Class.forName("com.iqiyi.passportsdk.PassportInit").newInstance();
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (InstantiationException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (tmp == null) {
                // Each reflection failure is only logged and leaves tmp null, so all three end in
                // this RuntimeException naming the current thread.
                throw new RuntimeException("can't find com.iqiyi.passportsdk.PassportInit [Thread is] " + Thread.currentThread());
            }
            InitializerHolder.initializer = tmp;
            init(false);
        } else {
            init(true);
        }
    }

    private static void noOp() {

    }
}
