/*
 * Implementations reach the SDK through PayConfig and are handed out again by
 * PayContextManager.getCryptoProvider.
 */
package com.velreren.financesdk.forpay.base.config.provider;

/**
 * @Description 业务信息解密加密用的证书密钥
 */

public interface CryptoParamProvider {

    String getKey();

    String getMode();

    String getP1();

    String getAlgorithm();

    String getIv();

    String getHu();
}
