/*
 * Runs phone verification, binding and registration for the current account, and the operator
 * one-tap number login. The three start methods funnel into dispatchPhoneVerify, which reads
 * accountFlag and phoneFlag from the bind info and either calls one of three RegisterManager
 * requests or opens a choice dialog that leads to three others. Each request callback first checks
 * that the activity is still alive, then clears the loading bar and keyboard, and then finishes
 * the page, shows a dialog, or calls jumpAfterVerify. The operator and async methods instead
 * report through a PhoneVerifyCallback via notifySuccess and notifyFailed. Shared state lives in
 * the LoginManager2 and RegisterManager singletons.
 */
package com.iqiyi.pui.verification;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PhoneBindInfo;
import com.iqiyi.passportsdk.config.UiConfigProvider;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.ErrorCodeTracker;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.common.thread.TaskExecutor;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.dialog.VerifyDialogHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.util.PageActionUtil;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import passportui.common.view.util.KeyboardUtils;
import passportui.common.view.dialog.ConfirmDialogHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.video.module.icommunication.Callback;

/**
 * Holds no fields of its own, so one instance can be reused across pages; every flow reads and
 * writes the LoginManager2 and RegisterManager singletons.
 */
public class PhoneVerifyHandler {

    /**
     * 按当前账号状态分发手机验证流程
     */
    public void startPhoneVerify(PBActivity activity, String smsCode) {
        // Only the SMS code is known here; phone, area code and alt token are passed empty, so
        // dispatch falls back to the stored fingerprint key with isAutoEncrypt false.
        dispatchPhoneVerify(activity, "", "", smsCode, "");
    }

    public void startPhoneVerifyWithCode(PBActivity activity, String phone, String areaCode) {
        // No SMS code is passed; the request relies on phone and area code with the fingerprint
        // key as alt.
        dispatchPhoneVerify(activity, phone, areaCode, "", "");
    }

    public void startPhoneVerifyWithAlt(PBActivity activity, String phone, String areaCode, String altToken) {
        // A non-empty altToken makes dispatch use it directly and set isAutoEncrypt to true.
        dispatchPhoneVerify(activity, phone, areaCode, "", altToken);
    }

    /**
     * Maps the (accountFlag, phoneFlag) pair to a flow: (0,1) direct bind, (0,0) code verify,
     * (1,0) choice dialog, (1,1) bind-login. For example, accountFlag 1 and phoneFlag 0 shows the
     * three-way dialog. Any other pair matches no branch, so no request is made and no loading bar
     * is shown.
     */
    private void dispatchPhoneVerify(PBActivity activity, String phone, String areaCode, String smsCode, String altToken) {
        PhoneBindInfo user = LoginManager2.getInstance().getBindInfo();

        String alt = "";
        boolean isAutoEncrypt = false;
        // An empty altToken means the stored fingerprint key is used and isAutoEncrypt stays
        // false; a supplied token is used as is and flips isAutoEncrypt to true.
        if (StringUtils2.isEmpty(altToken)) {
            alt = RegisterManager.getInstance().getFingerPrintKey();
        } else {
            alt = altToken;
            isAutoEncrypt = true;
        }

        if (user.accountFlag == 0 && user.phoneFlag == 1) {
            // isRegister is passed as true on this path.
            bindPhoneWithFlag(activity, true, phone, areaCode, smsCode, alt, isAutoEncrypt);
        } else if (user.accountFlag == 0 && user.phoneFlag == 0) {
            bindPhoneByCode(activity, phone, areaCode, smsCode, alt, isAutoEncrypt);
        } else if (user.accountFlag == 1 && user.phoneFlag == 0) {
            showPhoneChoiceDialog(activity, phone, areaCode, smsCode, alt, isAutoEncrypt);
        } else if (user.accountFlag == 1 && user.phoneFlag == 1) {
            bindWithPhoneResult(activity, phone, areaCode, smsCode, alt, isAutoEncrypt);
        }
    }

    /**
     * 当前页面动作是否为 208 或 218
     */
    private boolean isVerifyBlocked() {
        // The page action is read at call time, so the result reflects whichever action
        // LoginManager2 holds when the choice dialog is built.
        String action = LoginManager2.getInstance().getPageAction();
        // Calling equals on the literal keeps a null action returning false instead of throwing.
        return "208".equals(action) || "218".equals(action);
    }

    /**
     * 绑定手机，成功后关闭当前页面
     */
    private void bindWithPhoneResult(PBActivity activity, final String phone, final String areaCode,
                                     final String smsCode, final String altToken, final boolean isAutoEncrypt) {
        // The loading bar is shown before the request and dismissed in each of the three
        // callbacks.
        activity.showLoginLoadingBar(null);
        // Passes a fixed true flag to bindLogin2 in addition to the dispatch arguments.
        RegisterManager.getInstance().bindLogin2(phone, areaCode, smsCode, altToken, true, isAutoEncrypt,
                new RegisterCallback() {
                    @Override
                    public void onFailed(String code, String msg) {
                        // Callbacks can arrive after the page has started finishing; returning
                        // early avoids driving UI on a page that is closing.
                        if (!isActivityAlive(activity)) {
                            return;
                        }
                        KeyboardUtils.hideSoftkeyboard(activity);
                        activity.dismissLoadingBar();
                        activity.finishShowingDialog();

                        // On failure the server message is shown, and the page closes when the
                        // dialog is dismissed, whatever the error code.
                        ConfirmDialogHelper.showMessageDialog(activity, msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                activity.finish();
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        if (!isActivityAlive(activity)) {
                            return;
                        }
                        KeyboardUtils.hideSoftkeyboard(activity);
                        activity.dismissLoadingBar();
                        activity.finishShowingDialog();

                        ToastUtils.showToast(activity, R.string.psdk_phone_my_account_bind_success);

                        // 同时关闭之前打开的页面
                        if (activity instanceof PhoneUpSmsDirectActivity
                                && LoginManager2.getInstance().getCurrentActivity() instanceof PBActivity) {
                            ((PBActivity) LoginManager2.getInstance().getCurrentActivity()).finish();
                        }
                        // Finishes this page after any earlier PBActivity tracked by LoginManager2
                        // has been closed.
                        activity.finish();
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isActivityAlive(activity)) {
                            return;
                        }
                        KeyboardUtils.hideSoftkeyboard(activity);
                        activity.dismissLoadingBar();
                        ToastUtils.showToast(activity, R.string.psdk_net_err);

                        // Only a PhoneUpSmsDirectActivity closes on a network error; other pages
                        // stay open with just the toast.
                        if (activity instanceof PhoneUpSmsDirectActivity) {
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * 根据验证码绑定手机
     */
    private void bindPhoneByCode(PBActivity activity, String phone, String areaCode, String smsCode,
                                 String altToken, boolean isAutoEncrypt) {
        activity.showLoginLoadingBar(null);
        // Verifies the code for an account with both flags 0; success leads to a completion dialog
        // rather than an immediate close.
        RegisterManager.getInstance().verifyAccount2(phone, areaCode, smsCode, altToken, isAutoEncrypt, new RegisterCallback() {
            @Override
            public void onFailed(String code, String msg) {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                KeyboardUtils.hideSoftkeyboard(activity);
                activity.finishShowingDialog();


                // Same failure handling as bindWithPhoneResult: the message dialog closes the page
                // on dismiss.
                ConfirmDialogHelper.showMessageDialog(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onSuccess() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                KeyboardUtils.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                // The pending-verify flag is cleared only on success here; the failure and network
                // paths leave it unchanged.
                LoginManager2.getInstance().setVerifyPending(false);
                activity.finishShowingDialog();

                // jumpAfterVerify runs only once the completion dialog is dismissed, so the
                // follow-up page or close waits for the user.
                VerifyDialogHelper.showCompleteDialog(activity, activity.getString(R.string.psdk_verification_phone_comple_text1),
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                jumpAfterVerify(activity);
                            }
                        });
            }

            @Override
            public void onNetworkError() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                activity.dismissLoadingBar();
                KeyboardUtils.hideSoftkeyboard(activity);
                ToastUtils.showToast(activity, R.string.psdk_net_err);

                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
            }

        });
    }

    /**
     * 短信验证后登录
     */
    private void verifySmsCode(PBActivity activity, final String phone, final String areaCode,
                               final String smsCode, final String altToken, final boolean isAutoEncrypt) {
        // Unlike the other flows, the loading bar here carries the wait text.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        // Reached only from the choice dialog's first option; on success the user is logged in
        // rather than bound.
        RegisterManager.getInstance().bindPhoneBySms(phone, areaCode, smsCode, altToken, isAutoEncrypt, new RegisterCallback() {

            @Override
            public void onFailed(String code, String msg) {
                if (!isActivityAlive(activity)) {
                    return;
                }
                activity.dismissLoadingBar();
                // This failure path neither hides the keyboard nor calls finishShowingDialog
                // before showing the message.
                ConfirmDialogHelper.showMessageDialog(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onSuccess() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                // Shows the login-success text, not the bind-success text used by the bind flows.
                ToastUtils.showToast(activity, R.string.psdk_login_success);

                // 同时关闭之前打开的页面
                if (activity instanceof PhoneUpSmsDirectActivity
                        && LoginManager2.getInstance().getCurrentActivity() instanceof PBActivity) {
                    ((PBActivity) LoginManager2.getInstance().getCurrentActivity()).finish();
                }

                activity.finish();
            }

            @Override
            public void onNetworkError() {
                if (!isActivityAlive(activity)) {
                    return;
                }

                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_net_err);

                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
            }
        });

    }

    /**
     * 注册账号
     */
    private void registerPhoneAccount(PBActivity activity, final String phone, final String areaCode,
                                      final String smsCode, final String altToken, final boolean isAutoEncrypt) {
        activity.showLoginLoadingBar(null);
        // The account name is captured before the request, so the confirm text after success uses
        // the name held when registration started.
        final String plauginNumber = LoginManager2.getInstance().getBindInfo().accountName;
        // Reached from the choice dialog's third option, which has already shown a loading bar
        // with the wait text.
        RegisterManager.getInstance().registerThirdparty(phone, areaCode, smsCode, altToken, isAutoEncrypt, new RegisterCallback() {
            @Override
            public void onFailed(String code, final String msg) {
                if (!isActivityAlive(activity)) {
                    return;
                }
                // Pending is cleared on failure and network error, but on success only after the
                // user taps OK in the confirm dialog.
                LoginManager2.getInstance().setVerifyPending(false);
                activity.dismissLoadingBar();
                ConfirmDialogHelper.showMessageDialog(activity, msg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onSuccess() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                KeyboardUtils.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();


                // The confirm text is formatted with the captured account name. Cancel has a null
                // listener, so only the OK path clears pending and moves on to the completion
                // dialog.
                VerifyDialogHelper.showConfirmDialog(
                        activity,
                        String.format(
                                activity.getString(R.string.psdk_verification_phone_choice_confirm),
                                plauginNumber),
                        activity.getString(R.string.psdk_btn_cancel),
                        null,
                        activity.getString(R.string.psdk_btn_OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginManager2.getInstance().setVerifyPending(false);
                                VerifyDialogHelper.showCompleteDialog(activity, activity.getString(R.string.psdk_verification_phone_comple_text1),
                                        new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                // Same follow-up as bindPhoneByCode: the next page
                                                // or close happens when the completion dialog is
                                                // dismissed.
                                                jumpAfterVerify(activity);
                                            }
                                        });
                            }
                        });
            }

            @Override
            public void onNetworkError() {
                if (!isActivityAlive(activity)) {
                    return;
                }
                LoginManager2.getInstance().setVerifyPending(false);
                activity.dismissLoadingBar();
                ToastUtils.showToast(activity, R.string.psdk_net_err);

                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * 弹出窗口选择
     */
    private void showPhoneChoiceDialog(final PBActivity activity,
                                       final String phone, final String areaCode, final String smsCode,
                                       final String altToken, final boolean isAutoEncrypt) {
        // Clears any loading bar and open dialog first, so the choice dialog is the only thing
        // shown.
        activity.dismissLoadingBar();
        activity.finishShowingDialog();

        // accountName feeds the bind option text; boundAccountName feeds the prompt and the
        // SMS-login option.
        PhoneBindInfo userAccountIM = LoginManager2.getInstance().getBindInfo();
        String bindTypeRegister = userAccountIM.accountName;
        // colorStyle 1 is passed to the dialog as a style flag; any other value passes false.
        boolean isHeniuYellow = userAccountIM.colorStyle == 1;
        // 绑定账号
        String plauginNumber = LoginManager2.getInstance().getBindInfo().boundAccountName;
        // 文案
        String dialogText0 = String.format(activity.getString(R.string.psdk_verification_phone_choice_text), plauginNumber);
        // btn2 is formatted with the bound name alone, btn1 with both names, and btn3 is used
        // without arguments.
        String dialogText1 = String.format(activity.getString(R.string.psdk_verification_phone_choice_btn2), plauginNumber);
        String dialogText2 = String.format(activity.getString(R.string.psdk_verification_phone_choice_btn1), bindTypeRegister, plauginNumber);
        String dialogText3 = activity.getString(R.string.psdk_verification_phone_choice_btn3);

        // Option order: SMS login (verifySmsCode), bind with result (bindWithPhoneResult),
        // register (registerPhoneAccount), then a cancel button that sends a pingback and closes
        // the page.
        VerifyDialogHelper.showChoiceDialog(
                activity,
                dialogText0,
                dialogText1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        verifySmsCode(activity, phone, areaCode, smsCode, altToken, isAutoEncrypt);
                    }
                }, dialogText2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bindWithPhoneResult(activity, phone, areaCode, smsCode, altToken, isAutoEncrypt);
                    }
                }, isHeniuYellow, dialogText3, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The wait-text loading bar is shown before registerPhoneAccount, which
                        // then shows its own bar.
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        registerPhoneAccount(activity, phone, areaCode, smsCode, altToken, isAutoEncrypt);
                    }
                },
                isVerifyBlocked(),
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cancel pingback is sent before the page finishes.
                        PingbackHelper.sendCancelClick(getEmptyValue());
                        activity.finish();
                    }
                });
    }

    /**
     * 根据参数进行手机绑定
     */
    private void bindPhoneWithFlag(PBActivity activity, boolean isRegister, String phone, String areaCode,
                                   String smsCode, String altToken, boolean isAutoEncrypt) {
        activity.showLoginLoadingBar(null);
        // Passes isRegister, an empty extra argument and the dispatch values to bindPhoneDirect.
        RegisterManager.getInstance().bindPhoneDirect(
                isRegister, phone,
                areaCode, smsCode, altToken, "", isAutoEncrypt,
                new RegisterCallback() {
                    @Override
                    public void onFailed(String code, final String msg) {
                        if (!isActivityAlive(activity)) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        // The failing code is recorded before any UI work, so it is tracked even
                        // when the dialog path differs.
                        ErrorCodeTracker.record(getEmptyValue(), new String[]{code});
                        KeyboardUtils.hideSoftkeyboard(activity);
                        activity.finishShowingDialog();

                        // Code P00183 shows a notice dialog that always closes the page; other
                        // codes show a message dialog that closes only a PhoneUpSmsDirectActivity
                        // on dismiss.
                        if ("P00183".equals(code)) {
                            ConfirmDialogHelper.showNoticeDialog(activity, msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    activity.finish();
                                }
                            });
                        } else {
                            ConfirmDialogHelper.showMessageDialog(activity, msg, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if (activity instanceof PhoneUpSmsDirectActivity) {
                                        activity.finish();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (!isActivityAlive(activity)) {
                            return;
                        }
                        activity.dismissLoadingBar();

                        activity.finishShowingDialog();
                        KeyboardUtils.hideSoftkeyboard(activity);
                        ToastUtils.showToast(activity, R.string.psdk_phone_my_account_bind_success);

                        // Success goes straight to jumpAfterVerify with no completion dialog,
                        // unlike bindPhoneByCode.
                        jumpAfterVerify(activity);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isActivityAlive(activity)) {
                            return;
                        }
                        activity.dismissLoadingBar();
                        KeyboardUtils.hideSoftkeyboard(activity);
                        // Only this flow sends a timeout pingback on network error.
                        PBPingback.send("psprt_timeout", getEmptyValue());
                        ToastUtils.showToast(activity, R.string.psdk_net_err);

                        if (activity instanceof PhoneUpSmsDirectActivity) {
                            activity.finish();
                        }
                    }
                });
    }

    private boolean isActivityAlive(Activity activity) {
        // False for a null activity or one already finishing; every request callback in this class
        // checks this first.
        return activity != null && !activity.isFinishing();
    }

    /**
     * Follow-up after a bind: the phone-bind state is checked before the account-bind state, and
     * either jump returns without finishing the page.
     */
    private void jumpAfterVerify(PBActivity activity) {
        KeyboardUtils.hideSoftkeyboard(activity);
        // 绑定后，要根据提示补充属性完善
        if (LoginManager2.getInstance().getPhoneBindState() == 2) {

            // Phone bind state 2 jumps to page 6006 with both flags false.
            activity.jumpToPageId(6006,
                    false, false, null);
            return;
        }

        // 绑定后，要根据提示补充属性完善
        if (LoginManager2.getInstance().getAccountBindState() == -2) {

            // Account bind state -2 jumps to page 6007 with both flags true.
            activity.jumpToPageId(6007,
                    true, true, null);
            return;
        }

        // 同时关闭之前打开的页面
        if (activity instanceof PhoneUpSmsDirectActivity
                && LoginManager2.getInstance().getCurrentActivity() instanceof PBActivity) {
            ((PBActivity) LoginManager2.getInstance().getCurrentActivity()).finish();
        }
        // With neither state matched, any earlier tracked PBActivity and then this page are
        // finished.
        activity.finish();
    }

    /**
     * 判断当前用户是否符合手机号一键登录的条件
     */
    public void checkMobileLogin(final PBActivity activity, final PhoneVerifyCallback callback) {
        // Each gate below reports failure with an empty code and message and stops before any
        // number prefetch.
        if (!MobileLoginHelper.isMobileSdkEnabled(activity)) {
            notifyFailed("", "", callback);
            return;
        }

        // 判断是否暂停登录模式
        int operatorType = LoginManager2.getInstance().getOperatorType();
        // Operator types 1, 2 and 3 each have their own preference switch; any other type passes
        // all three checks and goes on to the prefetch.
        if (operatorType == 1 && !PreferenceUtils.isCmccLoginEnabled()) {
            notifyFailed("", "", callback);
            return;
        }

        if (operatorType == 2 && !PreferenceUtils.isCuccLoginEnabled()) {
            notifyFailed("", "", callback);
            return;
        }

        if (operatorType == 3 && !PreferenceUtils.isCtccLoginEnabled()) {
            notifyFailed("", "", callback);
            return;
        }

        // An empty prefetched number counts as failure, so success always carries a non-empty
        // phone.
        MobileLoginHelper.prefetchPhone(activity, new Callback<String>() {
            @Override
            public void onSuccess(String phone) {
                if (!StringUtils2.isEmpty(phone)) {
                    notifySuccess(phone, callback);
                } else {
                    notifyFailed("", "", callback);
                }
            }

            @Override
            public void onFail(Object data) {
                notifyFailed("", "", callback);
            }
        });
    }

    /**
     * 本机号码登录，主要针对运营商流程的处理。
     */
    public void loginByOperator(PBActivity activity, final int requestType, final PhoneVerifyCallback callback) {
        // A failed number fetch is reported to the callback with an empty code and message.
        MobileLoginHelper.fetchPhoneNumber(activity, new Callback<String>() {
            @Override
            public void onSuccess(final String phone) {
                // 号码为空时直接失败
                if (StringUtils2.isEmpty(phone)) {
                    notifyFailed("", "", callback);
                    return;
                }

                // The number is handed to submitOperatorCode on TaskExecutor instead of being
                // submitted inside the fetch callback.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        submitOperatorCode(phone, requestType, callback);
                    }
                });
            }

            @Override
            public void onFail(Object data) {
                notifyFailed("", "", callback);
            }
        });
    }

    /**
     * requestType arrives as pageAction for checkEnvRefreshToken. Success reports an empty string
     * rather than the phone, failure forwards the server code and message, and a network error
     * reports both empty.
     */
    private void submitOperatorCode(String phone, int pageAction, final PhoneVerifyCallback callback) {
        // 提交登录请求
        RegisterManager.getInstance().checkEnvRefreshToken(phone, pageAction, new RegisterCallback() {
            @Override
            public void onSuccess() {
                notifySuccess("", callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                notifyFailed(code, msg, callback);
            }

            @Override
            public void onNetworkError() {
                notifyFailed("", "", callback);
            }
        });
    }

    /**
     * 发送校验请求
     */
    public void sendPhoneVerifyRequest(AccountBaseActivity activity, final String phone, final int pageAction, final ResponseCallback<CheckEnvResult> callback) {
        // The loading bar is shown here but never dismissed by this method; that is left to
        // whatever the supplied callback does.
        activity.showLoginLoadingBar(null);
        // The integer page action is converted through PageActionUtil before the request.
        PassportApi.qrTokenLoginConfirm2(phone, PageActionUtil.convert(pageAction), callback);
    }

    /**
     * A null callback is ignored, so callers may pass null when they need no result.
     */
    final void notifyFailed(String code, String msg, PhoneVerifyCallback callback) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }

    /**
     * Like notifyFailed, this does nothing when the callback is null.
     */
    private void notifySuccess(String phone, PhoneVerifyCallback callback) {
        if (callback != null) {
            callback.onSuccess(phone);
        }
    }

    public void runAsyncSuccess(final String phone, final PhoneVerifyCallback callback) {
        // Runs the bind on TaskExecutor with the phone only; area code and SMS code are passed
        // empty.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                bindPhoneNumber(phone, "", "", callback);
            }
        });

    }

    public void runAsyncWithPhone(final String smsCode, final String areaCode, final PhoneVerifyCallback callback) {
        // Runs the bind on TaskExecutor with SMS code and area code; the phone is passed empty.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                bindPhoneNumber("", areaCode, smsCode, callback);
            }
        });
    }

    /**
     * The arguments are reordered for verifyUserPhone2 as alt, phone, smsCode, areaCode. Success
     * reports an empty string, failure forwards code and message, and a network error reports both
     * empty.
     */
    private void bindPhoneNumber(String phone, String areaCode, String smsCode, final PhoneVerifyCallback callback) {

        String alt = RegisterManager.getInstance().getFingerPrintKey();
        // A missing fingerprint key is replaced with an empty string before the request.
        if (StringUtils2.isEmpty(alt)) {
            alt = "";
        }
        RegisterManager.getInstance().verifyUserPhone2(alt, phone, smsCode, areaCode, new RegisterCallback() {
            @Override
            public void onSuccess() {
                notifySuccess("", callback);
            }

            @Override
            public void onFailed(String code, String msg) {
                notifyFailed(code, msg, callback);
            }

            @Override
            public void onNetworkError() {
                notifyFailed("", "", callback);
            }
        });
    }

    /**
     * 清除相关流程Key
     */
    public void clearRegisterState() {
        // Resets the four RegisterManager values and the stored environment check result, so a
        // later flow starts without the earlier keys.
        RegisterManager.getInstance().setFingerPrintKey(null);
        RegisterManager.getInstance().setFingerChallenge(null);
        RegisterManager.getInstance().setLoginAccount(null);
        RegisterManager.getInstance().setUafChallenge(null);
        // The cast picks the setEnvCheckResult overload that takes a CheckEnvResult, since null
        // alone would match more than one.
        LoginManager2.getInstance().setEnvCheckResult((CheckEnvResult) null);
    }

    public void setProtocolText(PBActivity mActivity, TextView protocol) {
        // Operator types 1, 2 and 3 each select their own protocol string; any other type leaves
        // name null, and the TextView is left unchanged.
        String name = null;
        int operatorType = LoginManager2.getInstance().getOperatorType();
        if (operatorType == 1) {
            name = mActivity.getString(R.string.psdk_protocol_witi_cmcc);

        } else if (operatorType == 2) {
            name = mActivity.getString(R.string.psdk_protocol_witi_cucc);

        } else if (operatorType == 3) {
            name = mActivity.getString(R.string.psdk_protocol_witi_ctcc);
        }

        if (!TextUtils.isEmpty(name)) {
            setColoredText(protocol, name);
        }
    }

    /**
     * Supplies the empty argument passed to the cancel pingback, the timeout pingback and the
     * error tracker.
     */
    private String getEmptyValue() {
        return "";
    }

    /**
     * Static so other pages can use it without an instance. The user's theme color wins when it is
     * set, otherwise the configured main color is used.
     */
    public static void setColoredText(TextView textView, String text) {
        String defaultThemeColor = UiConfigProvider.getInstance().getUiConfig().mainColor;
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so whichever
        // color is chosen must be in a format it accepts.
        int color = Color.parseColor(
                !TextUtils.isEmpty(UserManager.getInstance().getThemeColor()) ? UserManager.getInstance().getThemeColor() : defaultThemeColor);
        // Highlights the given text in the chosen color on the TextView.
        StringUtils2.setHighlightText(textView, text, color);
    }
}
