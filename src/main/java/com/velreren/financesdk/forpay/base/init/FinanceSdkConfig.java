/*
 * Plain holder of the two host providers, filled by the host before AppContextHolder.init receives
 * it. Either provider may stay null, and AppContextHolder then hands that null on to its callers
 * without any check or default.
 */
package com.velreren.financesdk.forpay.base.init;

import com.velreren.financesdk.forpay.base.init.provider.BaseInfoProvider;
import com.velreren.financesdk.forpay.base.init.provider.PingbackInfoProvider;

/**
 * The providers a host app hands the finance SDK at start.
 */
public class FinanceSdkConfig {
    private BaseInfoProvider baseInfoProvider;
    private PingbackInfoProvider pingbackProvider;

    public BaseInfoProvider getBaseInfoProvider() {
        return baseInfoProvider;
    }

    public void setBaseInfoProvider(BaseInfoProvider baseInfoProvider) {
        this.baseInfoProvider = baseInfoProvider;
    }

    public PingbackInfoProvider getPingbackProvider() {
        return pingbackProvider;
    }

    public void setPingbackProvider(PingbackInfoProvider pingbackProvider) {
        this.pingbackProvider = pingbackProvider;
    }
}
