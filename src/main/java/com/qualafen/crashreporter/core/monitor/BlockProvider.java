/*
 * Sets up main-thread stack sampling in its constructor and keeps no state. It uses the
 * application context and turns a nonzero sampling flag into true. It then calls appConfig.prepare
 * and builds a BlockSamplerStrategy from the block sampling config, plus a StackTraceCollector for
 * the main thread.
 */
package com.qualafen.crashreporter.core.monitor;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.qualafen.crashreporter.config.AppConfig;
import com.qualafen.crashreporter.logAux.Logger2;

final class BlockProvider {

    BlockProvider(Context context, String cmdLine, AppConfig appConfig) {
        log("init BlockProvider");
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }

        boolean samplingFlag = appConfig.getSamplingFlag() != 0;
        appConfig.prepare();
        BlockSamplerStrategy strategy = new BlockSamplerStrategy(samplingFlag, appConfig.getBlockSamplingConfig());
        new StackTraceCollector(context, cmdLine, getMainThread(), appConfig, strategy);
    }

    private Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    private void log(String msg) {
        Logger2.print("BlockProvider", "BlockProvider:" + msg);
    }
}
