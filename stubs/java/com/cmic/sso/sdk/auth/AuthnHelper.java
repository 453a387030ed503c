package com.cmic.sso.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the China Mobile one-tap sign-in SDK (not served): it asks the operator's gateway
 * over the mobile network for the SIM's number and a sign-in token; there is no gateway here, so
 * every request is answered with no result (null), as when the SDK gets no answer.
 */
public class AuthnHelper {
    private static volatile AuthnHelper instance;

    public static AuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthnHelper.class) {
                if (instance == null) {
                    instance = new AuthnHelper();
                }
            }
        }
        return instance;
    }

    /** The SIM's masked number (the prefetch). */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        if (listener != null) {
            listener.onGetTokenComplete(null);
        }
    }

    /** The sign-in token for the SIM's number. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        if (listener != null) {
            listener.onGetTokenComplete(null);
        }
    }
}
