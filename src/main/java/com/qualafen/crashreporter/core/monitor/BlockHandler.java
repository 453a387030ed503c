/*
 * Lazily created singleton that wires the monitoring pieces together. init builds a BlockProvider
 * and a FrozenFrameProvider, then, when given the Application, registers AppSessionMonitor's
 * lifecycle callbacks with itself as listener. Each background or foreground switch is then
 * forwarded to the FrozenFrameProvider, so init must run before any switch arrives.
 */
package com.qualafen.crashreporter.core.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.qualafen.crashreporter.config.AppConfig;
import com.qualafen.crashreporter.logAux.Logger2;

public class BlockHandler implements SessionCallback, ProviderCallback, AppStateListener {

    private FrozenFrameProvider frameProvider;
    @SuppressLint("StaticFieldLeak")
    private static BlockHandler instance;

    public static BlockHandler getInstance() {
        if (instance == null) {
            instance = new BlockHandler();
        }
        return instance;
    }

    private BlockHandler() {

    }

    public void init(Context context, String cmdLine, AppConfig appConfig) {
        // The instance is not kept; its constructor sets up the stack sampling.
        new BlockProvider(context, cmdLine, appConfig);
        frameProvider = new FrozenFrameProvider(context, cmdLine, appConfig);
        if (context instanceof Application) {
            AppSessionMonitor.getInstance().registerLifecycleCallbacks((Application) context);
            AppSessionMonitor.getInstance().setListener(this);
        } else {
            // Without an Application no lifecycle callbacks are registered, so the frame provider
            // never hears about switches.
            Logger2.error("BlockHandler", "context is not application");
        }
    }

    @Override
    public void onForegroundToBackground(Activity activity) {
        log("onForegroundToBackground");

        frameProvider.onEnterBackground();
    }

    @Override
    public void onBackgroundToForeground(Activity activity, Boolean resumeAllowed) {
        log("onBackgroundToForeground");

        frameProvider.onEnterForeground(resumeAllowed);
    }

    private void log(String msg) {
        Logger2.print("BlockHandler", "BlockHandler:" + msg);
    }

}
