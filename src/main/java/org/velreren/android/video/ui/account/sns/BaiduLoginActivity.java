/*
 * Standalone activity that shows the SAPI login page and reports the outcome to
 * BaiduPassportBinder with request code 2015 before finishing. Authorization success reports
 * RESULT_OK, authorization failure reports RESULT_FAIL, and going back or finishing from the page
 * reports RESULT_CANCELED. Each of these paths reports first and then closes the activity.
 */
package org.velreren.android.video.ui.account.sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

public class BaiduLoginActivity extends BaiduBaseActivity {
    /**
     * A toast is shown before reporting, so the user sees the result as the activity closes.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {

        @Override
        public void onSuccess() {
            ToastHelper.showToast(BaiduLoginActivity.this, getString(R.string.psdk_login_success));
            BaiduPassportBinder.getInstance().handleActivityResult(2015, Activity.RESULT_OK);//-1
            finish();
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            ToastHelper.showToast(BaiduLoginActivity.this, getString(R.string.psdk_login_failure));
            BaiduPassportBinder.getInstance().handleActivityResult(2015, RESULT_FAIL);//111
            finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results from activities the web view launched, so it can complete
        // authorization.
        super.onActivityResult(requestCode, resultCode, data);
        sapiWebView.onAuthorizedResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);

        // SDK initialization runs before the layout holding the SapiWebView is inflated and before
        // setupViews calls loadLogin.
        PassportManager.getConfig().getSdkLogin().initBaiduSapi();

        setContentView(R.layout.psdk_layout_sapi_webview);
        setupViews();
    }

    protected void setupViews() {
        // The view must be assigned before addCustomView, which reads sapiWebView immediately.
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        addCustomView();
        // Back and finish both report RESULT_CANCELED, so the receiver cannot tell them apart.
        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {

            @Override
            public void onBack() {
                BaiduPassportBinder.getInstance().handleActivityResult(2015, Activity.RESULT_CANCELED);//0
                finish();
            }
        });
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                BaiduPassportBinder.getInstance().handleActivityResult(2015, Activity.RESULT_CANCELED);//0
                finish();
            }
        });

        // add AuthorizationListener
        sapiWebView.setAuthorizationListener(authorizationListener);
        // Called last, after every callback is attached.
        sapiWebView.loadLogin(1);
    }

}
