/*
 * Implements the AccountListener callbacks by handing each one to passport SDK helpers: profile
 * pages, the temp-image switch, main-device trust checks, device upload, SMS verify-code sends and
 * bind verification. Two of the flows show a success dialog whose title and text depend on whether
 * AuthManager reports the phone value "1", and then move on when the dialog is dismissed.
 * handleKey and notifyLoginResult use the same sns type ids, 18 to 21. handleKey sends codes
 * tagged with those ids, and notifyLoginResult maps the same ids to a type, subtype and business
 * group. The class keeps no state of its own; all state lives in the SDK singletons.
 */
package account.phone.flow;

import app.account.profile.SelfInfoShowHelper;
import app.account.profile.SnsBindHelper;
import app.login.lite.impl.AccountListener;
import app.login.lite.keyboard.AccountUiHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.SelectableItem;
import com.iqiyi.passportsdk.mdevice.MainDeviceManager;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.mdevice.MdeviceRequest;
import com.iqiyi.passportsdk.mdevice.StringCallback;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.pexui.editinfo.TempImageUtil;
import com.iqiyi.pexui.info.dialog.LiteSingeAvatarUI;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.editinfo.MultiEditInfoActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

public class AccountPageBridge implements AccountListener {
    @Override
    public void setLoginEnabled(boolean enabled) {
        // Sets the flag that both isBusy and isLoggedIn read through TempImageUtil.isEnabled, so
        // passing false makes both of them return false.
        TempImageUtil.setEnabled(enabled);
    }

    @Override
    public void resetLiteAccount(LiteAccountActivity activity) {
        SelfInfoShowHelper.showSelfInfoPageForPaopao(activity);
    }

    @Override
    public boolean isBusy() {
        // True only when three things hold: the post-register edit guide flag is set, the
        // temp-image switch is on, and either the SDK settings or the login config allow the
        // guide. Because && short-circuits, the settings and config are not read once an earlier
        // term is false.
        return PassportSpUtils.isGuideEditUserInfoAfterRegister()
                && TempImageUtil.isEnabled()
                && (PassportManager.getSdkSettings().isEditInfoGuideOn() || PassportManager.getConfig().getSdkLogin().allowEditInfoGuide());
    }

    /**
     * Chooses the title and message the same way showPageDetail does. On dismiss, it either
     * reports "0" to a registered mdevice listener and closes the activity, or it forwards the
     * user to the phone-number page. Only openAccountPage calls this method.
     */
    private static void showSetSuccessDialog(final AccountBaseActivity activity, final String cellphone, final String areaCode) {
        String title;
        String message;
        if ("1".equals(AuthManager.getInstance().getPhone())) {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        ConfirmDialog.showTitled(activity, title, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Whether a listener is present decides who owns the next step. A waiting caller
                // gets "0" and the page finishes; with no listener, the user stays in the app on
                // the phone-number page.
                StringCallback callback = MdeviceManager.getInstance().getListener();
                if (callback != null) {
                    callback.onSuccess("0");
                    activity.finish();
                } else {
                    jumpToPhoneNumberPage(activity, cellphone, areaCode);
                }
            }
        });
    }

    @Override
    public boolean isLoggedIn() {
        // Checks the same conditions as isBusy and adds TempImageUtil.isAllowed, so it can only be
        // true when isBusy is also true.
        return PassportSpUtils.isGuideEditUserInfoAfterRegister()
                && TempImageUtil.isEnabled()
                && TempImageUtil.isAllowed()
                && (PassportManager.getSdkSettings().isEditInfoGuideOn() || PassportManager.getConfig().getSdkLogin().allowEditInfoGuide());
    }

    @Override
    public void hideLiteAccount(LiteAccountActivity activity) {
        SelfInfoShowHelper.showSelfInfoPage(activity);
    }

    @Override
    public boolean isSupported() {
        return MainDeviceManager.isMainDeviceTrusted();
    }

    private static void jumpToPhoneNumberPage(AccountBaseActivity activity, String cellphone, String areaCode) {
        Bundle bundle = new Bundle();
        // Uses the same "areaCode" and "phoneNumber" bundle keys as showPageDetail and
        // MarchRouter.onDestroy.
        bundle.putString("areaCode", areaCode);
        bundle.putString("phoneNumber", cellphone);
        activity.jumpToPageId(6009, true, true, bundle);
    }

    @Override
    public void requestVerify(String token, String whatsAppCode, String sendType, ResponseCallback<Void> callback) {
        MdeviceRequest.uploadMdevice(token, whatsAppCode, sendType, callback);
    }

    @Override
    public void showPageDetail(final PUIPageActivity activity, final String areaCode, final String cellphone) {
        String title;
        String message;
        if ("1".equals(AuthManager.getInstance().getPhone())) {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss_edit);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext_edit);
        } else {
            title = activity.getString(R.string.psdk_account_primarydevice_setsuccuss);
            message = activity.getString(R.string.psdk_account_primarydevice_setsuccusstext);
        }
        // Unlike showSetSuccessDialog, dismissing this dialog always replaces the current page
        // with the primary-device page. It does not check for a listener and does not finish the
        // activity.
        ConfirmDialog.showTitled(activity, title, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Bundle args = new Bundle();
                args.putString("areaCode", areaCode);
                args.putString("phoneNumber", cellphone);
                activity.replaceUIPage(UiId.PRIMARYDEVICE.ordinal(), true, args);
            }
        });
    }

    @Override
    public boolean isVisible() {
        return MainDeviceManager.isMainDeviceProtected();
    }

    @Override
    public void onAuthResult(boolean success, String message, String token, String requestType, ExtendedCallback callback) {
        MainDeviceManager.replacePhone2(success, message, token, requestType, callback);
    }

    @Override
    public void showPage(PUIPageActivity activity) {
        // Hides the keyboard, then starts the edit-info activity and finishes this one, so
        // pressing Back does not return here.
        AccountUiHelper.hideSoftkeyboard(activity);
        Intent intent = new Intent(activity, MultiEditInfoActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void showMessage(String token, SimpleCallback callback) {
        MainDeviceManager.setMainDevice(token, callback);
    }

    @Override
    public void openAccountPage(AccountBaseActivity activity, String cellphone, String areaCode) {
        showSetSuccessDialog(activity, cellphone, areaCode);
    }

    @Override
    public boolean handleKey(PBActivity activity, int keyCode, String text) {
        // Each of the four key codes sends a verify code for the current phone with
        // "setting_account" and a fixed pair: 3474 gives (50,18), 3475 gives (50,19), 3476 gives
        // (51,20) and 3477 gives (51,21). Any other code returns false, so the caller keeps
        // handling it.
        switch (keyCode) {
            case 3474:
                SnsBindHelper.sendSmsVerifyCode(activity, UserInfoHelper.getPhone(), text, 50, 18, "setting_account");
                return true;
            case 3475:
                SnsBindHelper.sendSmsVerifyCode(activity, UserInfoHelper.getPhone(), text, 50, 19, "setting_account");
                return true;
            case 3476:
                SnsBindHelper.sendSmsVerifyCode(activity, UserInfoHelper.getPhone(), text, 51, 20, "setting_account");
                return true;
            case 3477:
                SnsBindHelper.sendSmsVerifyCode(activity, UserInfoHelper.getPhone(), text, 51, 21, "setting_account");
                return true;
            default:
                return false;
        }
    }

    @Override
    public void openLiteAccount(LiteAccountActivity activity) {
        LiteSingeAvatarUI.show(activity, "", true);
    }

    @Override
    public void notifyLoginResult(int snsTypeId, String token, String loginResult, String whatsAppCode, ResponseCallback<Void> callback) {
        int type;
        int subType;
        String businessType;
        // Worked cases: id 18 gives type 29, subType 50 and groupName. Id 19 gives 4, 50 and
        // groupName. Id 20 gives 29, 51 and groupTitle. Id 21 gives 4, 51 and groupTitle. Any
        // other id falls into both else branches and gets 4, 51 and groupTitle. These subtypes
        // match the pairs used in handleKey.
        if (snsTypeId == 18 || snsTypeId == 20) {
            type = 29;
        } else {
            type = 4;
        }
        if (snsTypeId == 18 || snsTypeId == 19) {
            subType = 50;
            businessType = SelectableItem.groupName;
        } else {
            subType = 51;
            businessType = SelectableItem.groupTitle;
        }
        PassportExtraApi.verifyAndBind(type, subType, businessType, token, loginResult, whatsAppCode, callback);
    }
}
