/*
 * Decides whether one-tap mobile-number login can be offered, prefetches the phone number under a
 * three-second timeout, and routes the lite login screens according to the result.
 * isMobileSdkEnable stores the detected operator type in LoginState. prefetchMobilePhone,
 * isMobilePrefechSuccess and getProtocolBySimcard later read that type. A successful prefetch is
 * cached by a static flag plus a timestamp in shared preferences, and isMobilePrefechSuccess
 * trusts it for five minutes. The remaining static helpers show login-protect, new-device and
 * logout dialogs, open web or system pages, build last-login information as JSON, and start the
 * WeChat authorization request.
 */
package org.velreren.android.video.ui.account.util;

import app.login.lite.keyboard.AccountUiHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.config.ThemeHolder;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.login.TimedTask;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.PBLiteBaseFragment;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.base.storage.SpUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.lite.LiteMobileLoginUI;
import com.iqiyi.pui.login.mobile.MobileLogin;
import com.iqiyi.pui.util.UMCTelephonyManagement;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.dialog.GeneralAlertDialog;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

public class PassportHelper extends AccountUiHelper {
    /**
     * Timeout in milliseconds for a prefetch. The same value arms the fallback failure runnable
     * and is the window in which CommonPrefetchMobileCallback still forwards results.
     */
    private static final long MAX_DURATION_TIME = 3000;
    public static final String TAG = "PassportHelper--> ";
    /**
     * Process-wide cache flag for a successful prefetch. Its freshness timestamp is kept in shared
     * preferences, so read it only through isMobilePrefechSuccess, which also checks age and
     * operator type.
     */
    private static boolean isMobilePrefechSuccess = false;
    private static final boolean OPENHUAWEISDKLOGIN = false;

    /**
     * Returns false whatever context is passed; the argument is never read.
     */
    public static boolean openHuaweiSdkLogin(Context context) {
        return false;
    }

    /**
     * Starts a number prefetch for the operator type stored in LoginState and guarantees that the
     * callback sees an outcome within MAX_DURATION_TIME. A real result that arrives in time
     * cancels the fallback runnable and is forwarded. Otherwise the runnable posted at the end
     * fires onFail(null) on the main handler.
     */
    public static void prefetchMobilePhone(final Context context, Callback callback) {
        AltPingbackSender.sendAct("quick_getphone");
        // Clears any transaction id left from an earlier attempt before a new prefetch begins.
        LoginState.getInstance().setTransactionId(null);
        // The type was stored by isMobileSdkEnable when READ_PHONE_STATE was granted. Without that
        // earlier call it holds whatever LoginState last had.
        final int type = LoginState.getInstance().getLoginType();
        long startTime = System.currentTimeMillis();
        PrefetchFailRunnable failRunnable = new PrefetchFailRunnable(callback);
        CommonPrefetchMobileCallback prefetchMobileCallback = new CommonPrefetchMobileCallback(failRunnable,
                startTime, callback);
        // A built-in mobile SDK is called on the current thread. Otherwise the SDK-login prefetch
        // is handed to the account executor, so it runs off the caller's thread.
        if (PassportManager.getConfig().getSdkLogin().isMobileSdkBuiltIn()) {
            MobileLogin mobileLogin = new MobileLogin();
            mobileLogin.prefetch(context, type, prefetchMobileCallback);
        } else {
            PassportManager.getAccount().execute(new Runnable() {
                @Override
                public void run() {
                    PassportManager.getConfig().getSdkLogin().prefetchMobilePhone(context, type, prefetchMobileCallback);
                }
            });
        }
        // Armed after the prefetch is dispatched. If a fast result arrives before this line runs,
        // removeCallbacks in the callback finds nothing to remove, and this runnable would still
        // fire later.
        PBUtils.mainHandler.postDelayed(failRunnable, MAX_DURATION_TIME);
    }

    /**
     * Elapsed-time test against the wall clock. Example: start 10000 and now 13001 give 3001 >
     * 3000, so true; at now 13000 it is still false.
     */
    private static boolean isExpired(long start, long max) {
        return (System.currentTimeMillis() - start) > max;
    }

    /**
     * Wraps the caller's callback so that only results arriving inside the timeout are delivered.
     * Each delivery first cancels the pending PrefetchFailRunnable, so the caller does not also
     * get the timeout failure.
     */
    static class CommonPrefetchMobileCallback extends Callback {
        PrefetchFailRunnable runnable;
        Callback callback;
        long startTime;

        CommonPrefetchMobileCallback(PrefetchFailRunnable failCallback, long startTime, Callback callback) {
            this.runnable = failCallback;
            this.startTime = startTime;
            this.callback = callback;
        }

        /**
         * Example: started at t, failure at t+1200 ms is forwarded; failure at t+3500 ms is only
         * logged, because the fallback runnable already reported onFail at t+3000.
         */
        @Override
        public void onFail(Object example) {
            if (!isExpired(startTime, MAX_DURATION_TIME)) {
                if (callback != null) {
                    PBUtils.mainHandler.removeCallbacks(runnable);
                    callback.onFail(example);
                    PassportLogger.log(TAG, "CommonPrefetchMobileCallback onFail");
                }
            }
            PassportLogger.log(TAG, "CommonPrefetchMobileCallback onFail end");
        }

        /**
         * Same time window as onFail. A late success is dropped even though a number was obtained,
         * since the caller was already told the prefetch failed.
         */
        @Override
        public void onSuccess(Object example) {
            if (!isExpired(startTime, MAX_DURATION_TIME)) {
                if (callback != null) {
                    PBUtils.mainHandler.removeCallbacks(runnable);
                    callback.onSuccess(example);
                    PassportLogger.log(TAG, "CommonPrefetchMobileCallback onSuccess");
                }
            }
            PassportLogger.log(TAG, "CommonPrefetchMobileCallback onSuccess end");
        }
    }

    /**
     * Timeout fallback posted on the main handler. It reports failure with a null payload, so
     * callers cannot tell a timeout from an error by the argument alone.
     */
    static class PrefetchFailRunnable implements Runnable {
        Callback callback;

        PrefetchFailRunnable(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onFail(null);
            }
            PassportLogger.log(TAG, "PrefetchFailRunnable callback");
        }
    }

    /**
     * True only when the stored default-login switch equals 1; any other stored value means false.
     */
    public static boolean isSmsLoginDefault() {
        return PassportSpUtils.getDefaultLoginSwitch(PassportManager.getAppContext()) == 1;
    }

    /**
     * Opens the mobile one-tap login screen when a fresh prefetch is cached. Otherwise it shows a
     * loading bar, prefetches, and goes to mobile login on success. On failure or the three-second
     * timeout it shows a toast and falls back to SMS login.
     */
    public static void obtainPhoneNumAndJump(final LiteAccountActivity activity, final PBLiteBaseFragment baseFragment) {
        if (PassportHelper.isMobilePrefechSuccess()) {
            initSmsLoginUI(true, activity, baseFragment);
        } else {
            activity.showLoginLoadingBar(activity.getString(R.string.psdk_on_loading));
            PassportHelper.prefetchMobilePhone(activity, new Callback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    initSmsLoginUI(true, activity, baseFragment);
                }

                @Override
                public void onFail(Object error) {
                    PassportLogger.log(TAG, "lite prefetch phone fail");
                    ToastHelper.showToast(activity, R.string.psdk_mobile_login_failed);
                    initSmsLoginUI(false, activity, baseFragment);
                }
            });
        }
    }

    /**
     * With true, hides the keyboard, shows the mobile login UI and dismisses the current fragment.
     * With false, launches SMS login unless the current fragment already is the SMS screen; in
     * that case the fragment stays open. The loading bar is dismissed on every path, twice in the
     * launch branch.
     */
    private static void initSmsLoginUI(boolean isLoginMobile, LiteAccountActivity activity,
                                       PBLiteBaseFragment baseFragment) {
        if (isLoginMobile) {
            PassportHelper.hideSoftkeyboard(activity);
            LiteMobileLoginUI.show(activity);
            baseFragment.dismiss();
        } else {
            if (!(baseFragment instanceof LiteSmsLoginUI)) {
                activity.dismissLoadingBar();
                LiteSmsLoginUI.launch(activity);
                baseFragment.dismiss();
            }
        }
        activity.dismissLoadingBar();
    }

    /**
     * Maps a login type code to a title string resource. Example: 29 returns the weixin title and
     * 15 the once-login string. Any unlisted code, such as 99, falls through to the same title as
     * type 1.
     */
    public static int getNameByLoginType(int loginType) {
        if (loginType == 22) {
            return R.string.psdk_sns_title_huawei;
        }
        if (loginType == 28) {
            return R.string.psdk_sns_title_facebook;
        }
        if (loginType == 2) {
            return R.string.psdk_sns_title_weibo;
        }
        if (loginType == 5) {
            return R.string.psdk_sns_title_zfb;
        }
        if (loginType == 4) {
            return R.string.psdk_sns_title_qq;
        }
        if (loginType == 30) {
            return R.string.psdk_sns_title_xiaomi;
        }
        if (loginType == 1) {
            return R.string.psdk_sns_title_baidu;
        }
        if (loginType == 32) {
            return R.string.psdk_sns_title_google;
        }
        if (loginType == 15) {
            return R.string.psdk_once_login;
        }
        if (loginType == 38) {
            return R.string.psdk_sns_title_apple;
        }
        if (loginType == 29) {
            return R.string.psdk_sns_title_weixin;
        }

        return R.string.psdk_sns_title_baidu;
    }

    /**
     * Clears the fingerprint and FIDO tokens held by AuthManager, plus the auth cookie and account
     * info in LoginState.
     */
    public static void clearAllTokens() {
        AuthManager.getInstance().setFingerToken(null);
        AuthManager.getInstance().setFidoRequest(null);
        AuthManager.getInstance().setFingerSecret2(null);
        LoginState.getInstance().setAuthCookie(null);
        LoginState.getInstance().setAccountInfo((CheckEnvResult) null);
    }

    /**
     * A cached prefetch counts only if the flag is set, it was saved no more than 300000 ms ago,
     * and the current operator type still equals the one in LoginState. A failed check also clears
     * the flag. Example: saved at T and checked at T+301000, 301000 > 300000, so the result is
     * false.
     */
    public static boolean isMobilePrefechSuccess() {
        if (isMobilePrefechSuccess) {
            long startSaveTime = SpUtils.getLong("IS_PREFETCH_MOBILE_PHONE_OVER", 0L,
                    "com.iqiyi.passportsdk.SharedPreferences");
            // A missing timestamp reads as 0, which makes the interval huge and treats the cache
            // as expired.
            long intervalTime = System.currentTimeMillis() - startSaveTime;
            PassportLogger.logFormatted("LoginFlow",
                    "interval time is %d", intervalTime);
            if (intervalTime > 5 * 60 * 1000) {
                PassportLogger.log("LoginFlow", "prefech time over");
                PassportHelper.setMobilePrefechSuccess(false);
                return false;
            }
            int type = LoginState.getInstance().getLoginType();
            // A different SIM operator since the prefetch makes the cached number unusable, so the
            // cache is dropped.
            int realType = UMCTelephonyManagement.getOperatorType(PassportManager.getAppContext());
            if (realType != type) {
                PassportLogger.log("LoginFlow", "prefech sim change");
                PassportHelper.setMobilePrefechSuccess(false);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Stores a timestamp only when the flag is set to true. Clearing leaves the old timestamp,
     * which is harmless because the flag is checked first.
     */
    public static void setMobilePrefechSuccess(boolean value) {
        isMobilePrefechSuccess = value;
        if (isMobilePrefechSuccess) {
            SpUtils.setLong("IS_PREFETCH_MOBILE_PHONE_OVER", System.currentTimeMillis(),
                    "com.iqiyi.passportsdk.SharedPreferences");
        }
    }

    /**
     * Closes the activity only while login protection is enabled in LoginState; a null activity is
     * ignored.
     */
    public static void checkFinish(PBActivity pbActivity) {
        if (LoginState.getInstance().isProtectEnabled()) {
            if (pbActivity != null) {
                pbActivity.finish();
            }
        }
    }

    /**
     * Error counts 7, 17 and 30 suppress the bind prompt. Otherwise binding is needed when the
     * login response's bind_type is "1" or "2"; null or any other value gives false.
     */
    public static boolean isNeedToBindPhoneAfterLogin() {
        if (LoginState.getInstance().getErrorCount() == 7
                || LoginState.getInstance().getErrorCount() == 17
                || LoginState.getInstance().getErrorCount() == 30) {
            return false;
        }

        String bind_type = PassportManager.getCurrentUserInfo().getLoginResponse().bind_type;
        return ("1".equals(bind_type) || "2".equals(bind_type));
    }

    public static boolean isOpenAppealSys() {
        boolean isOpen = PassportSpUtils.isAppealSysOpen(PassportManager.getAppContext());
        return isOpen;
    }

    /**
     * Does nothing for a dead activity. The rpage label defaults when blank and is used for the
     * cancel and success pingbacks. The close button finishes the activity only under login
     * protection, and the SMS button jumps to page 6102.
     */
    public static void showLoginProtectPage(final PBActivity pbActivity, String accType, String rpage) {
        if (!PBUtils.isActivityAlive(pbActivity)) {
            return;
        }
        final String actualRpage = PBUtils.isBlank(rpage) ? "onLoginProtect" : rpage;
        PassportHelper.hideSoftkeyboard(pbActivity);
        String content = pbActivity.getString(R.string.psdk_login_protect_tips);
        ConfirmDialog.showConfirm(pbActivity, content,
                pbActivity.getString(R.string.psdk_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PassportHelper.checkFinish(pbActivity);
                        Pingback2.sendCancel(actualRpage);
                    }
                },
                pbActivity.getString(R.string.psdk_login_by_sms),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback2.sendSuccess(actualRpage);
                        pbActivity.jumpToPageId(6102, false, false, null);
                    }
                });
    }

    /**
     * Same dialog flow as showLoginProtectPage with the new-device text. Here the cancel pingback
     * is sent before checkFinish.
     */
    public static void showLoginNewDevicePage(final PBActivity pbActivity, String rpage) {
        if (!PBUtils.isActivityAlive(pbActivity)) {
            return;
        }
        final String actualRpage = PBUtils.isBlank(rpage) ? "onLoginNewDevice" : rpage;
        String content = pbActivity.getString(R.string.psdk_new_device_tips);
        PassportHelper.hideSoftkeyboard(pbActivity);
        ConfirmDialog.showConfirm(pbActivity, content,
                pbActivity.getString(R.string.psdk_close),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback2.sendCancel(actualRpage);
                        PassportHelper.checkFinish(pbActivity);
                    }
                },
                pbActivity.getString(R.string.psdk_login_by_sms),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Pingback2.sendSuccess(actualRpage);
                        pbActivity.jumpToPageId(6102, false, false, null);
                    }
                });
    }

    public static boolean showLoginProtect() {
        return PassportManager.getSdkSettings().isShowLoginProtect();
    }

    /**
     * @return true if terminate current business else false.
     */
    public static boolean checkYouthModel() {
        if (!isYouthModel()) {
            return false;
        }
        PassportLog.logDebug(TAG, "jump to youth page");
        QYIntent reserveIntent = new QYIntent("iqiyi://router/youth_model_keep");
        reserveIntent.withParams("type", 3);
        ActivityRouter.getInstance().start(
                PassportManager.getAppContext(), reserveIntent);
        return true;
    }

    private static boolean isYouthModel() {
        return com.iqiyi.psdk.base.logging.UserPrefs.isYouthModeActive();
    }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW. NEW_TASK is required because the
     * application context is not an activity. Failures, such as no matching handler, are logged
     * and swallowed.
     */
    public static void jump2SysWebview(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PassportManager.getAppContext().startActivity(intent);
        } catch (Exception e) {
            PassportLogger.logFormatted(TAG, "jump2SysWebview:%s", e.getMessage());
        }
    }

    /**
     * Builds the account-page address that wraps a redirect. With a non-empty cookie it asks the
     * page to overwrite its session with that cookie; without one it asks for logout. The redirect
     * is URL-encoded with the platform default charset by the one-argument encode.
     */
    private static String getSecurityURL(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://m.iqiyi.com/user.html?from=qiyi");
        String cookie = UserInfoHelper.getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            sb.append("&overwrite=1");
            sb.append("&authcookie=").append(cookie);
        } else {
            sb.append("&logout=1");
        }
        sb.append("&redirect_url=").append(URLEncoder.encode(url));
        return sb.toString();
    }

    /**
     * Opens the phone-change verification page inside PWebViewActivity, carrying the session
     * through getSecurityURL.
     */
    public static void toH5ChangePhone(Context context) {
        String redirect = "https://m.iqiyi.com/m5/security/verifyPhone.html?isHideNav=1&f=CHANGEPHONE";
        PWebViewActivity.start(context, getSecurityURL(redirect),
                context.getString(R.string.psdk_modify_phone_num_title));
    }

    /**
     * Probes two package names independently, so either one being present counts as installed. On
     * SDK 14 or lower it reports false even when installed.
     */
    public static boolean isFacebookInstalled(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            PassportLogger.log(TAG, e.getMessage());
        }
        try {
            packageManager.getPackageInfo("com.facebook.wakizashi", 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            PassportLogger.log(TAG, e.getMessage());
        }

        if (Build.VERSION.SDK_INT <= 14 && installed) {
            return false;
        }
        return installed;
    }

    /**
     * Uses the configured protocol colour and falls back to the theme's confirm colour when that
     * setting is empty. Color.parseColor throws on a malformed colour string.
     */
    public static void buildMobileLinkedProtocolText(Activity activity, TextView mLogin_protocolText) {
        String protocolStr = getProtocolBySimcard(activity);
        String protocolColor = PassportManager.getSdkSettings().getProtocolColor();
        protocolColor = TextUtils.isEmpty(protocolColor) ? ThemeHolder.getInstance().getTheme().colorConfirm : protocolColor;
        PBUtils.setHtmlText(mLogin_protocolText, protocolStr, Color.parseColor(protocolColor));
    }

    /**
     * Chooses the protocol text from the operator type in LoginState: 2 and 3 have their own
     * strings, and every other value, including 0 or unset, gets the third one.
     */
    public static String getProtocolBySimcard(Activity activity) {
        String protocolStr;
        if (LoginState.getInstance().getLoginType() == 2) {
            protocolStr = activity.getString(R.string.psdk_default_protocol_witi_cucc);
        } else if (LoginState.getInstance().getLoginType() == 3) {
            protocolStr = activity.getString(R.string.psdk_default_protocol_witi_ctcc);
        } else {
            protocolStr = activity.getString(R.string.psdk_default_protocol_witi_cmcc);
        }
        return protocolStr;
    }

    /**
     * Returns JSON with isVip, userId, userName, loginAction, loginName and phone. If a put
     * throws, the fields added so far are returned rather than null. Example: a last way of 29
     * with WeChat installed gives action 27 and the wx label.
     */
    public static JSONObject getLastLoginInfo() {
        JSONObject jsLastLoginInfo = new JSONObject();
        try {
            int loginAction = getLastLoginAction();
            String strDesc;
            // The action codes come from getLastLoginAction: 28 and 27 are the app-based logins,
            // 35 is fingerprint, and 10 as well as any unexpected value is labelled SMS.
            switch (loginAction) {
                case 28:
                    strDesc = PassportManager.getAppContext().getString(R.string.psdk_resns_qq);
                    break;
                case 10:
                    strDesc = PassportManager.getAppContext().getString(R.string.psdk_login_by_sms);
                    break;
                case 27:
                    strDesc = PassportManager.getAppContext().getString(R.string.psdk_resns_wx);
                    break;
                case 35:
                    strDesc = PassportManager.getAppContext().getString(R.string.psdk_login_by_finger);
                    break;
                default:
                    strDesc = PassportManager.getAppContext().getString(R.string.psdk_login_by_sms);
            }

            // 获取上次登录的用户信息
            UserInfo lastUserInfo = PassportManager.getCurrentUserInfo();
            String phoneNum = AccountUiHelper.getFormatNumber(lastUserInfo.getAreaCode(), lastUserInfo.getUserPhoneNum());
            jsLastLoginInfo.put("isVip", com.iqiyi.psdk.base.logging.UserPrefs.isLastLoginVip());
            jsLastLoginInfo.put("userId", UserPrefs.getLatestLoginUserId());
            jsLastLoginInfo.put("userName", lastUserInfo.getUserAccount());
            jsLastLoginInfo.put("loginAction", loginAction);
            jsLastLoginInfo.put("loginName", strDesc);
            jsLastLoginInfo.put("phone", phoneNum);
        } catch (JSONException e) {
            PassportLogger.log(TAG, " getLastLoginInfo json exception");
        }

        return jsLastLoginInfo;
    }

    /**
     * Defaults to 10. If the stored way is not a supported numeric value, the only other result is
     * 35 for the fingerprint marker. A numeric 29 becomes 27 and 4 becomes 28, but only when the
     * matching app is installed. A non-numeric value is logged and stays 10.
     */
    private static int getLastLoginAction() {
        int loginAction = 10;
        String lastLoginWay = LoginPrefs.getLastLoginWay();
        if (!LoginPrefs.isLastLoginWaySupported()) {
            if ("login_last_by_finger".equals(lastLoginWay)) {
                return 35;
            }
            return loginAction;
        }

        try {
            Integer type = Integer.parseInt(lastLoginWay);
            if (type == 29 && PBUtils.isWeChatInstalled(PassportManager.getAppContext())) {
                loginAction = 27;
            } else if (type == 4
                    && PassportManager.getConfig().getSdkLogin().isQQInstalled(PassportManager.getAppContext())) {
                loginAction = 28;
            }
        } catch (NumberFormatException e) {
            PassportLog.logDebug(TAG, e.getMessage());
        }

        return loginAction;
    }

    /**
     * Returns whether the WeChat authorization request was sent; false also covers the
     * not-installed and too-old cases, each of which shows its own toast.
     */
    public static boolean authFromWechat() {
        return launchWechat(PassportManager.getAppContext());
    }

    /**
     * @return true if launch success else false
     */
    private static boolean launchWechat(Context context) {
        // Registers the app id before any check. A request is sent only when the client is
        // installed and its supported API level is at least the required constant.
        boolean launchResult = false;
        String wxappId = PassportManager.getConfig().getSdkLogin().getWeixinAppId();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxappId, true);
        wxapi.registerApp(wxappId);
        if (!wxapi.isWXAppInstalled()) {
            ToastHelper.showToast(context, R.string.psdk_weixin_dialog_msg_no_weixin_app);
        } else if (wxapi.getWXAppSupportAPI() < 620823552) {
            ToastHelper.showToast(context, R.string.psdk_weixin_dialog_msg_weixin_not_support);
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "iqiyi";
            launchResult = wxapi.sendReq(req);
        }
        return launchResult;
    }

    /**
     * Cancels the pending timed task only if login did not succeed, then clears it so it cannot be
     * cancelled twice. With no task or a logged-in user nothing changes.
     */
    public static void sendLoginFailedCallback() {
        TimedTask currentTask = LoginState.getInstance().getCurrentTask();
        if (currentTask != null && !PassportManager.isLoggedIn()) {
            currentTask.onCancel();
            LoginState.getInstance().setCurrentTask(null);
        }
    }

    /**
     * Starts the verification activity by class name, passing the result type as "which" and the
     * message as "msg". NEW_TASK is needed because the application context is used.
     */
    public static void showdialogOrToastWhenVerifyPhone(int resultType, String msg) {
        Context context = PassportManager.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(),
                "org.velreren.android.video.ui.account.dialog.VerificationPhoneActivity");
        intent.putExtra("which", resultType);
        intent.putExtra("msg", msg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Delegates the appeal jump to the host config with action "transition"; what happens next
     * depends on that handler.
     */
    public static void jump2Appeal() {
        Bundle bundle = new Bundle();
        bundle.putString("action", "transition");
        PassportManager.getConfig().handleAction(bundle);
    }

    /**
     * Returns without showing anything in youth mode (after checkYouthModel has launched its
     * page), for a non-activity context, or for a dead activity. Auto-dismiss is off, so each
     * button dismisses the dialog itself. Only the positive button calls onSuccess; cancelling
     * reports nothing to the callback.
     */
    public static void showLogoutDialog(Context context, Callback callback) {
        if (PassportHelper.checkYouthModel()) {
            return;
        }

        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (!PBUtils.isActivityAlive(activity)) {
            return;
        }

        GeneralAlertDialog dialog = new GeneralAlertDialog.Builder(activity)
                .setMessage(R.string.psdk_log_off_alert_msgnew)
                .setAutoDismiss(false)
                .setPositiveButton(R.string.psdk_log_off_l, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                })
                .setNegativeButton(R.string.psdk_log_off_alert_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();

        // The message size and icon are set on the dialog's views after show(). The icon loader
        // reads the address from the view's tag.
        dialog.getMessageView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ImageView iconView = dialog.getIconView();
        String url = "http://pic3.iqiyipic.com/common/20190812/178d732c28b9435e99ce5372403bb535.png";
        iconView.setTag(url);
        ImageLoader.loadImage(iconView);
    }

    /**
     * Applies a chain of gates for one-tap login, each logging its state and sending an account
     * stat code on failure: region, SDK availability, server switch, network, API level, device
     * filter, then operator. For the last gate it needs READ_PHONE_STATE, and it stores the
     * detected operator type in LoginState for later prefetch and cache checks.
     */
    public static boolean isMobileSdkEnable(Context context) {
        boolean enable = false;
        boolean category;
        boolean pluginStatus;
        boolean isSimNet = false;
        boolean apiLevel = true;
        boolean OPPOSixState = true;
        boolean isMobileOperator;
        boolean isUnicomOperator;
        boolean isTelecomOperator;

        // 不在大陆不支持一键登录
        category = PassportManager.getConfig().isMainlandRegion() && !PassportManager.getConfig().isRegionRestricted();
        PassportLogger.log(TAG, "isMainland is " + category);
        if (!category) {
            PassportStatUtils.sendAccountStat("4", "A3");
            return false;
        }
        // 未安装插件不支持一键登录
        pluginStatus = PassportManager.getConfig().getSdkLogin().isMobileSdkBuiltIn()
                || PassportManager.getConfig().getSdkLogin().isPassportPluginInstalled();
        PassportLogger.log(TAG, "isPassportPluginInstalled " + pluginStatus);
        if (!pluginStatus) {
            PassportStatUtils.sendAccountStat("4", "A1");
            return false;
        }

        boolean isMobileLoginOpen = PassportSpUtils.isMobileLoginOpen(context);
        PassportLogger.log(TAG, "isMobileLoginOpen is " + isMobileLoginOpen);

        if (!isMobileLoginOpen) {
            PassportStatUtils.sendAccountStat("4", "A4");
            return false;
        }

        boolean isNeedjudgeDataOn = false;
        // 不支持使用运营商的GPRS进行一键登录
        isSimNet = PassportSpUtils.isPassportMobileLoginData(context);

        // When the SIM-data setting is off, the network is not checked at all. When it is on, only
        // network types 1 and 3 pass; any other type sends A10 and then fails with A5.
        if (!isSimNet) {
            isNeedjudgeDataOn = true;
        } else {
            int networkType = UMCTelephonyManagement.getNetworkType(context);
            if (networkType == 1 || networkType == 3) {
                isNeedjudgeDataOn = true;
            } else {
                PassportStatUtils.sendAccountStat("4", "A10");
            }
        }
        PassportLogger.log(TAG, "isNeedJudgeDataOn is " + isNeedjudgeDataOn);
        if (!isNeedjudgeDataOn) {
            PassportStatUtils.sendAccountStat("4", "A5");
            return false;
        }
        //api等级过滤
        int apiInt = PassportSpUtils.getPassportOpenMobileLoginCtcc(context);
        // This filter applies only when the stored flag equals 1; then devices below Lollipop are
        // rejected.
        if (apiInt == 1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PassportStatUtils.sendAccountStat("4", "A13");
            apiLevel = false;
        }

        PassportLogger.log(TAG, "apiLevel is " + apiLevel);
        if (!apiLevel) {
            return false;
        }

        boolean isOPPOsix = PassportSpUtils.isPassportMobileLoginOppo(context);
        // Rejects devices of one specific brand at Marshmallow or above, and only when the stored
        // device-filter flag is set.
        if (isOPPOsix && "OPPO".equals(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PassportStatUtils.sendAccountStat("4", "A12");
            OPPOSixState = false;
        }

        PassportLogger.log(TAG, "isOPPOSix is " + OPPOSixState);
        if (!OPPOSixState) {
            return false;
        }
        // 判断SIM操作的权限
        boolean isCMCCLoginOpen = PassportSpUtils.isCmccMobileLoginOpen(context);
        boolean isCUCCLoginOpen = PassportSpUtils.isCucMobileLoginOpen(context);
        boolean isCTCCLoginOpen = PassportSpUtils.isCtccMobileLoginOpen(context);
        PassportLogger.log(TAG, "isCMCCLoginOpen is " + isCMCCLoginOpen
                        + " isCUCCLoginOpen is " + isCUCCLoginOpen + " isCTCCLoginOpen is " + isCTCCLoginOpen);
        // The operator type is recorded in LoginState only when the permission is granted. Without
        // it the earlier stored type remains and all three operators are treated as unavailable.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            int type = UMCTelephonyManagement.getOperatorType(context);
            LoginState.getInstance().setLoginType(type);
            if (type == 1) {
                PassportLogger.log(TAG, "get operator from imsi.(mobile)");
                isMobileOperator = true;
                isUnicomOperator = false;
                isTelecomOperator = false;

                // The first operator also needs a non-blank app id and key; if either is blank,
                // one-tap login is disabled for it even when its switch is on.
                Pair pair = UserVipHelper.getCmccAppIdAndKey();
                boolean isAppKeyEmpty = PBUtils.isBlank((String) pair.first) || PBUtils.isBlank((String) pair.second);
                if (isAppKeyEmpty) {
                    PassportLogger.log(TAG, "cmcc enable false, appkey or appId is empty");
                    isMobileOperator = false;
                }
                if (!isCMCCLoginOpen) {
                    isMobileOperator = false;
                    PassportStatUtils.sendAccountStat("1", "A4");
                }
            } else if (type == 2) {
                PassportLogger.log(TAG, "get operator from imsi.(unicom)");
                isMobileOperator = false;
                isUnicomOperator = true;
                isTelecomOperator = false;
                if (!isCUCCLoginOpen) {
                    isUnicomOperator = false;
                    PassportStatUtils.sendAccountStat("2", "A4");
                }
            } else if (type == 3) {
                PassportLogger.log(TAG, "get operator from imsi.(telecom)");
                isMobileOperator = false;
                isUnicomOperator = false;
                isTelecomOperator = true;
                if (!isCTCCLoginOpen) {
                    isTelecomOperator = false;
                    PassportStatUtils.sendAccountStat("3", "A4");
                }
            } else {
                isMobileOperator = false;
                isUnicomOperator = false;
                isTelecomOperator = false;
            }
        } else {
            PassportLogger.log(TAG, "Manifest.permission.READ_PHONE_STATE not set");
            isMobileOperator = false;
            isUnicomOperator = false;
            isTelecomOperator = false;
        }
        PassportLogger.log(TAG, "isMobileOperator is " + isMobileOperator
                        + " isUnicomOperator is " + isUnicomOperator + " isTelecomOperator is " + isTelecomOperator);
        // Enabled when the detected operator passed its own checks. Unknown operator types always
        // yield false.
        enable = isMobileOperator || isUnicomOperator
                || isTelecomOperator;
        return enable;
    }
}
