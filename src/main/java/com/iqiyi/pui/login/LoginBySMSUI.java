/*
 * Runs the SMS-code login page on top of AbsGetSmsCodeUI and adds help, feedback and
 * other-login-way controls. onViewCreated first reads an optional area name, area code and phone
 * number from the activity's transform data, then builds the views, then uses those values to
 * preset the region and phone field. getPageAction must therefore run before initDefaultRegion.
 * Clicks on submit, help and feedback all arrive in onClick, and activity results and teardown are
 * passed on to otherWayView.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.login.lite.keyboard.AccountUiHelper;

import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.dialog.FeedbackDialog;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import psdk.v.OWV;

public class LoginBySMSUI extends AbsGetSmsCodeUI implements View.OnClickListener {
    private OWV otherWayView;

    private TextView protocolView;

    /**
     * Only Bundle data is read; null or any other type leaves areaName, areaCode and phoneNumber
     * untouched. A key that is absent from the Bundle makes getString return null for that field.
     */
    private void getPageAction() {
        Object tData = mActivity.getTransformData();
        if (tData instanceof Bundle) {
            areaName = ((Bundle) tData).getString("areaName");
            areaCode = ((Bundle) tData).getString("areaCode");
            phoneNumber = ((Bundle) tData).getString("phoneNumber");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView helpView = includeView.findViewById(R.id.tv_help);
        TextView feedbackView = includeView.findViewById(R.id.tv_feedback);
        // Help and feedback links that are turned off in the settings are hidden with GONE, so
        // they take up no layout space.
        if (PassportManager.getSdkSettings().isHelpEnabled()) {
            helpView.setOnClickListener(this);
        } else {
            helpView.setVisibility(View.GONE);
        }

        if (PassportManager.getSdkSettings().isFeedbackEnabled()) {
            feedbackView.setOnClickListener(this);
        } else {
            feedbackView.setVisibility(View.GONE);
        }

        otherWayView = includeView.findViewById(R.id.other_way_view);
        otherWayView.setFragment(this);
        // Routes submit clicks into this page's onClick, alongside the help and feedback links.
        submitButton.setOnClickListener(this);
        protocolView = includeView.findViewById(R.id.psdk_tv_protocol);
        initTopRightButton();
    }

    @Override
    protected void initDefaultRegion() {
        // Both area values must be non-blank to override the default region. The phone number is
        // written to the field only when CallerUtils accepts it for that area code; a number that
        // fails the check is not written, but the region name is still shown.
        if (!PBUtils.isBlank(areaCode) && !PBUtils.isBlank(areaName)) {
            regionChoiceView.setText(areaName);
            if (CallerUtils.isPhoneNumberValid(areaCode, phoneNumber)) {
                phoneInput.setText(phoneNumber);
            }
        } else {
            super.initDefaultRegion();
        }
    }

    @Override
    protected int getContentLayoutId() {
        LoginState.getInstance().setDeviceKey("LoginBySMSUI");
        return R.layout.psdk_login_sms;
    }

    @Override
    protected String getRpage() {
        return "sms_login";
    }

    @Override
    protected String getPageTag() {
        return "LoginBySMSUI";
    }

    /**
     * Hides the top-right button, which requires the host activity to be a PhoneAccountActivity
     * for the cast to succeed.
     */
    @Override
    protected void initTopRightButton() {
        ((PhoneAccountActivity) mActivity).getTopRightButton().setVisibility(View.GONE);
    }

    /**
     * Returned to AbsGetSmsCodeUI as this page's business type.
     */
    @Override
    protected int getBizType() {
        return 4;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {
            AltPingbackSender.sendPassportAct("sl_login", getRpage());
            // Sends the sl_login action pingback before handing off to checkInspectionNeeded.
            checkInspectionNeeded();
        } else if (id == R.id.tv_help) {
            AltPingbackSender.sendPassportAct("psprt_help", getRpage());
            PassportManager.getConfig().openHelpPage(mActivity);
        } else if (id == R.id.tv_feedback) {
            // A new FeedbackDialog is created on every tap.
            FeedbackDialog dialog = new FeedbackDialog();
            dialog.show(mActivity);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initTopRightButton();
            // Recomputes the submit button state from the current phone length, so it matches what
            // the field holds when the page is shown again.
            setSubmitEnabled(isPhoneLengthValid());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        getPageAction();
        initViews();
        initDefaultRegion();
        PassportManager.getConfig().getIntentHandler().handleIntent(mActivity.getIntent(), getRpage());
        // Runs after initViews has looked up protocolView; called any earlier, it would receive
        // null.
        AccountUiHelper.buildDefaultProtocolText(mActivity, protocolView);
        ImageView logoView = includeView.findViewById(R.id.iv_icon_logo);
        logoView.setImageDrawable(PassportManager.getSdkSettings().getLogoDrawable());
        onUICreated();
        startFingerCheck(mActivity);
    }

    /**
     * Unlike the re-login page, this passes the activity on without casting it to
     * PhoneAccountActivity.
     */
    protected void startFingerCheck(AccountBaseActivity activity) {
        FingerLoginHelper.startDefaultFingerCheck(activity);
    }
}
