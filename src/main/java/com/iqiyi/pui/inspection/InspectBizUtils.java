/*
 * Drives the device-protection flows of verifying a phone number, binding it and setting the main
 * device, as static helpers that call RegisterManager, MainDeviceManager and PassportApi and react
 * in their callbacks. registerWithPhoneCallback verifies the phone and, on success, binds it
 * through bindPhoneNumber, which ends in handleBindSuccess. On one particular failure code it may
 * first refresh verify-center data through fetchUserInfoAndContinue; that path ends in
 * proceedOrCallback, which either hands control to an InspectCallback or opens the verification
 * page. setMainDeviceWithCallback repeats that failure path inline. State passes through the
 * RegisterManager and LoginManager2 singletons, whose up-SMS info, device token and auth token are
 * rewritten before the flow continues.
 */
package com.iqiyi.pui.inspection;

import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.UpSmsInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.utils.ErrorPingback;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.MainDeviceManager;
import com.iqiyi.pui.dialog.ErrorDialogHelper;
import com.iqiyi.pui.util.PageActionUtil;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;

import passport.ui.lite.util.PassportUiUtils;

/**
 * 设备保护业务方法
 */
public class InspectBizUtils {

    /**
     * Ends a bind: hides the loading bar and shows a toast chosen by isFromInspect, then either
     * finishes the activity or jumps to page 6007. The finish-after-bind flag is consumed here and
     * cleared before finishing, so it acts only once.
     */
    private static void handleBindSuccess(final AccountBaseActivity baseActivity, boolean isFromInspect) {
        baseActivity.dismissLoadingBar();
        if (isFromInspect) {
            ToastUtils.showToast(baseActivity, R.string.psdk_phone_my_account_bind_success);
        } else {
            ToastUtils.showToast(baseActivity, R.string.psdk_account_changephone_setsuccuss);
        }
        if (LoginManager2.getInstance().isFinishAfterBind()) {
            LoginManager2.getInstance().setFinishAfterBind(false);
            baseActivity.finish();
        } else {
            baseActivity.jumpToPageId(6007, true, true, null);
        }
    }

    /**
     * Overload with no callback, so the continue path always opens the verification page.
     */
    public static void registerWithPhone(AccountBaseActivity baseActivity, String memDevice, String phoneNum,
            String areaCode, int pageAction, boolean isFromInspect,
            String rpage) {
        registerWithPhoneCallback(baseActivity, memDevice, phoneNum, areaCode, pageAction, isFromInspect, rpage, null);
    }

    /**
     * Verifies the phone using the stored device token and UA challenge, with a request type
     * derived from pageAction. The loading bar is shown only when isFromInspect is true, but the
     * success, failure and network-error paths all dismiss it.
     */
    public static void registerWithPhoneCallback(final AccountBaseActivity baseActivity, String memDevice, final String phoneNum,
                                                 final String areaCode, final int pageAction, boolean isFromInspect,
                                                 final String rpage,
                                                 final InspectCallback callback) {
        if (isFromInspect) {
            baseActivity.showLoginLoadingBar(baseActivity.getString(R.string.psdk_loading_wait));
        }
        // A token that StringUtils2 treats as empty is replaced with a literal before the request
        // is sent.
        String imei = RegisterManager.getInstance().getDeviceToken();
        if (StringUtils2.isEmpty(imei)) {
            imei = "";
        }
        String uaChallenge = RegisterManager.getInstance().getUaChallenge();
        RegisterManager.getInstance().verifyPhone(imei, memDevice, phoneNum, areaCode, uaChallenge, PageActionUtil.getRequestType(pageAction), new RegisterCallback() {
            @Override
            public void onSuccess() {
                // The bind toast is chosen by pageAction == 2 here, not by the isFromInspect
                // argument.
                bindPhoneNumber(baseActivity, areaCode, phoneNum, pageAction == 2);
            }

            @Override
            public void onFailed(final String code, final String failMsg) {
                baseActivity.dismissLoadingBar();
                ErrorPingback.send(rpage, new String[]{code});
                PassportUiUtils.hideSoftkeyboard(baseActivity);
                // One specific code is not shown as an error but continues the flow. If the
                // environment check holds a token, verify-center data is refreshed first;
                // otherwise the flow goes straight on. Any other code shows an error dialog.
                if ("".equals(code)) {
                    CheckEnvResult envCheckResult = LoginManager2.getInstance().getEnvCheckResult();
                    if (envCheckResult != null && !StringUtils2.isEmpty(envCheckResult.getToken())) {
                        fetchUserInfoAndContinue(baseActivity, phoneNum, areaCode, pageAction, callback);
                    } else {
                        proceedOrCallback(baseActivity, phoneNum, areaCode, PsdkUtils.getUserEmail(), pageAction, callback);
                    }
                } else {
                    ErrorDialogHelper.showErrorDialog(baseActivity, failMsg, code, rpage, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Only the direct up-SMS activity is closed when the dialog is
                            // dismissed; other host activities stay open.
                            if (baseActivity instanceof PhoneUpSmsDirectActivity) {
                                baseActivity.finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                baseActivity.dismissLoadingBar();
                PassportUiUtils.hideSoftkeyboard(baseActivity);
                PBPingback.sendClick("", rpage);
                ToastUtils.showToast(baseActivity, baseActivity.getString(R.string.psdk_tips_network_fail_and_try));
            }
        });
    }

    /**
     * Calls the verify center for the phone and always ends in proceedOrCallback. Only a response
     * whose code matches the checked value updates RegisterManager first; a request failure or any
     * other code proceeds with that state unchanged.
     */
    private static void fetchUserInfoAndContinue(final AccountBaseActivity baseActivity, final String phoneNum, final String areaCode, final int pageAction, final InspectCallback callback) {
        PassportApi.verifyCenterInit2(phoneNum, areaCode, new ResponseCallback<UpSmsInfo>() {
            @Override
            public void onFailed(Object o) {
                proceedOrCallback(baseActivity, phoneNum, areaCode, PsdkUtils.getUserEmail(), pageAction, callback);
            }

            @Override
            public void onSuccess(UpSmsInfo upSmsInfo) {
                if (!"".equals(upSmsInfo.getCode())) {
                    proceedOrCallback(baseActivity, phoneNum, areaCode, PsdkUtils.getUserEmail(), pageAction, callback);
                    return;
                }

                baseActivity.dismissLoadingBar();
                RegisterManager.getInstance().setUpSmsInfo(upSmsInfo);
                CheckEnvResult result = LoginManager2.getInstance().getEnvCheckResult();
                // The second token is used only when the environment check reports level 2 with
                // auth type 3. For example, level 2 with auth type 1 takes the regular token. The
                // auth token is cleared before proceeding.
                if (result != null && result.getLevel() == 2 && result.getAuthType() == 3) {
                    RegisterManager.getInstance().setDeviceToken(upSmsInfo.getSecondToken());
                } else {
                    RegisterManager.getInstance().setDeviceToken(upSmsInfo.getToken());
                }
                RegisterManager.getInstance().setAuthToken(null);
                proceedOrCallback(baseActivity, phoneNum, areaCode, PsdkUtils.getUserEmail(), pageAction, callback);
            }
        });
    }

    /**
     * Single exit of the continue path: a non-null callback takes over, and without one the
     * verification page opens. The email argument is used only on the page path.
     */
    private static void proceedOrCallback(AccountBaseActivity activity, String phoneNumber, String areaCode,
                                            String email,
                                            int pageAction, final InspectCallback callback) {
        if (callback != null) {
            callback.onContinue();
        } else {
            jumpToVerifyPage(activity, phoneNumber, areaCode, email, pageAction);
        }

    }

    /**
     * When either the phone or the area code is missing, the user info is refreshed through
     * UserManager with the auth cookie. The bind is then reported as successful whatever the
     * refresh outcome. Otherwise both values are written into the cached user without any request.
     */
    public static void bindPhoneNumber(final AccountBaseActivity baseActivity, final String areaCode, final String phone, final boolean isFromInspect) {
        PassportUiUtils.hideSoftkeyboard(baseActivity);
        if (StringUtils2.isEmpty(phone) || StringUtils2.isEmpty(areaCode)) {
            UserManager.refreshUserInfo(PsdkUtils.getAuthcookie(), new RegisterCallback() {
                @Override
                public void onFailed(String code, String msg) {
                    handleBindSuccess(baseActivity, isFromInspect);
                }

                @Override
                public void onNetworkError() {
                    handleBindSuccess(baseActivity, isFromInspect);
                }

                @Override
                public void onSuccess() {
                    handleBindSuccess(baseActivity, isFromInspect);
                }
            });
        } else {
            saveAreaCodeAndPhone(areaCode, phone);
            handleBindSuccess(baseActivity, isFromInspect);
        }
    }

    /**
     * Writes both fields into the current user's login response and stores the user back through
     * setCurrentUser. This requires that a current user with a login response exists.
     */
    private static void saveAreaCodeAndPhone(String area_code, String phone) {
        UserInfo userInfo = UserManager.getCurrentUser();
        userInfo.getLoginResponse().area_code = area_code;
        userInfo.getLoginResponse().phone = phone;
        UserManager.setCurrentUser(userInfo);
    }

    /**
     * Packs the phone, area code, email and pageAction into a bundle for page 6008, along with a
     * UI_ACTION derived from pageAction.
     */
    private static void jumpToVerifyPage(AccountBaseActivity baseActivity, String phoneNum, String areaCode,
            String email,
            int pageAction) {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNum);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", pageAction);
        int ui_action;
        // The mapping is 2 to 203, 11 to 200, 7 to 204 and 8 to 201, and any other value gives 0.
        // For example, pageAction 7 sends UI_ACTION 204 and pageAction 5 sends 0.
        switch (pageAction) {
            case 2:
                ui_action = 203;
                break;
            case 11:
                ui_action = 200;
                break;
            case 7:
                ui_action = 204;
                break;
            case 8:
                ui_action = 201;
                break;
            default:
                ui_action = 0;
        }
        bundle.putInt("UI_ACTION", ui_action);
        baseActivity.jumpToPageId(6008, true, true, bundle);
    }

    /**
     * Overload with no callback, so the continue path opens the verification page.
     */
    public static void setMainDevice(AccountBaseActivity baseActivity, String uaCode, int ui_action,
                                     String phoneNum, String areaCode,
                                     String email, boolean isFromInspect, String rpage) {
        setMainDeviceWithCallback(baseActivity, uaCode, ui_action, phoneNum, areaCode, email, isFromInspect, rpage, null);
    }

    /**
     * Sets the main device for the UA code, and shows the loading bar only when isFromInspect is
     * true. Failures follow registerWithPhoneCallback's logic inline, with two differences:
     * ui_action is passed on as the pageAction, so jumpToVerifyPage maps it again through its
     * switch, and a failed verify-center request shows the original error dialog instead of
     * continuing.
     */
    public static void setMainDeviceWithCallback(final AccountBaseActivity baseActivity, String uaCode, final int ui_action,
                                                 final String phoneNum, final String areaCode,
                                                 final String email, boolean isFromInspect, final String rpage,
                                                 final InspectCallback callback) {
        if (isFromInspect) {
            baseActivity.showLoginLoadingBar(baseActivity.getString(R.string.psdk_loading_wait));
        }

        MainDeviceManager.getInstance().setMainDevice(uaCode, new RegisterCallback() {
            @Override
            public void onSuccess() {
                baseActivity.dismissLoadingBar();
                // The change-device toast appears only for status "1"; any other value, including
                // null, gets the set-device toast.
                if ("1".equals(RegisterManager.getInstance().getMainDeviceStatus())) {
                    ToastUtils.showToast(baseActivity, baseActivity.getString(R.string.psdk_inspect_change_main_device_success));
                } else {
                    ToastUtils.showToast(baseActivity, baseActivity.getString(R.string.psdk_inspect_set_main_device_success));
                }
                MainDeviceManager.getInstance().onSetMainDeviceSuccess(baseActivity, phoneNum, areaCode);
            }

            @Override
            public void onFailed(final String code, final String failMsg) {
                ErrorPingback.send(rpage, new String[]{code});
                if ("".equals(code)) {
                    CheckEnvResult result = LoginManager2.getInstance().getEnvCheckResult();
                    if (result != null && !StringUtils2.isEmpty(result.getToken())) {
                        PassportApi.verifyCenterInit2(phoneNum, areaCode, new ResponseCallback<UpSmsInfo>() {
                            @Override
                            public void onFailed(Object o) {
                                baseActivity.dismissLoadingBar();
                                ErrorDialogHelper.showErrorDialog(baseActivity, failMsg, code, rpage, new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (baseActivity instanceof PhoneUpSmsDirectActivity) {
                                            baseActivity.finish();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(UpSmsInfo upSmsInfo) {
                                // A response code other than the checked value skips the
                                // RegisterManager update, but still dismisses the loading bar and
                                // continues.
                                if (!"".equals(upSmsInfo.getCode())) {
                                    baseActivity.dismissLoadingBar();
                                    proceedOrCallback(baseActivity, phoneNum, areaCode, email, ui_action,
                                            callback);
                                    return;
                                }

                                baseActivity.dismissLoadingBar();
                                RegisterManager.getInstance().setUpSmsInfo(upSmsInfo);
                                CheckEnvResult result = LoginManager2.getInstance().getEnvCheckResult();
                                // Same token rule as fetchUserInfoAndContinue: the second token is
                                // used only for level 2 with auth type 3.
                                if (result != null && result.getLevel() == 2 && result.getAuthType() == 3) {
                                    RegisterManager.getInstance().setDeviceToken(upSmsInfo.getSecondToken());
                                } else {
                                    RegisterManager.getInstance().setDeviceToken(upSmsInfo.getToken());
                                }
                                RegisterManager.getInstance().setAuthToken(null);
                                proceedOrCallback(baseActivity, phoneNum, areaCode, email, ui_action, callback);
                            }
                        });
                    } else {
                        baseActivity.dismissLoadingBar();
                        proceedOrCallback(baseActivity, phoneNum, areaCode, email, ui_action, callback);
                    }
                } else {
                    baseActivity.dismissLoadingBar();
                    ErrorDialogHelper.showErrorDialog(baseActivity, failMsg, code, rpage, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (baseActivity instanceof PhoneUpSmsDirectActivity) {
                                baseActivity.finish();
                            }
                        }
                    });
                }
            }

            @Override
            public void onNetworkError() {
                baseActivity.dismissLoadingBar();
                PBPingback.sendClick("", rpage);
                ToastUtils.showToast(baseActivity, R.string.psdk_tips_network_fail_and_try);
            }
        });
    }
}
