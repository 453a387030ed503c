/*
 * Page that verifies the current device by sending an SMS code to a phone number. The area code,
 * phone number and primary-device flag come from saved state or, on first creation, from the
 * activity's transform data. Empty values fall back to LoginState. onViewCreated restores the
 * state, binds the views, fills the text and then calls onUICreated, in that order. The submit
 * button requests the code through the base class. The appeal button leads to the appeal system,
 * the feedback center or a dialog, depending on the host app.
 */
package com.iqiyi.pui.verify;

import app.login.lite.keyboard.AccountUiHelper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.interflowsdk.InterflowSdk;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

import ui.dialog.DialogHelper;

public class PhoneVerifyDeviceUI extends AbsGetSmsCodeUI implements View.OnClickListener {


    private TextView appealButton;
    private TextView newDeviceMsg;
    private TextView promptText;
    private TextView promptText3;
    /**
     * Read from the "isSetPrimaryDevice" key. It selects biz type 6 or 3 and the must-verify
     * message.
     */
    private boolean setPrimaryDevice;

    /**
     * Needs includeView, which onViewCreated assigns before this call. submitButton is inherited
     * from the base class.
     */
    private void getPageAction() {
        submitButton = (TextView) includeView.findViewById(R.id.tv_submit);
        appealButton = (TextView) includeView.findViewById(R.id.tv_submit2);
        newDeviceMsg = (TextView) includeView.findViewById(R.id.tv_newdevice_msg);

        promptText = (TextView) includeView.findViewById(R.id.tv_prompt2);
        promptText3 = (TextView) includeView.findViewById(R.id.tv_prompt3);

        submitButton.setOnClickListener(this);
        appealButton.setOnClickListener(this);
    }

    /**
     * Returns the formatted area code and number shown in promptText3.
     */
    private String getVcodeType() {
        return AccountUiHelper.getFormatNumber(areaCode, phoneNumber);

    }

    /**
     * Only a Bundle is read. Null or other objects leave the fields unchanged, and fillPageData
     * then falls back to LoginState.
     */
    private void readTransformData() {
        Object transformData = mActivity.getTransformData();
        if (transformData != null && transformData instanceof Bundle) {
            Bundle bundle = (Bundle) transformData;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            setPrimaryDevice = bundle.getBoolean("isSetPrimaryDevice");
        }
    }

    /**
     * Must run after getPageAction because it writes to the prompt views found there.
     */
    private void fillPageData() {
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = LoginState.getInstance().getPhone();
        }
        if (TextUtils.isEmpty(areaCode)) {
            areaCode = LoginState.getInstance().getNickname();
        }

        promptText.setText(getString(R.string.psdk_account_verify_phone));
        promptText3.setText(getVcodeType());
        // When the flag is false, the layout's own text stays.
        if (setPrimaryDevice) {
            newDeviceMsg.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
        }
    }

    @Override
    protected int getBizType() {

        // Example: setPrimaryDevice true gives 6, false gives 3.
        return  ((setPrimaryDevice) ? 6 : 3);
    }

    @Override
    protected String getPhoneInput() {

        return phoneNumber;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_device;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_submit) {//验证手机号
            AltPingbackSender.sendPassportAct("xsb_yzsjh_yz", getRpage());
            // When agreement is checked, a pingback is sent and the over-limit toast is shown
            // instead of requesting a code.
            if (LoginState.getInstance().isAgreementChecked()) {
                AltPingbackSender.sendAct("psprt_xsbgo2upsms");
                ToastHelper.showToast(mActivity, getString(R.string.psdk_sms_over_limit_tips));
            } else {
                sendSmsCodeWithLoading();

            }
        }
        else if (id == R.id.tv_submit2) {
            AltPingbackSender.sendPassportAct("psprt_appeal", getRpage());
            // Appeal or feedback opens only inside the host app. Elsewhere, a dialog with the
            // no-SMS tip is shown.
            if (InterflowSdk.isQiyiApp(mActivity) || PBUtils.isMainAppPackage(mActivity)) {
                if (PassportHelper.isOpenAppealSys()) {
                    //直接进人工申诉系统
                    PassportHelper.jump2Appeal();
                } else {
                    //进入反馈中心
                    AltPingbackSender.sendPassportAct("psprt_go2feedback", getRpage());
                    PassportManager.getConfig().jumpToFeedback(mActivity);
                }
            } else {
                DialogHelper.showSignInFailedDialogAndTrack(mActivity, getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });
            }
        }
    }
    @Override
    protected int getAreaCodeType() {
        return 4;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys readTransformData reads, so a restore finds the same values.
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("isSetPrimaryDevice",setPrimaryDevice);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        // Saved state takes precedence, and transform data is read only on first creation.
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            setPrimaryDevice = savedInstanceState.getBoolean("isSetPrimaryDevice");
        } else {
            readTransformData();//try read transformData
        }
        getPageAction();
        fillPageData();
        // Called last, after the fields and views are ready.
        onUICreated();

    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyDeviceUI";
    }

    @Override
    protected String getRpage() {
        // Page name used by the pingbacks in onClick.
        return "xsb_yzsjh";
    }
}
