/*
 * Process-wide holder that records the application context. Only when the config carries a user
 * info provider does it go on to pass the config to PayContextManager, start fingerprint pay and
 * initialise logging.
 */
package com.velreren.financesdk.forpay.base.config;

import android.content.Context;

import com.iqiyi.finance.fingerprintpay.FingerprintPay;
import com.velreren.financesdk.forpay.FingerprintPayInfoProvider;
import com.velreren.financesdk.forpay.log.Logger;

public class AppContextHolder {

    public Context context;

    /**
     * The nested holder class creates the single instance on the first getInstance call, so class
     * initialisation makes creation happen once.
     */
    private static class InitializerHolder {
        static final AppContextHolder INSTANCE = new AppContextHolder();
    }

    public static AppContextHolder getInstance() {
        return InitializerHolder.INSTANCE;
    }

    public void init(Context context, PayConfig payConfig) {
        // A null context returns before anything is stored. A non-null context needs a non-null
        // payConfig, because payConfig is read right after the context is stored.
        if (context == null) {
            return;
        }
        this.context = context;
        // Without a provider only the context is kept, and PayContextManager's getters keep
        // returning null.
        if (payConfig.getUserInfoProvider() == null) { //未传用户UserInfoProvider，则后面不进行
            return;
        }
        PayContextManager.getInstance().init(context, payConfig);
        FingerprintPay.getInstance().init(this.context, new FingerprintPayInfoProvider());
        // 初始化日志
        Logger.init();
    }
}
