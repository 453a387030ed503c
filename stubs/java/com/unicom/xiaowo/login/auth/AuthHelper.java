package com.unicom.xiaowo.login.auth;

import android.content.Context;

/**
 * Stand-in for the Unicom one-click sign-in SDK's request side (not served by any registry). The
 * operator's gateway can't be reached here: each request answers its callback (the SDK's
 * AuthCallback / TokenCallback) as not sent, which they report as a failed sign-in.
 */
public final class AuthHelper {
    private final String appId;
    private final String appKey;

    public AuthHelper(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Asks the gateway for the SIM's number; mode 1 goes on to the token.
     */
    public void requestAccessCode(Context context, int mode) {
        new AuthCallback(this, mode, context).onResponse(0, "no Unicom gateway on this device");
    }

    /**
     * Exchanges the access code for a token.
     */
    public void handleAccessCode(Context context, String accessCode, String mobile, int mode) {
        new TokenCallback(this, mode, mobile, context).onResponse(0, "no Unicom gateway on this device");
    }
}
