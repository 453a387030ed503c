/*
 * Signs in with QQ and then fetches that account's profile, returning the nickname and avatar URL
 * through LoginCallbackHolder. onCreate starts login with UserInfoTokenListener, whose onComplete
 * loads the returned token and openid into the Tencent instance and issues a user-info request.
 * userInfoListener answers that request. Login results arrive through onActivityResult, while the
 * profile request reports straight to userInfoListener. Every branch of both listeners ends with
 * releaseResource and finish, except the successful login branch, which hands over to the profile
 * request.
 */
package com.iqiyi.pui.login.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.psdk.base.PsdkConfigManager;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 完成qq登录，获取qq账号信息的activity
 */
public class QQInfoActivity extends Activity {
    /**
     * Shared by both stages. It must hold the token set in the login step before UserInfo is built
     * from it.
     */
    private Tencent tencent;
    /**
     * Kept as a field because onActivityResult forwards results to this exact listener.
     */
    private UserInfoTokenListener listener;
    /**
     * Second-stage listener for the profile request. It is never passed to onActivityResultData;
     * only listener is.
     */
    private IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onCancel() {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }

        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject)) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
                tencent.releaseResource();
                QQInfoActivity.this.finish();
                return;
            }
            JSONObject obj = (JSONObject) response;
            Bundle bundle = new Bundle();
            // Only nickname and figureurl_qq_2 are copied, and a missing key becomes an empty
            // string. For example, a reply with a nickname but no figureurl_qq_2 gives a bundle
            // with that nickname and an empty avatar URL.
            bundle.putString("nickname", obj.optString("nickname"));
            bundle.putString("figureurl_qq_2", obj.optString("figureurl_qq_2"));
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(bundle);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }

        @Override
        public void onError(UiError uiError) {
            // Cancel and error both report null, the same as a failed login, so the caller cannot
            // tell which stage stopped.
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // forward Tencent login results to the listener
        if (requestCode == 11101 || requestCode == 10102) {
            // Only these two request codes are passed to the login listener. The superclass still
            // sees every result.
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation starts a new login, so a recreated activity repeats the whole two-stage
        // flow.
        startLogin();
    }

    /**
     * 去qq登录
     */
    public void startLogin() {
        // The app id comes from the passport SDK config, with the application context rather than
        // the activity.
        tencent = Tencent.createInstance(PsdkConfigManager.getInstance().getSdkConfig().qqAppId, getApplicationContext());
        listener = new UserInfoTokenListener();
        // Starts the first stage. Its result reaches UserInfoTokenListener through
        // onActivityResult.
        tencent.login(this, "all", listener);
    }


    /**
     * First-stage listener for the login itself. On success it chains into the profile request
     * instead of finishing.
     */
    private class UserInfoTokenListener implements IUiListener {

        @Override
        public void onCancel() {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }

        @Override
        public void onComplete(Object response) {
            if (!(response instanceof JSONObject)) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
                tencent.releaseResource();
                QQInfoActivity.this.finish();
                return;
            }
            JSONObject obj = (JSONObject) response;
            // Token and openid must be set on the Tencent instance before getQQToken is read two
            // lines down, since UserInfo is built from that token. Concatenating with "" leaves
            // the optString value unchanged.
            tencent.setAccessToken(obj.optString("access_token"), "" + obj.optString("expires_in"));
            tencent.setOpenId(obj.optString("openid"));
            UserInfo userInfo = new UserInfo(QQInfoActivity.this, tencent.getQQToken());
            // The activity stays open on this path until userInfoListener finishes it and releases
            // the SDK.
            userInfo.getUserInfo(userInfoListener);
        }

        @Override
        public void onError(UiError uiError) {
            if (LoginCallbackHolder.getInstance() != null && LoginCallbackHolder.getInstance().callback != null) {
                LoginCallbackHolder.getInstance().callback.onResult(null);
                LoginCallbackHolder.getInstance().callback = null;
            }
            tencent.releaseResource();
            QQInfoActivity.this.finish();
        }
    }
}
