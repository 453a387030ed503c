/*
 * Activity that authorizes the user with Weibo through the SDK's client SSO flow as soon as it is
 * created, and returns the resulting token to the shared login callback. initWeiboSdk registers
 * the app key, redirect URL and permission scopes, then starts authorization with
 * WeiboAuthListener. Success passes the token's Bundle, cancel and failure pass null, and each
 * outcome finishes the activity.
 */
package com.iqiyi.acg.biz.cartoon.passport.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.iqiyi.pui.login.third.LoginCallbackHolder;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WbAuthActivity extends Activity {
    private SsoHandler ssoHandler;

    private void initWeiboSdk() {
        // 创建微博实例
        WbSdk.install(this, new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        // 快速授权
        ssoHandler = new SsoHandler(this);
        // The SSO result comes back through onActivityResult, which has to hand it to ssoHandler
        // before the listener is called.
        ssoHandler.authorizeClientSso(new WeiboAuthListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ssoHandler is null only until initWeiboSdk has run, so any result arriving before
        // authorization starts is ignored.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.fixOrientationIfTranslucent(this);
        super.onCreate(savedInstanceState);
        ScreenUtils.setOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initWeiboSdk();
    }

    private class WeiboAuthListener implements WbAuthListener{
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            // The Bundle comes straight from the token, so its keys are whatever Oauth2AccessToken
            // provides, not the hand-built uid/access_token layout the QQ activity uses.
            Bundle bundle = token.getBundle();
            LoginCallbackHolder.getInstance().callback.onResult(bundle);
            WbAuthActivity.this.finish();
        }

        @Override
        public void cancel() {
            LoginCallbackHolder.getInstance().callback.onResult(null);
            WbAuthActivity.this.finish();
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            LoginCallbackHolder.getInstance().callback.onResult(null);
            WbAuthActivity.this.finish();
        }
    }
}
