/*
 * The host implements this contract to supply client identity values, the auth cookie, request
 * signing and error reporting.
 */
package com.iqiyi.finance.fingerprintpay.bridge;

import android.content.Context;

import java.util.Map;

public interface PayEnvironment {
    String getClientVersion();

    String getDfp();

    String getPlatform();

    String getPtid();

    String getQiyiId();

    String getAuthCookie();

    String getVersion();

    String getAgentType();

    /**
     * Receives the parameter map and auth cookie and returns the value sent as the sign param.
     */
    String sign(Map<String, String> map, String authcookie);

    void reportError(Context context, String message);
}
