// Stand-in for the QQ open SDK (not served on Maven Central): the QQ profile request. No QQ
// service is reachable from this machine, so the request answers the listener with an error on
// the main thread; nothing is sent.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    /** The SDK's code for a request that could not reach the QQ service. */
    public static final int ERROR_NETWORK = -2;

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(ERROR_NETWORK, "QQ service is not reachable", null));
            }
        });
    }
}
