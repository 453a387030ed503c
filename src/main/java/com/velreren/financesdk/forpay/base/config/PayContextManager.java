/*
 * Singleton that keeps the context and the user info and crypto providers taken from a PayConfig,
 * so other code can fetch them after startup. Until init runs, every getter returns null. Calling
 * init again replaces all three values.
 */
package com.velreren.financesdk.forpay.base.config;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velreren.financesdk.forpay.base.config.provider.CryptoParamProvider;
import com.velreren.financesdk.forpay.base.config.provider.UserInfoProvider;

public class PayContextManager {

    public Context context;

    private UserInfoProvider userInfoProvider;

    private CryptoParamProvider cryptoProvider;

    private static class ContextHolder {
        static final PayContextManager INSTANCE = new PayContextManager();
    }

    public static PayContextManager getInstance() {
        return ContextHolder.INSTANCE;
    }

    /**
     * Private, so the holder's instance is the only one.
     */
    private PayContextManager() {

    }

    public void init(@NonNull Context context, @NonNull PayConfig payConfig) {
        this.context = context;
        userInfoProvider = payConfig.getUserInfoProvider();
        cryptoProvider = payConfig.getCryptoProvider();
    }

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public CryptoParamProvider getCryptoProvider() {
        return cryptoProvider;
    }
}
