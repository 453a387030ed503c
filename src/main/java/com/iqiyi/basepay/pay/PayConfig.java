/*
 * Carries the host's provider implementations and init callback into PayManager.init, which copies
 * each getter's value into its own fields. Instances come from the nested Builder, whose setters
 * write straight into the one PayConfig it creates in its constructor. The Builder has setters for
 * the auto-renew, pingback, user info and base info providers and for the init callback. The Baidu
 * and VIP info fields stay null unless code in this package sets them directly.
 */
package com.iqiyi.basepay.pay;

import com.iqiyi.basepay.pay.api.AutoRenewApi;
import com.iqiyi.basepay.pay.api.BaiduApi;
import com.iqiyi.basepay.pay.api.BaseInfoApi;
import com.iqiyi.basepay.pay.api.PingbackApi;
import com.iqiyi.basepay.pay.api.UserInfoApi;
import com.iqiyi.basepay.pay.api.VipInfoApi;

public class PayConfig {
    UserInfoApi userInfoProvider;
    BaseInfoApi baseInfoProvider;
    PingbackApi pingbackProvider;
    BaiduApi baiduProvider;
    AutoRenewApi autoRenewProvider;
    VipInfoApi vipInfoProvider;

    ContextInitializer initCallback;

    public AutoRenewApi getAutoRenewProvider() {
        return autoRenewProvider;
    }

    public BaiduApi getBaiduProvider() {
        return baiduProvider;
    }

    public BaseInfoApi getBaseInfoProvider() {
        return baseInfoProvider;
    }

    public ContextInitializer getInitCallback() {
        return initCallback;
    }

    public PingbackApi getPingbackProvider() {
        return pingbackProvider;
    }

    public VipInfoApi getVipInfoProvider() {
        return vipInfoProvider;
    }

    public UserInfoApi getUserInfoProvider() {
        return userInfoProvider;
    }

    public static final class Builder {
        private PayConfig config = null;

        public Builder() {
            config = new PayConfig();
        }

        public Builder setAutoRenewProvider(AutoRenewApi autoRenewProvider) {
            config.autoRenewProvider = autoRenewProvider;
            return this;
        }

        public Builder setPingbackProvider(PingbackApi pingbackProvider) {
            config.pingbackProvider = pingbackProvider;
            return this;
        }

        public Builder setUserInfoProvider(UserInfoApi userInfoProvider) {
            config.userInfoProvider = userInfoProvider;
            return this;
        }

        public Builder setBaseInfoProvider(BaseInfoApi baseInfoProvider) {
            config.baseInfoProvider = baseInfoProvider;
            return this;
        }

        public Builder setInitCallback(ContextInitializer initCallback) {
            config.initCallback = initCallback;
            return this;
        }

        /**
         * Returns the Builder's own instance, not a copy, so repeated build calls yield the same
         * object, and setter calls made afterwards also change configs already handed out.
         */
        public PayConfig build() {
            if(config == null) {
                config = new PayConfig();
            }
            return config;
        }
    }
}
