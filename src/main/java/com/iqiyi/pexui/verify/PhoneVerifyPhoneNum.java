/*
 * Shows a phone number for the user to confirm and, through the AbsGetSmsCodeUI base class, sends
 * an SMS code to it. onViewCreated loads areaCode and phoneNumber from saved state or, failing
 * that, from the activity's transform Bundle, then binds the two buttons, fills the prompt texts
 * and calls onUICreated. The first button sends the code. The second opens a two-choice dialog
 * that leads either to an appeal page or to a plain message. onSaveInstanceState writes both
 * values back so a recreated page shows the same number.
 */
package com.iqiyi.pexui.verify;

import app.login.lite.keyboard.AccountUiHelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;

public class PhoneVerifyPhoneNum extends AbsGetSmsCodeUI implements View.OnClickListener{

    private TextView submitSecond;
    private TextView newDeviceMsg;
    private TextView promptTwo;
    private TextView promptThree;

    @Override
    protected String getPhoneInput() {
        // The base class takes the number to send to from here; this page has no input field, so
        // the number is always the one loaded from state or arguments.
        return phoneNumber;
    }

    private void getPageAction(){
        submitButton = includeView.findViewById(R.id.tv_submit);
        submitSecond = includeView.findViewById(R.id.tv_submit2);
        newDeviceMsg = includeView.findViewById(R.id.tv_newdevice_msg);
        promptTwo = includeView.findViewById(R.id.tv_prompt2);
        promptThree = includeView.findViewById(R.id.tv_prompt3);
        submitButton.setOnClickListener(this);
        submitSecond.setOnClickListener(this);
    }

    /**
     * Despite its name, this returns the formatted display form of areaCode plus phoneNumber, and
     * only fillTexts uses it.
     */
    private String getVcodeType(){
        String displayPhoneNum = AccountUiHelper.getFormatNumber(areaCode, phoneNumber);
        return displayPhoneNum;
    }

    private void readArguments() {
        Object data = mActivity.getTransformData();
        // Any other transform data leaves areaCode and phoneNumber untouched, so they may stay
        // null.
        if (data != null && data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
        }
    }

    private void fillTexts(){
        promptTwo.setText(getString(R.string.psdk_account_verify_phone));
        promptThree.setText(getVcodeType());
        newDeviceMsg.setText(R.string.psdk_phone_my_account_primarydevice_mustverify);
    }

    private void showDeviceDialog(){
        ConfirmDialog.showChoice(mActivity, mActivity.getString(R.string.psdk_phone_my_account_verify_device_dialog_title),
            mActivity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice1),new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The first choice opens the appeal system when PassportHelper reports it
                    // open; otherwise it sends a pingback and opens the appeal page from the
                    // passport config.
                    if(PassportHelper.isOpenAppealSys()){
                        PassportHelper.jump2Appeal();
                    }
                    else {
                        AltPingbackSender.sendPassportAct("", getRpage());
                        PassportManager.getConfig().startAppealPage(mActivity);
                    }
                }
            }, mActivity.getString(R.string.psdk_phone_my_account_verify_device_dialog_choice2),new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The second choice only shows a confirmation message, with no listener and no
                    // further action.
                    ConfirmDialog.showMessage(mActivity, mActivity.getString(R.string.psdk_phone_my_account_verify_device_dialog_confirm),null,"");
                }
            }
        );
    }

    @Override
    protected String getRpage() {
        return "";
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyPhoneNum";
    }

    @Override
    protected int getAreaCodeType() {
        return 4;
    }

    @Override
    protected int getBizType() {
        return 12;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_device;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons share this listener, so the branch is chosen by view id.
        if (id == R.id.tv_submit) {
            sendSmsCodeWithLoading();
        } else if (id == R.id.tv_submit2) {
            AltPingbackSender.sendPassportAct("", getRpage());
            showDeviceDialog();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // includeView must be set before getPageAction, because that method looks up every view
        // inside it.
        includeView = view;
        // Saved state wins over transform data, so a recreated page keeps the values stored in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        } else {
            readArguments();
        }
        getPageAction();
        fillTexts();
        // Runs last, once views are bound and the texts are filled.
        onUICreated();
    }

}
