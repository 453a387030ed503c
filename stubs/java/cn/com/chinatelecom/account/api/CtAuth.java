package cn.com.chinatelecom.account.api;

import android.content.Context;

/**
 * Stand-in for the China Telecom one-tap sign-in SDK (not served): it asks the operator's
 * gateway for the SIM's number (pre-code) and a sign-in token; there is no gateway here, so every
 * request is answered with no result (null).
 */
public class CtAuth {
    private static final CtAuth INSTANCE = new CtAuth();

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    /** The app's id and key for the gateway, and an optional logger. */
    public void init(Context context, String appId, String appSecret, Object logger) {
    }

    public void requestPreCode(Object config, ResultListener listener) {
        if (listener != null) {
            listener.onResult(null);
        }
    }

    public void requestNetworkAuth(String accessCode, Object config, ResultListener listener) {
        if (listener != null) {
            listener.onResult(null);
        }
    }
}
