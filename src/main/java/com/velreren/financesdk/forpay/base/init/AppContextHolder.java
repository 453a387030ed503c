/*
 * Process-wide singleton filled by init: it keeps the application context and the host's config,
 * and copies the same context into the config package's AppContextHolder and PayContextManager, so
 * code reading any of the three sees one context.
 */
package com.velreren.financesdk.forpay.base.init;

import android.content.Context;
import com.velreren.financesdk.forpay.base.config.PayContextManager;
import com.velreren.financesdk.forpay.base.init.provider.BaseInfoProvider;
import com.velreren.financesdk.forpay.base.init.provider.PingbackInfoProvider;

/**
 * Holds the application context and the host's providers for the finance SDK.
 */
public class AppContextHolder {
    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;
    private FinanceSdkConfig config;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    private AppContextHolder() {
    }

    public void init(Context context, FinanceSdkConfig config) {
        // Stores getApplicationContext() when it is non-null, else the context given; a null
        // context stores null in all three holders.
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.config = config;
        // the SDK's requests and card scan read the context from the config package's holders
        com.velreren.financesdk.forpay.base.config.AppContextHolder.getInstance().context = this.context;
        PayContextManager.getInstance().context = this.context;
    }

    public Context getContext() {
        return context;
    }

    public BaseInfoProvider getBaseInfoProvider() {
        // Both provider getters return null until init has been called with a non-null config.
        return config == null ? null : config.getBaseInfoProvider();
    }

    public PingbackInfoProvider getPingbackProvider() {
        return config == null ? null : config.getPingbackProvider();
    }
}
