/*
 * Static pass-throughs to BaiduUtils: getSdkVersion returns its uid, setConfig binds the given
 * ServiceProvider, and release calls initBaiduSapi.
 */
package com.iqiyi.payment.gateway;

import com.iqiyi.basepay.pay.ServiceProvider;
import com.iqiyi.basepay.pay.util.BaiduUtils;

public class GatewayFacade {

    public static String getSdkVersion() {
        return BaiduUtils.getBaiduUid();
    }

    public static void setConfig(ServiceProvider config) {
        BaiduUtils.bindBaidu(config);
    }

    public static void release() {
        BaiduUtils.initBaiduSapi();
    }

}
