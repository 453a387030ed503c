/*
 * Signs in a phone account already known on the device by SMS code, offering a fingerprint login
 * as well. On view creation it reads whether it was opened from finger settings and binds the
 * views. It then fills in the avatar and the formatted number from the current user, and starts a
 * fingerprint prompt. The number comes from the device token when that is non-empty and from the
 * stored user otherwise. Taps on submit, change account and help lead into the SMS flow and
 * helpers of the base class.
 */
package com.iqiyi.pui.login;

import app.login.lite.keyboard.AccountUiHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import psdk.v.OWV;
import psdk.email.PDV;

public class LoginByResmsUI extends AbsGetSmsCodeUI implements View.OnClickListener {

    private PDV phoneAvatarView;
    private TextView reloginNameView;
    private TextView changeLoginView;
    protected TextView helpView;
    private OWV otherWayView;

    /**
     * True only when the transform data is a Bundle whose KEY_FINGER_FROM is 30002; it decides
     * which fingerprint flow handleFingerLogin starts.
     */
    private boolean fingerFromSettings = false;

    @Override
    protected int getBizType() {
        return 5;
    }

    /**
     * Formats areaCode and phoneNumber for display, so both must be set first, as bindUserInfo
     * does.
     */
    private String getPageAction() {
        return AccountUiHelper.getFormatNumber(areaCode, phoneNumber);
    }

    private void getVcodeType() {
        Object transformData = mActivity.getTransformData();
        // Data that is missing or not a Bundle leaves fingerFromSettings false; a missing key
        // reads as 0.
        if (transformData instanceof Bundle) {
            int fingerFrom = ((Bundle) transformData).getInt("KEY_FINGER_FROM");
            fingerFromSettings = fingerFrom == 30002;
        }
    }

    private void bindUserInfo() {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();

        // Falls back to the default login image when there is no user or no last icon.
        if (userInfo != null && !PBUtils.isBlank(userInfo.getLastIcon())) {
            phoneAvatarView.setImageURI(Uri.parse(userInfo.getLastIcon()));
        } else {
            phoneAvatarView.setImageResource(R.drawable.psdk_my_main_login_img);
        }

        // A non-empty device token takes precedence over the stored user's phone number.
        String phone = UserVipHelper.getDeviceToken();
        if (!TextUtils.isEmpty(phone)) {
            phoneNumber = phone;
        } else {
            phoneNumber = userInfo.getUserPhoneNum();
        }
        areaCode = userInfo.getAreaCode();

        reloginNameView.setText(getPageAction());
    }

    @Override
    protected String getPhoneInput() {
        return phoneNumber;
    }

    @Override
    public void initViews() {
        TextView tvProtocol = includeView.findViewById(R.id.psdk_tv_protocol);
        AccountUiHelper.buildDefaultProtocolText(mActivity,tvProtocol);
        phoneAvatarView = (PDV) includeView.findViewById(R.id.phone_avatar_icon);
        reloginNameView = (TextView) includeView.findViewById(R.id.tv_relogin_name);
        submitButton = (TextView) includeView.findViewById(R.id.tv_submit);
        changeLoginView = (TextView) includeView.findViewById(R.id.tv_chg_login);
        helpView = (TextView) includeView.findViewById(R.id.tv_help);

        submitButton.setOnClickListener(this);
        changeLoginView.setOnClickListener(this);

        // With help disabled, the separator line is hidden along with the link.
        if(PassportManager.getSdkSettings().isHelpEnabled()) {
            helpView.setOnClickListener(this);
        } else {
            includeView.findViewById(R.id.line_help).setVisibility(View.GONE);
            helpView.setVisibility(View.GONE);
        }
        otherWayView = (OWV) includeView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        initTopRightButton();
    }


    /**
     * Opened from settings, it shows a dialog for the bound phone number; otherwise the default
     * fingerprint check runs.
     */
    protected void handleFingerLogin(AccountBaseActivity mActivity) {
        if (fingerFromSettings) {
            FingerLoginHelper.showFingerLoginDialog(mActivity, phoneNumber);
        } else {
            FingerLoginHelper.startDefaultFingerCheck(mActivity);
        }
    }

    @Override
    protected int getContentLayoutId() {
        LoginState.getInstance().setDeviceKey("LoginByResmsUI");
        return R.layout.psdk_login_resms;
    }

    @Override
    protected String getRpage() {
        return "re_sms_login";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            AltPingbackSender.sendPassportAct("sl_login", getRpage());
            checkInspectionNeeded();
        } else if (id == R.id.tv_chg_login) {
            AltPingbackSender.sendPassportAct("", getRpage());
            changeAccout();
        } else if (id == R.id.tv_help) {
            AltPingbackSender.sendPassportAct("", getRpage());
            PassportManager.getConfig().openHelpPage(mActivity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        // Order matters here. The finger source is read first, views must exist before
        // bindUserInfo fills them, and the fingerprint prompt runs last, after onUICreated.
        getVcodeType();
        initViews();
        bindUserInfo();
        PassportManager.getConfig().getIntentHandler().handleIntent(mActivity.getIntent(), getRpage());
        onUICreated();
        handleFingerLogin(mActivity);
    }

    @Override
    protected String getPageTag() {
        return "LoginByResmsUI";
    }
}
