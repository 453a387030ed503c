package com.iqiyi.passportsdk.api;

import com.iqiyi.psdk.base.security.StringEncoder;

import java.util.Map;

/**
 * Signs a passport request, a GET URL or a POST's parameters, with the request signer
 * (StringEncoder: no signing key here, so nothing is added).
 */
public final class UrlSigner {
    private UrlSigner() {
    }

    public static String signUrl(String url) {
        return StringEncoder.encode(url);
    }

    public static void signParams(Map<String, String> params) {
        StringEncoder.signParams(params);
    }
}
