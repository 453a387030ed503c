/*
 * Runs the phone verification and phone binding steps of the passport flow, using AuthManager,
 * LoginState and the mobile SDK helpers. startVerification and startVerificationWithCode read the
 * SecureCheckResult held by LoginState and, based on its status and retryCount, go to one of three
 * server calls or to a choice dialog. prefetchPhoneNumber, fetchAuthToken, submitAsync and
 * submitAsyncWithCode report their outcome through a VerifyResultCallback. Every AuthManager
 * callback that touches the UI first checks the activity is still alive, then hides the loading
 * bar or keyboard and shows a toast or dialog. Shared state sits in the LoginState and AuthManager
 * singletons, which clearSession partly resets.
 */
package com.iqiyi.pui.verification;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.SecureCheckResult;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.mobile.MobileLogin;
import com.iqiyi.pui.util.PageActionUtils;

import ui.dialog.DialogHelper;
import app.login.lite.keyboard.AccountUiHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * Handle phone account verification logic
 */

public class PhoneVerifier {

    /**
     * Reached only from the third button of the choice dialog. It calls thirdPartyRegister and, on
     * success, asks the user to confirm before leaving through exitAfterBind.
     */
    private void verifyPhoneAccount(final PBActivity activity, final String areaCode,
                                    final String phone, final String verifyCode, final String checkId) {
        activity.showLoginLoadingBar(null);

        // The account message is read once, before the request, so the confirm text uses the value
        // present when the call started.
        final String message = LoginState.getInstance().getUserAccount().message;

        AuthManager.getInstance().thirdPartyRegister(areaCode, phone, verifyCode, checkId, new SimpleCallback() {

            @Override
            public void onSuccess() {

                // Each callback returns early if the activity is null or finishing, so no dialog
                // or toast is shown on a closed screen.
                if (!isActivityAlive(activity)) return;

                AccountUiHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();

                // The cancel button gets a null listener, so cancelling only closes the dialog and
                // leaves the activity open.
                ConfirmDialog.showConfirm(activity,
                        String.format(activity.getString(R.string.psdk_verification_phone_choice_confirm),
                                message),
                        activity.getString(R.string.psdk_btn_cancel),
                        null,
                        activity.getString(R.string.psdk_btn_OK),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // Offline mode is cleared only after the user presses OK. Every
                                // failure path below clears it as well.
                                LoginState.getInstance().setOfflineMode(false);
                                ConfirmDialog.showMessageWithDismiss(activity,
                                        activity.getString(R.string.psdk_verification_phone_comple_text1),
                                        new DialogInterface.OnDismissListener() {

                                            @Override
                                            public void onDismiss(DialogInterface dialog) {

                                                exitAfterBind(activity);
                                            }
                                        });
                            }
                        });
            }

            @Override
            public void onNetworkError() {

                if (!isActivityAlive(activity)) return;

                LoginState.getInstance().setOfflineMode(false);
                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onFailed(final String rawCode, final String errMsg) {

                if (!isActivityAlive(activity)) return;

                LoginState.getInstance().setOfflineMode(false);
                activity.dismissLoadingBar();
                // Once the failure dialog is dismissed, the activity finishes, so a failed
                // registration always ends this screen.
                DialogHelper.showSignInFailedDialogAndTrack(activity, errMsg, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        activity.finish();
                    }
                });
            }
        });
    }

    /**
     * Used for status 0 with retryCount 0. verifyAccount success shows a completion message, and
     * its dismissal runs exitAfterBind.
     */
    private void bindPhoneAccount(final PBActivity activity, final String areaCode, final String phone,
                                  final String verifyCode, final String checkId) {
        activity.showLoginLoadingBar(null);

        AuthManager.getInstance().verifyAccount(areaCode, phone, verifyCode, checkId, new SimpleCallback() {

            @Override
            public void onSuccess() {

                if (!isActivityAlive(activity)) return;

                AccountUiHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                LoginState.getInstance().setOfflineMode(false);
                // The showing dialog is finished before the completion message so the two dialogs
                // do not stack.
                activity.finishShowingDialog();

                ConfirmDialog.showMessageWithDismiss(activity,
                        activity.getString(R.string.psdk_verification_phone_comple_text1),
                        new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {

                                exitAfterBind(activity);
                            }
                        });
            }

            // A network error only shows a toast and keeps the activity open, so the user can
            // retry. Unlike verifyPhoneAccount, offline mode is not touched here.
            @Override
            public void onNetworkError() {

                if (!isActivityAlive(activity)) return;

                activity.dismissLoadingBar();
                AccountUiHelper.hideSoftkeyboard(activity);
                ToastHelper.showToast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onFailed(final String rawCode, final String errMsg) {

                if (!isActivityAlive(activity)) return;

                activity.dismissLoadingBar();
                AccountUiHelper.hideSoftkeyboard(activity);
                activity.finishShowingDialog();
                DialogHelper.showSignInFailedDialogAndTrack(activity, errMsg, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        activity.finish();
                    }
                });
            }
        });
    }

    /**
     * Used for status 1 with retryCount 1, and by the choice dialog's second button. bindLogin
     * success marks the user as newly registered and finishes directly, without going through
     * exitAfterBind.
     */
    private void bindPhoneNumber(final PBActivity activity, final String areaCode, final String phone,
                                 final String verifyCode, final String checkId) {
        activity.showLoginLoadingBar(null);

        AuthManager.getInstance().bindLogin(areaCode, phone, verifyCode, checkId, new SimpleCallback() {

            @Override
            public void onSuccess() {

                if (!isActivityAlive(activity)) return;

                AccountUiHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                activity.finishShowingDialog();

                // The new-registration flag is set before finish, so it is already stored when the
                // activity closes.
                UserPrefs.setNewRegUser(true);
                ToastHelper.showToast(activity, R.string.psdk_phone_my_account_bind_success);
                activity.finish();
            }

            @Override
            public void onNetworkError() {

                if (!isActivityAlive(activity)) return;

                AccountUiHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onFailed(final String rawCode, final String errMsg) {

                if (!isActivityAlive(activity)) return;

                AccountUiHelper.hideSoftkeyboard(activity);
                activity.dismissLoadingBar();
                activity.finishShowingDialog();
                DialogHelper.showSignInFailedDialogAndTrack(activity, errMsg, new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {

                        activity.finish();
                    }
                });
            }
        });
    }

    /**
     * Calls directBindPhone with the given flag and an empty extra argument. The only caller,
     * dispatchVerification, passes true.
     */
    private void bindPhoneWithFlag(final PBActivity activity, boolean isDirectVerify, final String areaCode, final String phone,
                                   final String verifyCode, final String checkId) {
        activity.showLoginLoadingBar(null);
        AuthManager.getInstance().directBindPhone(isDirectVerify, areaCode, phone, verifyCode, checkId, "", new SimpleCallback() {

            @Override
            public void onSuccess() {

                if (!isActivityAlive(activity)) return;

                activity.dismissLoadingBar();
                activity.finishShowingDialog();
                AccountUiHelper.hideSoftkeyboard(activity);
                ToastHelper.showToast(activity, R.string.psdk_phone_my_account_bind_success);
                // Unlike bindPhoneNumber, success goes through exitAfterBind, which may open
                // another page instead of finishing.
                exitAfterBind(activity);
            }

            @Override
            public void onNetworkError() {

                if (!isActivityAlive(activity)) return;

                activity.dismissLoadingBar();
                AccountUiHelper.hideSoftkeyboard(activity);
                // The timeout pingback is sent with an empty phone value from getEmptyPhone.
                AltPingbackSender.sendPassportAct("psprt_timeout", getEmptyPhone());
                ToastHelper.showToast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onFailed(final String rawCode, final String errMsg) {

                if (!isActivityAlive(activity)) return;

                activity.dismissLoadingBar();

                // The raw server code is recorded before any dialog is shown, so it is logged for
                // every failure code.
                PassportStatUtils.sendPsprtStat(getEmptyPhone(), new String[]{rawCode});
                AccountUiHelper.hideSoftkeyboard(activity);
                activity.finishShowingDialog();
                // Only code "P00183" closes the activity once its dialog is dismissed. For any
                // other code the dialog gets a null listener, so the user stays on the screen.
                if ("P00183".equals(rawCode)) {
                    DialogHelper.showSignInFailedDialog(activity, errMsg,
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                    activity.finish();
                                }
                            });
                } else {
                    DialogHelper.showSignInFailedDialogAndTrack(activity, errMsg, null);
                }
            }
        });
    }
    /**
     * Exit verification process
     */
    private void exitAfterBind(PBActivity activity) {

        AccountUiHelper.hideSoftkeyboard(activity);
        // Picks the exit in order. A state value of 2 opens page 6006; otherwise an error count of
        // -2 opens page 6007 with both flags true; anything else just finishes. The state check
        // wins when both match.
        if (LoginState.getInstance().getStateValue() == 2) {
            activity.jumpToPageId(6006, false, false, null);
        } else if (LoginState.getInstance().getErrorCount() == -2) {
            activity.jumpToPageId(6007, true, true, null);
        } else {
            activity.finish();
        }
    }

    /**
     * Login with a token: the environment check of the prefetched (hidden) number for the page action
     */
    public void loginByToken(AccountBaseActivity activity, String token, int type, ResponseCallback<CheckEnvResult> callback) {

        // The loading bar is shown here but nothing in this method dismisses it; the result and
        // the loading bar are left to the callback passed in.
        activity.showLoginLoadingBar(null);
        // The page-action int is turned into the request action by PageActionUtils before the
        // call. The two middle arguments are sent as empty strings.
        PassportApi.checkEnvironment2(token, "", "", PageActionUtils.toRequestAction(type), callback);
    }

    /**
     * Clear session
     */
    public void clearSession() {

        // Sets the finger token, FIDO request and second secret on AuthManager, and the auth
        // cookie and account info on LoginState, to null. After this, submitPhoneUpdate sends an
        // empty phone token and dispatchVerification reads a null finger token.
        AuthManager.getInstance().setFingerToken(null);
        AuthManager.getInstance().setFidoRequest(null);
        AuthManager.getInstance().setFingerSecret2(null);
        LoginState.getInstance().setAuthCookie(null);
        LoginState.getInstance().setAccountInfo(null);
    }

    /**
     * Prefetch phone number
     */
    public void prefetchPhoneNumber(final PBActivity activity, final VerifyResultCallback callback) {

        // If the mobile SDK is disabled, the callback fails at once with empty code and message,
        // and no prefetch is attempted.
        if (!PassportHelper.isMobileSdkEnable(activity)) {
            notifyFailed("", "", callback);
            return;
        }

        // Fail if mobile verification is off for the operator
        final int loginType = LoginState.getInstance().getLoginType();
        // Because && binds tighter than ||, each clause pairs one login type with its own switch,
        // for types 1, 2 and 3. Any other login type skips this check and goes on to prefetch.
        if (loginType == 1 && !PassportSpUtils.isCmccMobileVerifyOpen()
                || loginType == 2 && !PassportSpUtils.isCucMobileVerifyOpen()
                || loginType == 3 && !PassportSpUtils.isCtccMobileVerifyOpen()) {
            notifyFailed("", "", callback);
            return;
        }

        PassportHelper.prefetchMobilePhone(activity, new Callback<String>() {

            @Override
            public void onSuccess(String mobileNumber) {

                // A blank number is treated like a failure, so the caller's onSuccess only ever
                // receives a non-blank number.
                if (!PBUtils.isBlank(mobileNumber)) {
                    notifySuccess(mobileNumber, callback);
                    return;
                }
                notifyFailed("", "", callback);
            }

            @Override
            public void onFail(Object o) {

                notifyFailed("", "", callback);
            }
        });
    }

    /**
     * Gets an authorization string for the current login type and transaction id, through either
     * MobileLogin or the configured SDK login, then hands it to submitCode.
     */
    public void fetchAuthToken(final PBActivity activity, final int type, final VerifyResultCallback callback) {

        final int loginType = LoginState.getInstance().getLoginType();
        final String transactionId = LoginState.getInstance().getTransactionId();
        // The configuration decides the path. The built-in MobileLogin path is given the
        // application context, while the SDK path is given the activity itself.
        if (PassportManager.getConfig().getSdkLogin().useSdkMobileLogin()) {
            new MobileLogin().authorize(
                    activity.getApplicationContext(), loginType, transactionId, 1, null, new Callback() {

                @Override
                public void onSuccess(Object o) {

                    // Only a non-blank String result goes on. A result of any other type, null, or
                    // a blank string fails the callback with empty code and message.
                    if (o instanceof String) {
                        final String results = (String) o;
                        if (!PBUtils.isBlank(results)) {
                            // submitCode is posted to the object returned by
                            // PassportManager.getAccount() rather than called inline. The early
                            // return stops the failure call below from also running.
                            PassportManager.getAccount().post(new Runnable() {

                                @Override
                                public void run() {

                                    submitCode(results, type, callback);
                                }
                            });
                            return;
                        }
                    }
                    notifyFailed("", "", callback);
                }
            });
        } else {
            PassportManager.getConfig().getSdkLogin().mobileAuthorize(
                    activity, loginType, transactionId, 1, null, new Callback() {

                @Override
                public void onSuccess(Object o) {

                    if (o instanceof String) {
                        final String results = (String) o;
                        if (!PBUtils.isBlank(results)) {
                            PassportManager.getAccount().post(new Runnable() {

                                @Override
                                public void run() {

                                    submitCode(results, type, callback);
                                }
                            });
                            return;
                        }
                    }
                    notifyFailed("", "", callback);
                }
            });
        }
    }

    /**
     * Exchanges the authorization code for an environment token with refreshEnvToken. Success
     * reports an empty string as data, and a network error reports empty code and message.
     */
    private void submitCode(String code, int type, final VerifyResultCallback callback) {

        AuthManager.getInstance().refreshEnvToken(code, type, new SimpleCallback() {

            @Override
            public void onNetworkError() {

                notifyFailed("", "", callback);
            }

            @Override
            public void onFailed(String rawCode, String msg) {

                notifyFailed(rawCode, msg, callback);
            }

            @Override
            public void onSuccess() {

                notifySuccess("", callback);
            }
        });
    }

    /**
     * Submit token
     */
    public void submitAsync(final String token, final VerifyResultCallback callback) {

        PassportManager.getAccount().post(new Runnable() {
            @Override
            public void run() {
                submitPhoneUpdate(token, "", "", callback);
            }
        });
    }

    /**
     * Submit code
     */
    public void submitAsyncWithCode(final String code, final String areaCode, final VerifyResultCallback callback) {

        PassportManager.getAccount().post(new Runnable() {

            @Override
            public void run() {

                submitPhoneUpdate("", areaCode, code, callback);
            }
        });
    }

    /**
     * Check phone
     */
    private void submitPhoneUpdate(String token, String phone, String code, final VerifyResultCallback callback) {

        // A token that PBUtils.isBlank reports as blank is swapped for an empty string, so
        // verifyPhone gets "" rather than the stored value.
        String phoneToken = AuthManager.getInstance().getFingerToken();
        if (PBUtils.isBlank(phoneToken)) {
            phoneToken = "";
        }
        AuthManager.getInstance().verifyPhone(phoneToken, token, code, phone, new SimpleCallback() {

            @Override
            public void onSuccess() {

                notifySuccess("", callback);
            }

            @Override
            public void onNetworkError() {

                notifyFailed("", "", callback);
            }

            @Override
            public void onFailed(String rawCode, String msg) {

                notifyFailed(rawCode, msg, callback);
            }
        });
    }

    /**
     * Both notify helpers do nothing when the callback is null, so every public method accepts a
     * null callback.
     */
    final void notifyFailed(String rawCode, String msg, VerifyResultCallback callback) {
        if (callback != null) {
            callback.onFailed(rawCode, msg);
        }
    }
    private void notifySuccess(String data, VerifyResultCallback callback) {
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /**
     * Start verification
     */
    public void startVerification(PBActivity activity, String checkId) {
        // Starts with empty area code and phone, so only checkId is passed on.
        dispatchVerification(activity, "", "", checkId);
    }

    /**
     * Start verification with area code and phone
     */
    public void startVerificationWithCode(PBActivity activity, String areaCode, String phone) {
        // Starts with an empty checkId; the area code and phone are passed on.
        dispatchVerification(activity, areaCode, phone, "");
    }

    /**
     * Note the order of arguments: the checkId given here fills the verifyCode parameter of the
     * chosen method, and the stored finger token fills its checkId parameter.
     */
    private void dispatchVerification(PBActivity activity, String areaCode,
                                      String phone, String checkId) {

        SecureCheckResult result = LoginState.getInstance().getUserAccount();
        String token = AuthManager.getInstance().getFingerToken();
        // Only the four pairs where status and retryCount are each 0 or 1 do anything. Any other
        // pair falls through silently, with no loading bar, dialog or finish.
        if (result.status == 0
                && result.retryCount == 1) {// status=0, retryCount=1, to bind directly
            // For example, status 0 with retryCount 1 binds directly with the flag set to true.
            bindPhoneWithFlag(activity, true, areaCode, phone, checkId, token);
        } else if (result.status == 0
                && result.retryCount == 0) {// status=0, retryCount=0
            bindPhoneAccount(activity, areaCode, phone, checkId, token);
        } else if (result.status == 1
                && result.retryCount == 0) {// status=1, retryCount=0, let the user choose
            // Status 1 with retryCount 0 shows the choice dialog, which offers switchLogin,
            // bindLogin and, when verifyType is 1, thirdPartyRegister.
            showPhoneChoiceDialog(activity, areaCode, phone, checkId, token);
        } else if (result.status == 1
                && result.retryCount == 1) {// status=1, retryCount=1
            bindPhoneNumber(activity, areaCode, phone, checkId, token);
        }
    }

    /**
     * Picks the protocol string for login types 1, 2 and 3. For any other type the string stays
     * null and the TextView is left unchanged.
     */
    public void setProtocolText(PBActivity activity, TextView protocolTextView) {

        final int loginType = LoginState.getInstance().getLoginType();
        String protocolText = null;
        switch (loginType) {
            case 1:
                protocolText = activity.getString(R.string.psdk_protocol_witi_cmcc);
                break;
            case 2:
                protocolText = activity.getString(R.string.psdk_protocol_witi_cucc);
                break;
            case 3:
                protocolText = activity.getString(R.string.psdk_protocol_witi_ctcc);
                break;
        }
        if (!TextUtils.isEmpty(protocolText)) {
            setColoredText(protocolTextView, protocolText);
        }
    }

    /**
     * The highlight color from the SDK settings is used when it is not empty; otherwise the
     * theme's confirm color is used. Color.parseColor throws IllegalArgumentException if the
     * chosen string cannot be parsed.
     */
    public static void setColoredText(TextView loginClickText, String text) {
        String color = ThemeHolder.getInstance().getTheme().colorConfirm;
        PBUtils.setHtmlText(loginClickText, text,
                Color.parseColor(!TextUtils.isEmpty(PassportManager.getSdkSettings().getHighlightColor()) ?
                        PassportManager.getSdkSettings().getHighlightColor() : color));
    }

    /**
     * Shared guard for every async callback that touches the UI. A null activity counts as not
     * alive.
     */
    private boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private String getEmptyPhone() {
        return "";
    }

    /**
     * True only when the login source is exactly "208" or "218". The result is passed to the
     * choice dialog as one of its flags.
     */
    private boolean isSpecialCarrier() {
        String loginFrom = LoginState.getInstance().getLoginFrom();
        return "208".equals(loginFrom)
                || "218".equals(loginFrom);
    }

    /**
     * Used by the choice dialog's first button. On success, switchLogin shows a login-success
     * toast and finishes; on failure, the activity finishes once the error dialog is dismissed.
     */
    private void finishVerification(final PBActivity activity, String areaCode, String phone,
                                    String verifyCode, String checkId) {

        // Shows the wait text here, whereas the other server calls show the loading bar with a
        // null text.
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        AuthManager.getInstance().switchLogin(areaCode, phone, verifyCode, checkId, new SimpleCallback() {
            @Override
            public void onSuccess() {

                if (!isActivityAlive(activity)) return;

                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_login_success);
                activity.finish();
            }

            @Override
            public void onNetworkError() {

                if (!isActivityAlive(activity)) return;

                activity.dismissLoadingBar();
                ToastHelper.showToast(activity, R.string.psdk_net_err);
            }

            @Override
            public void onFailed(final String rawCode, final String errMsg) {

                if (!isActivityAlive(activity)) return;

                activity.dismissLoadingBar();
                DialogHelper.showSignInFailedDialogAndTrack(activity, errMsg, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        activity.finish();
                    }
                });
            }
        });
    }

    private void showPhoneChoiceDialog(final PBActivity activity, final String areaCode, final String phone,
                                       final String verificationCode, final String checkId) {

        // Any loading bar and showing dialog are cleared first so the choice dialog appears alone.
        activity.dismissLoadingBar();
        activity.finishShowingDialog();

        final SecureCheckResult result = LoginState.getInstance().getUserAccount();
        String carrierName = result.message;
        // The third button is requested only when verifyType is 1.
        boolean isNeedActivity = result.verifyType == 1;
        // The phone number shown in the message and button texts is taken from the account's
        // redirectUrl field, and the carrier name from its message field.
        final String phoneNumber = LoginState.getInstance().getUserAccount().redirectUrl;
        final String message = String.format(activity.getString(R.string.psdk_verification_phone_choice_text), phoneNumber);
        final String position2 = String.format(activity.getString(R.string.psdk_verification_phone_choice_btn2),
                phoneNumber);
        final String position1 = String.format(activity.getString(R.string.psdk_verification_phone_choice_btn1),
                carrierName, phoneNumber);
        final String activityMessage = activity.getString(R.string.psdk_verification_phone_choice_btn3);

        ConfirmDialog.showVerification(activity,
                message,
                position2,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishVerification(activity, areaCode, phone, verificationCode, checkId);
                    }
                },
                position1,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        bindPhoneNumber(activity, areaCode, phone, verificationCode, checkId);
                    }
                },
                isNeedActivity,
                activityMessage,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The loading bar is shown here with wait text, and verifyPhoneAccount
                        // then shows it again with a null text before making its request.
                        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
                        verifyPhoneAccount(activity, areaCode, phone, verificationCode, checkId);
                    }
                },
                isSpecialCarrier(),
                activity.getString(R.string.psdk_btn_cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Cancelling sends a cancel pingback with an empty phone value, then
                        // finishes the activity without calling the server.
                        Pingback2.sendCancel( getEmptyPhone());
                        activity.finish();
                    }
                });
    }
}
