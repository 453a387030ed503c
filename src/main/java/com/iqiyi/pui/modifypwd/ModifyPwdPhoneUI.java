/*
 * Phone-number step of the password reset: it sends an SMS code or, for call type 1, opens the
 * safety-check page. When the user has both a bound phone and an area code, it hides the input
 * row, region chooser, clear button and divider, shows the formatted bound number and enables the
 * submit button without typing. In that case getPhoneInput returns the bound number ahead of the
 * inherited input. inspectFlag is read from the transform data on first creation and restored from
 * saved state afterwards.
 */
package com.iqiyi.pui.modifypwd;

import app.login.lite.keyboard.AccountUiHelper;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.pui.register.AbsGetSmsCodeUI;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

public class ModifyPwdPhoneUI extends AbsGetSmsCodeUI{
    private TextView phoneText;

    @Override
    protected String getPhoneInput() {
        // A bound phone always wins over whatever the inherited input holds.
        String boundPhone = UserInfoHelper.getPhone();
        if (!TextUtils.isEmpty(boundPhone)) {
            return boundPhone;
        }
        return super.getPhoneInput();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_modify_pwd_verify_phone_layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        includeView = v;
        // A fresh page reads the flag from the navigation Bundle; a recreated page restores the
        // key saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            getPageAction();
        } else {
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
        }

        // initViews runs on both paths and can hide the input that the keyboard call below then
        // targets.
        initViews();
        initDefaultRegion();
        AccountUiHelper.showSoftKeyboard(phoneInput, mActivity);
        onUICreated();
    }

    @Override
    protected String getPageTag() {
        return "ModifyPwdPhoneUI";
    }

    @Override
    protected String getRpage() {
        return "al_findpwd_phone";
    }

    @Override
    protected void initViews() {
        super.initViews();
        phoneText = includeView.findViewById(R.id.tv_modifypwd_phone);
        String phoneNum = UserInfoHelper.getPhone();
        String areaCodeStr = UserInfoHelper.getAreaCode();
        // Both values are needed; a phone without an area code keeps the normal input row.
        if (!TextUtils.isEmpty(phoneNum) &&
                !TextUtils.isEmpty(areaCodeStr)) {
            phoneText.setVisibility(View.VISIBLE);
            phoneInput.setVisibility(View.GONE);
            regionChoiceView.setVisibility(View.GONE);
            clearPhoneButton.setVisibility(View.GONE);
            phoneInput.setVisibility(View.GONE);
            includeView.findViewById(R.id.line_phone).setVisibility(View.GONE);
            String num = AccountUiHelper.getFormatNumber(areaCodeStr, phoneNum);
            String content = String.format(getString(R.string.psdk_modify_pwd_phone_bind), num);
            phoneText.setText(Html.fromHtml(content));

            // Enabled up front because getPhoneInput returns the bound number.
            submitButton.setEnabled(true);
        }
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("get_sms", getRpage());
                // Call type 1 hides the keyboard and opens the safety-check page; every other type
                // sends the SMS code at once.
                if (AuthManager.getInstance().getModifyPwdCall().type == 1) {
                    AccountUiHelper.hideSoftkeyboard(getActivity());
                    getVcodeType();
                } else {
                    sendSmsCodeWithLoading();
                }
            }
        });
    }

    private void getPageAction() {
        Object data = mActivity.getTransformData();
        if (data instanceof Bundle){
            inspectFlag = ((Bundle) data).getBoolean("KEY_INSPECT_FLAG");
        }
    }

    private void getVcodeType() {
        //launch the page to select which type to check inspect safe problem.
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", getPhoneInput());
        // areaCode is the inherited field, sent along with the number from getPhoneInput.
        bundle.putString("areaCode", areaCode);
        bundle.putInt("page_action_vcode", getBizType());
        mActivity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }

    @Override
    protected int getBizType() {
        return 8;
    }

    @Override
    protected int getAreaCodeType() {
        // Area code type 4 is returned to the inherited SMS page.
        return 4;
    }
}
