/*
 * Drives the SMS verification-code page: a VerifyView supplies the phone number, area code, auth
 * token, page action and loading UI, and onAction turns the page's action number into one passport
 * request. Most requests report back through callbacks that first return early if the view was
 * released or is inactive. They then dismiss the loading bar and either move to the next page or
 * report the failure by toast or dialog, which ends in closeView. Slide verification for changing
 * the phone leaves the page and returns through onActivityResult with request code 1. release()
 * detaches the view, and from then on pending callbacks do nothing.
 */
package com.iqiyi.pui.verify.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.StringRes;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountManager;
import com.iqiyi.passportsdk.register.ChangePhoneCallback;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.SmsLoginCallback;
import com.iqiyi.passportsdk.utils.PsprtUtils;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pbui.lite.LiteUIPage;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.crypto.CipherUtils;
import com.iqiyi.psdk.base.db.SharedPrefsHelper;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LastLoginWayUtils;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.PassportUiManager;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.AlertDialogHelper;
import com.iqiyi.pui.inspection.InspectBizUtils;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.util.PageActionUtil;
import com.iqiyi.pui.verification.PhoneVerifyCallback;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import passportui.common.base.dialog.ConfirmDialogHelper;
import passportui.common.base.errorcode.ErrorCodeHandler;
import passportui.common.base.utils.UiUtils;

public class PsdkSmsCodePresenter {
    // Finishes the direct upstream-SMS activity once the dialog is dismissed.
    private final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (PsdkSmsCodePresenter.this.getActivity() instanceof PhoneUpSmsDirectActivity) {
                PsdkSmsCodePresenter.this.getActivity().finish();
            }
        }
    };
    /**
     * Set in the constructor and cleared by release(); only isViewActive and getPageAction check
     * it for null, so the other getters are reached only after an isViewActive check or from
     * synchronous UI calls.
     */
    private VerifyView view;

    public PsdkSmsCodePresenter(VerifyView smsCodeView) {
        this.view = smsCodeView;
    }

    /**
     * Picks the next screen after a successful bind or registration, checking in a fixed order. A
     * post-login page of 2 wins over a bind source of -2, which wins over the direct upstream-SMS
     * activity; any other activity is simply finished.
     */
    private void navigateAfterLogin() {
        PUIPageActivity activity = getActivity();
        UiUtils.hideSoftkeyboard(activity);
        if (LoginManager2.getInstance().getPostLoginPage() == 2) {
            activity.openUIPage(UiId.EDIT_PERSONAL_INFO.ordinal());
        } else if (LoginManager2.getInstance().getBindPhoneFrom() == -2) {
            activity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else if (activity instanceof PhoneUpSmsDirectActivity) {
            finishVerifyActivity();
        } else {
            activity.finish();
        }
    }

    /**
     * The common end of failure paths: it tells the view that verification failed instead of
     * moving to another page.
     */
    private void closeView() {
        this.view.onVerifyFailed();
    }

    /**
     * A finger auth type of 4 sends action 9 to the multi-account switch; any other value runs the
     * generic code verification.
     */
    private void routeRegisterFlow() {
        if (RegisterManager.getInstance().getFingerAuthType() == 4) {
            loginWithMultiAccount();
        } else {
            verifyPhoneCode();
        }
    }

    /**
     * Passes the flag and the current phone and area code to page id 6000, so that page can repeat
     * inspection for the same number.
     */
    private void jumpToSecondInspect() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_second_inspect", true);
        bundle.putString("areaCode", getAreaCode());
        bundle.putString("phoneNumber", getPhoneNumber());
        getActivity().jumpToPageId(6000, true, true, bundle);
    }

    /**
     * Checks the code with the auth token, phone and area code; on success it goes on to
     * openSmsVerify for the same number. A String error is shown and closes the view, while any
     * other error object is treated as a timeout and shown in an alert.
     */
    private void checkSmsCode() {
        PassportUiManager.getInstance().verifySmsCode(getAuthToken(), getAreaCode(), getPhoneNumber(), new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                // Sent before the error is reported so the loading handler can update its state;
                // sendHandlerMessage skips this when the view has no handler.
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                if (error instanceof String) {
                    PsdkSmsCodePresenter.this.handleError((String) error, null);
                    return;
                }
                PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                presenter.showAlertDialog(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.requestPhoneCode();
            }
        });
    }

    /**
     * Runs new-device verification for action 3. On success it records the phone login way and
     * sets login type 0 before navigateAfterLogin chooses the next page; a failure sends its code
     * as a pingback and then shows the message and closes the view.
     */
    private void registerByPhone() {
        PBPingback.sendPassportPingback("xsb_sryzm_wcbd", "xsb_sryzm");
        RegisterManager.getInstance().verifyNewDevice2(getAreaCode(), getPhoneNumber(), getAuthToken(), new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                LastLoginWayUtils.recordLoginWay("LoginByPhoneUI");
                PsdkUtils.setLoginType(0);
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PsdkSmsCodePresenter.this.navigateAfterLogin();
                PBPingback.sendActPingback("xsb_dlcg");
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PsprtUtils.sendPingback(PsdkSmsCodePresenter.this.getPingbackParams(), new String[]{code});
                PsdkSmsCodePresenter.this.handleError(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                presenter.showAlertDialog(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Two-step switch to the account chosen on a multi-account list: verifyAccount trades the auth
     * token for a token, and switchAccount then logs in with that token. The same manager instance
     * is captured so the second call runs on the object that did the first.
     */
    private void loginWithMultiAccount() {
        final MultiAccountManager multiAccountManager = new MultiAccountManager();
        multiAccountManager.verifyAccount(LoginManager2.getInstance().getSelectedAccount().uid, getAuthToken(), getAreaCode(), getPhoneNumber(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String token) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                // The finger auth type is reset to 0 before the switch, so a later action 9 goes
                // to verifyPhoneCode instead of coming back here.
                RegisterManager.getInstance().setFingerAuthType(0);
                multiAccountManager.switchAccount(token, new RegisterCallback() {
                    @Override
                    public void onSuccess() {
                        if (!PsdkSmsCodePresenter.this.isViewActive()) {
                            return;
                        }
                        PsdkSmsCodePresenter.this.dismissLoadingBar();
                        MultiAccountInfo.AccountItem accountItem = LoginManager2.getInstance().getSelectedAccount();
                        // If no account is selected by now, the name falls back to an empty string
                        // in the formatted login message.
                        String message = String.format(PsdkSmsCodePresenter.this.getActivity().getString(R.string.psdk_use_account_login), accountItem != null ? accountItem.name : "");
                        PsdkSmsCodePresenter.this.showMessage(message);
                        PsdkSmsCodePresenter.this.finishVerifyActivity();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        if (!PsdkSmsCodePresenter.this.isViewActive()) {
                            return;
                        }
                        PsdkSmsCodePresenter.this.dismissLoadingBar();
                        PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                        PsdkSmsCodePresenter.this.showAlertDialog(msg, code);
                    }

                    @Override
                    public void onNetworkError() {
                        if (!PsdkSmsCodePresenter.this.isViewActive()) {
                            return;
                        }
                        PsdkSmsCodePresenter.this.dismissLoadingBar();
                        PsdkSmsCodePresenter.this.showToast(R.string.psdk_tips_network_fail_and_try);
                    }
                });
            }

            @Override
            public void onFailed(Object error) {
                // A non-null error is cast to String and shown through handleError; a null error
                // is treated as a network failure and only gets a toast, with no handler message.
                if (error != null) {
                    if (!PsdkSmsCodePresenter.this.isViewActive()) {
                        return;
                    }
                    PsdkSmsCodePresenter.this.dismissLoadingBar();
                    PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                    PsdkSmsCodePresenter.this.handleError((String) error, null);
                    return;
                }
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.showToast(R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Generic code check, used for unknown actions and for actions 6 and 7 in an inspect flow. The
     * inspect flow verifies with the auth token alone. Otherwise the area code, token, phone and a
     * login type derived from the page action are sent. On success the page action is handed to
     * handleAction, which picks the next step.
     */
    private void verifyPhoneCode() {
        RegisterCallback registerCallback = new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                ToastUtils.show(UserManager.getApplicationContext(), R.string.psdk_phone_my_account_vcode_success);
                PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                presenter.handleAction(presenter.getPageAction());
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsprtUtils.sendPingback(PsdkSmsCodePresenter.this.getPingbackParams(), new String[]{code});
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PsdkSmsCodePresenter.this.showAlertDialog(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                presenter.handleError(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        };
        // Shown before either request starts; every callback below dismisses it once it has
        // checked that the view is still active.
        getActivity().showLoginLoadingBar(null);
        if (isInspectFlow()) {
            PassportApi.verifyCenterVerify2(getAuthToken(), registerCallback);
        } else {
            RegisterManager.getInstance().replacePhoneByCaptcha2(getAreaCode(), getAuthToken(), getPhoneNumber(), getLoginType(), registerCallback);
        }
    }

    /**
     * Drops the view so that isViewActive returns false and network callbacks that come back after
     * the page is gone return without touching the UI.
     */
    public void release() {
        if (this.view != null) {
            this.view = null;
        }
    }

    /**
     * Outside an inspect flow the phone verifier is started directly with the auth token. In an
     * inspect flow it first runs an async check for the number, and only if that succeeds does it
     * start the verification with the code.
     */
    private void verifyBySlide() {
        final PhoneVerifyHandler phoneVerifyHandler = new PhoneVerifyHandler();
        if (isInspectFlow()) {
            phoneVerifyHandler.runAsyncWithPhone(getAreaCode(), getPhoneNumber(), new PhoneVerifyCallback() {
                @Override
                public void onSuccess(String token) {
                    if (!PsdkSmsCodePresenter.this.isViewActive()) {
                        return;
                    }
                    phoneVerifyHandler.startPhoneVerifyWithCode(PsdkSmsCodePresenter.this.getActivity(), PsdkSmsCodePresenter.this.getAreaCode(), PsdkSmsCodePresenter.this.getPhoneNumber());
                }

                @Override
                public void onFailed(String code, String msg) {
                    if (!PsdkSmsCodePresenter.this.isViewActive()) {
                        return;
                    }
                    PsdkSmsCodePresenter.this.dismissLoadingBar();
                    // The G00000 code leads to a second inspection of the same number. Any other
                    // non-empty code shows the server message and finishes the verify activity
                    // when the dialog closes. An empty code counts as a network failure.
                    if ("G00000".equals(code)) {
                        PsdkSmsCodePresenter.this.jumpToSecondInspect();
                    } else if (!TextUtils.isEmpty(code)) {
                        ConfirmDialogHelper.showDialog(PsdkSmsCodePresenter.this.getActivity(), msg, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                PsdkSmsCodePresenter.this.finishVerifyActivity();
                            }
                        });
                    } else {
                        PsdkSmsCodePresenter.this.showToast(R.string.psdk_tips_network_fail_and_try);
                        if (PsdkSmsCodePresenter.this.getActivity() instanceof PhoneUpSmsDirectActivity) {
                            PsdkSmsCodePresenter.this.getActivity().finish();
                        }
                    }
                }
            });
        } else {
            phoneVerifyHandler.startPhoneVerifyWithAlt(getActivity(), getAreaCode(), getPhoneNumber(), getAuthToken());
        }
    }

    /**
     * Returns false both after release() and while the view reports itself inactive, so callbacks
     * can use it as their single guard before touching the page.
     */
    private boolean isViewActive() {
        VerifyView verifyView = this.view;
        if (verifyView == null) {
            return false;
        }
        return verifyView.isActive();
    }

    private boolean isInspectFlow() {
        return this.view.isInspectFlow();
    }

    private boolean isInspectRequired() {
        return this.view.isInspectRequired();
    }

    private void notifyLoginDone() {
        this.view.onLoginDone();
    }

    private boolean isChangePhoneFlow() {
        return this.view.isChangePhoneFlow();
    }

    /**
     * Opens the bind-phone page with page action 2 and the inspect flag set; openChangePhonePage
     * does the same for page action 7 but replaces the current page instead of stacking a new one.
     */
    private void openBindPhonePage() {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        getActivity().openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }

    private void openChangePhonePage() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", 7);
        getActivity().replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }

    /**
     * Opens the SMS verification for the same area code and phone number. It is reached after
     * checkSmsCode or closeMainDevice succeeds.
     */
    private void requestPhoneCode() {
        PassportUiManager.getInstance().openSmsVerify(getActivity(), getAreaCode(), getPhoneNumber());
    }

    /**
     * The loading handler may be null, in which case the message is dropped rather than failing.
     */
    private void sendHandlerMessage(int what) {
        if (getLoadingHandler() != null) {
            getLoadingHandler().sendEmptyMessage(what);
        }
    }

    /**
     * Finishes the page activity. When that activity was the direct upstream-SMS one, the current
     * PBActivity tracked by the login manager is finished as well, so both screens close together.
     * The instanceof test still works after finish() because getActivity keeps returning the same
     * object.
     */
    private void finishVerifyActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        if ((getActivity() instanceof PhoneUpSmsDirectActivity) && (LoginManager2.getInstance().getCurrentActivity() instanceof PBActivity)) {
            ((PBActivity) LoginManager2.getInstance().getCurrentActivity()).finish();
        }
    }

    /**
     * Falls back to the application context when the view has no page activity, so the toast still
     * shows.
     */
    private void showToast(@StringRes int resId) {
        Context context = getActivity();
        ToastUtils.show(context == null ? UserManager.getApplicationContext() : context, resId);
    }

    private String getAreaCode() {
        return this.view.getAreaCode();
    }

    private String getAuthToken() {
        return this.view.getAuthToken();
    }

    private AccountBaseUIPage getUIPage() {
        return this.view.getUIPage();
    }

    private LiteUIPage getLoadingHandler() {
        return this.view.getLoadingHandler();
    }

    /**
     * Returns 0 once the view is released, which getLoginType and the branches in loginWithSms
     * then treat as an ordinary page action.
     */
    private int getPageAction() {
        VerifyView verifyView = this.view;
        if (verifyView == null) {
            return 0;
        }
        return verifyView.getPageAction();
    }

    private String getPhoneNumber() {
        return this.view.getPhoneNumber();
    }

    /**
     * Maps the page action to the login type that replacePhoneByCaptcha2 and
     * smsLoginOrRegisterWithSuffix expect.
     */
    private int getLoginType() {
        return PageActionUtil.toLoginType(getPageAction());
    }

    private String getPingbackParams() {
        return this.view.getPingbackParams();
    }

    private String getMaskedPhone() {
        return this.view.getMaskedPhone();
    }

    // When opened from PhoneUpSmsDirectActivity, finishes it and hands back the page activity below it.
    private PUIPageActivity getTopActivity() {
        PUIPageActivity activity = getActivity();
        if (activity instanceof PhoneUpSmsDirectActivity) {
            Activity currentActivity = LoginManager2.getInstance().getCurrentActivity();
            if (currentActivity instanceof PUIPageActivity) {
                activity.finish();
                return (PUIPageActivity) currentActivity;
            }
        }
        // If the current activity is not a PUIPageActivity, the direct activity is left open and
        // returned unchanged.
        return activity;
    }

    /**
     * In an inspect flow that still requires inspection, the phone registration is handed to the
     * inspect helper and the loading bar is left to it. Otherwise page action 7 opens the
     * change-phone page and 2 opens the bind-phone page; any other action just dismisses the
     * loading bar. Outside an inspect flow the number is bound directly, without replacing an
     * existing one.
     */
    private void handleInspectFlow() {
        if (isInspectFlow()) {
            if (isInspectRequired()) {
                InspectBizUtils.registerWithPhone(getActivity(), getMaskedPhone(), getPhoneNumber(), getAreaCode(), getPageAction(), false, getPingbackParams());
                return;
            }
            dismissLoadingBar();
            if (getPageAction() == 7) {
                openChangePhonePage();
                return;
            } else if (getPageAction() == 2) {
                openBindPhonePage();
                return;
            } else {
                return;
            }
        }
        bindPhone(false);
    }

    /**
     * Used for action 23. It submits the auth token, phone and area code. On success it shows a
     * fixed text toast and opens the SMS verification for the same number, and it reports failures
     * the same way checkSmsCode does.
     */
    private void closeMainDevice() {
        PassportUiManager.getInstance().submitPageAction(getAuthToken(), getAreaCode(), getPhoneNumber(), new ResponseCallback<JSONObject>() {
            @Override
            public void onFailed(Object error) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                if (error instanceof String) {
                    PsdkSmsCodePresenter.this.handleError((String) error, null);
                } else {
                    PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                    PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                    presenter.showAlertDialog(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                ToastUtils.showText(UserManager.getApplicationContext(), "主设备已关闭");
                PsdkSmsCodePresenter.this.requestPhoneCode();
            }
        });
    }

    /**
     * Hands the token from action 22 to phone verification together with the view's verify type
     * and the current number.
     */
    private void verifyWithToken(String token) {
        PassportUiManager.getInstance().verifyWithPhone(getActivity(), this.view.getVerifyType(), token, getAreaCode(), getPhoneNumber());
    }

    /**
     * Logs in or registers with the SMS code for actions 1, 4 and 5. A non-empty suffix is passed
     * on so loginWithSms can tell an upstream-SMS login apart and send its own pingback. On
     * success the loading bar stays up, because loginWithSms dismisses it once the token login
     * finishes.
     */
    private void loginBySmsCode(final String suffix) {
        showLoadingBar(R.string.psdk_loading_wait);
        PBLoginMgr.getInstance().smsLoginOrRegisterWithSuffix(getLoginType(), getAreaCode(), getPhoneNumber(), getAuthToken(), suffix, new SmsLoginCallback() {
            @Override
            public void onSuccess(String token, boolean isNewUser) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                if (PsdkSmsCodePresenter.this.getPageAction() == 1 && !isNewUser) {
                    PBPingback.sendActPingback("ar_alreadyreg");
                }
                PsdkSmsCodePresenter.this.loginWithSms(token, isNewUser, !StringUtils2.isEmpty(suffix));
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                // P00180 and P00182 show a confirm dialog that finishes the direct upstream-SMS
                // activity when dismissed. Other codes go to ErrorCodeHandler first, and only
                // codes it does not handle fall back to a toast, with no code passed, so no error
                // pingback is sent here.
                if ("P00180".equals(code) || "P00182".equals(code)) {
                    ConfirmDialogHelper.showDialogOnDismiss(PsdkSmsCodePresenter.this.getActivity(), msg, PsdkSmsCodePresenter.this.dismissListener);
                    PsdkSmsCodePresenter.this.closeView();
                } else if (new ErrorCodeHandler(PsdkSmsCodePresenter.this.view.getPageActivity()).handle(code, msg)) {
                    PsdkSmsCodePresenter.this.closeView();
                } else {
                    PsdkSmsCodePresenter.this.handleError(msg, null);
                }
            }

            @Override
            public void onNetworkError() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                presenter.handleError(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Used by nearly every step; it dereferences the view directly, so callers reach it only while
     * the view is attached.
     */
    private PUIPageActivity getActivity() {
        return this.view.getPageActivity();
    }

    /**
     * Dispatches the page's action number. 1, 4 and 5 fall through to the SMS login at the end, 3
     * registers by phone, and 9 routes the register flow. 6 checks the code (verifyPhoneCode in an
     * inspect flow), and 7 changes the phone (also verifyPhoneCode in an inspect flow). 13, 14,
     * 130, 131 and 141 go to the fingerprint helpers, 18 to 21 bind or unbind, 22 verifies with
     * the token, and 23 closes the main device. Any other number runs verifyPhoneCode. The token
     * is used only by the fingerprint and 22 branches, and the suffix only by the login. For
     * example, action 5 skips every branch and reaches loginBySmsCode(suffix).
     */
    public void onAction(int action, String token, String suffix) {
        if (action != 1) {
            if (action != 9) {
                if (action != 141) {
                    if (action == 3) {
                        registerByPhone();
                        return;
                    } else if (action != 4 && action != 5) {
                        if (action != 6) {
                            if (action != 7) {
                                if (action != 13) {
                                    if (action != 14) {
                                        if (action != 130) {
                                            if (action != 131) {
                                                switch (action) {
                                                    case 18:
                                                    case 19:
                                                    case 20:
                                                    case 21:
                                                        bindOrUnbindPhone(action);
                                                        return;
                                                    case 22:
                                                        verifyWithToken(token);
                                                        return;
                                                    case 23:
                                                        closeMainDevice();
                                                        return;
                                                    default:
                                                        verifyPhoneCode();
                                                        return;
                                                }
                                            }
                                            FingerLoginHelper.unregisterFinger(getTopActivity(), token, getUIPage(), getLoadingHandler());
                                            return;
                                        }
                                        FingerLoginHelper.registerFinger(getTopActivity(), token, getUIPage(), getLoadingHandler());
                                        return;
                                    }
                                    // Action 14 combines the stored FIDO auth token with the token
                                    // passed in; both go to the fingerprint helper along with the
                                    // top activity.
                                    String fidoAuthToken = RegisterManager.getInstance().getFidoAuthToken();
                                    FingerLoginHelper.authFingerWithFido(getTopActivity(), fidoAuthToken, token, getUIPage(), getLoadingHandler());
                                    return;
                                } else if (LoginManager2.getInstance().isFingerLoginFlow()) {
                                    // In the finger login flow the top activity is cast to
                                    // PBActivity, as it is for action 141, so that branch relies
                                    // on the activity being one.
                                    FingerLoginHelper.checkFingerLogin((PBActivity) getTopActivity(), token, getUIPage(), getLoadingHandler());
                                    return;
                                } else {
                                    FingerLoginHelper.enableFingerLogin(getTopActivity(), token, getUIPage(), getLoadingHandler());
                                    return;
                                }
                            } else if (isInspectFlow()) {
                                verifyPhoneCode();
                                return;
                            } else {
                                changePhone();
                                return;
                            }
                        } else if (isInspectFlow()) {
                            verifyPhoneCode();
                            return;
                        } else {
                            checkSmsCode();
                            return;
                        }
                    }
                } else {
                    FingerLoginHelper.verifyFingerLogin((PBActivity) getTopActivity(), token, getUIPage(), getLoadingHandler());
                    return;
                }
            } else {
                routeRegisterFlow();
                return;
            }
        }
        loginBySmsCode(suffix);
    }

    /**
     * Shows the message only if it is non-empty and sends the pingback only if the code is
     * non-empty, adding the 1/1 suffix; the view is closed in every case. For example,
     * handleError("msg", null) shows a toast and closes the view with no pingback.
     */
    public void handleError(String msg, String code) {
        if (!StringUtils2.isEmpty(msg)) {
            ToastUtils.showText(UserManager.getApplicationContext(), msg);
        }
        if (!StringUtils2.isEmpty(code)) {
            PsprtUtils.sendPingback(getPingbackParams(), new String[]{code, "1/1"});
        }
        closeView();
    }

    private void dismissLoadingBar() {
        this.view.dismissLoadingBar();
    }

    private void showMessage(String msg) {
        ToastUtils.showText(getActivity(), msg);
    }

    /**
     * Does nothing when the view has no page activity, since the resource string can't be resolved
     * without it.
     */
    private void showLoadingBar(@StringRes int resId) {
        if (getActivity() == null) {
            return;
        }
        this.view.showLoadingBar(getActivity().getString(resId));
    }

    /**
     * The slide-verify callback checks isViewActive like the other callbacks.
     */
    private void changePhone() {
        // The change-phone flag from the view goes into the request and also decides, on success,
        // whether the next page gets page action 1 or 2.
        PassportUiManager.getInstance().changePhone(isChangePhoneFlow(), getAuthToken(), getAreaCode(), getPhoneNumber(), new ChangePhoneCallback() {
            @Override
            public void onNeedSlideVerify() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PBPingback.sendPassportPingback("psprt_P00913", PsdkSmsCodePresenter.this.getPingbackParams());
                // Request code 1 here is the one onActivityResult listens for: the slide result
                // comes back there and continues in changePhoneWithToken.
                UiUtils.toSlideVerification(PsdkSmsCodePresenter.this.getActivity(), PsdkSmsCodePresenter.this.getUIPage(), 1);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PsprtUtils.sendPingback(PsdkSmsCodePresenter.this.getPingbackParams(), new String[]{code});
                // P00159 opens the H5 change-phone page and finishes the verify activity once the
                // dialog closes. P00183 shows a dialog whose dismissal finishes only the direct
                // upstream-SMS activity. Any other code is shown and closes the view.
                if ("P00159".equals(code)) {
                    ConfirmDialogHelper.showDialog(PsdkSmsCodePresenter.this.getActivity(), msg, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PBPingback.sendPassportPingback("psprt_P00159_1/1", PsdkSmsCodePresenter.this.getPingbackParams());
                            PassportHelper.toH5ChangePhone(PsdkSmsCodePresenter.this.getActivity());
                            PsdkSmsCodePresenter.this.finishVerifyActivity();
                        }
                    });
                } else if ("P00183".equals(code)) {
                    ConfirmDialogHelper.showDialogOnDismiss(PsdkSmsCodePresenter.this.getActivity(), msg, PsdkSmsCodePresenter.this.dismissListener);
                } else {
                    PsdkSmsCodePresenter.this.handleError(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                presenter.showAlertDialog(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }

            @Override
            public void onSuccess() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.showToast(R.string.psdk_account_changephone_setsuccuss);
                Bundle bundle = new Bundle();
                bundle.putString("areaCode", PsdkSmsCodePresenter.this.getAreaCode());
                bundle.putString("phoneNumber", PsdkSmsCodePresenter.this.getPhoneNumber());
                if (PsdkSmsCodePresenter.this.isChangePhoneFlow()) {
                    bundle.putInt("page_action_vcode", 1);
                } else {
                    bundle.putInt("page_action_vcode", 2);
                }
                PsdkSmsCodePresenter.this.getActivity().replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, bundle);
            }
        });
    }

    /**
     * Used for actions 18 to 21; the action number goes unchanged to updatePhoneBinding and later
     * picks the success toast. On success the page jumps to page id 6007, and failures are
     * reported the same way as in checkSmsCode.
     */
    private void bindOrUnbindPhone(final int pageAction) {
        getActivity().showLoginLoadingBar("");
        PassportUiManager.getInstance().updatePhoneBinding(pageAction, getAuthToken(), getAreaCode(), getPhoneNumber(), new ResponseCallback<Void>() {
            @Override
            public void onFailed(Object error) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                if (error instanceof String) {
                    PsdkSmsCodePresenter.this.handleError((String) error, null);
                } else {
                    PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                    PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                    presenter.showAlertDialog(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
                }
            }

            @Override
            public void onSuccess(Void result) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                // Actions 18 and 19 bind, the others unbind.
                if (pageAction != 18 && pageAction != 19) {
                    PsdkSmsCodePresenter.this.showToast(R.string.psdk_phone_my_account_unbind_success);
                } else {
                    PsdkSmsCodePresenter.this.showToast(R.string.psdk_phone_my_account_bind_success);
                }
                PsdkSmsCodePresenter.this.getActivity().jumpToPageId(6007, true, true, null);
            }
        });
    }

    /**
     * The dialog's OK click sends the pingback only when code is non-null, so an empty code string
     * is still sent, unlike in handleError. The click then closes the view.
     */
    public void showAlertDialog(String msg, final String code) {
        AlertDialogHelper.showAlert(getActivity(), msg, getActivity().getString(R.string.psdk_btn_OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (code != null) {
                    PsprtUtils.sendPingback(PsdkSmsCodePresenter.this.getPingbackParams(), new String[]{code, "1/1"});
                }
                PsdkSmsCodePresenter.this.closeView();
            }
        });
    }

    /**
     * Runs after verifyPhoneCode succeeds. 2 and 7 go to handleInspectFlow, 12 opens the
     * change-phone page with the masked number, 6 sets the main device in an inspect flow and
     * otherwise binds, and 9 starts slide verification. 8 and 11 both open the modify-password
     * page. Any other value binds the phone.
     */
    public void handleAction(int pageAction) {
        UiUtils.hideSoftkeyboard(getActivity());
        if (pageAction == 2) {
            handleInspectFlow();
            return;
        }
        if (pageAction != 11) {
            if (pageAction == 12) {
                dismissLoadingBar();
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_INSPECT_FLAG", isInspectFlow());
                bundle.putBoolean("isMdeviceChangePhone", false);
                bundle.putString("psdk_hidden_phoneNum", getMaskedPhone());
                getActivity().replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
                return;
            }
            switch (pageAction) {
                case 6:
                    if (isInspectFlow()) {
                        InspectBizUtils.setMainDevice(getActivity(), getMaskedPhone(), getPageAction(), getPhoneNumber(), getAreaCode(), PsdkUtils.getDeviceToken(), false, getPingbackParams());
                        return;
                    }
                    bindPhone(false);
                    return;
                case 7:
                    handleInspectFlow();
                    return;
                case 8:
                    // Breaking out of the switch, rather than returning, lets 8 reach the same
                    // modify-password code as 11.
                    break;
                case 9:
                    verifyBySlide();
                    return;
                default:
                    bindPhone(false);
                    return;
            }
        }
        dismissLoadingBar();
        Bundle bundle2 = new Bundle();
        // The bundle carries the view's current page action, not the pageAction argument, together
        // with the phone and area code.
        bundle2.putInt("page_action_vcode", getPageAction());
        bundle2.putString("phoneNumber", getPhoneNumber());
        bundle2.putString("areaCode", getAreaCode());
        if (isInspectFlow()) {
            bundle2.putBoolean("KEY_INSPECT_FLAG", true);
        } else {
            // Outside an inspect flow the modify-password call flag is cleared before the page
            // opens.
            LoginManager2.getInstance().setModifyPwdCall(false);
        }
        getActivity().replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), true, bundle2);
    }

    /**
     * Finishes a change-phone that needed slide verification. Success, failure and network error
     * each open the logged-in page and differ only in the message shown, so the user never stays
     * on the code page.
     */
    private void changePhoneWithToken(String token) {
        showLoadingBar(R.string.psdk_loading_wait);
        RegisterManager.getInstance().changePhoneByToken(getAreaCode(), getPhoneNumber(), token, new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                PsdkSmsCodePresenter.this.showToast(R.string.psdk_account_changephone_setsuccuss);
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsprtUtils.sendPingback(PsdkSmsCodePresenter.this.getPingbackParams(), new String[]{code});
                PsdkSmsCodePresenter.this.getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                PsdkSmsCodePresenter.this.showMessage(msg);
            }

            @Override
            public void onNetworkError() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                PsdkSmsCodePresenter.this.getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
                PsdkSmsCodePresenter.this.showToast(R.string.psdk_tips_network_fail_and_try);
            }
        });
    }

    /**
     * Logs in with the token from the SMS login. On success it saves the new-user flag and records
     * the login way for page actions 1, 4 and 5. When logged in it stores the encrypted phone and
     * the area code under the user id, but only if both values and the user id are non-empty. A
     * new user on page action 1 gets the set-password page if required and otherwise closes the
     * verify activity. All other cases show a login success toast and notify the view that login
     * is done.
     */
    private void loginWithSms(final String token, final boolean isNewUser, final boolean fromUpSms) {
        UserManager.loginWithToken(token, isNewUser, new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                if (fromUpSms) {
                    PBPingback.sendActPingback("viplgctrl_upsmssuc");
                }
                PreferenceUtils.setLoginFlag(isNewUser);
                if (PsdkSmsCodePresenter.this.getPageAction() == 4 || PsdkSmsCodePresenter.this.getPageAction() == 5) {
                    LastLoginWayUtils.recordLoginWay("LoginBySMSUI");
                    PBPingback.sendActPingback("mbasmslgnok");
                }
                if (PsdkSmsCodePresenter.this.getPageAction() == 1) {
                    LastLoginWayUtils.recordLoginWay("LoginBySMSUI");
                }
                // The view is checked a second time after the flags and login way are recorded,
                // before any UI is touched.
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                if (UserManager.isLogin()) {
                    String userId = UserManager.getCurrentUser().getLoginResponse().getUserId();
                    if (StringUtils2.isNotEmpty(PsdkSmsCodePresenter.this.getPhoneNumber()) && !StringUtils.isEmpty(userId)) {
                        SharedPrefsHelper.putString("SUCCESS_LOGIN_USER_PHONE", CipherUtils.encrypt(PsdkSmsCodePresenter.this.getPhoneNumber()), PreferenceUtils.getUserIdKey(userId));
                    }
                    if (StringUtils2.isNotEmpty(PsdkSmsCodePresenter.this.getAreaCode()) && !StringUtils.isEmpty(userId)) {
                        PreferenceUtils.saveAreaCode(userId, PsdkSmsCodePresenter.this.getAreaCode());
                    }
                }
                // For an existing user on page action 1 or 4 this toast comes first, and the
                // common path at the end shows the success toast again.
                if (!isNewUser && (PsdkSmsCodePresenter.this.getPageAction() == 1 || PsdkSmsCodePresenter.this.getPageAction() == 4)) {
                    PsdkSmsCodePresenter.this.showToast(R.string.psdk_login_success);
                }
                if (PsdkSmsCodePresenter.this.getPageAction() == 1 && isNewUser) {
                    PBPingback.sendActPingback("set_pwd");
                    PsdkSmsCodePresenter.this.showToast(R.string.psdk_phone_my_account_reg_success);
                    if (PassportUiManager.getInstance().isSetPwdRequired()) {
                        PassportUiManager.getInstance().openSetPwd(PsdkSmsCodePresenter.this.getActivity());
                        return;
                    }
                    UiUtils.hideSoftkeyboard(PsdkSmsCodePresenter.this.getActivity());
                    PsdkSmsCodePresenter.this.finishVerifyActivity();
                    return;
                }
                PsdkSmsCodePresenter.this.showToast(R.string.psdk_login_success);
                UiUtils.hideSoftkeyboard(PsdkSmsCodePresenter.this.getActivity());
                PsdkSmsCodePresenter.this.notifyLoginDone();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PsprtUtils.sendPingback(PsdkSmsCodePresenter.this.getPingbackParams(), new String[]{code});
                PsdkSmsCodePresenter.this.showAlertDialog(msg, code);
            }

            @Override
            public void onNetworkError() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                presenter.showAlertDialog(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Binds the area code and phone with the auth token, passing an empty string as the last
     * argument. isReplace is false for every caller in this class. On success it hides the
     * keyboard and lets navigateAfterLogin pick the next page.
     */
    private void bindPhone(boolean isReplace) {
        RegisterManager.getInstance().bindPhone(isReplace, getAreaCode(), getPhoneNumber(), getAuthToken(), "", new RegisterCallback() {
            @Override
            public void onSuccess() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                UiUtils.hideSoftkeyboard(PsdkSmsCodePresenter.this.getActivity());
                PsdkSmsCodePresenter.this.showToast(R.string.psdk_phone_my_account_bind_success);
                PsdkSmsCodePresenter.this.navigateAfterLogin();
            }

            @Override
            public void onFailed(String code, String msg) {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                PsprtUtils.sendPingback(PsdkSmsCodePresenter.this.getPingbackParams(), new String[]{code});
                UiUtils.hideSoftkeyboard(PsdkSmsCodePresenter.this.getActivity());
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                // P00183 shows a dialog whose dismissal finishes only the direct upstream-SMS
                // activity; other codes show an alert that sends the code and closes the view when
                // confirmed.
                if ("P00183".equals(code)) {
                    ConfirmDialogHelper.showDialogOnDismiss(PsdkSmsCodePresenter.this.getActivity(), msg, PsdkSmsCodePresenter.this.dismissListener);
                } else {
                    PsdkSmsCodePresenter.this.showAlertDialog(msg, code);
                }
            }

            @Override
            public void onNetworkError() {
                if (!PsdkSmsCodePresenter.this.isViewActive()) {
                    return;
                }
                PsdkSmsCodePresenter.this.dismissLoadingBar();
                UiUtils.hideSoftkeyboard(PsdkSmsCodePresenter.this.getActivity());
                PsdkSmsCodePresenter.this.sendHandlerMessage(2);
                PBPingback.sendPassportPingback("psprt_timeout", PsdkSmsCodePresenter.this.getPingbackParams());
                PsdkSmsCodePresenter presenter = PsdkSmsCodePresenter.this;
                presenter.showAlertDialog(presenter.getActivity().getString(R.string.psdk_tips_network_fail_and_try), null);
            }
        });
    }

    /**
     * Handles the return from the slide verification started with request code 1. A result of -1
     * (RESULT_OK) continues with the token extra, or with null when no intent came back. Any other
     * result opens the logged-in page with a failure toast. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == -1) {
            changePhoneWithToken(data != null ? data.getStringExtra("token") : null);
        } else if (requestCode == 1) {
            getActivity().openUIPage(UiId.UNDERLOGIN.ordinal());
            showToast(R.string.psdk_account_changephone_setfail);
        }
    }
}
