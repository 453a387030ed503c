/*
 * Headless activity that starts a QQ login through the Tencent SDK as soon as it is created and
 * hands the result to the shared login callback. On success, the openid, access token and expiry
 * are copied into a Bundle. On failure, cancel or an unexpected response, the callback gets null.
 * Every outcome releases the SDK's resources and finishes the activity, and the SDK's result must
 * be forwarded from onActivityResult for the listener to fire.
 */
package com.iqiyi.acg.biz.cartoon.passport.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iqiyi.pui.login.third.LoginCallbackHolder;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQAuthActivity extends Activity {

    private Tencent tencent;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the login screen's result back to the SDK, which then calls QQLoginListener;
        // tencent is already set by onCreate before any result can arrive.
        tencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation fix runs before super.onCreate, while the portrait request is made only
        // after it.
        ScreenUtils.fixOrientationIfTranslucent(this);
        super.onCreate(savedInstanceState);
        ScreenUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        login();
    }

    public void login() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        tencent.login(this, "all", new QQLoginListener());
    }

    private class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // A null or non-JSON payload is routed to onError, so the callback still receives null
            // and the activity still closes.
            if (o != null && o instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) o;
                Bundle bundle = new Bundle();
                // optString never returns null, so all three keys are present even when the
                // response lacks one of them.
                bundle.putString("uid", jsonObject.optString("openid"));
                bundle.putString("access_token", jsonObject.optString("access_token"));
                bundle.putString("expires_in", jsonObject.optString("expires_in"));
                // With no holder or no callback registered, the result is dropped, but cleanup and
                // finish still happen.
                if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                    LoginCallbackHolder.getInstance().callback.onResult(bundle);
                }
                tencent.releaseResource();
                QQAuthActivity.this.finish();
            } else {
                onError(null);
            }
        }
        @Override
        public void onError(UiError uiError) {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
            }
            tencent.releaseResource();
            QQAuthActivity.this.finish();
        }
        @Override
        public void onCancel() {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
            }
            tencent.releaseResource();
            QQAuthActivity.this.finish();
        }
    }
}
