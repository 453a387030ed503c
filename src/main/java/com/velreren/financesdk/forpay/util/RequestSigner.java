package com.velreren.financesdk.forpay.util;

import android.content.Context;

import com.iqiyi.security.crypto.CryptoToolbox;

import java.util.Map;

/**
 * Signs and encrypts the secure (bind phone) requests: the sign is the pay SDK's sorted-field MD5
 * keyed with the user's auth cookie, as the card requests sign; a value that must not go out in
 * plain text is encrypted with the SDK's crypto box.
 */
public final class RequestSigner {

    private RequestSigner() {
    }

    /** Sign over every non-empty field of params, in key order. */
    public static String sign(Context context, Map<String, String> params) {
        return PaySignUtils.buildSign(params, AuthCookieHelper.getAuthCookie());
    }

    public static String encrypt(String plain) {
        return CryptoToolbox.encryptData(plain);
    }
}
