package com.iqiyi.psdk.base.login.verify;

import com.iqiyi.passportsdk.login.LoginManager2;

import org.json.JSONObject;

/**
 * The second verification a sign-in answer asks for (P00950, P00951): its token, phone and area
 * code are kept on LoginManager2 (the second-verify fields) for the verify step that follows.
 */
public final class ExtraDataHandler {

    private ExtraDataHandler() {
    }

    public static void handleSecondVerify(String code, JSONObject data) {
        if (data == null) {
            return;
        }
        LoginManager2.getInstance().setSecondVerifyToken(data.optString("token"), true);
        LoginManager2.getInstance().setSecondVerifyPhone(data.optString("phone"));
        LoginManager2.getInstance().setSecondVerifyAreaCode(data.optString("area_code"));
    }
}
