package com.velreren.financesdk.forpay.security.encrypt;

import com.iqiyi.security.crypto.CryptoToolbox;
import com.velreren.financesdk.forpay.util.JsonUtil;

import java.util.Map;

/**
 * Encrypts a request's parameters as one "content" field: the map as JSON, through the crypto
 * box (the version it reports goes beside it as "w_h").
 */
public class ParamEncryptor {
    public static String encrypt(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        return CryptoToolbox.encryptData(JsonUtil.toJson(params));
    }
}
