// Stand-in for the Sina Weibo SDK (not served on Maven Central). The Weibo client is never installed
// on this machine, so an authorization through it fails: the listener hears onFailure on the main
// thread, as the client's answer would come; nothing is sent anywhere.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorizeClientSso(final WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not installed"));
            }
        });
    }

    /** The client's answer comes back through onActivityResult; none comes here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
