/*
 * Shows a full-screen BindPhoneWebView for binding a phone number. onCreateView builds the web
 * view and sends the bind_number pingback. onViewCreated then attaches the result listener before
 * loading the bind page and themes the activity. A successful bind sends a pingback and a success
 * toast, while a failure only shows a failure toast.
 */
package com.iqiyi.pui.register;

import app.ui.dialog.ViewThemer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.pui.base.PUIPage;

import org.velreren.android.video.ui.account.R;

public class BindPhoneH5UI extends PUIPage {

    private BindPhoneWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AltPingbackSender.sendAct("bind_number");
        // The field is kept so onViewCreated can reach the same view; it is only valid after
        // onCreateView has run.
        webView = new BindPhoneWebView(mActivity);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return webView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached before loadBindPage, so a result reported once loading starts
        // already has a receiver.
        webView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
            @Override
            public void onBindResult(boolean success) {
                if (success) {
                    AltPingbackSender.sendAct("bind_successs");
                    ToastHelper.showToast(mActivity, getString(R.string.psdk_phone_my_account_bind_success));
                } else {
                    ToastHelper.showToast(mActivity, getString(R.string.psdk_phone_my_account_bind_fail));
                }
            }
        });
        webView.loadBindPage();

        ViewThemer.applyToActivity(mActivity);
    }
}
