// Stand-in for the QQ open SDK (not served on Maven Central). QQ is never installed on this
// machine: sharing and sign-in answer the listener with an error on the main thread, as the SDK
// does when it finds no QQ client; nothing is sent anywhere. It keeps the last share it was
// handed (lastShared), as a QQ client would have received it.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    /** The SDK's code for "no QQ client installed". */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    /** The last share's parameters, QQ's or Qzone's. */
    public static Bundle lastShared;

    private final String appId;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastShared = params;
        answerNotInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastShared = params;
        answerNotInstalled(listener);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answerNotInstalled(listener);
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** The app id with the open id and access token that the last sign-in set. */
    public QQToken getQQToken() {
        QQToken token = new QQToken(appId);
        token.setOpenId(openId);
        token.setAccessToken(accessToken);
        return token;
    }

    public void releaseResource() {
        accessToken = null;
        openId = null;
    }

    /** No QQ page was ever started, so no result belongs to the SDK. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void answerNotInstalled(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
            }
        });
    }
}
