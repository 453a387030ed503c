/*
 * Base page for entering a phone number and requesting an SMS code. initViews wires the region
 * picker, the phone field and its clear button, and initDefaultRegion fills areaCode from saved
 * prefs or from the Taiwan flag. checkInspectionNeeded checks the number with checkAccount2, then
 * sends at once or, after a protocol dialog, with slideInspectionNeeded set, which switches the
 * page action to 1. Every send reports to sendCodeCallback, which hides the loading bar and on
 * success opens a verify page with phone, area code and page action. Subclasses supply getBizType
 * and may override the validation, area type and flag hooks.
 */
package com.iqiyi.pui.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.ActionCallback;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.iface.AccountApi;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.util.PageActionUtils;

import app.login.lite.keyboard.AccountUiHelper;
import ui.dialog.DialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.areacode.AreaCodeListActivity;

public abstract class AbsGetSmsCodeUI extends AccountBaseUIPage {

    protected TextView submitButton;
    protected TextView regionChoiceView;
    protected EditText phoneInput;
    protected ImageView clearPhoneButton;

    protected String areaCode;
    protected String areaName;
    protected Region region;
    /**
     * Snapshot of the input, taken at each send, so the verify page receives the number that was
     * sent rather than later edits.
     */
    protected String phoneNumber;

    /**
     * Set from the checkAccount2 result; while true, getPageAction returns 1 instead of the
     * business type.
     */
    protected boolean slideInspectionNeeded;
    /**
     * Never set in this class; it is only forwarded to the verify page as KEY_INSPECT_FLAG.
     */
    protected boolean inspectFlag;

    /**
     * The same value drives the auth action of the send and page_action_vcode of the verify page,
     * so both stay in step.
     */
    private int getPageAction() {
        return slideInspectionNeeded ? 1 : getBizType();
    }

    private int getVcodeType() {
        return PageActionUtils.toAuthAction(getPageAction());
    }

    /**
     * Submit is disabled and the loading bar shown before the async check. Each callback branch
     * then sends the code, whose callback re-enables submit, or re-enables it directly or through
     * a dialog button.
     */
    protected void checkInspectionNeeded() {
        LoginPrefs.setIntentToLogin("LoginBySMSUI");
        setSubmitEnabled(false);
        phoneNumber = getPhoneInput();
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        AccountApi.checkAccount2(areaCode, phoneNumber, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // On true, the flag is cleared before the send starts, so getVcodeType and the
                // verify page both use the business type.
                if (aBoolean) {
                    slideInspectionNeeded = false;
                    sendSmsCode(false);
                } else {
                    // The loading bar is dismissed because the dialog waits on the user. Its first
                    // listener only re-enables submit; the second sends with its own loading bar,
                    // and the flag set here makes that send use page action 1.
                    slideInspectionNeeded = true;
                    mActivity.dismissLoadingBar();
                    DialogHelper.showProtocolDialog(mActivity, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSubmitEnabled(true);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendSmsCodeWithLoading();
                        }
                    });
                }
            }

            @Override
            public void onFailed(Object error) {
                if (error instanceof String) {
                    // "P00159" is not treated as a failure: the SMS is sent anyway. The button
                    // stays disabled until the send's callbacks re-enable it.
                    if ("P00159".equals(error)) {
                        sendSmsCode(false);
                    } else {
                        setSubmitEnabled(true);
                        mActivity.dismissLoadingBar();
                        DialogHelper.showSignInFailedDialogAndTrack(mActivity, (String) error, null);
                    }
                } else {
                    setSubmitEnabled(true);
                    mActivity.dismissLoadingBar();
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Raw text with no trimming; the length rules count it as is.
     */
    protected String getPhoneInput() {
        return phoneInput.getText().toString();
    }

    /**
     * Submit stays disabled until one of sendCodeCallback's handlers re-enables it.
     */
    protected void sendSmsCodeWithLoading() {
        setSubmitEnabled(false);
        sendSmsCode(true);
    }

    /**
     * Views are looked up from includeView. The text watcher uses clearPhoneButton, which is
     * assigned after the watcher is added; that is fine because afterTextChanged runs only on
     * later edits.
     */
    protected void initViews() {
        submitButton = (TextView) includeView.findViewById(R.id.tv_submit);

        regionChoiceView = (TextView) includeView.findViewById(R.id.phone_my_account_region_choice);
        regionChoiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("psprt_region", getRpage());
                AccountUiHelper.hideSoftkeyboard(mActivity);
                Intent intent = new Intent(mActivity, AreaCodeListActivity.class);
                // Request code 0 is what onActivityResult matches to read the picked region back.
                intent.putExtra("KEY_AREA_TYPE", getAreaCodeType());
                startActivityForResult(intent, 0);
            }
        });

        phoneInput = (EditText) includeView.findViewById(R.id.et_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text. Submit needs both the length
                // rule and the subclass's extra check.
                if (s != null && s.length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }

                submitButton.setEnabled(isPhoneLengthValid() && isExtraInputValid());
            }
        });

        clearPhoneButton = (ImageView) includeView.findViewById(R.id.img_delete_t);
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with length 0, which hides this button
                // and disables submit, since no area code accepts an empty number.
                phoneInput.setText(null);
            }
        });
    }

    /**
     * Exact lengths apply for 86 (11) and 886 (10); any other code, including null, only needs a
     * non-empty number. Example: "86" with 10 characters gives false, while "1" with one character
     * gives true.
     */
    protected boolean isPhoneLengthValid() {
        if ("86".equals(areaCode)) {
            return getPhoneInput().length() == 11;
        } else if ("886".equals(areaCode)) {
            return getPhoneInput().length() == 10;
        }
        return getPhoneInput().length() != 0;
    }

    /**
     * Saved values are used only when both code and name are non-blank. Otherwise a default is
     * chosen, but only while the page is added, because getString needs an attached page; if it is
     * not added, areaCode and areaName stay unchanged.
     */
    protected void initDefaultRegion() {
        String defaultRegionCodeFromSetting = LoginPrefs.getRegionCode();
        String defaultRegionNameFromSetting = LoginPrefs.getRegionName();

        if (PBUtils.isBlank(defaultRegionCodeFromSetting) ||
                PBUtils.isBlank(defaultRegionNameFromSetting)) {
            if (!isAdded()) {
                return;
            }
            boolean isTW = PassportManager.getConfig().isTaiwan();
            if (isTW) {
                areaName = getString(R.string.psdk_phone_my_setting_region_taiwan);
            } else {
                areaName = getString(R.string.psdk_phone_my_setting_region_mainland);
            }
            regionChoiceView.setText(areaName);
            // This default is not written to prefs, so later visits keep falling back to it until
            // a region is picked.
            areaCode = isTW ? "886" : "86";
        } else {
            areaCode = defaultRegionCodeFromSetting;
            areaName = defaultRegionNameFromSetting;
            regionChoiceView.setText(areaName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked region is saved to prefs so initDefaultRegion restores it later. Submit is
        // re-evaluated because the length rule depends on the area code.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            region = data.getParcelableExtra("region");
            if (region != null) {
                areaCode = region.regionCode;
                regionChoiceView.setText(region.regionName);
                submitButton.setEnabled(isPhoneLengthValid() && isExtraInputValid());
                LoginPrefs.setRegionCode(areaCode);
                LoginPrefs.setRegionName(region.regionName);
            }
        } else if ((requestCode == 2 || requestCode == 3)
                && resultCode == Activity.RESULT_OK) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
            phoneNumber = getPhoneInput();
            String tmpToken = data != null ? data.getStringExtra("token") : null;
            AuthManager.getInstance().setFingerprintWithDevice(getVcodeType(), phoneNumber, areaCode, tmpToken, sendCodeCallback);
        }
    }

    /**
     * The loading bar is optional because checkInspectionNeeded has already shown one on its
     * direct-send paths.
     */
    protected void sendSmsCode(boolean showLoading) {
        AccountUiHelper.hideSoftkeyboard(getActivity());
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }

        phoneNumber = getPhoneInput();
        AuthManager.getInstance().setFingerprint(getVcodeType(), phoneNumber, areaCode, sendCodeCallback);
    }

    /**
     * Does nothing until initViews has assigned the button.
     */
    protected void setSubmitEnabled(boolean enabled) {
        if (submitButton != null) {
            submitButton.setEnabled(enabled);
        }
    }

    protected int getAreaCodeType() {
        return 1;
    }

    protected boolean isExtraInputValid() {
        return true;
    }

    /**
     * Shared by every send path. Each handler returns first if the page is no longer added, so no
     * UI is touched after detach.
     */
    private ActionCallback sendCodeCallback = new ActionCallback() {
        @Override
        public void onFailed(String code, String msg) {
            if (!isAdded()) {
                return;
            }
            submitButton.setEnabled(true);
            mActivity.dismissLoadingBar();
            PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code});
            // P00421 and P00422 show an OK confirm plus their pingbacks. P00223 branches on
            // profile level: level 3 shows the message, while any other level opens slide
            // inspection with the profile token and the business type's auth action, not
            // getPageAction. Other codes show the message.
            switch (code) {
                case "P00421":
                    ConfirmDialog.showSimpleConfirm(mActivity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AltPingbackSender.sendPassportAct("psprt_P00421_1/1", getRpage());
                        }
                    });
                    AltPingbackSender.sendAct("ver_versmstop");
                    break;
                case "P00422":
                    ConfirmDialog.showSimpleConfirm(mActivity, msg, getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AltPingbackSender.sendPassportAct("psprt_P00422_1/1", getRpage());
                        }
                    });
                    AltPingbackSender.sendAct("ver_vercounttop");
                    break;
                case "P00223":
                    CheckEnvResult userProfileResult = LoginState.getInstance().getUserProfile();
                    if (userProfileResult.getLevel() == 3) {
                        ConfirmDialog.showMessage(mActivity, msg, code, getRpage());
                    } else {
                        AccountUiHelper.toSlideInspection(mActivity, mActivity.getCurrentUIPage(),
                                3,
                                userProfileResult.getToken(), PageActionUtils.toAuthAction(getBizType()));
                    }
                    break;
                default:
                    ConfirmDialog.showMessage(mActivity, msg, code, getRpage());
                    break;
            }
        }

        @Override
        public void onCancel3() {
            if (!isAdded()) {
                return;
            }
            setSubmitEnabled(true);

            mActivity.dismissLoadingBar();
            AltPingbackSender.sendPassportAct("psprt_P00174", getRpage());
            ToastHelper.showToast(mActivity, R.string.psdk_sms_over_limit_tips);
            if ("VerificationPhoneEntranceUI".equals(getPageTag())) {
                AltPingbackSender.sendAct("ver_smstop");
            }
        }

        @Override
        public void onProgress(Object failure) {
            if (!isAdded()) {
                return;
            }
            setSubmitEnabled(true);
            mActivity.dismissLoadingBar();
            AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
            ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) {
                return;
            }
            mActivity.dismissLoadingBar();
            setSubmitEnabled(true);
            ToastHelper.showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            AccountUiHelper.hideSoftkeyboard(mActivity);

            Bundle idt = new Bundle();
            idt.putString("phoneNumber", phoneNumber);
            idt.putString("areaCode", areaCode);
            idt.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
            idt.putBoolean("isBaseLine", isBaseLine());
            idt.putBoolean("isMdeviceChangePhone", isDeviceChangePhone());
            idt.putInt("page_action_vcode", getPageAction());
            // Offline mode is cleared before the verify page opens. The PhoneVerifyPhoneNum tag
            // selects VERIFY_SMS_CODE2, and every other tag selects VERIFY_SMS_CODE.
            LoginState.getInstance().setOfflineMode(false);
            if ("PhoneVerifyPhoneNum".equals(getPageTag())) {
                mActivity.openUIPage(UiId.VERIFY_SMS_CODE2.ordinal(), idt);
            } else {
                mActivity.openUIPage(UiId.VERIFY_SMS_CODE.ordinal(), idt);
            }
        }
    };

    protected abstract int getBizType();

    /**
     * Forwarded to the verify page as isBaseLine; subclasses override to change it.
     */
    protected boolean isBaseLine() {
        return false;
    }

    /**
     * Forwarded to the verify page as isMdeviceChangePhone.
     */
    protected boolean isDeviceChangePhone() {
        return false;
    }
}
