/*
 * Starts social account bind and unbind requests and SMS verification for account settings pages,
 * and turns their results into toasts, dialogs and page jumps. The four public bind and unbind
 * entries each build a callback through createBindCallback, passing the social type (29 or 4), a
 * request type of 50 to bind or 51 to unbind, and an action code. When the server answers false,
 * that callback falls back to sendPhoneBindCode. Its PhoneBindCallback then opens the SMS verify
 * page, slide verification or the over-limit dialog from showSmsOverLimitDialog. Every callback
 * here does nothing when its activity reference is null.
 */
package com.iqiyi.pexui.info.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.iqiyi.passportsdk.bean.BindInfo;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.register.VerifyCodeCallback;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pexui.mdevice.PhoneUnderLoginUI;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.psdk.baseui.R;
import com.iqiyi.pui.dialog.AlertDialogHelper;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

import passport.ui.common.dialog.ConfirmDialogHelper;
import passport.ui.common.util.PassportUiHelper;

public class ThirdBindHelper {

    /**
     * Unbinds social type 29; action 20 makes the result messages use the unbind wording.
     */
    public static void unbindSocialAccount(final PUIPageActivity activity, final PhoneUnderLoginUI ui) {
        ResponseCallback<Boolean> unbindCallback = createBindCallback(activity, ui, 29, 51, 20);
        PassportExtraApi.snsUnBind(29, unbindCallback);
    }

    /**
     * Uses the logged-in user's stored phone number and area code. When called from
     * createBindCallback, the bind request type becomes the SMS verify type. The pingback block is
     * fixed to setting_account.
     */
    public static void sendPhoneBindCode(int verifyType, int pageAction, PUIPageActivity activity) {
        String phoneNumber = PsdkUtils.getUserPhone();
        String areaCode = PsdkUtils.getUserAreaCode();
        PhoneBindCallback phoneBindCallback = new PhoneBindCallback(activity, phoneNumber, areaCode, verifyType, pageAction, "setting_account");
        RegisterManager.getInstance().sendSmsCode(verifyType, phoneNumber, areaCode, phoneBindCallback);
    }

    /**
     * Holds everything needed to continue after the SMS request: the number and area code go on to
     * the verify page or the upstream SMS pages, and pageAction tells those pages which flow they
     * belong to.
     */
    private static class PhoneBindCallback implements VerifyCodeCallback {
        PBActivity activity;
        int pageAction;
        int verifyType;
        String pingbackBlock;
        String phoneNumber;
        String areaCode;

        private PhoneBindCallback(PBActivity activity, String phoneNumber, String areaCode, int verifyType, int pageAction, String pingbackBlock) {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.areaCode = areaCode;
            this.verifyType = verifyType;
            this.pageAction = pageAction;
            this.pingbackBlock = pingbackBlock;
        }

        @Override
        public void onSuccess() {
            // A null activity means nothing can be shown, so the result is dropped.
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            ToastUtils.showToast(activity, org.velreren.android.video.ui.account.R.string.psdk_phone_email_register_vcodesuccess);
            PassportUiHelper.hideSoftkeyboard(activity);
            // The number, area code and page action travel to the SMS verify page under these
            // keys.
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", pageAction);
            activity.jumpToSmsVerifyPage(activity, 36, true, bundle);
        }

        @Override
        public void onFailed(String code, String r) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            CheckEnvResult checkResult = LoginManager2.getInstance().getEnvCheckResult();
            // Code P00223 opens slide verification with the environment check's token unless the
            // check's risk level is 3. In that case, as with any other code, the server message is
            // shown as a toast. For example, bind action 18 reaches the slide page as 3474.
            if ("P00223".equals(code) && checkResult.getRiskLevel() != 3) {
                // slide verification reports back with the page action offset by 3456
                PassportUiHelper.toSlideInspection(activity, null, pageAction + 3456, checkResult.getToken(), verifyType);
            } else {
                ToastUtils.showToastText(activity, r);
            }
        }

        @Override
        public void onNetworkError(Object data) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            ToastUtils.showToast(activity, org.velreren.android.video.ui.account.R.string.psdk_tips_network_fail_and_try);
        }

        /**
         * A pingback is always sent first. If the activity allows upstream SMS for this page
         * action, the user gets the choice dialog; otherwise a toast shows the server text, or the
         * default over-limit text when that is empty.
         */
        @Override
        public void onSmsSent(String canTryUpSms, String r) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            PBPingback.sendPassportPingback("psprt_P00174", pingbackBlock);
            if (activity.canVerifyUpSMS(pageAction)) {
                showSmsOverLimitDialog(activity, false, phoneNumber, areaCode, pageAction, r);
            } else {
                r = StringUtils2.isEmpty(r) ? activity.getString(R.string.psdk_sms_over_limit_tips) : r;
                ToastUtils.showToastText(activity, r);
            }
        }
    }

    /**
     * Does nothing when the activity is no longer available. The first button opens the
     * transparent upstream SMS page and then registers the activity with LoginManager2. The second
     * switches to real mode before opening the real page. Both clear the SMS login flag.
     * quitOnCancel only changes the cancel label here and is passed on to the pages.
     */
    private static void showSmsOverLimitDialog(final PBActivity activity, final boolean quitOnCancel, final String phoneNumber, final String areaCode, final int pageAction, String r) {
        if (!StringUtils2.isActivityAvailable(activity)) {
            return;
        }
        final String title;
        if (StringUtils2.isEmpty(r)) {
            r = activity.getString(R.string.psdk_sms_over_limit_tips);
        }
        title = activity.getString(R.string.psdk_title_tip);
        final String cancel = quitOnCancel ? activity.getString(R.string.psdk_quit) : activity.getString(R.string.psdk_btn_cancel);
        PBPingback.sendActPingback("sxdx_dxsx");
        ConfirmDialogHelper.showConfirmDialog(activity, "", title, r, activity.getString(R.string.psdk_sms_btn_use_up),
                activity.getString(R.string.psdk_sms_btn_other_phone_up), cancel, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginManager2.getInstance().setSmsLoginFlag(false);
                        activity.jumpToUpSmsPageTransparent(quitOnCancel, phoneNumber, areaCode, pageAction);
                        LoginManager2.getInstance().setUpSmsActivity(activity);
                        PBPingback.sendPassportPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LoginManager2.getInstance().setSmsLoginFlag(false);
                        LoginManager2.getInstance().setUpSmsRealMode(true);
                        activity.jumpToUpSmsPageReal(quitOnCancel, phoneNumber, areaCode, pageAction);
                        PBPingback.sendPassportPingback("sxdx_dxsx_sxyz", "sxdx_dxsx");
                    }
                }, null);
    }

    /**
     * Works like sendPhoneBindCode but takes the phone number, extra parameter and pingback block
     * from the caller; only the area code comes from stored user data.
     */
    public static void sendVerifyCode(PBActivity activity, String phoneNumber, String extraParam, int verifyType, int pageAction, String pingbackBlock) {
        String areaCode = PsdkUtils.getUserAreaCode();
        PhoneBindCallback phoneBindCallback = new PhoneBindCallback(activity, phoneNumber, areaCode, verifyType, pageAction, pingbackBlock);
        RegisterManager.getInstance().sendSmsCodeWithExtra(verifyType,
                phoneNumber, areaCode, extraParam, phoneBindCallback);
    }

    /**
     * Binds type 29 with only an authorization code, leaving the three token fields empty.
     */
    public static void bindSocialAccount(String authCode, final PUIPageActivity activity, final PhoneUnderLoginUI ui) {
        ResponseCallback<Boolean> bindCallback = createBindCallback(activity, ui, 29, 50, 18);
        PassportExtraApi.snsBind(29, "", "", "", authCode, bindCallback);
    }

    /**
     * Binds type 4 from a token response, passing its uid, access_token and expires_in values in
     * that order and no authorization code.
     */
    public static void bindSocialAccountByToken(JSONObject jsonObject, final PUIPageActivity activity, final PhoneUnderLoginUI ui) {
        ResponseCallback<Boolean> bindCallback = createBindCallback(activity, ui, 4, 50, 19);
        PassportExtraApi.snsBind(4,
                JsonUtils2.readString(jsonObject, "uid"),
                JsonUtils2.readString(jsonObject, "access_token"),
                JsonUtils2.readString(jsonObject, "expires_in"), "", bindCallback);
    }

    /**
     * Unbinds type 4; action 21 selects the unbind wording.
     */
    public static void unbindOtherSocialAccount(final PUIPageActivity activity, final PhoneUnderLoginUI ui) {
        ResponseCallback<Boolean> unbindCallback = createBindCallback(activity, ui, 4, 51, 21);
        PassportExtraApi.snsUnBind(4, unbindCallback);
    }

    // requestType 50 binds, 51 unbinds; actions 18 and 19 are bind actions
    private static ResponseCallback<Boolean> createBindCallback(final PUIPageActivity mActivity, final PhoneUnderLoginUI phoneUnderLoginUI, final int type, final int requestType, final int action) {
        return new ResponseCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean obj) {
                if (mActivity == null) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // True means the change went through. The stored bind state for this type becomes
                // bound for request type 50 and unbound otherwise, and the account page refreshes
                // only while its fragment is still attached. False is treated as needing phone
                // verification, so an SMS code is sent with the request type as verify type and
                // the action as page action.
                if (obj) {
                    if (action == 18 || action == 19) {
                        ToastUtils.showToast(mActivity, org.velreren.android.video.ui.account.R.string.psdk_phone_my_account_bind_success);
                    } else {
                        ToastUtils.showToast(mActivity, org.velreren.android.video.ui.account.R.string.psdk_phone_my_account_unbind_success);
                    }
                    BindInfo.modifyState(type, requestType == 50);
                    if (phoneUnderLoginUI != null && phoneUnderLoginUI.isAdded()) {
                        phoneUnderLoginUI.refreshBindInfo();
                    }
                } else {
                    sendPhoneBindCode(requestType, action, mActivity);
                }
            }

            @Override
            public void onFailed(Object obj) {
                if (mActivity == null) {
                    return;
                }
                mActivity.dismissLoadingBar();
                // A String failure is the server's message, shown in a dialog under a bind-fail or
                // unbind-fail title; any other failure object, including null, is reported as a
                // network error.
                if (obj instanceof String) {
                    String s = "";
                    if (action == 18 || action == 19) {
                        s = mActivity.getString(org.velreren.android.video.ui.account.R.string.psdk_phone_my_account_bind_fail);
                    } else {
                        s = mActivity.getString(org.velreren.android.video.ui.account.R.string.psdk_phone_my_account_unbind_fail);
                    }
                    AlertDialogHelper.showTipDialog((Activity) mActivity, s, (String) obj, (DialogInterface.OnDismissListener) null);
                } else {
                    ToastUtils.showToast(mActivity, org.velreren.android.video.ui.account.R.string.psdk_tips_network_fail_and_try);
                }
            }
        };
    }
}
