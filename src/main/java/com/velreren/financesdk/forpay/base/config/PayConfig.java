/*
 * Mutable carrier for the two providers the SDK is set up with. AppContextHolder.init reads it and
 * skips most setup when the user info provider is unset; PayContextManager copies both references
 * out of it.
 */
package com.velreren.financesdk.forpay.base.config;

import com.velreren.financesdk.forpay.base.config.provider.CryptoParamProvider;
import com.velreren.financesdk.forpay.base.config.provider.UserInfoProvider;

public class PayConfig {
    UserInfoProvider userInfoProvider;
    CryptoParamProvider cryptoProvider;

    public UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public CryptoParamProvider getCryptoProvider() {
        return cryptoProvider;
    }

    /**
     * 必须传入，获取登录信息所需
     */
    public void setUserInfoProvider(UserInfoProvider userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
    }

    public void setCryptoProvider(CryptoParamProvider cryptoProvider) {
        this.cryptoProvider = cryptoProvider;
    }
}
