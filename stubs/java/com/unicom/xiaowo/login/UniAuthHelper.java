package com.unicom.xiaowo.login;

import android.content.Context;

import com.unicom.xiaowo.login.auth.AuthHelper;
import com.unicom.xiaowo.login.auth.ResultNotifier;

/**
 * Stand-in for the Unicom one-click sign-in SDK (not served by any registry). The SDK asks the
 * operator's gateway over the mobile network for the SIM's number (access code) and then for a
 * token; there is no such gateway here, so every call answers as a failed sign-in through the
 * SDK's own ResultNotifier.
 */
public final class UniAuthHelper {
    private static volatile UniAuthHelper instance;

    private final Context context;

    private UniAuthHelper(Context context) {
        this.context = context;
    }

    public static UniAuthHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (UniAuthHelper.class) {
                if (instance == null) {
                    instance = new UniAuthHelper(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void getAccesscode(String appId, String appKey, ResultListener listener) {
        ResultNotifier.getInstance().setListener(listener);
        new AuthHelper(appId, appKey).requestAccessCode(context, 1);
    }

    public void getToken(String appId, String appKey, String accessCode, ResultListener listener) {
        ResultNotifier.getInstance().setListener(listener);
        new AuthHelper(appId, appKey).handleAccessCode(context, accessCode, "", 2);
    }
}
