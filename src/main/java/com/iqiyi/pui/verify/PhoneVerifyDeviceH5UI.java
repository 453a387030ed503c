/*
 * Page that fills its whole view with a BindPhoneWebView and starts the bind as soon as the view
 * exists. A successful bind with the intent's actionid set to -2 replaces the page with the
 * UNDERLOGIN page. Any other success sets result 1000 and finishes the activity. A failed bind
 * shows a toast and leaves the page open.
 */
package com.iqiyi.pui.verify;

import app.ui.dialog.ViewThemer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public class PhoneVerifyDeviceH5UI extends PUIPage {
    private BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created here, so webView is non-null by the time onViewCreated registers the listener.
        webView = new BindPhoneWebView(mActivity);
        ViewGroup.LayoutParams contentLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(contentLayoutParam);
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is registered before startBind is called.
        webView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
            @Override
            public void onBindResult(boolean success) {
                if (success) {
                    // The default of 1 is used when actionid is missing, so only an explicit -2
                    // takes this branch.
                    if (mActivity.getIntent().getIntExtra("actionid", 1) == -2) {
                        mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
                    } else {
                        mActivity.setResult(1000);
                        mActivity.finish();
                    }
                } else {
                    ToastHelper.showToast(mActivity, getString(R.string.psdk_phone_my_account_new_device_fail));
                }
            }
        });
        webView.startBind();

        ViewThemer.applyToActivity(mActivity);
    }



}
