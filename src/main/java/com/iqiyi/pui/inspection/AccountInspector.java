package com.iqiyi.pui.inspection;

import android.os.Bundle;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PopupConfig;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.util.PageActionUtils;

import app.login.lite.impl.AccountListenerProxy;
import app.login.lite.keyboard.AccountUiHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

/**
 * Drives account-bind flows: when the server reports (P00223) that the account
 * needs verification, the request falls back to the inspection page or to a
 * caller-provided {@link InspectionCallback}.
 */
public class AccountInspector {

    /**
     * Dismisses loading and shows the bind-result toast. If the login state flag is set,
     * clears it and finishes the activity; otherwise jumps to the next page.
     *
     * @param activity    account base activity
     * @param isBindPhone {@code true} for phone binding
     */
    private static void showBindResult(AccountBaseActivity activity, boolean isBindPhone) {
        activity.dismissLoadingBar();
        ToastHelper.showToast(activity, isBindPhone ? R.string.psdk_phone_my_account_bind_success : R.string.psdk_account_changephone_setsuccuss);
        if (LoginState.getInstance().isAutoLogin()) {
            LoginState.getInstance().setAutoLogin(false);
            activity.finish();
        } else {
            // 6007 is the page shown when no auto-login flag is set.
            activity.jumpToPageId(6007, true, true, null);
        }
    }

    /**
     * Sets or changes the phone bound to the current account.
     *
     * @param activity          account base activity
     * @param bindOrChangePhone page action
     * @param showLoading       {@code true} to display the loading bar during the request
     * @param rpage             referring page name for pingback
     */
    public static void bindPhone(AccountBaseActivity activity, String areaCode, String phone, String token, int bindOrChangePhone, boolean showLoading, String rpage) {
        bindPhoneWithCallback(activity, areaCode, phone, token, bindOrChangePhone, showLoading, rpage, null);
    }

    /**
     * Sets or changes the phone bound to the current account, with an optional callback.
     * When {@code callback} is non-null, it is invoked instead of opening the
     * inspection page when verification is required.
     *
     * @param activity          account base activity
     * @param bindOrChangePhone page action
     * @param showLoading       {@code true} to display the loading bar during the request
     * @param rpage             referring page name for pingback
     * @param callback          optional callback; may be {@code null}
     */
    public static void bindPhoneWithCallback(AccountBaseActivity activity, String areaCode, String phone, String email, int bindOrChangePhone, boolean showLoading, String rpage, InspectionCallback callback) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        String token = AuthManager.getInstance().getFingerToken();

        // A blank finger token is sent as an empty string rather than null.
        if (PBUtils.isBlank(token)) {
            token = "";
        }
        String cookie = LoginState.getInstance().getAuthCookie();

        AuthManager.getInstance().setOrChangePhone(token, areaCode, phone, email, cookie, PageActionUtils.toRequestAction(bindOrChangePhone), new SimpleCallback() {
            @Override
            public void onSuccess() {
                // Only page action 2 counts as phone binding for the toast text; every other
                // action shows the change-phone message.
                inspectPhone(activity, phone, bindOrChangePhone == 2);
            }

            @Override
            public void onFailed(String code, String msg) {
                activity.dismissLoadingBar();

                PassportStatUtils.sendPsprtStat(rpage, code);

                AccountUiHelper.hideSoftkeyboard(activity);
                // P00223 means verification is required. Without a profile token the flow goes
                // straight to inspection; with one, the verify center is re-initialised first.
                if ("P00223".equals(code)) {
                    if (LoginState.getInstance().getUserProfile() == null
                            || PBUtils.isBlank(LoginState.getInstance().getUserProfile().getToken())) {
                        // The email argument lands in the areaCode slot of the inspection bundle,
                        // and the stored user email fills the email slot.
                        handleInspection(activity,
                                phone, email, UserInfoHelper.getEmail(), bindOrChangePhone, callback);
                    } else {
                        verifyLoginInfo(activity, phone, email, bindOrChangePhone, callback);
                    }
                } else {
                    ConfirmDialog.showMessage(activity, msg, code, rpage);
                }
            }

            @Override
            public void onNetworkError() {
                activity.dismissLoadingBar();
                AccountUiHelper.hideSoftkeyboard(activity);
                AltPingbackSender.sendPassportAct("psprt_timeout", rpage);
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        });

    }

    /**
     * Re-inits the verify center after P00223, then falls back to the inspection handling.
     *
     * @param activity           account base activity
     * @param bindOrChangePhone  page action
     * @param callback           optional callback; may be {@code null}
     */
    private static void verifyLoginInfo(AccountBaseActivity activity, String phone, String email,
                                        int bindOrChangePhone, InspectionCallback callback) {
        PassportApi.requestVerifyCenterInit(phone, email, new ResponseCallback<PopupConfig>() {
            @Override
            public void onSuccess(PopupConfig data) {
                // A00000 marks a successful init; only then is the response applied and the FIDO
                // request chosen.
                if ("A00000".equals(data.getTitle())) {
                    activity.dismissLoadingBar();

                    AuthManager.getInstance().onResponse(data);
                    CheckEnvResult result = LoginState.getInstance().getUserProfile();
                    // Level 2 with auth type 3 takes the FIDO request from the hint; every other
                    // profile, including a null one, takes it from the footer.
                    if (result != null && result.getLevel() == 2 && result.getAuthType() == 3) {
                        AuthManager.getInstance().setFidoRequest(data.getHint());
                    } else {
                        AuthManager.getInstance().setFidoRequest(data.getFooter());
                    }
                    // The finger secret is cleared so a stale one is not reused with the new FIDO
                    // request.
                    AuthManager.getInstance().setFingerSecret2(null);
                    handleInspection(activity,
                            phone, email, UserInfoHelper.getEmail(), bindOrChangePhone, callback);
                } else {
                    // Here the loading bar is not dismissed before inspection, unlike the A00000
                    // branch.
                    handleInspection(activity,
                            phone, email, UserInfoHelper.getEmail(), bindOrChangePhone, callback);
                }
            }

            @Override
            public void onFailed(Object data) {
                handleInspection(activity,
                        phone, email, UserInfoHelper.getEmail(), bindOrChangePhone, callback);
            }
        });
    }

    /**
     * Dispatches to the caller-provided callback or falls back to the built-in
     * inspection page.
     *
     * @param activity           account base activity
     * @param phone              phone number
     * @param authCookie         value stored under the area code key of the inspection page
     * @param email              email address
     * @param bindOrChangePhone  page action
     * @param callback           optional callback; may be {@code null}
     */
    static void handleInspection(AccountBaseActivity activity, String phone, String authCookie, String email,
                                  int bindOrChangePhone, InspectionCallback callback) {
        if (callback != null) {
            callback.onDone();
        } else {
            jumpToInspection(activity, phone, authCookie, email, bindOrChangePhone);
        }
    }

    /**
     * Stores the phone (or refreshes the user info when it is blank) and shows the bind result.
     *
     * @param activity    account base activity
     * @param phone       phone number
     * @param isBindPhone {@code true} for phone binding
     */
    public static void inspectPhone(AccountBaseActivity activity, String phone, boolean isBindPhone) {

        AccountUiHelper.hideSoftkeyboard(activity);

        // A blank phone can't be stored, so user info is refreshed from the server instead. The
        // result is shown whether the refresh succeeds, fails or hits a network error.
        if (PBUtils.isBlank(phone)) {
            PassportManager.request(UserInfoHelper.getCookie(), new SimpleCallback() {
                @Override
                public void onFailed(String s, String s1) {
                    showBindResult(activity, isBindPhone);
                }

                @Override
                public void onNetworkError() {
                    showBindResult(activity, isBindPhone);
                }

                @Override
                public void onSuccess() {
                    showBindResult(activity, isBindPhone);
                }
            });

        } else {
            saveUserPhone(phone);
            showBindResult(activity, isBindPhone);
        }


    }

    /**
     * Write the new phone number back to the current user's login response.
     *
     * @param phone phone number to persist
     */
    private static void saveUserPhone(String phone) {
        // Assumes a logged-in user; a null user info or login response would throw here.
        UserInfo userInfo = PassportManager.getUserInfo();
        userInfo.getLoginResponse().phone = phone;
        PassportManager.saveUserInfo(userInfo);
    }

    /**
     * Navigate to the built-in inspection page with the given action.
     *
     * @param activity           account base activity
     * @param phone              phone number
     * @param authCookie         value stored under the area code key
     * @param email              email address
     * @param bindOrChangePhone  page action
     */
    private static void jumpToInspection(AccountBaseActivity activity, String phone, String authCookie, String email, int bindOrChangePhone) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phone);
        bundle.putString("areaCode", authCookie);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", bindOrChangePhone);
        // Maps page actions to UI actions: 2→203, 11→200, 7→204, 8→201. Any other action leaves 0.
        int bindOrChange = 0;
        if (bindOrChangePhone == 2) {
            bindOrChange = 203;
        } else if (bindOrChangePhone == 11) {
            bindOrChange = 200;
        } else if (bindOrChangePhone == 7) {
            bindOrChange = 204;
        } else if (bindOrChangePhone == 8) {
            bindOrChange = 201;
        }
        bundle.putInt("UI_ACTION", bindOrChange);
        // 6008 is the inspection page; the bundle carries the inputs for the follow-up
        // verification.
        activity.jumpToPageId(6008, true, true, bundle);
    }

    /**
     * Requests main-device verification for the given token. On non-P00223 failure
     * the failure dialog is shown.
     *
     * @param activity          account base activity
     * @param bindOrChangePhone page action
     * @param showLoading       {@code true} to display the loading bar during the request
     * @param rpage             referring page name for pingback
     */
    public static void inspectMainDevice(AccountBaseActivity activity, String token, int bindOrChangePhone, String phone, String authCookie, String email, boolean showLoading, String rpage) {
        inspectMainDeviceWithCallback(activity, token, bindOrChangePhone, phone, authCookie, email, showLoading, rpage, null);
    }

    /**
     * Requests main-device verification for the given token, with an optional callback
     * that is invoked instead of opening the inspection page when verification is required.
     *
     * @param activity          account base activity
     * @param bindOrChangePhone page action
     * @param showLoading       {@code true} to display the loading bar during the request
     * @param rpage             referring page name for pingback
     * @param callback          optional callback; may be {@code null}
     */
    public static void inspectMainDeviceWithCallback(AccountBaseActivity activity, String token, int bindOrChangePhone, String phone, String authCookie, String email, boolean showLoading, String rpage, InspectionCallback callback) {
        if (showLoading) {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_wait));
        }
        // Nothing is sent here unless the loading bar was shown; the callback is responsible for
        // dismissing it on every path.
        AccountListenerProxy.getInstance().showMessage(token,
                new MainDeviceCallback(activity, phone, authCookie, rpage, email, bindOrChangePhone, callback));

    }
}
