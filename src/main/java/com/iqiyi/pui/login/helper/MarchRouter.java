/*
 * Chooses the login method the UI should offer and decides when to pop the one-tap mobile login
 * guide dialog. The public schedule methods post their work through
 * PassportManager.getAccount().post. routeLogin tries fingerprint, then the local number, then the
 * last third-party login, while tryMobileLogin tries only the local number. Every route ends in
 * sendLoginAction, which packs the strategy into a JSONObject and posts it to the callback on the
 * main handler. The guide check keeps its show count, show time, last user id and exit flags in
 * PassportSpUtils preferences.
 */
package com.iqiyi.pui.login.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.config.AuthSession;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PassportWorker;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import app.login.lite.keyboard.AccountUiHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * 登录方式选择与本机一键登录引导的逻辑判断
 */
public class MarchRouter {

    /**
     * Eagerly created singleton with no fields of its own, so all guide state lives in
     * preferences.
     */
    private static final MarchRouter instance = new MarchRouter();

    private MarchRouter() {
    }

    /**
     * 获取实例
     */
    public static MarchRouter getInstance() {
        return instance;
    }

    /**
     * 打开登录页
     */
    public void openLoginPage(Context context) {
        // A Context that is not an Activity makes this cast throw ClassCastException.
        android.app.Activity activity = (android.app.Activity) context;
        PassportManager.getConfig().showLoginDialog(activity,
            "", 0x4e21);
    }

    /**
     * 弹出手机一键登录弹窗
     */
    public void scheduleGuideCheck(final Context context) {
        // The Activity check and all preference reads happen when the posted task runs, not at
        // this call.
        PassportManager.getAccount().post(
            new Runnable() {
                public void run() {
                    MarchRouter.this.showGuideIfDue(context);
                }
            });
    }

    /**
     * 获取登录策略
     */
    public void scheduleRouteLogin(final Context context,
        final Callback callback) {
        // The callback is invoked later on the main handler, once per routing, from
        // sendLoginAction.
        PassportManager.getAccount().post(
            new Runnable() {
                public void run() {
                    MarchRouter.this.routeLogin(context, callback);
                }
            });
    }

    /**
     * 异步执行本机登录
     */
    public void scheduleMobileLogin(final Context context,
        final Callback callback) {
        // Posts like scheduleRouteLogin but skips the fingerprint and last-login-way steps; a
        // failed mobile path reports loginAction -1.
        PassportManager.getAccount().post(
            new Runnable() {
                public void run() {
                    MarchRouter.this.tryMobileLogin(context, callback);
                }
            });
    }

    /**
     * 判断是否弹本机一键登录框
     */
    private void showGuideIfDue(final Context context) {
        // Non-Activity contexts are turned away because every dialog path below casts to Activity.
        if (!(context instanceof Activity)) {
            PassportLogger
                .log("PassportLoginTypeOuterHelper:", "context not a activity so return");
            return;
        }
        if (!PassportSpUtils.isGuideMobileLogin()) {
            PassportLogger
                .log("PassportLoginTypeOuterHelper:", "guide switch 1 is off, so return");
            return;
        }
        long currentId = PBUtils.parseLongValue(UserInfoHelper.getUserId());
        long lastId = PassportSpUtils.getGuideMobileLoginLastUserId();

        int showNum = PassportSpUtils.getGuideMobileLoginShowNum();
        long showTime = PassportSpUtils.getGuideMobileLoginShowTime();
        // When a different non-zero user id appears, the count is capped at 1 and the last show
        // time is pushed back to at least seven days ago, so the interval check below passes at
        // once. For example, a showTime one hour ago becomes now minus 604800000 ms, and the guide
        // then shows if the count is under 3. A showTime of 0 stays 0.
        if (currentId != 0 && currentId != lastId) {
            // id发生变化时重置
            if (showNum > 1) {
                showNum = 1;
                PassportSpUtils.setGuideMobileLoginShowNum(showNum);
            }
            long origin = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
            if (showTime > origin) {
                showTime = origin;
                PassportSpUtils.setGuideMobileLoginShowTime(showTime);
            }
            PassportSpUtils.setGuideMobileLoginLastUserId(currentId);

        }
        // A showTime of 0 means never shown (handleGuideExit also resets it to 0), so the dialog
        // shows without waiting. If less than seven days have passed since a non-zero showTime,
        // neither branch runs and nothing is shown.
        if (showTime == 0L) {
            checkAndShowDialog((Activity) context);
            PassportLogger
                .log("PassportLoginTypeOuterHelper:", "first enter，so showDialog");
        } else if (System.currentTimeMillis() - showTime
            >= 7L * 24 * 60 * 60 * 1000) {
            if (showNum < 3) {
                checkAndShowDialog((Activity) context);
                PassportLogger.log("PassportLoginTypeOuterHelper:",
                    "first enter or now - lastshowTime  duration >= 7天 & show num < 3次，so showDialog");
            } else {
                // 显示次数已达3次，逻辑分支：
                handleGuideExit(context);
            }
        }

    }


    /**
     * Handles the case where the count has reached 3, using two preference flags. With the exit
     * switch off, it sets the exit sign and shows the dialog once. With the switch on and the sign
     * set, it clears the sign, resets time and count to 0 and shows. With the switch on and the
     * sign clear, it shows only while the close count is under 3.
     */
    private void handleGuideExit(Context context) {
        boolean isStartTwoSwitch = PassportSpUtils.isGuideMobileLoginExit();
        boolean isStartTwoShown = PassportSpUtils.isGuideMobileLoginExitSign();
        if (isStartTwoSwitch) {
            if (isStartTwoShown) {
                PassportSpUtils.setGuideMobileLoginExitSign(false);
                // Resetting the time to 0 makes the next showGuideIfDue take the first-enter
                // branch.
                PassportSpUtils.setGuideMobileLoginShowTime(0L);
                PassportSpUtils.setGuideMobileLoginShowNum(0);
                checkAndShowDialog((Activity) context);
            } else if (PassportSpUtils.getGuideMobileLoginCloseNum() < 3) {
                PassportLogger
                    .log("PassportLoginTypeOuterHelper:", "close time < 3, show dialog");
                checkAndShowDialog((Activity) context);
            }
        } else {
            PassportSpUtils.setGuideMobileLoginExitSign(true);
            checkAndShowDialog((Activity) context);
        }
    }

    /**
     * Runs the full routing asynchronously, so the dialog decision is made only when the JSON
     * result arrives.
     */
    private void checkAndShowDialog(final Activity activity) {
        scheduleRouteLogin(activity, new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                showIfLoginAction(activity, result);
            }
        });
    }


    /**
     * login action : 给UI组件的策略码
     * 字段：userName, loginAction, operator, protocol, otherLoginAction
     */
    private void showIfLoginAction(Activity activity, JSONObject product) {
        // A missing loginAction reads as 0, which is not in the accepted set, so no dialog opens.
        int loginAction = JsonUtils.getIntOrZero(product, "loginAction");
        PassportLogger
            .log("PassportLoginTypeOuterHelper:", "checkCanShowDialog is : " + loginAction);
        // Only these five codes open the dialog; for example, the default last-login action 10 and
        // the mobile-failure -1 do not.
        boolean canSpecialLogin = loginAction == 27
            || loginAction == 28
            || loginAction == 33 || loginAction ==
            35 ||
            loginAction == 40;
        if (canSpecialLogin) {
            // The whole strategy JSON is passed in its string form, not just the user name.
            showDialogOnUi(activity, String.valueOf(product), loginAction);
        }
    }

    private void showDialogOnUi(final Activity activity, final String userInfo,
        final int loginAction) {
        // The result arrives later, so the activity may have finished in the meantime; it is
        // checked here before posting to the UI thread.
        if (activity == null || activity.isFinishing()) {
            PassportLogger
                .log("PassportLoginTypeOuterHelper:",
                    "showMobileLoginDialog finish as activity is not available");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PassportManager.getConfig().showLoginDialog(
                    activity, userInfo, 2);
            }
        });
    }


    /**
     * 使用认证凭据一键登录
     */
    private boolean tryLoginWithPhone(final Context context,
        final Callback callback) {
        // Compares the account's phone with the local number held in LoginState.getAuthKey.
        // Returns true only when it has dispatched a mobile strategy, so callers must fall back on
        // false, because no callback has fired.
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        String accountPhone = userInfo.getUserPhoneNum();
        String localPhone = LoginState.getInstance().getAuthKey();
        // With no phone on the account, the local number is offered without any comparison.
        if (CallerUtils.isNullOrEmpty(accountPhone)) {
            handleMobileCallback(context, localPhone, callback);
            return true;
        }
        // A match is either the area-code formatted account number equal to the local number, or
        // an account phone containing '@'.
        boolean isPhoneTheSame = AccountUiHelper
            .getFormatNumber(userInfo.getAreaCode(), accountPhone).equals(localPhone);
        boolean isMobileTheSame = !TextUtils.isEmpty(accountPhone) && accountPhone
            .contains("@");
        if (isPhoneTheSame || isMobileTheSame) {
            handleMobileCallback(context, localPhone, callback);
            return true;
        }
        return false;
    }

    /**
     * Maps the last used login type to a strategy code. Type 4 gives 28 and type 29 gives 27, each
     * only when that app is installed and its login is enabled; anything else stays 10. For
     * example, type 29 with the app missing returns 10.
     */
    public int getLastLoginAction(Context context) {
        PassportLogger.log("PassportLoginTypeOuterHelper:", "getLastLoginAction");
        int action = 10;
        AuthSession.SdkLogin config = PassportManager.getConfig().getSdkLogin();
        int lastLoginWay = PassportWorker.getCurrentLoginType();
        switch (lastLoginWay) {
            case 4:
                if (config.isQQInstalled(context) && config.isQqLoginEnabled(context)) {
                    action = 28;
                    PassportLogger
                        .log("PassportLoginTypeOuterHelper:", "checkOtherLoginWay, return QQ");
                }
                break;
            case 29:
                if (PBUtils.isWeChatInstalled(context)
                    && config.isWechatLoginEnabled()) {
                    action = 27;
                    PassportLogger
                        .log("PassportLoginTypeOuterHelper:", "checkOtherLoginWay, return wechat");
                }
                break;
        }
        PassportLogger.log("PassportLoginTypeOuterHelper:",
            "getLastLoginAction is : " + lastLoginWay);
        return action;
    }

    /**
     * 指纹登录>本机登录>上一次登录方式
     */
    private void routeLogin(final Context context, final Callback<JSONObject> callback) {
        // 非空安全
        final Context ctx = context != null ? context : PassportManager.getAppContext();
        // The user info and both checks below use ctx, which falls back to the application context
        // when no context was given.
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        String phone = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();
        // Fingerprint is tried first. The phone is formatted only when both area code and number
        // are present; otherwise the raw value is sent as userName.
        if (FingerLoginHelper.isFingerLoginAllowed(ctx)) {
            if (!TextUtils.isEmpty(areaCode) && !CallerUtils
                .isNullOrEmpty(phone)) {
                phone = AccountUiHelper.getFormatNumber(areaCode, phone);
            }
            sendLoginAction(ctx, phone, 35, null,
                callback);
            PassportLogger.log("PassportLoginTypeOuterHelper:", "return finger login");
        } else if (PassportHelper.isMobilePrefechSuccess()
            && tryLoginWithPhone(ctx, callback)) {
            PassportLogger.log("PassportLoginTypeOuterHelper:", "return mobile login");
        } else if (PassportHelper.isMobileSdkEnable(ctx)) {
            // Both prefetch outcomes resolve to exactly one strategy: mobile on a match, otherwise
            // the last login way.
            prefetchPhone(ctx, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    if (tryLoginWithPhone(ctx, callback)) {
                        PassportLogger.log("PassportLoginTypeOuterHelper:", "pre " +
                            "phoneNum success, return mobile login");
                    } else {
                        checkOtherLoginWay(ctx, callback);
                    }
                }

                @Override
                public void onFail(Object result) {
                    checkOtherLoginWay(ctx, callback);
                }
            });
        } else {
            checkOtherLoginWay(ctx, callback);
        }
    }

    /**
     * Fallback that reports the last login way, with the account name as userName.
     */
    public void checkOtherLoginWay(Context context,
        Callback callback) {
        PassportLogger.log("PassportLoginTypeOuterHelper:", "checkOtherLoginWay");
        sendLoginAction(context, PassportManager.getCurrentUserInfo().getUserAccount(),
            getLastLoginAction(context), null, callback);
    }

    private void tryMobileLogin(final Context context,
        final Callback callback) {
        // A null context falls back to the application context.
        final Context ctx = context != null?context:PassportManager.getAppContext();
        if (PassportHelper.isMobilePrefechSuccess() && tryLoginWithPhone(ctx,
            callback)) {
            return;
        }
        if (PassportHelper.isMobileSdkEnable(ctx)) {
            prefetchPhone(ctx, new Callback() {
                @Override
                public void onSuccess(Object result) {
                    if (!tryLoginWithPhone(ctx, callback)) {
                        // An empty userName with action -1 means no mobile login is possible; the
                        // empty desc becomes the default protocol text.
                        sendLoginAction(ctx, "", -1, "", callback);
                    }
                }

                @Override
                public void onFail(Object result) {
                    sendLoginAction(ctx, "", -1, "", callback);
                }
            });
        } else {
            sendLoginAction(ctx, "", -1, "", callback);
        }
    }

    /**
     * 预取本机号码
     */
    private void prefetchPhone(Context context, final Callback listener) {
        // The listener's onFail always receives null, whatever the prefetch reported; with a null
        // listener, both outcomes are dropped.
        PassportHelper.prefetchMobilePhone(context, new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (listener != null) {
                    listener.onSuccess(result);
                    PassportLogger.log("PassportLoginTypeOuterHelper:", "preMobilePhoneNum success");
                }
            }

            @Override
            public void onFail(Object result) {
                if (listener != null) {
                    listener.onFail(null);
                    PassportLogger.log("PassportLoginTypeOuterHelper:", "preMobilePhoneNum failed");
                }
            }
        });
    }

    /**
     * Sends action 40 with the current login type as the operator string (type 2 becomes "2") and
     * a protocol resource chosen per type. Types other than 1 to 3 get an empty desc, which
     * sendLoginAction replaces with the default protocol.
     */
    private void handleMobileCallback(Context context, String phone,
        Callback callback) {
        String desc;
        int authStyle = LoginState.getInstance().getLoginType();
        switch (authStyle) {
            case 1:
                desc = PassportManager.getAppContext()
                    .getString(R.string.psdk_default_protocol_witi_cmcc_single);
                PassportLogger.log("PassportLoginTypeOuterHelper:", "mobile callback return 中国移动");
                break;
            case 2:
                desc = PassportManager.getAppContext()
                    .getString(R.string.psdk_default_protocol_witi_cucc_single);
                PassportLogger.log("PassportLoginTypeOuterHelper:", "mobile callback return 中国联通");
                break;
            case 3:
                desc = PassportManager.getAppContext()
                    .getString(R.string.psdk_default_protocol_witi_ctcc_single);
                PassportLogger.log("PassportLoginTypeOuterHelper:", "mobile callback return 中国电信");
                break;
            default:
                desc = "";
                PassportLogger.log("PassportLoginTypeOuterHelper:", "mobile callback return nono");
                break;
        }
        sendLoginAction(context, phone, 40, desc,
            authStyle + "", callback);
        PassportLogger.log("PassportLoginTypeOuterHelper:", "mobile login type : " + authStyle);
    }

    /**
     * Convenience overload that sends an empty operator.
     */
    private void sendLoginAction(Context context, String usrId, int loginAction,
        String desc, Callback callback) {
        sendLoginAction(context, usrId, loginAction, desc, "", callback);
    }

    /**
     * 构建登录策略
     */
    private void sendLoginAction(Context context, String usrId, int loginAction,
        String desc, String operator,
        final Callback callback) {
        // A null or empty desc is replaced by the default protocol string.
        if (TextUtils.isEmpty(desc)) {
            desc = PassportManager.getAppContext().getString(R.string.psdk_default_protocol);
        }
        PassportLogger.log("PassportLoginTypeOuterHelper:", "return loginaction is " + loginAction);

        final JSONObject result = new JSONObject();

        // A JSONException is only logged; the callback still gets the object with whatever fields
        // were put before it.
        try {
            result.put("userName", usrId);
            result.put("loginAction", loginAction);
            result.put("operator", operator);
            result.put("protocol", desc);
            // otherLoginAction is always 10 here, whatever the chosen action.
            result.put("otherLoginAction", 10);
        } catch (JSONException e) {
            PassportLogger.log("PassportLoginTypeOuterHelper:", e.getMessage());
        }
        // Delivery is always posted to the main handler, so callers get the result asynchronously
        // even when already on it; with a null callback the object is discarded.
        if (callback != null) {
            PBUtils.mainHandler.post(new Runnable() {
                public void run() {
                    callback.onSuccess(result);
                }
            });
        }
    }


}
