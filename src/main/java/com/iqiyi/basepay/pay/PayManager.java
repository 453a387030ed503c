/*
 * Holds the host's provider implementations for the whole library as a process-wide singleton.
 * init checks that a base info provider and an init callback are present, stores the context and
 * every provider, runs the callback, applies the log level and hands the context to the finance
 * SDK. The utils classes read providers through the getters, which run InitLauncher.initialize
 * whenever the requested provider is null and then return the field as it stands.
 */
package com.iqiyi.basepay.pay;

import android.content.Context;
import android.support.annotation.NonNull;
import com.iqiyi.basepay.toast.ToastHelper;
import com.iqiyi.basepay.log.LogUtil;
import com.iqiyi.basepay.pay.api.AutoRenewApi;
import com.iqiyi.basepay.pay.api.BaiduApi;
import com.iqiyi.basepay.pay.api.BaseInfoApi;
import com.iqiyi.basepay.pay.api.PingbackApi;
import com.iqiyi.basepay.pay.api.UserInfoApi;
import com.iqiyi.basepay.pay.api.VipInfoApi;
import com.iqiyi.basepay.pay.bridge.SdkBootstrap;

public class PayManager {
    /**
     * The holder class is initialised only on the first getInstance call, so the JVM's
     * class-initialisation rules create exactly one instance, lazily.
     */
    private static class Holder {
        static final PayManager instance = new PayManager();
    }

    public Context appContext;

    private UserInfoApi userInfoProvider;
    private BaseInfoApi baseInfoProvider;
    private BaiduApi baiduProvider;
    private PingbackApi pingbackProvider;
    private AutoRenewApi autoRenewProvider;

    private VipInfoApi vipInfoProvider;

    private ContextInitializer initCallback;


    public static PayManager getInstance() {
        return Holder.instance;
    }

    private PayManager() {
    }

    /**
     * If the base info provider or the init callback is missing, it shows a toast and returns
     * before touching any field. A later successful call replaces every provider, so any provider
     * left out of the new config becomes null.
     */
    public void init(@NonNull Context context, @NonNull PayConfig config) {
        boolean res = config.getBaseInfoProvider() != null;
        if (!res) {
            ToastHelper.showToast(context, "please init sdk firstly");
            return;
        }
        res = config.getInitCallback() != null;
        if (!res) {
            ToastHelper.showToast(context, "please init IQYPayInitCallback firstly");
            return;
        }


        appContext = context;

        userInfoProvider = config.getUserInfoProvider();
        baseInfoProvider = config.getBaseInfoProvider();
        baiduProvider = config.getBaiduProvider();
        pingbackProvider = config.getPingbackProvider();
        autoRenewProvider = config.getAutoRenewProvider();
        vipInfoProvider = config.getVipInfoProvider();

        initCallback = config.getInitCallback();
        if (initCallback != null) {
            initCallback.init(context);
        }

        // Must follow the provider assignments, because applyLogLevel reads isDebug through this
        // instance's base info provider.
        LogUtil.applyLogLevel();

        SdkBootstrap.initSdk(context);
    }

    public BaiduApi getBaiduProvider() {
        if (baiduProvider == null) {
            InitLauncher.initialize();
        }
        return baiduProvider;
    }

    public BaseInfoApi getBaseInfoProvider() {
        if (baseInfoProvider == null) {
            InitLauncher.initialize();
        }
        return baseInfoProvider;
    }

    public PingbackApi getPingbackProvider() {
        if (pingbackProvider == null) {
            InitLauncher.initialize();
        }
        return pingbackProvider;
    }

    public VipInfoApi getVipInfoProvider() {
        if (vipInfoProvider == null) {
            InitLauncher.initialize();
        }
        return vipInfoProvider;
    }

    public UserInfoApi getUserInfoProvider() {
        if (userInfoProvider == null) {
            InitLauncher.initialize();
        }
        return userInfoProvider;
    }

    public AutoRenewApi getAutoRenewProvider() {
        if (autoRenewProvider == null) {
            InitLauncher.initialize();
        }
        return autoRenewProvider;
    }
}
