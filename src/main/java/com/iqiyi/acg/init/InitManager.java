/*
 * Process-wide holder that runs Initializer objects: initAll runs each registered one, initNamed
 * runs a single one looked up by name, and initSdk starts push while
 * ComicsApplication.IS_NEED_INIT is set. The constructor registers AppInitializer2 as the only
 * unnamed initializer.
 */
package com.iqiyi.acg.init;

import android.content.Context;

import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.rn.core.modules.imModule.HrnIMSDKHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.PqdStore;
import com.iqiyi.acg.runtime.tracking.AppState;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public final class InitManager {

    private static InitManager instance;

    private AtomicBoolean initialized = new AtomicBoolean(false);

    private final Set<Initializer> initializers = new HashSet<>();

    private final Map<String, Initializer> namedInitializers = new HashMap<>();

    private InitManager() {
        addInitializer(new AppInitializer2());

        // "AcgComicInitImpl" (the comic AppInitializer) is held by no file; AppInitializer2 above already
        // runs the whole start-up, so initNamed("AcgComicInitImpl") finds nothing and does nothing.
    }

    public static InitManager getInstance() {
        if (instance == null) {
            synchronized (InitManager.class) {
                if (instance == null) {
                    instance = new InitManager();
                }
            }
        }

        return instance;
    }

    private void initPush() {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("push_component", AppState.context, "init_push");
        builder.build().execute();
    }

    /**
     * Returns at once after a completed run; the flag is set only after every init4 returns, so a
     * run that throws leaves it false and a later call runs everything again. The HashSet's
     * iteration order is unspecified, so initializers must not depend on each other's order.
     */
    public void initAll(Context context) {
        if (initialized.get()) {
            return;
        }

        synchronized (initializers) {
            for (Initializer initializer : initializers) {
                initializer.init4(context);
            }
        }

        initialized.set(true);
    }

    public void releaseIM() {
        HrnIMSDKHelper.uninitIMSDK(AppState.context);
    }

    /**
     * 启动指定的初始化 init 类
     * @param name init 类名
     * @param context
     */
    public void initNamed(String name, Context context) {
        // Unlike initAll this keeps no done flag: a registered name runs its initializer on every
        // call, and an unknown name is ignored.
        Initializer initializer = namedInitializers.get(name);
        if (initializer == null) {
            return;
        }

        initializer.init4(context);
    }

    private void addInitializer(Initializer initializer) {
        initializers.add(initializer);
    }

    private void registerInitializer(String name, Initializer initializer) {
        namedInitializers.put(name, initializer);
    }

    public void initSdk() {
        AcgLog.debug("QIYIPUSH", "AcgInitManager initSDK");
        // Clearing IS_NEED_INIT after the push request means later calls only log.
        if (ComicsApplication.IS_NEED_INIT) {
            AcgLog.debug("QIYIPUSH", "AcgInitManager initSDK ---- ");
            PqdStore.savePqd(AppState.context);
            initPush();
            ComicsApplication.IS_NEED_INIT = false;
        }
    }
}
