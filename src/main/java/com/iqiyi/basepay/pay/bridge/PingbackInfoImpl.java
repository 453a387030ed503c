/*
 * Adapts the host's PingbackApi to the finance SDK's PingbackInfoProvider by forwarding six
 * getters to PingbackUtils, whose suffixed names map to the unsuffixed PingbackApi methods. When
 * no pingback provider is stored, each getter returns an empty string and logs a warning.
 */
package com.iqiyi.basepay.pay.bridge;

import com.iqiyi.basepay.pay.util.PingbackUtils;
import com.velreren.financesdk.forpay.base.init.provider.PingbackInfoProvider;

public class PingbackInfoImpl implements PingbackInfoProvider {
    @Override
    public String getQiyiIdV2() {
        return PingbackUtils.getQiyiIdV2();
    }

    @Override
    public String getDe() {
        return PingbackUtils.getDe();
    }

    @Override
    public String getHu() {
        return PingbackUtils.getHu2();
    }

    @Override
    public String getKey() {
        return PingbackUtils.getKey2();
    }

    @Override
    public String getMode() {
        return PingbackUtils.getMode2();
    }

    @Override
    public String getP1() {
        return PingbackUtils.getP12();
    }
}
