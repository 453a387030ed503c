/*
 * Implements the passport extra-UI interface by routing each call to account-management helpers:
 * primary-device (mdevice) set, unbind and delete requests, third-party account binding, edit-info
 * switches and lite dialogs. Most methods delegate directly to static helpers such as
 * MdeviceApiNew, MdeviceManager, EditInfoManager, LiteBindHelper and ThirdBindHelper. Shared state
 * comes from singletons. The RegisterManager verify token, when equal to "1", selects the edit
 * wording in success dialogs and request type 25 instead of 24 in setDevice. A callback stored in
 * MdeviceInfoStore decides whether a success dialog ends the flow or moves on to phone binding.
 */
package com.iqiyi.pexui;

import passport.base.ui.util.CopyAction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.bean.BindInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceApiNew;
import com.iqiyi.passportsdk.mdevice.MdeviceCallback;
import com.iqiyi.passportsdk.mdevice.MdeviceInfoStore;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.ReplacePhoneCallback;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.pexui.editinfo.EditInfoManager;
import com.iqiyi.pexui.info.dialog.LiteSingeAvatarUI;
import com.iqiyi.pexui.info.helper.LiteBindHelper;
import com.iqiyi.pexui.info.helper.ThirdBindHelper;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.exui.R;
import com.iqiyi.pui.IPassportExtraUI;
import com.iqiyi.pui.dialog.PuiDialogs;
import com.iqiyi.pui.verify.PhoneUpSmsDirectActivity;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class PassportExtraUIImpl implements IPassportExtraUI {

    /**
     * A verify token of "1" selects the edit variants of title and text; any other value,
     * including null, selects the plain ones. On dismissal, a stored MdeviceCallback receives "0"
     * and the activity finishes; with no callback the user is sent to the phone bind page instead.
     */
    private static void showPrimaryDeviceDialog(final AccountBaseActivity activity, final String areaCode, final String phoneNumber) {
        String verifyToken = RegisterManager.getInstance().getVerifyToken();
        String successTitle = "1".equals(verifyToken) ? activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit) : activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
        String successContent = "1".equals(verifyToken) ? activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit) : activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        PuiDialogs.show(activity, successTitle, successContent,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        MdeviceCallback mdeviceCallback = MdeviceInfoStore.getInstance().getCallback();
                        if (mdeviceCallback != null) {
                            mdeviceCallback.onSuccess("0");
                            activity.finish();
                        } else {
                            jumpToPhoneBindPage(activity, phoneNumber, areaCode);
                        }
                    }
                });
    }

    @Override
    public void setEditInfoEnabled(boolean enabled) {
        EditInfoManager.setEnabled(enabled);
    }

    @Override
    public void showLiteBindDialog(LiteAccountActivity activity) {
        LiteBindHelper.showLiteBindDialog(activity);
    }

    @Override
    public boolean isMdeviceEnabled() {
        // Requires the feature preference, bindability, and either a logged-in user or an account
        // with a phone; isMdeviceBindable adds only the isVerified check.
        return PreferenceUtils.isFeatureEnabled() && EditInfoManager.isBindable()
                && (UserManager.getUserInfo().isLoggedIn() || UserManager.getAccountHelper().getAccountInfo().hasPhone());
    }

    @Override
    public boolean isMdeviceBindable() {
        return PreferenceUtils.isFeatureEnabled() && EditInfoManager.isBindable() && EditInfoManager.isVerified()
                && (UserManager.getUserInfo().isLoggedIn() || UserManager.getAccountHelper().getAccountInfo().hasPhone());
    }

    @Override
    public void openLiteMdevicePage(LiteAccountActivity activity) {
        LiteBindHelper.openLiteMdevicePage(activity);
    }

    @Override
    public void unbindDevice(String isCheckV, String verifyOldPhone, String meta_content, ResponseCallback<JSONObject> callback) {
        // The fixed 52 is passed first, and verifyOldPhone is passed before isCheckV, the reverse
        // of this method's parameter order.
        MdeviceApiNew.unbindMdevice(52, verifyOldPhone, isCheckV, meta_content, callback);
    }

    private static void jumpToPhoneBindPage(AccountBaseActivity activity, String phoneNumber, String areaCode) {
        Bundle bundle = new Bundle();
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", phoneNumber);
        // Page 6009 receives the area code and phone number under the keys "areaCode" and
        // "phoneNumber".
        activity.jumpToPageId(6009, true, true, bundle);
    }

    @Override
    public boolean hasMdeviceBound() {
        return MdeviceManager.isDeviceProtectionOn();
    }

    @Override
    public void deleteDevice(final PBActivity activity, final String phoneNumber, final String countryCode, String oldPhone, String content) {
        // Shown before the request; both callbacks dismiss it before doing anything else.
        activity.showLoginLoadingBar(null);
        // Arguments are reordered for the API: content comes before oldPhone.
        MdeviceApiNew.deleteDevice(phoneNumber, countryCode, content, oldPhone, new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {
                activity.dismissLoadingBar();
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                // Only "A00000" counts as success and opens the primary-device page. Otherwise the
                // server msg is shown, and the activity is finished only when it is a
                // PhoneUpSmsDirectActivity; other hosts stay open. The toast uses the application
                // context, so it is not tied to the finished activity.
                if (!"A00000".equals(code)) {
                    com.iqiyi.passportsdk.utils.DeleteAction.toast(UserManager.getAppContext(), msg);
                    if (activity instanceof PhoneUpSmsDirectActivity) {
                        activity.finish();
                    }
                    return;
                }
                activity.jumpToPrimaryDevicePage(true, true, null);
            }

            @Override
            public void onFailed(Object object) {
                activity.dismissLoadingBar();
                if (activity instanceof PhoneUpSmsDirectActivity) {
                    activity.finish();
                }
                com.iqiyi.passportsdk.utils.DeleteAction.toast(UserManager.getAppContext(), R.string.psdk_net_err);
            }
        });
    }

    @Override
    public void setDevice(String verifyOldPhone, String meta_content, String authToken, ResponseCallback<JSONObject> callback) {
        int toMainInt;
        String verifyToken = RegisterManager.getInstance().getVerifyToken();
        // Uses the same "1" check as the success dialogs: token "1" sends type 25, anything else
        // sends 24.
        if ("1".equals(verifyToken)) {
            toMainInt = 25;
        } else {
            toMainInt = 24;
        }
        // meta_content is passed before verifyOldPhone, the reverse of this method's parameter
        // order.
        MdeviceApiNew.setMdevice(toMainInt, meta_content, verifyOldPhone, authToken, callback);
    }

    @Override
    public boolean isDeviceVerified() {
        return MdeviceManager.isDeviceProtectionActive();
    }

    @Override
    public void showPrimaryDevicePage(final PUIPageActivity activity, final String areaCode, final String phoneNumber) {
        // Unlike showPrimaryDeviceDialog, dismissal here ignores any stored MdeviceCallback and
        // always replaces the current page with the primary-device page, passing the same two
        // bundle keys.
        final String verifyToken = RegisterManager.getInstance().getVerifyToken();
        String successTitle = "1".equals(verifyToken) ? activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit) : activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
        String successContent = "1".equals(verifyToken) ? activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit) : activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        PuiDialogs.show(activity, successTitle, successContent,
                new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        Bundle bundle = new Bundle();
                        bundle.putString("areaCode", areaCode);
                        bundle.putString("phoneNumber", phoneNumber);
                        activity.replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), true, bundle);
                    }
                });
    }

    @Override
    public void bindMdevice(boolean isIdentity, String verifyOldPhone, String meta_content, String baseResultData, ReplacePhoneCallback replacePhoneCallback) {
        MdeviceManager.replacePhone2(isIdentity, verifyOldPhone, meta_content, baseResultData, replacePhoneCallback);
    }

    @Override
    public void openMultiEditInfo(PUIPageActivity activity) {
        // The keyboard is hidden before the new activity starts, and the current activity
        // finishes, so MultiEditInfoActivity replaces it.
        CopyAction.hideSoftkeyboard(activity);
        activity.startActivity(new Intent(activity, MultiEditInfoActivity.class));
        activity.finish();
    }

    @Override
    public void addMdeviceCallback(String uid, RegisterCallback registerCallback) {
        MdeviceManager.setMainDevice(uid, registerCallback);
    }

    @Override
    public void showPrimaryDeviceSuccess(AccountBaseActivity activity, String areaCode, String phoneNumber) {
        showPrimaryDeviceDialog(activity, areaCode, phoneNumber);
    }

    @Override
    public boolean bindThirdParty(PBActivity activity, int loginType, String authCode) {
        // Each of the four supported login types maps to a fixed pair of codes, for example 3476
        // sends 51 and 20. Any other type sends nothing and returns false, so the caller can tell
        // it was not handled.
        boolean result = true;
        switch (loginType) {
            case 3474:
                ThirdBindHelper.sendVerifyCode(activity, PsdkUtils.getUserId(), authCode, 50, 18, "setting_account");
                break;
            case 3475:
                ThirdBindHelper.sendVerifyCode(activity, PsdkUtils.getUserId(), authCode, 50, 19, "setting_account");
                break;
            case 3476:
                ThirdBindHelper.sendVerifyCode(activity, PsdkUtils.getUserId(), authCode, 51, 20, "setting_account");
                break;
            case 3477:
                ThirdBindHelper.sendVerifyCode(activity, PsdkUtils.getUserId(), authCode, 51, 21, "setting_account");
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void verifyAndBindDevice(int loginType, String thirdId, String token, String areaId, ResponseCallback<Void> callback) {
        // The service is 29 for types 18 and 20, otherwise 4. Types 18 and 19 use 50 with the bind
        // token; all others use 51 with the unbind token. For example, 18 gives 29, 50 and
        // sBindToken; 19 gives 4, 50 and sBindToken; 20 gives 29, 51 and sUnBindToken; 21 or any
        // unknown type gives 4, 51 and sUnBindToken. These numbers match the second code passed in
        // bindThirdParty.
        int service = 4;
        int r_cusType;
        String r_bindChk;
        if (loginType == 18 || loginType == 20) {
            service = 29;
        }
        if (loginType == 18 || loginType == 19) {
            r_cusType = 50;
            r_bindChk = BindInfo.sBindToken;
        } else {
            r_cusType = 51;
            r_bindChk = BindInfo.sUnBindToken;
        }
        PassportExtraApi.verifyAndBind(service, r_cusType, r_bindChk, thirdId, token, areaId, callback);
    }

    @Override
    public void launch(LiteAccountActivity activity) {
        // Opens the single-avatar lite page with an empty string and true.
        LiteSingeAvatarUI.launch(activity, "", true);
    }
}
