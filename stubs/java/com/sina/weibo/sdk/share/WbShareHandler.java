// Stand-in for the Sina Weibo SDK (not served on Maven Central). The Weibo client is never installed
// on this machine: a share is answered "failed" to the sharing activity, through doResultIntent as
// the client's answer would come; nothing is sent anywhere. It keeps the last message it was
// handed (lastShared), as the Weibo client would have received it.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    /** Result code extra of the client's answer: 0 success, 1 cancel, 2 failure. */
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    public static final String EXTRA_ERRSTR = "_weibo_resp_errstr";

    /** The last message handed to shareMessage. */
    public static WeiboMultiMessage lastShared;

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        lastShared = message;
        final Intent answer = new Intent();
        answer.putExtra(EXTRA_ERRCODE, 2);
        answer.putExtra(EXTRA_ERRSTR, registered ? "Weibo is not installed" : "app not registered");
        if (activity instanceof WbShareCallback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doResultIntent(answer, (WbShareCallback) activity);
                }
            });
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (callback == null) {
            return;
        }
        int code = intent == null ? 2 : intent.getIntExtra(EXTRA_ERRCODE, 2);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
    }
}
