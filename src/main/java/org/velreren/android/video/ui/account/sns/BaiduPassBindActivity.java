/*
 * Hosts a SAPI web view that loads a binding page for the URL passed in the launching intent. Each
 * outcome becomes one handleActivityResult call on the shared BaiduPassportBinder, always with
 * first argument 2016, before the activity finishes. Success shows a success toast and reports -1.
 * Failure shows a failure toast and reports 111. The web view's back and finish callbacks both
 * report 0 without a toast.
 */
package org.velreren.android.video.ui.account.sns;

import android.os.Bundle;

import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.iqiyi.passportsdk.thirdparty.baidu.BaiduPassportBinder;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.exui.R;

public class BaiduPassBindActivity extends BaiduBaseActivity {

    public static final String NEXT_URL = "next_url";

    /**
     * Built as a field but attached only in onCreate, once the web view exists; both branches
     * toast, report to the binder, then finish.
     */
    private AuthorizationListener authorizationListener = new AuthorizationListener() {
        @Override
        public void onSuccess() {
            ToastHelper.showToast(BaiduPassBindActivity.this, getString(R.string.psdk_login_success));
            BaiduPassportBinder.getInstance().handleActivityResult(2016, -1);
            BaiduPassBindActivity.this.finish();
        }

        @Override
        public void onFailed(int error, String message) {
            ToastHelper.showToast(BaiduPassBindActivity.this, getString(R.string.psdk_login_failure));
            BaiduPassportBinder.getInstance().handleActivityResult(2016, 111);
            BaiduPassBindActivity.this.finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);
        // Runs before setContentView, so SAPI setup happens before the SAPI web view is inflated
        // and configured.
        PassportManager.getConfig().getSapiHandler().initBaiduSapi();
        setContentView(R.layout.psdk_layout_sapi_webview);

        // Assigns the inherited sapiWebView field, which addCustomView and the listeners below
        // rely on, so it must be set first.
        sapiWebView = (SapiWebView) findViewById(R.id.sapi_webview);
        addCustomView();

        sapiWebView.setOnBackCallback(new SapiWebView.OnBackCallback() {

            @Override
            public void onBack() {
                BaiduPassportBinder.getInstance().handleActivityResult(2016, 0);
                BaiduPassBindActivity.this.finish();
            }
        });
        
        sapiWebView.setOnFinishCallback(new SapiWebView.OnFinishCallback() {

            @Override
            public void onFinish() {
                BaiduPassportBinder.getInstance().handleActivityResult(2016, 0);
                BaiduPassBindActivity.this.finish();
            }
        });

        sapiWebView.setAuthorizationListener(authorizationListener);

        // getStringExtra returns null when the extra is absent, and that null goes to
        // loadIqiyiBindServer unchanged.
        String nextUrl = getIntent().getStringExtra(NEXT_URL);
        sapiWebView.loadIqiyiBindServer(nextUrl);
    }
}
