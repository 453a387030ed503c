/*
 * Screen where the user types an emailed verification code. On view creation, the fields come
 * either from the activity's transform data or from the saved-state Bundle. The input holder is
 * then built, the masked email hint is shown, the countdown handler gets message 1, and the
 * keyboard opens after 100 ms. When the last box is filled, onLastBlockFilled joins the boxes into
 * verifyCode and submitVerifyCode sends it. On success, vcodeAction picks the next page or
 * inspection step; on failure, the boxes are reset through showVerifyFailedDialog or
 * showErrorAndReset.
 */
package com.iqiyi.pui.verify;

import app.login.lite.keyboard.AccountUiHelper;
import ui.dialog.DialogHelper;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.CountDownHandler;
import com.iqiyi.pbui.lite.VerifyCodeListener;
import com.iqiyi.pbui.lite.VerifyCodeViewHolder;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.inspection.AccountInspector;
import com.iqiyi.pui.verification.PhoneVerifier;
import com.iqiyi.pui.verification.VerifyResultCallback;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

/**
 * 邮箱验证码输入页面
 */
public class PhoneVerifyEmailCodeUI extends AccountBaseUIPage implements CountDownHandler.CountDownListener, VerifyCodeListener {

    /**
     * Holds the digit boxes, their underline views, the resend text and the hint text. It is
     * created in initInputView from includeView, so every method that touches it must run after
     * onViewCreated has built it.
     */
    private VerifyCodeViewHolder codeInputView;

    /**
     * Numeric action code from the arguments. getRpage maps it to the statistics page name, the
     * success handler in submitVerifyCode branches on it, and it is forwarded into the next page's
     * arguments.
     */
    private int vcodeAction;

    /**
     * 邮箱地址
     */
    private String email;

    /**
     * Read from KEY_INSPECT_FLAG. For actions 6, 2 and 7 the success handler takes no further step
     * unless this is true.
     */
    private boolean inspectFlag;

    /**
     * For actions 2 and 7, true sends the flow to AccountInspector.bindPhone instead of opening
     * the bind or change phone page.
     */
    private boolean fromSecondInspect;

    private String phoneNumber;

    private String areaCode;

    /**
     * Only forwarded to the AccountInspector calls; this screen never displays it.
     */
    private String hiddenPhoneNum;

    /**
     * Assembled in onLastBlockFilled and read by submitVerifyCode; it is not written by
     * onSaveInstanceState.
     */
    private String verifyCode;


    /**
     * Builds the holder from includeView, so includeView must already be assigned, as
     * onViewCreated does before calling this.
     */
    private void initInputView() {
        codeInputView = new VerifyCodeViewHolder(includeView, this);
    }

    /**
     * The local email shadows the field, so this.email is the raw address and the local is its
     * masked form; showEmailHint renders the formatted string as HTML.
     */
    private String buildEmailSentText() {
        String email = EmailMasker.maskEmail(this.email);
        return String.format(getString(R.string.psdk_modify_pwd_emailsent_text2), email);
    }

    /**
     * Reads the same seven keys that onSaveInstanceState writes, but from the activity's transform
     * data. If that data is null or not a Bundle, every field keeps its default of 0, null or
     * false.
     */
    private void readArguments() {
        Object inDate = mActivity.getTransformData();
        if (inDate != null && inDate instanceof Bundle) {
            Bundle args = (Bundle) inDate;
            vcodeAction = args.getInt("page_action_vcode");
            email = args.getString("email");
            phoneNumber = args.getString("phoneNumber");
            areaCode = args.getString("areaCode");
            inspectFlag = args.getBoolean("KEY_INSPECT_FLAG", false);
            fromSecondInspect = args.getBoolean("from_second_inspect", false);
            hiddenPhoneNum = args.getString("psdk_hidden_phoneNum");
        }
    }

    /**
     * Shows the loading bar and posts message 1 to the countdown handler before requesting a new
     * email code with AuthManager's finger token and keystore id; sendCodeCallback handles the
     * reply.
     */
    private void resendVerifyCode() {
        mActivity.showLoginLoadingBar(
                mActivity.getString(R.string.psdk_loading_wait));
        countdownHandler.sendEmptyMessage(1);
        PassportApi.sendVerifyCenterEmailCode(AuthManager.getInstance().getFingerToken(), AuthManager.getInstance().getKeystoreId(), sendCodeCallback);
    }

    /**
     * Reports ticks and the finish back to this page as its CountDownListener; messages 1 and 2
     * are posted to it from the resend, hint and callback code.
     */
    private CountDownHandler countdownHandler = new CountDownHandler(this);

    /**
     * Every branch returns early once the fragment is no longer added, because each touches
     * mActivity or the views. Both failure branches post message 2; success clears all boxes and
     * reopens the keyboard.
     */
    private SimpleCallback sendCodeCallback = new SimpleCallback() {

        @Override
        public void onFailed(String code, String error) {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code});
            countdownHandler.sendEmptyMessage(2);
            ConfirmDialog.showMessage(mActivity, error, code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            countdownHandler.sendEmptyMessage(2);
            AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
            // 网络错误时，提示"网络错误，请重试"
            ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess() {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            ToastHelper.showToast(mActivity, R.string.psdk_phone_email_code_send_success);
            // 重置输入框状态，清空所有输入框文字，对第一个输入框弹出键盘。
            codeInputView.focusIndex = 0;
            // focusIndex is reset before this loop, so getCurrentBlock below returns the first
            // box.
            for (TextView box : codeInputView.blockInputs) {
                box.setText(null);
            }
            AccountUiHelper.showSoftKeyboard(codeInputView.getCurrentBlock(), mActivity);
        }
    };

    /**
     * 重置发送按钮
     */
    @Override
    public void onCountDownFinished() {
        // Restores the get-code label and re-enables the text view that onCountDownTick disabled.
        if (!isAdded()) return;
        codeInputView.verifyCodeText.setText(R.string.psdk_bind_phone_number_get_verify_code);
        codeInputView.verifyCodeText.setEnabled(true);
    }

    /**
     * Called by the holder once the final box has a digit. Boxes holding 1, 2, 3, 4 in order give
     * verifyCode "1234". The loading bar shown here is dismissed on failure, and on success only
     * before the modify-password, bind-phone or change-phone page opens.
     */
    @Override
    public void onLastBlockFilled() {
        // 进行中的任务都不需要了
        codeInputView.pendingDigits = null;
        // 显示进度条
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        // 开始校验验证码
        StringBuilder builder = new StringBuilder();
        for (EditText box : codeInputView.blockInputs) {
            builder.append(box.getText().toString());
        }
        this.verifyCode = builder.toString();
        submitVerifyCode();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_verify_email_code;
    }

    @Override
    protected String getRpage() {
        // Action 9 also depends on LoginState, with secure device checked before password login.
        // Any unlisted action, including 0 when no arguments were read, falls back to
        // bn_input_verification.
        if (vcodeAction == 5) {
            return "resl_input_verification";
        } else if (vcodeAction == 4) {
            return "sl_input_verification";
        } else if (vcodeAction == 1) {
            return "input_verification";
        } else if (vcodeAction == 3) {
            return "xsb_sryzm";
        } else if (vcodeAction == 9) {
            if (LoginState.getInstance().isSecureDevice()) {
                return "ol_verification_sms";
            } else if (LoginState.getInstance().isPwdLogin()) {
                return "al_verification_sms";
            } else {
                return "input_verification_phone";
            }
        } else if (vcodeAction == 8) {
            return "al_findpwd_input_verification";
        }
        return "bn_input_verification";
    }

    @Override
    public void onResendClicked() {
        AltPingbackSender.sendPassportAct("iv_resent", getRpage());
        resendVerifyCode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes only pending messages with what equal to 1; any queued message 2 stays in the
        // handler.
        countdownHandler.removeMessages(1);
    }

    /**
     * Saves every argument field. On restore, onViewCreated reads all of them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("email", email);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", vcodeAction);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        // A non-null saved state means the page is being recreated, so the transform data is
        // ignored and the fields come from the Bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            readArguments();
        } else {
            // 从Bundle还原
            vcodeAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect", false);
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");

        }

        // includeView must be assigned first, and the holder must exist before showEmailHint and
        // the delayed keyboard call below use it.
        initInputView();

        showEmailHint(savedInstanceState);

        // needs to show keyboard after 100ms
        codeInputView.getCurrentBlock().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 100 ms after creation, on whichever box is current at that moment.
                AccountUiHelper.showSoftKeyboard(codeInputView.getCurrentBlock(), mActivity);
            }

        }, 100L);

        onUICreated();
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyEmailCodeUI";
    }


    /**
     * Runs on every view creation, including restores, so message 1 is posted again after
     * recreation.
     */
    private void showEmailHint(Bundle savedInstanceState) {
        codeInputView.phoneText.setText(Html.fromHtml(buildEmailSentText()));
        countdownHandler.sendEmptyMessage(1);
        codeInputView.pendingDigits = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Sends verifyCode through PassportApi.verifyCenterCode with a callback built on each call. A
     * server failure goes to the dialog path with its code. A network error goes to
     * showErrorAndReset with a null code, so no stat is sent. Success hides the keyboard, posts
     * message 2, toasts, and then branches on vcodeAction.
     */
    private void submitVerifyCode() {
        SimpleCallback simpleCallback = new SimpleCallback() {

            @Override
            public void onFailed(String code, String error) {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code});
                countdownHandler.sendEmptyMessage(2);
                showVerifyFailedDialog(error, code);
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                mActivity.dismissLoadingBar();
                AltPingbackSender.sendPassportAct("psprt_timeout", getRpage());
                countdownHandler.sendEmptyMessage(2);
                // 网络错误时，提示"网络错误，请重试"
                showErrorAndReset(getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSuccess() {
                if (!isAdded()) return;
                AccountUiHelper.hideSoftkeyboard(mActivity);
                countdownHandler.sendEmptyMessage(2);
                ToastHelper.showToast(mActivity, R.string.psdk_phone_my_account_vcode_success);
                // Actions 8 and 11 need no inspectFlag. Actions 6, 2 and 7 each also require
                // inspectFlag, so without it they take no step beyond the toast, and the loading
                // bar stays up. Action 9 verifies the phone through checkPhoneByEmailCode.
                if (vcodeAction == 8 || vcodeAction
                        == 11) {
                    //修改密码
                    mActivity.dismissLoadingBar();
                    openModifyPwdApplyPage();
                } else if (vcodeAction == 6 && inspectFlag) {
                    AccountInspector.inspectMainDevice(mActivity, hiddenPhoneNum, vcodeAction, phoneNumber,
                            areaCode, email, false, getRpage());
                } else if (vcodeAction == 2 && inspectFlag) {
                    if (fromSecondInspect) {
                        AccountInspector.bindPhone(mActivity, hiddenPhoneNum, phoneNumber,
                                areaCode, vcodeAction, false, getRpage());
                    } else {
                        mActivity.dismissLoadingBar();
                        openBindPhonePage();
                    }
                } else if (vcodeAction == 7 && inspectFlag) {
                    if (fromSecondInspect) {
                        AccountInspector.bindPhone(mActivity, hiddenPhoneNum, phoneNumber,
                                areaCode, vcodeAction, false, getRpage());
                    } else {
                        mActivity.dismissLoadingBar();
                        openChangePhonePage();
                    }
                } else if (vcodeAction == 9) {
                    //邮件验证中心验证手机
                    checkPhoneByEmailCode(areaCode, phoneNumber);
                }
            }
        };
        PassportApi.verifyCenterCode(verifyCode, simpleCallback);
    }

    /**
     * Forwards the action and phone fields with KEY_INSPECT_FLAG forced to true, replacing this
     * page with the extra true argument to replaceUIPage.
     */
    private void openModifyPwdApplyPage() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", vcodeAction);
        args.putString("phoneNumber", phoneNumber);
        args.putString("areaCode", areaCode);
        mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, args);
    }

    /**
     * Hard-codes action 7 rather than copying vcodeAction; its only caller is the branch where
     * vcodeAction is already 7.
     */
    private void openChangePhonePage() {
        Bundle args = new Bundle();
        args.putBoolean("KEY_INSPECT_FLAG", true);
        args.putInt("page_action_vcode", 7);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), args);
    }

    /**
     * Uses openUIPage, while the other two navigation helpers call replaceUIPage. The action is
     * fixed at 2, matching its only caller's branch.
     */
    private void openBindPhonePage() {
        Bundle args = new Bundle();
        args.putInt("page_action_vcode", 2);
        args.putBoolean("KEY_INSPECT_FLAG", true);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), args);
    }

    /**
     * Submits the area code and number through a new PhoneVerifier. On success, the same instance
     * starts verification with the activity, and the returned token is not used here. On failure,
     * a non-empty code shows the sign-in failed dialog with the server message. A null or empty
     * code is treated as a network problem and shows the retry toast.
     */
    private void checkPhoneByEmailCode(final String areaCode, final String phoneNumber) {
        final PhoneVerifier phoneVerifier = new PhoneVerifier();
        phoneVerifier.submitAsyncWithCode(areaCode, phoneNumber, new VerifyResultCallback() {
            @Override
            public void onSuccess(String token) {
                phoneVerifier.startVerificationWithCode(mActivity, areaCode, phoneNumber);
            }

            @Override
            public void onFailed(String code, String error) {
                mActivity.dismissLoadingBar();
                if (!TextUtils.isEmpty(code)) {
                    DialogHelper.showSignInFailedDialogAndTrack(mActivity, error, null);
                } else {
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    @Override
    public void onCountDownTick(int sec) {
        if (!isAdded()) return;
        codeInputView.verifyCodeText.setText(
                mActivity.getString(R.string.psdk_modify_pwd_emailsent_retip, sec));
        codeInputView.verifyCodeText.setEnabled(false);
    }

    /**
     * 验证失败的提示框
     */
    public void showVerifyFailedDialog(String error, final String code) {
        // 清除进行中的任务
        codeInputView.pendingDigits = null;

        // 立即显示一次错误状态
        for (View box : codeInputView.blockLines) {
            box.setEnabled(true);
            box.setSelected(true);
        }

        // The boxes are not cleared when the dialog appears, only after the user confirms it.
        // Confirming clears them, sets inCooldown and posts resetRunnable on the holder's
        // delayHandler 650 ms later.
        ConfirmDialog.showSimpleConfirm(mActivity, error, mActivity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // code comes straight from the server failure, so the "1/1" stat is skipped only
                // when the server sent no code.
                if (code != null) {
                    // 关闭对话框时，发个验证码页面的错误码
                    PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code, "1/1"});
                }
                // 重置输入框状态，重置所有输入框文字，聚焦第一个。
                codeInputView.focusIndex = 0;
                codeInputView.getCurrentBlock().requestFocus();
                for (TextView box : codeInputView.blockInputs) {
                    box.setText(null);
                }

                codeInputView.inCooldown = true;
                codeInputView.delayHandler.postDelayed(codeInputView.resetRunnable, 650L);
            }

        });
    }

    /**
     * 显示错误并重置输入框。
     */
    public void showErrorAndReset(String error, String code) {
        // 进行中的任务都不需要了
        codeInputView.pendingDigits = null;
        for (View box : codeInputView.blockLines) {
            box.setEnabled(true);
            box.setSelected(true);
        }
        // Performs the same reset as the dialog's confirm handler, but at once: toast, optional
        // stat, clear, then the 650 ms cooldown.
        ToastHelper.showToast(mActivity, error);
        if (code != null) {
            // 发个验证码页面的错误码
            PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code, "1/1"});
        }
        // 重置输入框状态，重置所有输入框文字，聚焦第一个。
        codeInputView.focusIndex = 0;
        // focusIndex is set to 0 just above, so focus lands on the first box.
        codeInputView.getCurrentBlock().requestFocus();
        for (TextView box : codeInputView.blockInputs) {
            box.setText(null);
        }
        codeInputView.inCooldown = true;
        codeInputView.delayHandler.postDelayed(codeInputView.resetRunnable, 650L);
    }

    @Override
    public void onBlockSelected(View includeView) {
        // The parameter shadows the page's includeView field; the keyboard opens for the box view
        // the holder passes in.
        AccountUiHelper.showSoftKeyboard(includeView, mActivity);
    }
}
