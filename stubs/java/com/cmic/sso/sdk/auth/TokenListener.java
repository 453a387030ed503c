package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/** Stand-in for the China Mobile one-tap sign-in SDK's answer (not served). */
public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}
