/*
 * Sets up the passport SDK from a background thread. init stores a PassportInit carrying the
 * context and process name in InitializerHolder, then starts a thread named "PassportInit" that
 * calls PassportBootstrap.ensureInitialized. realInit, the LazyInitializer hook, builds a
 * five-step task chain and hands it to PassportSdkMain.initSdk.
 */
package com.iqiyi.passportsdk;

import android.content.Context;
import android.support.annotation.Keep;

import com.iqiyi.acg.runtime.base.passport.PassportConfigImpl;
import com.iqiyi.acg.bribevex.bribevex.passport.PassportStorageImpl;
import com.iqiyi.acg.bribevex.bribevex.passport.PassportUiConfig;
import com.iqiyi.acg.bribevex.bribevex.passport.PassportUiImpl;
import com.iqiyi.passportsdk.external.TaskChain;
import com.iqiyi.passportsdk.api.PassportTask;
import com.iqiyi.psdk.base.storage.PassportDbHelper;

import org.velreren.context.QyContext;

/**
 * Sdk 初始化类
 */
@Keep
public class PassportInit extends LazyInitializer {
    /**
     * Takes the context from QyContext.sAppContext; processName is not assigned here.
     */
    public PassportInit() {
        this.context = QyContext.sAppContext;
    }

    public static void init(Context context) {
        init(context, null);
    }

    public static void initDB(Context context) {
        // The helper is built only for what its constructor does; the instance is dropped.
        new PassportDbHelper(context);
    }

    @Override
    public void realInit() {
        // The order of the add calls sets the order of the chain.
        TaskChain.TaskChainBuilder builder = new TaskChain.TaskChainBuilder();
        builder.add(new PassportConfigImpl());
        builder.add(new PassportTask());
        builder.add(new PassportUiImpl());
        builder.add(new PassportStorageImpl());
        builder.add(new PassportUiConfig());
        TaskChain chain = builder.build();
        PassportSdkMain.initSdk(context, chain, new PassportEmptyListener(), processName);
    }

    /**
     * 注册初始化器，并在后台线程中完成初始化。
     */
    public static void init(Context context, String processName) {
        // This is set before the thread starts, so ensureInitialized can find it; a later init
        // call replaces it.
        InitializerHolder.initializer = new PassportInit(context, processName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PassportBootstrap.ensureInitialized();
            }
        }, "PassportInit").start();
    }

    public PassportInit(Context context, String processName) {
        this.context = context;
        this.processName = processName;
    }

}
