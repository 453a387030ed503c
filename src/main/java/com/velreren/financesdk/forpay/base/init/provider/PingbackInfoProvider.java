package com.velreren.financesdk.forpay.base.init.provider;

/**
 * Pingback parameters the finance SDK asks of its host app.
 */
public interface PingbackInfoProvider {
    String getQiyiIdV2();

    String getDe();

    String getHu();

    String getKey();

    String getMode();

    String getP1();
}
