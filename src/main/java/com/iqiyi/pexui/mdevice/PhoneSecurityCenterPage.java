/*
 * Shows the account security center menu, whose three rows open the login record, account appeal
 * and account cancellation web pages. onViewCreated keeps the root view, wires the rows to onClick
 * and sets the title. onClick maps the clicked row id to the matching page, and openWebView packs
 * that page's address into a webview action.
 */
package com.iqiyi.pexui.mdevice;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.base.AccountBaseUIPage;

import org.velreren.android.video.ui.account.PhoneAccountActivity;

/**
 * Security center menu; each row opens a web page through the app's action handler (the SDK's
 * UI router is the config's handleAction, as PBUtils opens its web links).
 */
public class PhoneSecurityCenterPage extends AccountBaseUIPage implements View.OnClickListener {

    @Override
    protected String getPageTag() {
        return "PhoneSecurityCenterPage: ";
    }

    @Override
    protected String getRpage() {
        return "security_center";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_layout_security_center;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // includeView must be set before bindClickListeners, which looks up the rows inside it.
        includeView = view;
        bindClickListeners();
        initData();
    }

    private void bindClickListeners() {
        includeView.findViewById(R.id.ll_login_record).setOnClickListener(this);
        includeView.findViewById(R.id.ll_account_appeal).setOnClickListener(this);
        includeView.findViewById(R.id.ll_logout_account).setOnClickListener(this);
    }

    private void initData() {
        updateTitle();
    }

    /**
     * The title is only set when the page runs inside PhoneAccountActivity. A stored title from
     * preferences wins; an empty one falls back to the default security center string.
     */
    private void updateTitle() {
        if (mActivity instanceof PhoneAccountActivity) {
            PhoneAccountActivity accountActivity = (PhoneAccountActivity) mActivity;
            String title = PreferenceUtils.getSecurityCenterTitle();
            if (StringUtils2.isEmpty(title)) {
                accountActivity.setTopTitle(R.string.psdk_security_center);
            } else {
                accountActivity.setTopTitle(title);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Ids other than the three rows are ignored.
        int clickId = view.getId();
        if (clickId == R.id.ll_login_record) {
            openLoginRecord();
        } else if (clickId == R.id.ll_account_appeal) {
            openAppealPage();
        } else if (clickId == R.id.ll_logout_account) {
            openLogoutPage();
        }
    }

    private void openAppealPage() {
        openWebView("https://m.portal.example/m5/security/appealIndex.html?f=VERIFYID&isHideNav=1");
    }

    private void openLoginRecord() {
        openWebView("https://m.portal.example/m/security/loginRecord");
    }

    private void openLogoutPage() {
        openWebView("https://m.portal.example/m/security/cancellation?isHideNav=1&fc=baselineandroid");
    }

    /**
     * The bundle carries the webview action, the target address and a title key that is present
     * but null.
     */
    private void openWebView(String linkUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", linkUrl);
        PassportManager.getConfig().handleAction(bundle);
    }
}
