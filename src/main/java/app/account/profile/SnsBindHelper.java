/*
 * Binds and unbinds two third-party account types, identified as 29 and 4, and falls back to SMS
 * verification when the server does not confirm the change. Each bind or unbind call passes a
 * callback from createBindCallback, which toasts the outcome, updates SelectableItem and refreshes
 * PhoneUnderLoginUI. A false result calls sendVerifyRequest, whose SmsCodeCallback opens the SMS
 * verify page or a slide check. SnsBindCallback receives an authorization Bundle and forwards it
 * to bindSnsWithBundle.
 */
package app.account.profile;

import android.content.DialogInterface;
import android.os.Bundle;

import com.iqiyi.passportsdk.auth.ActionCallback;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.SelectableItem;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pexui.mdevice.PhoneUnderLoginUI;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.pui.dialog.ConfirmDialog;
import app.login.lite.keyboard.AccountUiHelper;

import java.lang.ref.SoftReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;

public class SnsBindHelper {

    /**
     * 获取短信验证码
     */
    public static void sendVerifyRequest(final int actionType,
                                         final int pageAction, PUIPageActivity activity) {
        // Reads the phone number and area code from UserInfoHelper instead of taking them as
        // arguments; the stats tag is fixed to setting_account.
        String phoneNumber = UserInfoHelper.getPhone();
        String areaCode = UserInfoHelper.getAreaCode();
        AuthManager.getInstance().setFingerprint(actionType, phoneNumber, areaCode,
                new SmsCodeCallback(activity, phoneNumber, areaCode, actionType, pageAction, "setting_account"));
    }

    public static void unbindSnsAccount29(PUIPageActivity activity, PhoneUnderLoginUI phoneUnderLoginUI) {
        // Passes item 29, action 51 (unbind) and bind type 20. The same scheme gives 29/50/18 for
        // binding type 29, and 4/50/19 and 4/51/21 for type 4.
        PassportExtraApi.snsUnBind(29, createBindCallback(activity, phoneUnderLoginUI, 29, 51, 20));
    }

    /**
     * Works like sendVerifyRequest, but with a caller-supplied phone number, real name and stats
     * tag, using the device-aware fingerprint call. vcodeType becomes the pageAction carried to
     * the verify page.
     */
    public static void sendSmsVerifyCode(PBActivity activity, String phoneNumber,
                                         String realName,
                                         int actionType,
                                         int vcodeType,
                                         String statsTag) {
        String areaCode = UserInfoHelper.getAreaCode();
        AuthManager.getInstance().setFingerprintWithDevice(actionType, phoneNumber, areaCode, realName,
                new SmsCodeCallback(activity, phoneNumber, areaCode, actionType, vcodeType, statsTag));
    }

    public static void bindSnsAccount29(String uid, PUIPageActivity activity,
                                        PhoneUnderLoginUI phoneUnderLoginUI) {
        PassportExtraApi.snsBind(29, "", "", "", uid, createBindCallback(activity, phoneUnderLoginUI, 29, 50, 18));
    }


    public static void bindSnsWithBundle(Bundle data, PUIPageActivity pBActivity, PhoneUnderLoginUI phoneUnderLoginUI) {
        // Only uid, access_token and expires_in are read from the bundle; a missing key yields
        // null.
        PassportExtraApi.snsBind(4,
                data.getString("uid"), // uid
                data.getString("access_token"), // access token
                data.getString("expires_in"), // expires in
                "",
                createBindCallback(pBActivity, phoneUnderLoginUI, 4, 50, 19));
    }

    public static void unbindSnsAccount4(PUIPageActivity activity, PhoneUnderLoginUI phoneUnderLoginUI) {
        PassportExtraApi.snsUnBind(4, createBindCallback(activity, phoneUnderLoginUI, 4, 51, 21));
    }

    /**
     * bindType 18 and 19 are treated as binds and all other values as unbinds when choosing toasts
     * and titles, and actionType 50 marks a bind when updating SelectableItem. On success with
     * false, the flow switches to SMS verification, passing bindType as pageAction. For example, a
     * declined type 4 bind (50, 19) requests a code for action 50 and carries 19 to the verify
     * page.
     */
    private static ResponseCallback<Boolean> createBindCallback(final PUIPageActivity activity,
                                                                final PhoneUnderLoginUI phoneUnderLoginUI, final int bindItemId, final int actionType, final int bindType) {
        return new ResponseCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean data) {
                // The activity is held strongly, so this check only covers a null passed in.
                if (activity == null) {
                    return;
                }
                activity.dismissLoadingBar();
                if (data) {
                    if (bindType == 18 || bindType == 19) {
                        ToastHelper.showToast(activity,
                                R.string.psdk_phone_my_account_bind_success);
                    } else {
                        ToastHelper.showToast(activity,
                                R.string.psdk_phone_my_account_unbind_success);
                    }
                    // Marks item bindItemId as selected after a bind and as unselected after an
                    // unbind.
                    SelectableItem.selectItem(bindItemId, actionType == 50);
                    // The fragment is refreshed only while it is attached, so a result arriving
                    // after it was removed does not touch its views.
                    if (phoneUnderLoginUI != null
                            && phoneUnderLoginUI.isAdded()) {
                        phoneUnderLoginUI
                                .updateSnsBindViews();
                    }
                } else {
                    SnsBindHelper.sendVerifyRequest(actionType, bindType, activity);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (activity == null) {
                    return;
                }
                activity.dismissLoadingBar();
                // A String payload is shown as the body of a dialog titled bind failed or unbind
                // failed; any other object is treated as a network error.
                if (object instanceof String) {
                    String title = "";
                    if (bindType == 18 || bindType == 19) {
                        title = activity.getString(R.string.psdk_phone_my_account_bind_fail);
                    } else {
                        title = activity.getString(R.string.psdk_phone_my_account_unbind_fail);
                    }
                    ConfirmDialog.showTitled(activity, title, (String) object, (DialogInterface.OnDismissListener) null);
                } else {
                    ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        };
    }

    /**
     * 短信验证码接口的回调
     */
    private static class SmsCodeCallback implements ActionCallback {
        /**
         * Holds the context of one code request so that each outcome can dismiss the loading bar
         * and continue the flow; the activity is held strongly.
         */
        private SmsCodeCallback(PBActivity activity, String phoneNumber,
                                String areaCode, int actionType, int pageAction, String statsTag) {
            this.activity = activity;
            this.phoneNumber = phoneNumber;
            this.areaCode = areaCode;
            this.actionType = actionType;
            this.pageAction = pageAction;
            this.statsTag = statsTag;
        }

        PBActivity activity;
        String phoneNumber;
        String areaCode;
        int actionType;
        int pageAction;
        String statsTag;

        @Override
        public void onSuccess() {
            if (activity == null) {
                return;
            }
            // 获取短信验证码
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_phone_email_register_vcodesuccess);
            AccountUiHelper.hideSoftkeyboard(activity);
            Bundle bundle = new Bundle();
            bundle.putString("phoneNumber", phoneNumber);
            bundle.putString("areaCode", areaCode);
            bundle.putInt("page_action_vcode", pageAction);

            // Opens verify page 36 with the phone number, area code and pageAction stored in the
            // bundle under the keys above.
            activity.jumpToSmsVerifyPage(activity, 36, true,
                    bundle);
        }

        @Override
        public void onFailed(String code, String message) {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();
            CheckEnvResult checkEnvResult = UserSession.getInstance().getLoginInfo();
            // For code P00223, unless the stored login info reports level 3, a slide check opens
            // with request code pageAction + 3456; for example, 18 + 3456 = 3474. Any other
            // failure just toasts the message.
            if ("P00223".equals(code) && checkEnvResult.getLevel() != 3) {
                AccountUiHelper.toSlideInspection(activity, null,
                        pageAction + 3456, checkEnvResult.getToken(), actionType);
            } else {
                ToastHelper.showToast(activity, message);
            }
        }

        @Override
        public void onCancel3() {
            if (activity == null) {
                return;
            }
            activity.dismissLoadingBar();

            // Sends the psprt_P00174 pingback with this flow's stats tag before showing the
            // over-limit toast.
            AltPingbackSender.sendPassportAct("psprt_P00174", statsTag);

            ToastHelper.showToast(activity,
                    R.string.psdk_sms_over_limit_tips);
        }

        @Override
        public void onProgress(Object opt1) {
            if (activity == null) {
                return;
            }
            // This outcome is handled like a network failure: the loading bar is dismissed and the
            // retry toast is shown.
            activity.dismissLoadingBar();
            ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
        }

    }

    public static class SnsBindCallback implements ResponseCallback<Bundle> {
        /**
         * Soft references keep this pending callback from holding the page and the fragment
         * strongly; once a reference is cleared, results are dropped.
         */
        private SoftReference<PUIPageActivity> activityRef;
        private SoftReference<PhoneUnderLoginUI> uiRef;

        public SnsBindCallback(PUIPageActivity pBActivity, PhoneUnderLoginUI phoneUnderLoginUI) {
            activityRef = new SoftReference<>(pBActivity);
            uiRef = new SoftReference<>(phoneUnderLoginUI);
        }

        @Override
        public void onSuccess(Bundle data) {
            PUIPageActivity act = activityRef.get();
            if (act == null) {
                return;
            }
            // A null bundle shows an authorization error instead of attempting a bind.
            if (data == null) {
                act.dismissLoadingBar();
                ToastHelper.showToast(act, com.iqiyi.psdk.exui.R.string.psdk_auth_err);
            } else {
                // uiRef may already be cleared; the bind callback handles a null fragment.
                bindSnsWithBundle(data, act, uiRef.get());
            }
        }

        @Override
        public void onFailed(Object object) {
            PBActivity act = activityRef.get();
            if (act == null) {
                return;
            }
            // Failures only dismiss the loading bar and show no message.
            act.dismissLoadingBar();
        }
    }
}
