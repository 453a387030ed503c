/*
 * Activity that logs in with QQ and then fetches the user's profile, returning only the nickname
 * and the figureurl_qq_2 field to the shared login callback. The flow has two stages.
 * QQUserInfoListener takes the login response, installs its token and openid on the shared tencent
 * instance, and starts a UserInfo request whose answer goes to userInfoListener. Any error, cancel
 * or non-JSON payload in either stage reports null, releases the SDK and finishes. The callback
 * holder is used here without null checks, so a callback must be registered before this activity
 * starts.
 */
package com.iqiyi.acg.biz.cartoon.passport.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.pui.login.third.LoginCallbackHolder;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQInfoActivity extends Activity {

    private Tencent tencent;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the login screen's result to the SDK so the first-stage listener fires.
        tencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        login();
    }

    public void login() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        tencent.login(this, "all", new QQUserInfoListener());
    }

    private class QQUserInfoListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            if (o != null && o instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) o;
                // The token and openid must be set before getQQToken is read two lines below,
                // because UserInfo is built from that token.
                tencent.setAccessToken(jsonObject.optString("access_token"), jsonObject.optString("expires_in"+""));
                tencent.setOpenId(jsonObject.optString("openid"));
                UserInfo userInfo = new UserInfo(QQInfoActivity.this, tencent.getQQToken());
                // Finishing is left to userInfoListener, so the activity stays open while the
                // profile request runs.
                userInfo.getUserInfo(userInfoListener);
            } else {
                onError(null);
            }
        }
        @Override
        public void onError(UiError uiError) {
            LoginCallbackHolder.getInstance().callback.onResult(null);
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }
        @Override
        public void onCancel() {
            LoginCallbackHolder.getInstance().callback.onResult(null);
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }
    }

    /**
     * Second stage: receives the profile response and ends the flow in every branch by reporting,
     * releasing and finishing.
     */
    private IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o != null && o instanceof JSONObject) {

                JSONObject jsonObject = (JSONObject) o;
                Bundle bundle = new Bundle();
                // Only these two profile fields are forwarded; the rest of the response is
                // discarded.
                bundle.putString("nickname", jsonObject.optString("nickname"));
                bundle.putString("figureurl_qq_2", jsonObject.optString("figureurl_qq_2"));
                LoginCallbackHolder.getInstance().callback.onResult(bundle);
                tencent.releaseResource();
                QQInfoActivity.this.finish();
            } else {
                // A null or non-JSON profile response is reported as null, the same as an error.
                LoginCallbackHolder.getInstance().callback.onResult(null);
                tencent.releaseResource();
                QQInfoActivity.this.finish();
            }

        }
        @Override
        public void onError(UiError uiError) {
            LoginCallbackHolder.getInstance().callback.onResult(null);
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }
        @Override
        public void onCancel() {
            LoginCallbackHolder.getInstance().callback.onResult(null);
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }
    };
}
