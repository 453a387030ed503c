/*
 * Shows a SAPI web view that loads a caller-supplied login URL, optionally sending an encrypted
 * mobile number and an access token, and reports the outcome to the shared BaiduPassportBinder
 * before finishing. The toolbar back button and the web view's back callback share one rule: step
 * back through web history first, and only when none is left report 2015 with 0 and close. The
 * finish callback reports 2015 with 0, failure reports 2015 with 111, and success reports 2016
 * with -1.
 */
package org.velreren.android.video.ui.account.sns;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CustomLoginPageActivity extends BaiduBaseActivity {
    /**
     * Intent extra keys; ENCRYPTED_MOBILE and ACCESS_TOKEN double as the parameter names sent with
     * the page request.
     */
    public static final String CUSTOM_LOGIN_URL = "custom_login_url";
    public static final String ACCESS_TOKEN = "access_token";

    public static final String ENCRYPTED_MOBILE = "encrypted_mobile";

    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            ToastHelper.showToast(CustomLoginPageActivity.this, R.string.psdk_login_success);
            BaiduPassportBinder.getInstance().handleActivityResult(2016, -1);
            CustomLoginPageActivity.this.finish();
        }

        @Override
        public void onFailed(int error, String message) {
            ToastHelper.showToast(CustomLoginPageActivity.this, R.string.psdk_login_failure);
            BaiduPassportBinder.getInstance().handleActivityResult(2015, 111);
            CustomLoginPageActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);
        PassportManager.getConfig().getSapiHandler().initBaiduSapi();
        // This layout must provide both sapi_webview and phoneTopMyAccountBack, since the
        // findViewById results below are used without null checks.
        setContentView(R.layout.psdk_layout_sapi_webview_money);

        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        addCustomView();

        findViewById(R.id.phoneTopMyAccountBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Example: after following one link inside the page, the first press returns to
                // the login page and the second reports 2015 with 0 and finishes.
                if (sapiWebView.canGoBack()) {
                    sapiWebView.goBack();
                } else {
                    BaiduPassportBinder.getInstance().handleActivityResult(2015, 0);
                    CustomLoginPageActivity.this.finish();
                }
            }
        });

        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {

            @Override
            public void onBack() {
                if (sapiWebView.canGoBack()) {
                    sapiWebView.goBack();
                } else {
                    BaiduPassportBinder.getInstance().handleActivityResult(2015, 0);
                    CustomLoginPageActivity.this.finish();
                }
            }
        });

        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                BaiduPassportBinder.getInstance().handleActivityResult(2015, 0);
                CustomLoginPageActivity.this.finish();
            }
        });

        sapiWebView.setAuthorizationListener(authorizationListener);

        String customLoginUrl = getIntent().getStringExtra(CUSTOM_LOGIN_URL);
        String encryptedMobile = getIntent().getStringExtra(ENCRYPTED_MOBILE);
        String accessToken = getIntent().getStringExtra(ACCESS_TOKEN);
        // Each parameter is added only when its extra is non-null and non-empty; with neither
        // present the list stays empty but is still passed, never null.
        List<NameValuePair> customParams = new ArrayList<>();
        if (!TextUtils.isEmpty(encryptedMobile)) {
            customParams.add(new BasicNameValuePair(ENCRYPTED_MOBILE, encryptedMobile));
        }
        if (!TextUtils.isEmpty(accessToken)) {
            customParams.add(new BasicNameValuePair(ACCESS_TOKEN, accessToken));
        }

        // customLoginUrl is null if its extra was absent and is passed on unchecked.
        sapiWebView.loadUrl(customLoginUrl, null, customParams);
    }
}
