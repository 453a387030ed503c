/*
 * Runs one page of the account flow in which the user types an SMS code into a row of single-digit
 * blocks, which a VerifyCodeViewHolder manages, and then sends that code to the flow chosen by
 * pageAction. onViewCreated fills the page state (phone, area code, pageAction, inspectFlag and
 * related flags) from the activity's transform data or from saved state, builds the views, and
 * then starts the countdown handler. When the last block is filled, onLastBlockFilled joins the
 * digits into smsCode and dispatchVerifyType picks a request. Each request's callbacks dismiss the
 * loading bar, send pingbacks or stats, and either move to another page or reset the blocks
 * through showErrorDialog or showErrorToast. Resending goes through requestSmsCode, which uses
 * inspectCallback or verifyCallback depending on inspectFlag.
 */
package com.iqiyi.pui.verify;

import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.keyboard.KeyboardUtils;
import app.login.lite.impl.AccountListenerProxy;
import ui.dialog.DialogHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.auth.ActionCallback;
import com.iqiyi.passportsdk.auth.VerifyCallback;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.interflowsdk.InterflowSdk;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.control.LoginBridgeImpl;
import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.pbui.lite.VerifyCodeViewHolder;
import com.iqiyi.pbui.lite.VerifyCodeListener;
import com.iqiyi.pbui.lite.CountDownHandler;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.dialog.ProblemsDialog;
import com.iqiyi.pui.inspection.AccountInspector;
import com.iqiyi.pui.login.AbsMultiAccountUI;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.verification.PhoneVerifier;
import com.iqiyi.pui.verification.VerifyResultCallback;
import com.iqiyi.pui.util.PageActionUtils;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Serves as the listener for its own CountDownHandler, whose tick and finish callbacks drive the
 * resend label. It is also the listener for the VerifyCodeViewHolder, which reports a filled last
 * block, a resend tap and a selected block; the page is an AbsMultiAccountUI, so successful logins
 * end in that base class's multi-account handling.
 */
public class PhoneVerifySmsCodeUI extends AbsMultiAccountUI
        implements CountDownHandler.CountDownListener, VerifyCodeListener {
    /**
     * Read under the key psdk_hidden_phoneNum and passed on unchanged to AccountInspector and to
     * the change-phone page for action 12; it is null when the key is absent.
     */
    private String hiddenPhoneNum;
    /**
     * Read from isMdeviceChangePhone. It goes to onAuthResult and picks page_action_vcode 1 or 2
     * for the page opened after a successful submitVerifyCode.
     */
    private boolean mDeviceChangePhone;
    /**
     * Selects the flow in dispatchVerifyType, handleVerifyResult, getRpage and the problems
     * dialog. A missing key gives 0, which takes the default branch everywhere:
     * submitDefaultVerify, bindPhone(false) and the bn_input_verification tag.
     */
    private int pageAction;
    private String phoneNumber;
    /**
     * Starts as "" and readTransformData keeps it non-null, but restoring from saved state uses
     * getString without a default, so it can become null there.
     */
    private String areaCode = "";
    private String areaName = "";
    /**
     * Rebuilt from the blocks on every onLastBlockFilled and read by each submit method; it is not
     * written to saved state.
     */
    private String smsCode;
    private boolean baseLine = false;
    /**
     * While true, a back press shows the leave-or-wait confirm. The leave button sets it to false
     * before re-sending the back key, so that second press reaches super.onKeyDown instead of
     * reopening the dialog.
     */
    private boolean backEnabled = true;
    private VerifyCodeViewHolder codeInputHolder;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    /**
     * Built with this page as its listener at field initialisation, so it exists before
     * restoreFields sends it message 1. Every failure path on this page sends it message 2.
     */
    private CountDownHandler handler = new CountDownHandler(this);
    private boolean fromSecondInspect;
    /**
     * When set, requestSmsCode asks the verify center for the SMS and submitDefaultVerify checks
     * the code with verifyCenterCode. It also changes the routing for actions 2, 6, 7, 8, 11 and
     * 12 and the toast in onCancel3.
     */
    private boolean inspectFlag;
    /**
     * Found in initViews; the keyboard listener replaces its layout params on each show or hide.
     */
    private TextView problemsView;
    /**
     * Created on first use only, so its item list and click mapping follow the pageAction in
     * effect at that moment.
     */
    private ProblemsDialog problemsDialog;
    /**
     * Answers requestSmsCode only when inspectFlag is set. Every handler returns early once the
     * fragment is detached, so mActivity and getString are not touched after that.
     */
    private final ExtendedCallback inspectCallback = new ExtendedCallback() {
        @Override
        public void onComplete() {
            // getString throws when the fragment is not attached, so this guard has to come before
            // the toast.
            if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                return;
            }
            PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
            AltPingbackSender.sendPassportAct("psprt_P00174", PhoneVerifySmsCodeUI.this.getRpage());
            ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_sms_over_limit_tips));
        }

        // Records the failure code against this page's rpage, sends message 2 to the handler and
        // shows the server message with its code.
        @Override
        public void onFailed(String code, String msg) {
            if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                return;
            }
            PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
            PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{code});
            PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
            ConfirmDialog.showMessage(PhoneVerifySmsCodeUI.this.mActivity, msg, code, PhoneVerifySmsCodeUI.this.getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                return;
            }
            PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
            PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
            AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
            ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        // Moves focus to block 0 and blanks every block, then opens the keyboard on that first
        // block so the new code is typed from the start.
        @Override
        public void onSuccess() {
            if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                return;
            }
            PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
            ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            PhoneVerifySmsCodeUI.this.codeInputHolder.focusIndex = 0;
            for (TextView frame : PhoneVerifySmsCodeUI.this.codeInputHolder.blockInputs) {
                frame.setText(null);
            }
            AccountUiHelper.showSoftKeyboard(PhoneVerifySmsCodeUI.this.codeInputHolder.getCurrentBlock(), PhoneVerifySmsCodeUI.this.mActivity);
        }
    };
    /**
     * Answers the SMS request in requestSmsCode when inspectFlag is clear, and the device-token
     * request from onActivityResult for request code 2. Its onProgress is handled in the same way
     * as a network failure.
     */
    private ActionCallback verifyCallback = new ActionCallback() {
        @Override
        public void onProgress(Object request) {
            if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                return;
            }
            PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
            PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
            AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
            ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onFailed(String code, String msg) {
            if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                return;
            }
            PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
            PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{code});
            PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
            // The profile is read only on failure; its level and token decide whether code P00223
            // goes to slide inspection.
            CheckEnvResult envResult = LoginState.getInstance().getUserProfile();
            // P00223 goes to slide inspection only when the level is not 3. With level 3 it skips
            // the P00421 and P00422 branches and ends in the generic showMessage.
            if ("P00223".equals(code) && envResult.getLevel() != 3) {
                AccountUiHelper.toSlideInspection(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.mActivity.getCurrentUIPage(), 2, envResult.getToken(), PhoneVerifySmsCodeUI.this.getVerifyType());
            } else if ("P00421".equals(code)) {
                // P00421 and P00422 each get a one-button confirm whose OK tap sends its own _1/1
                // pingback, plus a separate act pingback that is sent at once.
                ConfirmDialog.showSimpleConfirm(PhoneVerifySmsCodeUI.this.mActivity, msg, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("psprt_P00421_1/1", PhoneVerifySmsCodeUI.this.getRpage());
                    }
                });
                AltPingbackSender.sendAct("ver_versmstop");
            } else if ("P00422".equals(code)) {
                ConfirmDialog.showSimpleConfirm(PhoneVerifySmsCodeUI.this.mActivity, msg, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AltPingbackSender.sendPassportAct("psprt_P00422_1/1", PhoneVerifySmsCodeUI.this.getRpage());
                    }
                });
                AltPingbackSender.sendAct("ver_vercounttop");
            } else {
                ConfirmDialog.showMessage(PhoneVerifySmsCodeUI.this.mActivity, msg, code, PhoneVerifySmsCodeUI.this.getRpage());
            }
        }

        @Override
        public void onSuccess() {
            if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                return;
            }
            PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
            ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            PhoneVerifySmsCodeUI.this.codeInputHolder.focusIndex = 0;
            for (TextView frame : PhoneVerifySmsCodeUI.this.codeInputHolder.blockInputs) {
                frame.setText(null);
            }
            AccountUiHelper.showSoftKeyboard(PhoneVerifySmsCodeUI.this.codeInputHolder.getCurrentBlock(), PhoneVerifySmsCodeUI.this.mActivity);
        }

        // Sends psprt_P00174 and shows the over-limit toast. With inspectFlag set it also sends
        // ver_smstop for action 9, or sxdx_dxsx for any other action.
        @Override
        public void onCancel3() {
            if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                return;
            }
            PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
            AltPingbackSender.sendPassportAct("psprt_P00174", PhoneVerifySmsCodeUI.this.getRpage());
            if (PhoneVerifySmsCodeUI.this.inspectFlag) {
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_sms_over_limit_tips));
                if (PhoneVerifySmsCodeUI.this.pageAction == 9) {
                    AltPingbackSender.sendAct("ver_smstop");
                } else {
                    AltPingbackSender.sendAct("sxdx_dxsx");
                }
            } else {
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_sms_over_limit_tips);
            }
        }
    };

    /**
     * Reached only from dispatchVerifyType for action 7 with inspectFlag clear. It hands the code,
     * phone, area code and the device-change flag to AccountListenerProxy.onAuthResult.
     */
    private void submitVerifyCode() {
        AccountListenerProxy.getInstance().onAuthResult(mDeviceChangePhone, smsCode, areaCode, phoneNumber, new ExtendedCallback() {
            @Override
            public void onComplete() {
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                AltPingbackSender.sendPassportAct("psprt_P00913", PhoneVerifySmsCodeUI.this.getRpage());
                AccountUiHelper.toSlideVerification(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.mActivity.getCurrentUIPage(), 1);
            }

            @Override
            public void onSuccess() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_account_changephone_setsuccuss));
                // The next page receives the phone and area code. page_action_vcode is 1 when the
                // change came from a device change and 2 otherwise.
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", PhoneVerifySmsCodeUI.this.areaCode);
                bundle.putString("phoneNumber", PhoneVerifySmsCodeUI.this.phoneNumber);
                if (PhoneVerifySmsCodeUI.this.mDeviceChangePhone) {
                    bundle.putInt("page_action_vcode", 1);
                } else {
                    bundle.putInt("page_action_vcode", 2);
                }
                // Replaces this page with UNDERLOGIN, passing true along with the bundle.
                PhoneVerifySmsCodeUI.this.mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, bundle);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{code});
                // P00159 shows a tracked dialog; dismissing it sends a pingback, opens the H5
                // change-phone page and finishes the activity. P00183 shows a plain sign-in-failed
                // dialog, and any other code goes to showErrorToast, which also clears the blocks.
                if ("P00159".equals(code)) {
                    DialogHelper.showSignInFailedDialogAndTrack(PhoneVerifySmsCodeUI.this.mActivity, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AltPingbackSender.sendPassportAct("psprt_P00159_1/1", PhoneVerifySmsCodeUI.this.getRpage());
                            PassportHelper.toH5ChangePhone(PhoneVerifySmsCodeUI.this.mActivity);
                            PhoneVerifySmsCodeUI.this.mActivity.finish();
                        }
                    });
                } else if ("P00183".equals(code)) {
                    DialogHelper.showSignInFailedDialog(PhoneVerifySmsCodeUI.this.mActivity, msg, null);
                } else {
                    PhoneVerifySmsCodeUI.this.showErrorToast(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                PhoneVerifySmsCodeUI.this.showErrorDialog(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Must run after onViewCreated has set includeView, because the holder and the problems view
     * are looked up in it. It also has to run before restoreFields and showKeyboardDelayed, which
     * both use codeInputHolder.
     */
    private void initViews() {
        this.codeInputHolder = new VerifyCodeViewHolder(this.includeView, this);
        this.problemsView = (TextView) this.includeView.findViewById(R.id.tv_problems);
        this.problemsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When either app check passes, the ProblemsDialog with its item list is shown.
                // Otherwise a single tracked dialog shows the no-SMS tip, and its dismiss listener
                // does nothing.
                if (InterflowSdk.isQiyiApp(PhoneVerifySmsCodeUI.this.mActivity) || PBUtils.isMainAppPackage(PhoneVerifySmsCodeUI.this.mActivity)) {
                    PhoneVerifySmsCodeUI.this.showProblemsDialog();
                } else {
                    DialogHelper.showSignInFailedDialogAndTrack(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_phone_my_account_no_sms_tip), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
            }
        });
        // The returned listener is kept so that onDestroyView can remove the same instance.
        this.keyboardListener = KeyboardUtils.addKeyboardListener(this.mActivity, new KeyboardUtils.KeyboardCallback() {
            @Override
            public void onGlobalLayout(boolean keyboardShowed, Rect r, View rootView) {

            }

            @Override
            public void onKeyboardHeightChanged(int height) {

            }

            @Override
            public void onKeyboardShowing(boolean isKeyboardShowing) {
                // New params are built on each call, so no margin from an earlier keyboard state
                // is kept. -2 is WRAP_CONTENT, and rules 12 and 14 are ALIGN_PARENT_BOTTOM and
                // CENTER_HORIZONTAL, which keep the view bottom-centred.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.addRule(12);
                params.addRule(14);
                if (isKeyboardShowing) {
                    // While the keyboard shows, the view is lifted by the keyboard height minus 20
                    // pixels; for example, 800 gives a bottom margin of 780. When the keyboard
                    // hides, the margin falls back to 0.
                    params.bottomMargin = KeyboardUtils.getKeyboardHeight(PhoneVerifySmsCodeUI.this.mActivity) - 20;
                }
                PhoneVerifySmsCodeUI.this.problemsView.setLayoutParams(params);
            }
        });
    }

    /**
     * Sends iv_resent and then repeats the same request as the first send, including the loading
     * bar and handler message 1.
     */
    @Override
    public void onResendClicked() {
        AltPingbackSender.sendPassportAct("iv_resent", getRpage());
        requestSmsCode();
    }

    private String getFormattedPhone() {
        // Formats the area code and number for the phone label set in restoreFields.
        return AccountUiHelper.getFormatNumber(this.areaCode, this.phoneNumber);
    }

    /**
     * Maps pageAction through PageActionUtils.toAuthAction. The result is the verify type sent
     * with SMS requests, verifySmsCode, loginWithType and slide inspection.
     */
    private int getVerifyType() {
        return PageActionUtils.toAuthAction(this.pageAction);
    }

    /**
     * Used only when there is no saved state. The instanceof test already rejects null, and
     * anything that is not a Bundle leaves every field at its initial value.
     */
    private void readTransformData() {
        Object bundle = this.mActivity.getTransformData();
        if (bundle != null && (bundle instanceof Bundle)) {
            Bundle parseValue = (Bundle) bundle;
            // Absent keys leave phoneNumber and areaCode as "", areaName and hiddenPhoneNum as
            // null, the booleans false and pageAction 0, since getInt without a default returns 0.
            this.phoneNumber = parseValue.getString("phoneNumber", "");
            this.areaCode = parseValue.getString("areaCode", "");
            this.areaName = parseValue.getString("areaName");
            this.hiddenPhoneNum = parseValue.getString("psdk_hidden_phoneNum");
            this.inspectFlag = parseValue.getBoolean("KEY_INSPECT_FLAG", false);
            this.baseLine = parseValue.getBoolean("isBaseLine", false);
            this.mDeviceChangePhone = parseValue.getBoolean("isMdeviceChangePhone", false);
            this.pageAction = parseValue.getInt("page_action_vcode");
            this.fromSecondInspect = parseValue.getBoolean("from_second_inspect");
        }
    }

    /**
     * Shows the loading bar and sends message 1 before the request, so both resends and first
     * sends go through the same steps. Each callback dismisses the bar, and its failure paths also
     * send message 2.
     */
    private void requestSmsCode() {
        this.mActivity.showLoginLoadingBar(this.mActivity.getString(R.string.psdk_loading_wait));
        this.handler.sendEmptyMessage(1);
        if (this.inspectFlag) {
            // The verify-center request carries the finger token and keystore id that AuthManager
            // currently holds, along with the phone and area code.
            PassportApi.sendVerifyCenterSms(this.phoneNumber, AuthManager.getInstance().getFingerToken(), AuthManager.getInstance().getKeystoreId(), this.areaCode, this.inspectCallback);
        } else {
            // Without inspectFlag the SMS is requested through setFingerprint with the verify type
            // derived from pageAction.
            AuthManager.getInstance().setFingerprint(getVerifyType(), this.phoneNumber, this.areaCode, this.verifyCallback);
        }
    }

    /**
     * Called from handleVerifyResult for actions 2 and 7. Without inspectFlag it binds the phone.
     * With the flag, a page reached from the second inspection hands off to
     * AccountInspector.bindPhone; otherwise action 7 opens change-phone, action 2 opens the
     * inspection page, and any other action only dismisses the bar.
     */
    private void handleInspectResult() {
        if (this.inspectFlag) {
            if (this.fromSecondInspect) {
                // This branch does not dismiss the loading bar itself before calling
                // AccountInspector.bindPhone.
                AccountInspector.bindPhone(this.mActivity, this.hiddenPhoneNum, this.phoneNumber, this.areaCode, this.pageAction, false, getRpage());
            } else {
                this.mActivity.dismissLoadingBar();
                if (this.pageAction == 7) {
                    openChangePhonePage();
                } else if (this.pageAction == 2) {
                    openInspectionPage();
                }
            }
        } else {
            bindPhone(false);
        }
    }

    /**
     * Runs for action 9 once the code has been verified. A new PhoneVerifier submits the phone
     * asynchronously and, on success, the same verifier starts verification with the code; the
     * token it returns is not used here.
     */
    private void checkAccountStatus() {
        final PhoneVerifier verifier = new PhoneVerifier();
        verifier.submitAsyncWithCode(areaCode, phoneNumber, new VerifyResultCallback() {
            @Override
            public void onSuccess(String token) {
                verifier.startVerificationWithCode(PhoneVerifySmsCodeUI.this.mActivity, areaCode, phoneNumber);
            }

            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                // G00000 goes to the second inspection page. Any other non-empty code shows a
                // dialog that finishes the activity when dismissed, and a null or empty code is
                // treated as a network failure.
                if ("G00000".equals(code)) {
                    PhoneVerifySmsCodeUI.this.jumpToSecondInspect();
                } else if (!TextUtils.isEmpty(code)) {
                    DialogHelper.showSignInFailedDialogAndTrack(mActivity, msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mActivity.finish();
                        }
                    });
                } else {
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    private boolean isBackEnabled() {
        return this.backEnabled;
    }

    /**
     * Opens BIND_PHONE_NUMBER on top of this page, with action 2 and the inspect flag set, and
     * carries no phone number.
     */
    private void openInspectionPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        this.mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    /**
     * Replaces this page with CHANGE_PHONE, with action 7 and the inspect flag set.
     */
    private void openChangePhonePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        this.mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Called after verifyBindPhone succeeds; the proxy opens the account page for this phone.
     */
    private void onPhoneBound() {
        AccountListenerProxy.getInstance().openAccountPage(mActivity, areaCode, phoneNumber);
    }

    /**
     * Called after a successful bindPhone or loginWithSms. The keyboard is hidden first. Login
     * state 2 opens personal-info editing, an error count of -2 replaces the page with UNDERLOGIN,
     * and any other state finishes the activity.
     */
    private void finishOrNavigate() {
        AccountUiHelper.hideSoftkeyboard(this.mActivity);
        if (LoginState.getInstance().getStateValue() == 2) {
            this.mActivity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginState.getInstance().getErrorCount() == -2) {
            this.mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            this.mActivity.finish();
        }
    }

    /**
     * Despite its name, this runs the SMS login for actions 1, 4 and 5 through
     * PassportSdk.loginWithType. A checked result always goes on to onLoginSuccess; an existing
     * account on action 1 also sends ar_alreadyreg first.
     */
    private void checkPhoneRegistered() {
        PassportSdk.loginWithType(getVerifyType(), this.areaCode, this.phoneNumber, this.smsCode, new VerifyCallback() {
            @Override
            public void onCheckResult(String token, boolean isNewReg) {
                // onCheckResult has no isAdded guard; onLoginSuccess checks it only after its
                // preference writes.
                if (PhoneVerifySmsCodeUI.this.pageAction == 1 && !isNewReg) {
                    AltPingbackSender.sendAct("ar_alreadyreg");
                }
                PhoneVerifySmsCodeUI.this.onLoginSuccess(token, isNewReg);
            }

            @Override
            public void onFailed(String code) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                // A null or empty code, or one not starting with P00182, is passed to
                // showErrorToast as the message itself, with no stat key.
                if (TextUtils.isEmpty(code) || !code.startsWith("P00182")) {
                    PhoneVerifySmsCodeUI.this.showErrorToast(code, null);
                    return;
                }
                // The message to show follows the '#' in the error code
                int index = code.indexOf("#");
                // Example: for "P00182#abc", indexOf gives 6 and substring(7) gives "abc". If
                // there is no '#', indexOf gives -1, so substring(0) shows the whole code.
                DialogHelper.showSignInFailedDialog(PhoneVerifySmsCodeUI.this.mActivity, code.substring(index + 1), null);
            }

            @Override
            public void onNetworkError() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.showErrorToast(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Sends psprt_help and opens the help page from the passport config.
     */
    private void openHelp() {
        AltPingbackSender.sendPassportAct("psprt_help", getRpage());
        PassportManager.getConfig().openHelpPage(this.mActivity);
    }

    /**
     * The pingback is sent before the isAdded check, so it is counted even when the toast is
     * skipped.
     */
    private void showSmsOverRegTips() {
        AltPingbackSender.sendPassportAct("psprt_smsdelay", getRpage());
        if (!isAdded()) {
            return;
        }
        ToastHelper.showToast(this.mActivity, R.string.psdk_sms_over_reg_tips);
    }

    /**
     * Opens the appeal flow when PassportHelper reports it is on, and the help page otherwise;
     * psprt_appeal is sent either way.
     */
    private void openAppeal() {
        AltPingbackSender.sendPassportAct("psprt_appeal", getRpage());
        if (PassportHelper.isOpenAppealSys()) {
            PassportHelper.jump2Appeal();
        } else {
            PassportManager.getConfig().openHelpPage(this.mActivity);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_code;
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyCodeUI";
    }

    /**
     * Gives the page tag used by every pingback and stat on this page, so it follows pageAction.
     * Action 9 checks secure device before password login: for example, a device that is not
     * secure with a password login gives al_verification_sms. Any action not listed, including 0,
     * gives bn_input_verification.
     */
    @Override
    protected String getRpage() {
        if (this.pageAction == 5) {
            return "resl_input_verification";
        }
        if (this.pageAction == 4) {
            return "sl_input_verification";
        }
        if (this.pageAction == 1) {
            return "input_verification";
        }
        if (this.pageAction == 3) {
            return "xsb_sryzm";
        }
        if (this.pageAction == 9) {
            if (LoginState.getInstance().isSecureDevice()) {
                return "ol_verification_sms";
            }
            if (LoginState.getInstance().isPwdLogin()) {
                return "al_verification_sms";
            }
            return "input_verification_phone";
        } else if (this.pageAction == 8) {
            return "al_findpwd_input_verification";
        } else {
            return "bn_input_verification";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 with RESULT_OK (-1) binds using the returned token, or null when the intent is
        // null. Request 1 with any other result opens UNDERLOGIN with a failure toast.
        if (requestCode == 1 && resultCode == -1) {
            bindPhoneWithToken(data != null ? data.getStringExtra("token") : null);
        } else if (requestCode == 1) {
            this.mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
            ToastHelper.showToast(this.mActivity, R.string.psdk_account_changephone_setfail);
        } else if (requestCode == 2 && resultCode == -1) {
            this.mActivity.showLoginLoadingBar(this.mActivity.getString(R.string.psdk_loading_wait));
            this.handler.sendEmptyMessage(1);
            AuthManager.getInstance().setFingerprintWithDevice(getVerifyType(), this.phoneNumber, this.areaCode, data != null ? data.getStringExtra("token") : null, this.verifyCallback);
        }
    }

    /**
     * Removes the keyboard listener added in initViews and drops any queued message 1, so no
     * countdown message stays pending once the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        KeyboardUtils.removeKeyboardListener(this.mActivity, this.keyboardListener);
        this.handler.removeMessages(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. The psprt_back pingback is sent for every back press,
        // including those passed to super when back handling is off.
        if (keyCode == 4) {
            AltPingbackSender.sendPassportAct("psprt_back", getRpage());
        }
        if (keyCode != 4 || !isBackEnabled()) {
            return super.onKeyDown(keyCode, event);
        }
        // When the fragment is detached, a back press is consumed without a dialog.
        if (!isAdded()) {
            return true;
        }
        // Leaving turns back handling off, tells FingerLoginHelper of a failed login for action
        // 130, and then re-sends the back key, which now reaches super. Waiting turns back
        // handling back on.
        ConfirmDialog.showConfirm(this.mActivity, this.mActivity.getString(R.string.psdk_get_verify_code_back_tip), getString(R.string.psdk_no_wait), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendPassportAct("psprt_cncl", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.setBackEnabled(false);
                PhoneVerifySmsCodeUI.this.clearFingerLogin();
                PhoneVerifySmsCodeUI.this.mActivity.sendBackKey();
            }
        }, getString(R.string.psdk_wait_again), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneVerifySmsCodeUI.this.setBackEnabled(true);
                AltPingbackSender.sendPassportAct("psprt_ok", PhoneVerifySmsCodeUI.this.getRpage());
            }
        });
        // Returning true consumes this back press; the page only leaves through the re-sent key.
        return true;
    }

    /**
     * The keys written here must match those read back in onViewCreated; smsCode and backEnabled
     * are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", this.phoneNumber);
        outState.putString("areaCode", this.areaCode);
        outState.putString("areaName", this.areaName);
        outState.putBoolean("isBaseLine", this.baseLine);
        outState.putBoolean("isMdeviceChangePhone", this.mDeviceChangePhone);
        outState.putInt("page_action_vcode", this.pageAction);
        outState.putBoolean("KEY_INSPECT_FLAG", this.inspectFlag);
        outState.putBoolean("from_second_inspect", this.fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", this.hiddenPhoneNum);
    }

    /**
     * The order matters: includeView is set before initViews, and initViews creates
     * codeInputHolder, which restoreFields and showKeyboardDelayed need. onUICreated runs last,
     * after the state has been restored.
     */
    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        this.includeView = contentView;
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            // Unlike readTransformData, these getString calls have no default, so missing keys
            // give null instead of "".
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
            this.areaCode = savedInstanceState.getString("areaCode");
            this.areaName = savedInstanceState.getString("areaName");
            this.baseLine = savedInstanceState.getBoolean("isBaseLine");
            this.mDeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            this.pageAction = savedInstanceState.getInt("page_action_vcode");
            this.inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG");
            this.fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            this.hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
        }
        initViews();
        restoreFields(savedInstanceState);
        showKeyboardDelayed();
        onUICreated();
    }

    /**
     * Path for action 9. Finger type 4 logs in with the stored account token. Any other type
     * verifies the code normally, and on success handleVerifyResult(9) runs checkAccountStatus.
     */
    private void loginAfterVerify() {
        if (AuthManager.getInstance().getFingerType() == 4) {
            loginWithUserInfo();
        } else {
            submitDefaultVerify();
        }
    }

    /**
     * Jumps to page 6000 with from_second_inspect set (the key readTransformData reads) and the
     * same phone and area code; the two true flags are passed to jumpToPageId as they stand.
     */
    private void jumpToSecondInspect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putString("areaCode", this.areaCode);
        bundle.putString("phoneNumber", this.phoneNumber);
        this.mActivity.jumpToPageId(6000, true, true, bundle);
    }

    /**
     * Only action 130 reports a failed finger login, with empty code and message, when the user
     * chooses to leave.
     */
    private void clearFingerLogin() {
        if (this.pageAction == 130) {
            FingerLoginHelper.notifyLoginFailed("", "");
        }
    }

    /**
     * Action 6 without inspectFlag. On success the page opens the account page through
     * onPhoneBound.
     */
    private void verifyBindPhone() {
        AccountListenerProxy.getInstance().requestVerify(this.smsCode, this.areaCode, this.phoneNumber, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.onPhoneBound();
            }

            @Override
            public void onFailed(Object data) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                // A String failure is shown as a toast. Any other value, including null, is
                // treated as a timeout, with a pingback and the network-failure dialog.
                if (data instanceof String) {
                    PhoneVerifySmsCodeUI.this.showErrorToast((String) data, null);
                    return;
                }
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.showErrorDialog(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Runs once the holder reports the last block filled. pendingDigits is cleared, the loading
     * bar is shown, and the code is rebuilt from "" so digits from an earlier try are not carried
     * over.
     */
    @Override
    public void onLastBlockFilled() {
        this.codeInputHolder.pendingDigits = null;
        AltPingbackSender.sendPassportAct("iv_sent", getRpage());
        this.mActivity.showLoginLoadingBar(this.mActivity.getString(R.string.psdk_loading_wait));
        this.smsCode = "";
        for (EditText frame : this.codeInputHolder.blockInputs) {
            // Concatenates the blocks in holder order; for example, blocks 1, 2, 3, 4, 5 and 6
            // give "123456". An empty block adds nothing.
            this.smsCode += frame.getText().toString();
        }
        dispatchVerifyType(this.pageAction);
    }

    /**
     * Posts to the current block view with a 100 ms delay, so the keyboard is asked for only after
     * the view has been posted to.
     */
    private void showKeyboardDelayed() {
        this.codeInputHolder.getCurrentBlock().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountUiHelper.showSoftKeyboard(PhoneVerifySmsCodeUI.this.codeInputHolder.getCurrentBlock(), PhoneVerifySmsCodeUI.this.mActivity);
            }
        }, 100);
    }

    private void showProblemsDialog() {
        if (this.problemsDialog == null) {
            this.problemsDialog = new ProblemsDialog(this.mActivity);
            // Actions 1 and 2 use the verify3 list and every other action uses verify2. The
            // position mapping below has to stay in step with these arrays.
            if (this.pageAction == 2 || this.pageAction == 1) {
                this.problemsDialog.setProblems(this.mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify3));
            } else {
                this.problemsDialog.setProblems(this.mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify2));
            }
            this.problemsDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PhoneVerifySmsCodeUI.this.problemsDialog.dismiss();
                    // For actions 1 and 2: position 0 shows the over-registration tip and
                    // positions 1 and 2 open help. For other actions: 0 opens the appeal, 1 shows
                    // the tip and 2 opens help. Any other position only closes the dialog.
                    switch (position) {
                        case 0:
                            if (PhoneVerifySmsCodeUI.this.pageAction == 2 || PhoneVerifySmsCodeUI.this.pageAction == 1) {
                                PhoneVerifySmsCodeUI.this.showSmsOverRegTips();
                                return;
                            } else {
                                PhoneVerifySmsCodeUI.this.openAppeal();
                                return;
                            }
                        case 1:
                            if (PhoneVerifySmsCodeUI.this.pageAction == 2 || PhoneVerifySmsCodeUI.this.pageAction == 1) {
                                PhoneVerifySmsCodeUI.this.openHelp();
                                return;
                            } else {
                                PhoneVerifySmsCodeUI.this.showSmsOverRegTips();
                                return;
                            }
                        case 2:
                            PhoneVerifySmsCodeUI.this.openHelp();
                            return;
                        default:
                            return;
                    }
                }
            });
        }
        // Shown on every tap, and psprt_help is sent each time, even though the dialog is built
        // only once.
        this.problemsDialog.show();
        AltPingbackSender.sendPassportAct("psprt_help", getRpage());
    }

    /**
     * Action 3. Verifies the new device with the code, phone and area code through
     * verifyNewDevice2.
     */
    private void loginWithSms() {
        AltPingbackSender.sendPassportAct("xsb_sryzm_wcbd", "xsb_sryzm");
        AuthManager.getInstance().verifyNewDevice2(this.areaCode, this.phoneNumber, this.smsCode, new SimpleCallback() {
            @Override
            public void onSuccess() {
                // The login intent and device state 0 are stored before the isAdded check, so they
                // are saved even when the page is already detached.
                LoginPrefs.setIntentToLogin("LoginByPhoneUI");
                UserInfoHelper.setDeviceState(0);
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                PhoneVerifySmsCodeUI.this.finishOrNavigate();
                AltPingbackSender.sendAct("xsb_dlcg");
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{code});
                PhoneVerifySmsCodeUI.this.showErrorToast(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.showErrorDialog(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Path for finger type 4 under action 9. The stored account item supplies the token, or null
     * when there is none. On success the finger type is reset to 0 and showPage is called with the
     * new token.
     */
    private void loginWithUserInfo() {
        final LoginBridgeImpl loginSdk = new LoginBridgeImpl();
        AccountListResult.AccountItem storedItem = LoginState.getInstance().getPassportCallback();
        loginSdk.loginWithToken(storedItem != null ? storedItem.token : null, this.smsCode, this.areaCode, this.phoneNumber, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String token) {
                AuthManager.getInstance().setFingerType(0);
                loginSdk.showPage(token, new SimpleCallback() {
                    @Override
                    public void onSuccess() {
                        PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                        // The toast names the stored account, or shows an empty name when no item
                        // is stored, and the activity then finishes.
                        AccountListResult.AccountItem accountItem = LoginState.getInstance().getPassportCallback();
                        String name = "";
                        if (accountItem != null) {
                            name = accountItem.name;
                        }
                        ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, String.format(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_use_account_login), new Object[]{name}));
                        PhoneVerifySmsCodeUI.this.mActivity.finish();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                        PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                        PhoneVerifySmsCodeUI.this.showErrorDialog(msg, code);
                    }

                    @Override
                    public void onNetworkError() {
                        PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                        ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
                    }
                });
            }

            @Override
            public void onFailed(Object error) {
                // A non-null error is taken to be the message string and goes to showErrorToast. A
                // null error gets only the network toast, without resetting the blocks or the
                // handler.
                if (error != null) {
                    if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                        return;
                    }
                    PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                    PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                    PhoneVerifySmsCodeUI.this.showErrorToast((String) error, null);
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Shared by the default actions, by inspect-flag actions 6 and 7, and by action 9 when finger
     * type is not 4. On success the loading bar is not dismissed here; handleVerifyResult and the
     * flows it starts decide when.
     */
    private void submitDefaultVerify() {
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_phone_my_account_vcode_success);
                // Routes on the current pageAction once the code has been accepted.
                PhoneVerifySmsCodeUI.this.handleVerifyResult(PhoneVerifySmsCodeUI.this.pageAction);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{code});
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                PhoneVerifySmsCodeUI.this.showErrorDialog(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                PhoneVerifySmsCodeUI.this.showErrorToast(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };
        // With the inspect flag, the code goes to the verify center. Otherwise it is checked as
        // an SMS code of the current verify type. Both share the same callback.
        if (this.inspectFlag) {
            PassportApi.verifyCenterCode(this.smsCode, callback);
        } else {
            AuthManager.getInstance().verifySmsCode(this.areaCode, this.phoneNumber, this.smsCode, getVerifyType(), callback);
        }
    }

    /**
     * Restores the get-code text and re-enables the label so it can be tapped to resend.
     */
    @Override
    public void onCountDownFinished() {
        if (!isAdded()) {
            return;
        }
        this.codeInputHolder.verifyCodeText.setText(R.string.psdk_bind_phone_number_get_verify_code);
        this.codeInputHolder.verifyCodeText.setEnabled(true);
    }

    /**
     * Ends the login by letting FingerLoginHelper guide finger setup and finish the activity.
     */
    @Override
    protected void endLogin() {
        FingerLoginHelper.guideFingerAndFinish(mActivity);
    }

    /**
     * Used after request 1 returns RESULT_OK. Success, failure and network error all open
     * UNDERLOGIN and differ only in the toast, which on failure is the server message.
     */
    private void bindPhoneWithToken(String token) {
        this.mActivity.showLoginLoadingBar(this.mActivity.getString(R.string.psdk_loading_wait));
        AuthManager.getInstance().replacePhoneByCaptcha2(this.areaCode, this.phoneNumber, token, new SimpleCallback() {
            @Override
            public void onSuccess() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_account_changephone_setsuccuss);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{code});
                PhoneVerifySmsCodeUI.this.mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, msg);
            }

            @Override
            public void onNetworkError() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.mActivity.openUIPage(UiId.UNDERLOGIN.ordinal());
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Handles actions 18 to 21. Actions 18 and 19 show the bind-success toast and 20 and 21 the
     * unbind-success toast; all four then jump to page 6007 with no bundle.
     */
    private void unbindOrBindPhone(final int action) {
        AccountListenerProxy.getInstance().notifyLoginResult(action, this.smsCode, this.areaCode, this.phoneNumber, new ResponseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                if (action == 18 || action == 19) {
                    ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_phone_my_account_bind_success);
                } else {
                    ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_phone_my_account_unbind_success);
                }
                PhoneVerifySmsCodeUI.this.mActivity.jumpToPageId(6007, true, true, null);
            }

            @Override
            public void onFailed(Object data) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                // A String failure is shown as a toast; any other value, null included, leads to
                // the timeout pingback and the network-failure dialog.
                if (data instanceof String) {
                    PhoneVerifySmsCodeUI.this.showErrorToast((String) data, null);
                    return;
                }
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.showErrorDialog(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Every caller in this page passes false for forceBind, and an empty string is passed as the
     * last argument. The keyboard is hidden on each outcome.
     */
    private void bindPhone(boolean forceBind) {
        AuthManager.getInstance().bindPhoneNumber(forceBind, this.areaCode, this.phoneNumber, this.smsCode, "", new SimpleCallback() {
            @Override
            public void onSuccess() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                AccountUiHelper.hideSoftkeyboard(PhoneVerifySmsCodeUI.this.mActivity);
                ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, R.string.psdk_phone_my_account_bind_success);
                PhoneVerifySmsCodeUI.this.finishOrNavigate();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{code});
                AccountUiHelper.hideSoftkeyboard(PhoneVerifySmsCodeUI.this.mActivity);
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                // P00183 gets a plain sign-in-failed dialog; any other code goes to
                // showErrorDialog, which clears the blocks when OK is tapped.
                if ("P00183".equals(code)) {
                    DialogHelper.showSignInFailedDialog(PhoneVerifySmsCodeUI.this.mActivity, msg, null);
                } else {
                    PhoneVerifySmsCodeUI.this.showErrorDialog(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                AccountUiHelper.hideSoftkeyboard(PhoneVerifySmsCodeUI.this.mActivity);
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.showErrorDialog(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Public entry that lets a caller fill the blocks with a code through the holder's fillDigits.
     */
    public void setVerifyCode(String verifyCode) {
        this.codeInputHolder.fillDigits(verifyCode);
    }

    @Override
    public void onCountDownTick(int second) {
        if (!isAdded()) {
            return;
        }
        // Shows the seconds left in the label's format string and disables the label while the
        // countdown runs.
        this.codeInputHolder.verifyCodeText.setText(this.mActivity.getString(R.string.psdk_bind_phone_number_remain_counter, new Object[]{Integer.valueOf(second)}));
        this.codeInputHolder.verifyCodeText.setEnabled(false);
    }

    /**
     * Marks every block underline as enabled and selected at once. Clearing the digits, resetting
     * focus and starting the 650 ms cooldown happen only when OK is tapped. A non-null statKey is
     * sent with 1/1 on that tap.
     */
    public void showErrorDialog(String msg, final String statKey) {
        this.codeInputHolder.pendingDigits = null;
        for (View frame : this.codeInputHolder.blockLines) {
            frame.setEnabled(true);
            frame.setSelected(true);
        }
        ConfirmDialog.showSimpleConfirm(this.mActivity, msg, this.mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statKey != null) {
                    PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{statKey, "1/1"});
                }
                PhoneVerifySmsCodeUI.this.codeInputHolder.focusIndex = 0;
                PhoneVerifySmsCodeUI.this.codeInputHolder.getCurrentBlock().requestFocus();
                for (TextView frame : PhoneVerifySmsCodeUI.this.codeInputHolder.blockInputs) {
                    frame.setText(null);
                }
                // inCooldown is set first, and resetRunnable is posted on the holder's
                // delayHandler 650 ms later.
                PhoneVerifySmsCodeUI.this.codeInputHolder.inCooldown = true;
                PhoneVerifySmsCodeUI.this.codeInputHolder.delayHandler.postDelayed(PhoneVerifySmsCodeUI.this.codeInputHolder.resetRunnable, 650);
            }
        });
    }

    /**
     * Does the same reset as showErrorDialog without waiting for a tap. The stat is sent only for
     * a non-null statKey, and msg can be a raw error code, as in checkPhoneRegistered.
     */
    public void showErrorToast(String msg, String statKey) {
        this.codeInputHolder.pendingDigits = null;
        for (View frame : this.codeInputHolder.blockLines) {
            frame.setEnabled(true);
            frame.setSelected(true);
        }
        ToastHelper.showToast(this.mActivity, msg);
        if (statKey != null) {
            PassportStatUtils.sendPsprtStat(getRpage(), new String[]{statKey, "1/1"});
        }
        this.codeInputHolder.focusIndex = 0;
        this.codeInputHolder.getCurrentBlock().requestFocus();
        for (TextView frame2 : this.codeInputHolder.blockInputs) {
            frame2.setText(null);
        }
        this.codeInputHolder.inCooldown = true;
        this.codeInputHolder.delayHandler.postDelayed(this.codeInputHolder.resetRunnable, 650);
    }

    public void setBackEnabled(boolean enable) {
        this.backEnabled = enable;
    }

    @Override
    public void onBlockSelected(View sourceView) {
        // Opens the keyboard on whichever block the holder reports as selected.
        AccountUiHelper.showSoftKeyboard(sourceView, this.mActivity);
    }

    /**
     * When phoneNumber is still empty and saved state exists, the phone and area code are read
     * from it again. The formatted phone is then shown, message 1 is sent, and pendingDigits is
     * cleared on every view creation.
     */
    private void restoreFields(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(this.phoneNumber) && savedInstanceState != null) {
            this.phoneNumber = savedInstanceState.getString("phoneNumber");
            this.areaCode = savedInstanceState.getString("areaCode");
        }
        this.codeInputHolder.phoneText.setText(getFormattedPhone());
        this.handler.sendEmptyMessage(1);
        this.codeInputHolder.pendingDigits = null;
    }

    /**
     * Runs after submitDefaultVerify succeeds. Actions 2 and 7 go to handleInspectResult and
     * action 9 to checkAccountStatus. Actions 6, 8, 11 and 12 have their own branches, and any
     * other action binds the phone.
     */
    private void handleVerifyResult(int actionType) {
        AccountUiHelper.hideSoftkeyboard(this.mActivity);
        switch (actionType) {
            case 2:
            case 7:
                handleInspectResult();
                return;
            case 6:
                if (this.inspectFlag) {
                    // With inspectFlag, action 6 inspects the main device, passing the current
                    // user's email from UserInfoHelper along with the phone data.
                    AccountInspector.inspectMainDevice(this.mActivity, this.hiddenPhoneNum, this.pageAction, this.phoneNumber, this.areaCode, UserInfoHelper.getEmail(), false, getRpage());
                    return;
                } else {
                    bindPhone(false);
                    return;
                }
            case 8:
            case 11:
                this.mActivity.dismissLoadingBar();
                // With inspectFlag, MODIFY_PWD_APPLY receives the flag, the action, the phone and
                // the area code. Without it, the verifying state is cleared and the page is opened
                // with no bundle, as for action 11 in that case.
                if (this.inspectFlag) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("KEY_INSPECT_FLAG", true);
                    bundle.putInt("page_action_vcode", this.pageAction);
                    bundle.putString("phoneNumber", this.phoneNumber);
                    bundle.putString("areaCode", this.areaCode);
                    this.mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle);
                    return;
                }
                LoginState.getInstance().setVerifying(false);
                this.mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, null);
                return;
            case 9:
                checkAccountStatus();
                return;
            case 12:
                this.mActivity.dismissLoadingBar();
                // Action 12 passes inspectFlag through, forces isMdeviceChangePhone to false and
                // hands over the hidden phone number.
                Bundle changePhoneArgs = new Bundle();
                changePhoneArgs.putBoolean("KEY_INSPECT_FLAG", this.inspectFlag);
                changePhoneArgs.putBoolean("isMdeviceChangePhone", false);
                changePhoneArgs.putString("psdk_hidden_phoneNum", this.hiddenPhoneNum);
                this.mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), changePhoneArgs);
                return;
            default:
                bindPhone(false);
                return;
        }
    }

    /**
     * Exchanges the login token through PassportManager.request. The new-registration flag, the
     * login intent for actions 1, 4 and 5, and the mbasmslgnok act for actions 4 and 5 are stored
     * before the isAdded check.
     */
    private void onLoginSuccess(String token, final boolean isNewReg) {
        PassportManager.request(token, new SimpleCallback() {
            @Override
            public void onSuccess() {
                UserPrefs.setNewRegUser(isNewReg);
                if (PhoneVerifySmsCodeUI.this.pageAction == 4 || PhoneVerifySmsCodeUI.this.pageAction == 5) {
                    LoginPrefs.setIntentToLogin("LoginBySMSUI");
                    AltPingbackSender.sendAct("mbasmslgnok");
                }
                if (PhoneVerifySmsCodeUI.this.pageAction == 1) {
                    LoginPrefs.setIntentToLogin("LoginBySMSUI");
                }
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                // A returning user on action 1 or 4 sees the login toast here, and not again at
                // the end of this method.
                if (!isNewReg && (PhoneVerifySmsCodeUI.this.pageAction == 1 || PhoneVerifySmsCodeUI.this.pageAction == 4)) {
                    ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_login_success));
                }
                // Only a new registration on action 1 leaves here. It shows the registration toast
                // and either opens the lite account panel while the proxy is busy or hides the
                // keyboard and finishes.
                if (PhoneVerifySmsCodeUI.this.pageAction == 1 && isNewReg) {
                    AltPingbackSender.sendAct("set_pwd");
                    ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_phone_my_account_reg_success));
                    if (AccountListenerProxy.getInstance().isBusy()) {
                        // The lite panel's way 54 hands its own activity to openLiteAccount.
                        LiteAccountActivity.show(PhoneVerifySmsCodeUI.this.mActivity, 54);
                        return;
                    }
                    AccountUiHelper.hideSoftkeyboard(PhoneVerifySmsCodeUI.this.mActivity);
                    PhoneVerifySmsCodeUI.this.mActivity.finish();
                    return;
                }
                if (isNewReg || (PhoneVerifySmsCodeUI.this.pageAction != 1 && PhoneVerifySmsCodeUI.this.pageAction != 4)) {
                    ToastHelper.showToast(PhoneVerifySmsCodeUI.this.mActivity, PhoneVerifySmsCodeUI.this.getString(R.string.psdk_login_success));
                }
                AccountUiHelper.hideSoftkeyboard(PhoneVerifySmsCodeUI.this.mActivity);
                // Every other successful login ends in the base class's multi-account check, after
                // the keyboard has been hidden.
                PhoneVerifySmsCodeUI.this.isSatisfyMultiAccount();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                PassportStatUtils.sendPsprtStat(PhoneVerifySmsCodeUI.this.getRpage(), new String[]{code});
                PhoneVerifySmsCodeUI.this.showErrorDialog(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!PhoneVerifySmsCodeUI.this.isAdded()) {
                    return;
                }
                PhoneVerifySmsCodeUI.this.mActivity.dismissLoadingBar();
                PhoneVerifySmsCodeUI.this.handler.sendEmptyMessage(2);
                AltPingbackSender.sendPassportAct("psprt_timeout", PhoneVerifySmsCodeUI.this.getRpage());
                PhoneVerifySmsCodeUI.this.showErrorDialog(PhoneVerifySmsCodeUI.this.getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    // Routes the entered code to the flow selected by the page action
    private void dispatchVerifyType(int pageAction) {
        // The parameter shadows the field but gets the same value from onLastBlockFilled. The
        // methods called below read this.pageAction themselves, so the two must not diverge.
        if (pageAction == 1 || pageAction == 4 || pageAction == 5) {
            checkPhoneRegistered();
        } else if (pageAction == 9) {
            loginAfterVerify();
        } else if (pageAction == 141) {
            // Action 141 requires mActivity to be a PBActivity for this cast. The helper gets the
            // code, this page and its handler.
            FingerLoginHelper.loginByIqiyiFinger((PBActivity) this.mActivity, smsCode, this, this.handler);
        } else if (pageAction == 3) {
            loginWithSms();
        } else {
            switch (pageAction) {
                case 6:
                    // Actions 6 and 7 with inspectFlag first verify the code through the verify
                    // center. Without the flag, action 6 binds through the proxy and action 7
                    // submits the phone change.
                    if (this.inspectFlag) {
                        submitDefaultVerify();
                        return;
                    }
                    verifyBindPhone();
                    return;
                case 7:
                    if (this.inspectFlag) {
                        submitDefaultVerify();
                        return;
                    }
                    submitVerifyCode();
                    return;
                case 13:
                    // Action 13 enables finger login when the phone is already verified in
                    // LoginState; otherwise it checks the finger binding.
                    if (LoginState.getInstance().isPhoneVerified()) {
                        FingerLoginHelper.enableFingerLogin((PBActivity) this.mActivity, smsCode, this, this.handler);
                        return;
                    } else {
                        FingerLoginHelper.checkFingerBinding(this.mActivity, smsCode, this, this.handler);
                        return;
                    }
                case 14:
                    // Action 14 answers the challenge currently held by AuthManager with the typed
                    // code.
                    FingerLoginHelper.loginWithFingerResponse(this.mActivity, AuthManager.getInstance().getChallenge(), this.smsCode, this, this.handler);
                    return;
                case 18:
                case 19:
                case 20:
                case 21:
                    unbindOrBindPhone(pageAction);
                    return;
                case 130:
                    FingerLoginHelper.verifyFingerLogin(this.mActivity, this.smsCode, this, this.handler);
                    return;
                case 131:
                    FingerLoginHelper.enableFingerLogin(this.mActivity, this.smsCode, this, this.handler);
                    return;
                default:
                    // Any action not listed, including 0, verifies the code normally;
                    // handleVerifyResult then binds the phone unless the action has its own branch
                    // there.
                    submitDefaultVerify();
                    return;
            }
        }
    }
}
