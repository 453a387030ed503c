package com.iqiyi.passportsdk.thirdparty;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.iqiyi.passportsdk.helper.PassportUrls;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.login.SaveAuthTokenRequest;
import com.iqiyi.psdk.base.PassportManager;

/**
 * A third party's sign-in on the web (the SNS page): the passport's sign-in page for the login type
 * sends the user to the third party, which comes back to the passport's callback
 * (thirdparty/callback.action, the address the Xiaomi sign-in also hands its SDK). The callback's
 * answer is the passport's sign-in answer, read as the token sign-in's is and turned into the
 * listener's step (signed in, verify phone, new device, ...).
 * <p>
 * The sign-in page's path is in no file: the passport host's page stands here under a plain path,
 * with the login type as its source.
 */
public class ThirdpartyWebView extends EzWebView {

    static final String LOGIN_PATH = "/pages/thirdparty/login.action?isapp=1&source=";
    static final String CALLBACK_PATH = "/apis/thirdparty/callback.action";

    private ThirdPartyLoginListener loginListener;

    public ThirdpartyWebView(Context context) {
        super(context);
    }

    public ThirdpartyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThirdpartyLoginCallback(ThirdPartyLoginListener listener) {
        this.loginListener = listener;
    }

    /** Opens the passport's sign-in page for a third party's login type. */
    public void startLogin(int loginType) {
        loadUrl(PassportUrls.buildVcodeUrl(false) + LOGIN_PATH + loginType);
    }

    @Override
    protected void handleInnerUrl(WebView webview, String url) {
        if (url != null && url.contains(CALLBACK_PATH) && loginListener != null) {
            requestCallback(url);
            return;
        }
        super.handleInnerUrl(webview, url);
    }

    private void requestCallback(String url) {
        final ThirdPartyLoginListener listener = loginListener;
        listener.beforeLogin();
        HttpRequest2<UserInfo.LoginResponse> request = HttpRequest2.create(UserInfo.LoginResponse.class);
        request.setUrl(url).setParser(new SaveAuthTokenRequest());
        request.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                ThirdLoginHelper.dispatchLoginResult(response.code, response.msg, listener);
            }

            @Override
            public void onFailed(Object error) {
                listener.onFailed("", "");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }
}
