/*
 * Implements the account-login hooks for the half-screen lite login activity. It picks the layout,
 * maps each login action code to a login page or a third-party presenter call, and chooses between
 * the local-number, SMS, re-SMS, re-SNS and password pages. Default routing runs
 * routeLoginWithCheck, then prefetchPhoneThenRoute, then onPrefetchResult, and finally either the
 * local-number page or routeToLastLoginUI; the loading view shown during a prefetch is dismissed
 * in onPrefetchResult. handleLoginAction registers a SIM-state receiver, and onViewDestroy
 * unregisters it; both use the two receiver fields. It also handles SMS-verify results, activity
 * results by request code and pasted SMS codes, and creates presenters and views.
 */
package com.iqiyi.pui;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportConfig;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.multiaccount.IMultiAccountPresenter;
import com.iqiyi.passportsdk.multiaccount.IMultiAccountView;
import com.iqiyi.passportsdk.multiaccount.MultiAccountInfo;
import com.iqiyi.passportsdk.multiaccount.MultiAccountPresenter;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.register.RegisterManager;
import com.iqiyi.passportsdk.thirdparty.IThirdLoginContractView;
import com.iqiyi.passportsdk.thirdparty.IThirdLoginPresenter;
import com.iqiyi.passportsdk.thirdparty.helper.ThirdpartyFingerHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ReThirdLoginHelper;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.passportsdk.utils.UserAgentUtils;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.LiteSmsVerifyUI;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;
import com.iqiyi.pbui.metro.LiteMotroSmsVerifyUI;
import com.iqiyi.psdk.base.PsdkUtils;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.crypto.PhoneCodec;
import com.iqiyi.psdk.base.db.SharedPrefsHelper;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.LastLoginWayUtils;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.lite.LiteMobileLoginUI;
import com.iqiyi.pui.lite.LiteOwvView;
import com.iqiyi.pui.lite.LitePhonePwdLoginUI;
import com.iqiyi.pui.lite.LiteReSmsLoginUI;
import com.iqiyi.pui.lite.LiteReSnsLoginUI;
import com.iqiyi.pui.lite.LiteThirdLoginContractView;
import com.iqiyi.pui.lite.multiaccount.LiteMultiAccountView;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.helper.ThirdLoginHelper;
import com.iqiyi.pui.login.mobile.MobileLoginHelper;
import com.iqiyi.pui.multiAccount.MultiAccountSmsVerifyDialog;
import com.iqiyi.pui.verification.PhoneVerifyCallback;
import com.iqiyi.pui.verification.PhoneVerifyHandler;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;
import com.iqiyi.pui.verify.VerifyPhonePresenter;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.basecore.widget.selectview.IconSelectCheckBox;
import org.velreren.video.module.icommunication.Callback;

import psdk.ui.login.IAccountLoginUI;
import psdk.ui.login.dialog.ConfirmDialogHelper;
import psdk.ui.login.page.AccountBaseUIPage;
import psdk.ui.login.thirdparty.OAuthResultHandler;
import psdk.ui.login.verify.IVerifyPhonePresenter;

/**
 * IAccountLoginUI 的实现。
 *
 * 处理精简版登录页（LiteAccountActivity）中各登录方式的页面路由、三方登录、短信验证结果及多账号相关对象的创建。
 */
public class PassportLoginUIImpl implements IAccountLoginUI {

    /**
     * Receiver created only when the phone-state permission is granted; it is reset to null by
     * clearSimReceiverState whenever registration fails or the view is destroyed.
     */
    private BroadcastReceiver simStateReceiver;
    /**
     * Becomes true only after registerReceiver returns without throwing; it guards against a
     * second registration and decides whether onViewDestroy unregisters.
     */
    private boolean simReceiverRegistered = false;

    /**
     * Resets the flag and the receiver together so they never disagree; called before each
     * registration attempt, after a failed one and on destroy.
     */
    private void clearSimReceiverState() {
        this.simReceiverRegistered = false;
        this.simStateReceiver = null;
    }

    /**
     * 可以指纹登录时拉起指纹登录，否则走默认登录路由
     */
    private void goToFingerOrPwdLogin(LiteAccountActivity activity) {
        // The skip-login-page flag is set before the branch, so both finger login and the fallback
        // routing run with it set.
        LoginManager2.getInstance().setSkipLoginPage(true);

        // With a saved finger-login record the finger flow starts; otherwise routing goes through
        // routeLoginWithCheck with number comparison turned on.
        if (FingerLoginHelper.hasFingerLoginRecord(activity)) {
            FingerLoginHelper.startFingerLogin(activity, true);
        } else {
            routeLoginWithCheck(activity, true);
        }
    }

    /**
     * Checks run in a fixed order, and the first match wins: last way finger or SMS shows the
     * re-SMS page, a stored SNS login shows the re-SNS page, last way email or password shows the
     * password page, available finger login shows the re-SMS page, and anything else shows the
     * plain SMS page.
     */
    private void routeToLastLoginUI(LiteAccountActivity activity) {
        String lastLoginWay = LastLoginWayUtils.getLastLoginWay();
        if ("login_last_by_finger".equals(lastLoginWay)) {
            LiteReSmsLoginUI.show(activity);
            return;
        }
        if ("LoginBySMSUI".equals(lastLoginWay)) {
            LiteReSmsLoginUI.show(activity);
            return;
        }
        // This check ignores lastLoginWay, so a stored SNS login wins over an email or password
        // last way; for example, "login_last_by_pwd" plus a stored SNS login shows the re-SNS
        // page.
        if (ReThirdLoginHelper.hasLastSnsLogin()) {
            LiteReSnsLoginUI.show(activity);
            return;
        }
        if ("login_last_by_email".equals(lastLoginWay)
            || "login_last_by_pwd".equals(lastLoginWay)) {
            LitePhonePwdLoginUI.show(activity);
            return;
        }
        if (FingerLoginHelper.isFingerLoginAvailable(activity)) {
            LiteReSmsLoginUI.show(activity);
            return;
        }
        LiteSmsLoginUI.show(activity);
    }

    /**
     * 有读取手机状态权限时注册 SIM 卡状态变更广播接收器
     */
    private void registerSimStateReceiver(LiteAccountActivity activity) {
        // Returns at once while a receiver is registered, so repeated calls from handleLoginAction
        // add no second receiver; a null activity also returns.
        if (activity == null || simReceiverRegistered) {
            return;
        }
        clearSimReceiverState();
        // Without the READ_PHONE_STATE permission nothing is registered and both fields stay
        // cleared, so onViewDestroy skips the unregister step.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            this.simStateReceiver = new SimStateReceiver();
            try {
                // A SecurityException from registration is reported, and the state is cleared so
                // the flag stays false.
                activity.registerReceiver(simStateReceiver, new IntentFilter("android.intent.action.SIM_STATE_CHANGED"));
                this.simReceiverRegistered = true;
            } catch (SecurityException e) {
                ErrorReporter.report(e);
                clearSimReceiverState();
            }
        }
    }

    /**
     * SIM 卡状态变更广播接收器
     * SIM 卡状态变化时通知 MobileLoginHelper
     */
    private static class SimStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored; any action other than SIM_STATE_CHANGED falls through with
            // no effect.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("android.intent.action.SIM_STATE_CHANGED".equals(action)) {
                PassportLogger.log("PassportLoginUIImpl", "SimStateReceiver receiver");
                MobileLoginHelper.onSimStateChanged();
            }
        }
    }

    @Override
    public int getLayoutId(LiteAccountActivity activity) {
        // The centered (landscape) variant of the SMS layout is used when the activity reports a
        // center view.
        if (activity.isCenterView()) {
            return R.layout.psdk_lite_login_sms_land;
        } else {
            return R.layout.psdk_lite_login_sms;
        }
    }

    @Override
    public IThirdLoginContractView createThirdLoginContractView(LiteAccountActivity activity) {
        return new LiteThirdLoginContractView(activity);
    }

    @Override
    public boolean handleLocalLoginIfAvailable(LiteAccountActivity activity) {
        // A pending login in LoginFlowHelper takes precedence; returning true tells the caller
        // that the pending login was started here.
        if (LoginFlowHelper.getInstance().isPending()) {
            LoginFlowHelper.getInstance().startPendingLogin(activity);
            return true;
        }
        return false;
    }

    @Override
    public void routeToDefaultLogin(LiteAccountActivity activity) {
        // The last logged-out UID selects the per-user preferences file that holds the last login
        // phone and area code; the phone is stored encoded and decoded only when it is non-empty.
        String logoutUid = SharedPrefsHelper.getString("LOGOUT_UID_LAST_SAVE",
            "", "com.iqiyi.passportsdk.SharedPreferences");
        String lastPhoneNumber = SharedPrefsHelper.getString("SUCCESS_LOGIN_USER_PHONE",
            "", PreferenceUtils.getUserSpName(logoutUid));
        if (!StringUtils.isEmpty(lastPhoneNumber)) {
            lastPhoneNumber = PhoneCodec.decode(lastPhoneNumber);
        }
        String lastAreaCode = SharedPrefsHelper.getString("SUCCESS_LOGIN_USER_AREA",
            "", PreferenceUtils.getUserSpName(logoutUid));
        String lastLoginWay = LastLoginWayUtils.getLastLoginWay();
        // The re-SMS page needs all four conditions: a non-empty area code, last way SMS, a
        // non-empty phone and a phone that is not masked; for example, a masked stored phone falls
        // back to LiteSmsLoginUI.
        if (!StringUtils2.isEmpty(lastAreaCode) && "LoginBySMSUI".equals(lastLoginWay)
            && !StringUtils2.isEmpty(lastPhoneNumber)
            && !StringUtils2.isMaskedPhone(lastPhoneNumber)) {
            LiteReSmsLoginUI.show(activity);
        } else {
            LiteSmsLoginUI.show(activity);
        }
    }

    @Override
    public void startPhoneAccountActivity(Activity activity) {
        // Opens the phone account page with action id 1 and the skip-auth flag set.
        Intent intent = new Intent();
        intent.setClass(activity, PhoneAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra("key_skip_iqiyi_auth", true);
        activity.startActivity(intent);
    }

    /**
     * 预取手机号码，结果交给 onPrefetchResult 处理。
     */
    private void prefetchPhoneThenRoute(final LiteAccountActivity activity,
        final boolean checkLastUserPhoneNum) {
        // Three paths lead to onPrefetchResult: unsupported mobile login reports failure at once,
        // an earlier prefetch reports success at once without showing loading, and otherwise a
        // prefetch runs with a 2000 ms timeout.
        if (!MobileLoginHelper.isMobileLoginSupported(activity)) {
            //不支持移动认证
            onPrefetchResult(false, activity, checkLastUserPhoneNum);
            return;
        }
        if (MobileLoginHelper.hasPrefetchedPhone()) {
            onPrefetchResult(true, activity, checkLastUserPhoneNum);
            return;
        }
        //预取手机号期间展示loading
        activity.showLoadingView();
        // Start time is kept only so both callbacks can log the elapsed prefetch time.
        final long startTime = System.currentTimeMillis();
        // Both callbacks end in onPrefetchResult, which dismisses the loading view shown just
        // above; a failure also sends a click pingback.
        MobileLoginHelper.prefetchPhone(activity, 2000L, new Callback<String>() {
            @Override
            public void onFail(Object o) {
                PassportLogger.log("PassportLoginUIImpl", "prefetch phone fail time is %d", System.currentTimeMillis() - startTime);
                onPrefetchResult(false, activity, checkLastUserPhoneNum);
                PBPingback.sendClick("quick_getphoneex");
            }

            @Override
            public void onSuccess(String o) {
                PassportLogger.log("PassportLoginUIImpl", "prefetch phone success time is %d", System.currentTimeMillis() - startTime);
                onPrefetchResult(true, activity, checkLastUserPhoneNum);
            }
        });
    }

    @Override
    public void handleLoginAction(LiteAccountActivity activity, View view, int currentWay) {
        ThirdpartyFingerHelper.setLiteLoginEnabled(true);
        // This runs on every login action. registerSimStateReceiver returns early while a receiver
        // is already registered, so only one receiver is tracked and unregistered by
        // onViewDestroy.
        registerSimStateReceiver(activity);
        Intent intent = activity.getIntent();
        // The self-info flag defaults to true when the intent lacks the extra.
        boolean isImproveSelfInfo = StringUtils2.getBooleanExtra(intent, "key_improve_selfinfo", true);
        LoginFlowHelper.getInstance().setNeedSelfInfo(isImproveSelfInfo);
        LogUtils2.log("PassportLoginUIImpl", "user check Support finger result is : " + false);
        // Source-page pingback fields are copied from the intent into LoginManager2 before
        // dispatch, so the page opened below sees them.
        LoginManager2.getInstance().setRpage(StringUtils2.getStringExtra(intent, "rpage"));
        LoginManager2.getInstance().setBlock(StringUtils2.getStringExtra(intent, "block"));
        LoginManager2.getInstance().setRseat(StringUtils2.getStringExtra(intent, "rseat"));
        LoginManager2.getInstance().setPlug(StringUtils2.getStringExtra(intent, "plug"));
        // Self-info guide state is kept only for action 34, which starts bind login below; every
        // other action clears it.
        if (currentWay != 34) {
            LoginManager2.getInstance().setNeedSelfInfoGuide(false);//清除上次写入的数据
            LoginManager2.getInstance().setSelfInfoGuideListener(null);//清除上次的告知监听
        }
        PBPingback.sendPageShow("pssdkhalf");
        // Every action starts with half-screen on and skip-login-page off; the third-party and
        // finger cases then turn skip back on.
        LoginManager2.getInstance().setHalfScreenLogin(true);
        LoginManager2.getInstance().setSkipLoginPage(false);

        // The action code is stored before the switch, so the flows started below can read it.
        LoginManager2.getInstance().setLoginAction(currentWay);
        switch (currentWay) {
            case 10:
                activity.jumpToSMSLoginPage();
                break;
            // Action 16 leaves the lite flow entirely: it clears the post-login flags, opens the
            // account activity with action 16 and finishes this activity.
            case 16:
                LoginManager2.getInstance().setToAccountAfterLogin(false);
                LoginManager2.getInstance().setReturnToLite(false);
                AccountBaseUIPage.toAccountActivity(activity, 16);
                activity.finish();
                break;
            case 24:
                LitePhonePwdLoginUI.showFromOtherWay(activity);
                break;
            case 32:
                LoginFlowHelper.getInstance().startPendingLogin(activity);
                break;
            // Actions 40, 27 and 28 hide the clicked view and hand off to the third-party
            // presenter for mobile, WeChat or QQ authorization; with no presenter only the view is
            // hidden.
            case 40:
                view.setVisibility(View.INVISIBLE);
                LoginManager2.getInstance().setSkipLoginPage(true);
                IThirdLoginPresenter presenter = activity.getThirdLoginPresenter();
                if (presenter != null) {
                    presenter.mobileAuthorize(activity);
                }
                break;
            case 27:
                view.setVisibility(View.INVISIBLE);
                LoginManager2.getInstance().setSkipLoginPage(true);
                presenter = activity.getThirdLoginPresenter();
                if (presenter != null) {
                    presenter.doWeixinLogin(activity);
                }
                break;
            case 28:
                view.setVisibility(View.INVISIBLE);
                LoginManager2.getInstance().setSkipLoginPage(true);
                presenter = activity.getThirdLoginPresenter();
                if (presenter != null) {
                    presenter.doQQSdkLogin(activity);
                }
                break;
            case 34:
                LoginFlowHelper.getInstance().startBindLogin(activity);
                break;
            case 35:
                // Finger action: the view is hidden before goToFingerOrPwdLogin decides between
                // finger login and default routing.
                view.setVisibility(View.INVISIBLE);
                goToFingerOrPwdLogin(activity);
                break;
            case 59:
                LiteMotroSmsVerifyUI.show(activity);
                break;
            case 60:
                LiteSmsLoginUI.show(activity);
                break;
            case 54:
                LoginFlowHelper.getInstance().startLogin(activity);
                break;
            case 55:
                // Action 55 passes the bundle carried in the "extra_lite_bundle" extra to the SMS
                // page.
                LiteSmsLoginUI.showWithBundle(activity, StringUtils2.getBundleExtra(activity.getIntent(), "extra_lite_bundle"));
                break;
            case 56:
                // Action 56 routes without comparing the prefetched number to the last user's
                // phone; the default case compares them.
                routeLoginWithCheck(activity, false);
                break;
            default:
                routeLoginWithCheck(activity, true);
                break;
        }
    }

    @Override
    public void openPrimaryDeviceSetting(LiteAccountActivity activity) {
        // Opens the account activity with action 9 and finishes the lite activity.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSetPrimaryDevice", false);
        AccountBaseUIPage.toAccountActivity(activity, 9);
        activity.finish();
    }

    /**
     * 短信验证结束后交给指纹登录流程处理
     */
    private void startFingerVerify(PBActivity activity) {
        // Called on both SMS-verify success and failure paths in onSmsVerifyResult.
        FingerLoginHelper.onSmsVerifyDone(activity);
    }

    @Override
    public IconSelectCheckBox getProtocolCheckBox(View titleRoot) {
        // Returns null when the title root is null.
        return titleRoot != null ? titleRoot.findViewById(R.id.psdk_cb_protocol_info) : null;
    }

    /**
     * 当前已登录时直接关闭登录页，否则预取手机号后再路由。
     */
    private void routeLoginWithCheck(LiteAccountActivity activity, boolean needCheckSim) {
        // An already logged-in user closes the page and no prefetch is started.
        if (UserManager.isLogin()) {
            activity.finish();
            PassportLogger.log("PassportLoginUIImpl", "current is login ,so return");
            return;
        }
        prefetchPhoneThenRoute(activity, needCheckSim);
    }

    /**
     * 预取手机号结果处理。
     * 成功时展示本机号登录页，若需比对且上次登录号码与预取号码不同则回到上次登录方式；失败时回到上次登录方式。
     */
    private void onPrefetchResult(boolean success, LiteAccountActivity activity, boolean needCheckSim) {
        // Dismissing first means every outcome clears the loading view that prefetchPhoneThenRoute
        // may have shown.
        activity.dismissLoadingView();
        if (success) {
            UserInfo userInfo = UserManager.getCurrentUser();
            String lastUserPhoneNum = userInfo.getUserPhoneNum();
            // Without comparison, or with no stored phone, the local-number page opens directly.
            // Otherwise the stored phone is formatted with its area code and compared to the
            // prefetched number; a match, or an '@' in the stored value, opens the local-number
            // page, and a mismatch sends a pingback and returns to the last login way.
            if (!needCheckSim || UserAgentUtils.isEmpty(lastUserPhoneNum)) {
                LiteMobileLoginUI.show(activity);
            } else {
                String liteFormatPhoneNum = AccountBaseUIPage.getFormatNumber(userInfo.getAreaCode(), lastUserPhoneNum);
                String currentPhone = LoginManager2.getInstance().getPrefetchPhone();
                if (liteFormatPhoneNum.equals(currentPhone) || lastUserPhoneNum.contains("@")) {
                    LiteMobileLoginUI.show(activity);
                } else {
                    PBPingback.sendAction(LoginManager2.getInstance().getPingbackRpage(), 2, 7, "");
                    routeToLastLoginUI(activity);
                }
            }
        } else {
            //获取手机号失败，回到上次登录方式
            routeToLastLoginUI(activity);
        }
    }

    @Override
    public void onLoginSuccessToAccount(LiteAccountActivity activity, Bundle bundle) {
        // Flags are set before dismissing the dialog and opening the account activity with action
        // 16, after which the lite activity finishes.
        LoginManager2.getInstance().setToAccountAfterLogin(true);
        LoginManager2.getInstance().setReturnToLite(false);
        activity.finishShowingDialog();
        AccountBaseUIPage.toAccountActivity(activity, 16);
        activity.finish();
    }

    @Override
    public void onViewDestroy(LiteAccountActivity activity) {
        // Marks the lite page destroyed and clears the phone number kept for verification.
        LoginManager2.getInstance().setLiteDestroyed(true);
        LoginManager2.getInstance().setVerifyPhoneNum("");
        //注销广播接收器
        if (simReceiverRegistered && activity != null && simStateReceiver != null) {
            try {
                activity.unregisterReceiver(simStateReceiver);
            } catch (IllegalArgumentException e) {
                ErrorReporter.report(e);
            }
        }
        clearSimReceiverState();
    }

    @Override
    public boolean handlePastedSmsCode(int id, Context context) {
        // Only the paste menu id is handled; false lets the caller run its default handling.
        if (id != android.R.id.paste) {
            return false;
        }
        PhoneVerifySmsCodeUI ui = null;
        LiteSmsVerifyUI liteUi = null;
        // Finds the page that should receive the code: the current page of a PUIPageActivity if it
        // is PhoneVerifySmsCodeUI, or the fragment tagged "LiteSmsVerifyUI" in a
        // LiteAccountActivity; either may stay null.
        if (context instanceof PUIPageActivity) {
            PUIPage currentPage = ((PUIPageActivity) context).getCurrentUIPage();
            if (currentPage instanceof PhoneVerifySmsCodeUI) {
                ui = (PhoneVerifySmsCodeUI) currentPage;
            }
        } else if (context instanceof LiteAccountActivity) {
            Fragment smsVerifyPage = ((LiteAccountActivity) context)
                .getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
            if (smsVerifyPage instanceof LiteSmsVerifyUI) {
                liteUi = (LiteSmsVerifyUI) smsVerifyPage;
            }
        }

        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null && manager.hasPrimaryClip()) {
            try {
                ClipData primaryClip = manager.getPrimaryClip();
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    // Only the first clip item is read, coerced to text.
                    CharSequence text = primaryClip.getItemAt(0).coerceToText(context);
                    String copyNumber = text.toString();
                    PassportLogger.log("SMSEditText", "paste text length: " + copyNumber.length());
                    // Accepts only non-empty all-digit text: "123456" is pasted and returns true,
                    // while "12 34" or an empty clip returns false; true is returned even when no
                    // target page was found.
                    if ((copyNumber.matches("[0-9]*")) && copyNumber.length() > 0) {
                        // 只允许复制数字且不为空
                        if (ui != null) {
                            ui.pasteSmsCode(copyNumber);
                        }
                        if (liteUi != null) {
                            liteUi.pasteSmsCode(copyNumber);
                        }
                        return true;
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the clipboard reports the paste as not handled.
                return false;
            }
        }
        return false;
    }

    @Override
    public void setupOtherLoginWays(final LiteAccountActivity activity,
        View titleRoot, IThirdLoginPresenter presenter,
        final LiteSmsLoginUI smsLoginUI) {
        String sourceFrom = StringUtils2.getStringExtra(
            activity.getIntent(), "key_from");
        // Self-info completion is turned off only when "key_from" is "pay".
        LoginFlowHelper.getInstance().setNeedSelfInfo(!("pay".equals(sourceFrom)));
        LiteOwvView owvView = titleRoot.findViewById(R.id.other_lite_way_view);
        owvView.setInitDatas(smsLoginUI, presenter, smsLoginUI.getRpage());
        //密码登录
        TextView passwordLoginTv = titleRoot.findViewById(R.id.psdk_change_left_tv);
        passwordLoginTv.setText(activity.getString(R.string.psdk_login_by_pwd));
        passwordLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsLoginUI.onSwitchToPwdLogin();
                LitePhonePwdLoginUI.showFromOtherWay(activity);
                smsLoginUI.dismiss();
            }
        });
        //本机号码登录
        if (MobileLoginHelper.isMobileLoginSupported(activity)) {
            TextView thirdVerifyTv = titleRoot.findViewById(R.id.psdk_change_middle_tv);
            View secondSeperator = titleRoot.findViewById(R.id.psdk_change_middle_line);
            secondSeperator.setVisibility(View.VISIBLE);
            thirdVerifyTv.setVisibility(View.VISIBLE);
            thirdVerifyTv.setText(activity.getString(R.string.psdk_login_by_mobile));
            thirdVerifyTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smsLoginUI.onSwitchToMobileLogin();
                    MobileLoginHelper.startMobileLogin(activity, smsLoginUI);
                }
            });
        }
        //指纹登录
        if (FingerLoginHelper.isFingerLoginAvailable(activity)) {
            TextView btnFinger = titleRoot.findViewById(R.id.psdk_change_right_tv);
            btnFinger.setText(activity.getString(R.string.psdk_login_by_finger));
            View btnFingerSpace = titleRoot.findViewById(R.id.psdk_change_right_line);
            btnFinger.setVisibility(View.VISIBLE);
            btnFingerSpace.setVisibility(View.VISIBLE);
            btnFinger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LoginManager2.getInstance().isProtocolSelected()) {
                        ToastHelper.showProtocolTip(activity, smsLoginUI.getProtocolView(),
                            com.iqiyi.psdk.baseui.R.string.psdk_not_select_protocol_info);
                        return;
                    }
                    smsLoginUI.onSwitchToFingerLogin();
                    FingerLoginHelper.startFingerLoginFromSms(activity, true, true);
                }
            });
            // On the re-SMS page, finger login starts on its own when the activity is still
            // usable.
            if (smsLoginUI instanceof LiteReSmsLoginUI) {
                if (StringUtils2.isActivityAvailable(activity)) {
                    FingerLoginHelper.autoStartFingerLogin(activity, true);
                }
            }
        }
    }

    @Override
    public IThirdLoginPresenter createThirdLoginPresenter(IThirdLoginContractView contractView) {
        return new ThirdLoginPresenter(contractView);
    }

    @Override
    public IVerifyPhonePresenter createVerifyPresenter(LiteAccountActivity activity, LiteVerifyPhoneUI ui) {
        return new VerifyPhonePresenter(activity, ui);
    }

    @Override
    public void onPhoneVerifyResult(LiteAccountActivity activity, int actionid, String phoneNumber, String areaCode) {
        // Only action id 9 triggers phone verification; other ids are ignored.
        if (actionid == 9) {
            verifyPhoneNumber(activity, phoneNumber, areaCode);
        }
    }

    @Override
    public void registerAccount(String phoneNumber, RegisterCallback callback) {
        PassportApi.verifyCenterVerify2(phoneNumber, callback);
    }

    /**
     * 手机号验证
     */
    private void verifyPhoneNumber(final LiteAccountActivity activity, final String phoneNumber, final String areaCode) {
        // The handler instance is captured so the success callback can continue with code
        // verification on the same object.
        final PhoneVerifyHandler handler = new PhoneVerifyHandler();
        handler.verifyPhone(phoneNumber, areaCode, new PhoneVerifyCallback() {
            @Override
            public void onSuccess(String result) {
                handler.startPhoneVerifyWithCode(activity, phoneNumber, areaCode);
            }

            @Override
            public void onFailed(String code, String phNum) {
                // On failure the loading bar is hidden; a non-empty code shows the returned
                // message in a tip dialog, and an empty code shows a network-failure toast.
                activity.dismissLoadingBar();
                if (!TextUtils.isEmpty(code)) { // 异常返回提示信息
                    ConfirmDialogHelper.showTip(activity, phNum, null);
                } else { // 请求失败给出网络异常提示信息
                    ToastHelper.showToastRes(activity, com.iqiyi.psdk.baseui.R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    @Override
    public boolean onSmsVerifyResult(final boolean isSuccess, final LiteAccountActivity activity,
        final LiteSmsVerifyUI smsVerifyUI) {
        // After success, a pending LoginFlowHelper login resumes only if LoginManager2 has no
        // pending login of its own and this is not a relogin; otherwise a success toast shows and
        // the finger flow continues. The method returns true in every case.
        if (isSuccess) {
            boolean hasLocalPendingLogin = LoginManager2.getInstance().getPendingLogin() != null;
            if (!hasLocalPendingLogin && LoginFlowHelper.getInstance().isPending()
                && !LoginManager2.getInstance().isRelogin()) {
                smsVerifyUI.dismiss();
                LoginFlowHelper.getInstance().startPendingLogin(activity);
            } else {
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_phone_my_account_reg_success));
                startFingerVerify(activity);
            }
        } else {
            startFingerVerify(activity);
        }
        return true;
    }

    @Override
    public void handleVerifyAction(LiteAccountActivity activity, int verifyType, LiteSmsVerifyUI smsVerifyUI) {
        // Verify type 1 finishes SMS login, 141 does finger verification, 13 logs in or registers
        // and opens finger depending on whether the user is new, 14 opens finger for a new user
        // with the FIDO token, and others use the default handler.
        switch (verifyType) {
            case 1:
                smsVerifyUI.onSmsLoginVerified();
                break;
            case 141:
                FingerLoginHelper.loginByFingerVerify(activity, smsVerifyUI.phoneNumber, null, smsVerifyUI.areaCode);
                break;
            case 13:
                if (LoginManager2.getInstance().isNewUser()) {
                    FingerLoginHelper.registerLoginAndOpenFinger(activity, smsVerifyUI.phoneNumber, null, smsVerifyUI.areaCode);
                } else {
                    FingerLoginHelper.loginAndOpenFinger(activity, smsVerifyUI.phoneNumber, null, smsVerifyUI.areaCode);
                }
                break;
            case 14:
                FingerLoginHelper.openFingerForNewUser(activity, RegisterManager.getInstance().getFidoAuthToken(), smsVerifyUI.phoneNumber);
                break;
            default:
                smsVerifyUI.onDefaultVerified();
                break;
        }
    }

    @Override
    public void onActivityResultLogin(final PBActivity activity, int requestCode, int resultCode, Intent data) {
        // A non-OK result or missing data counts as a cancel: the login callback gets "cancel",
        // and the activity finishes only when it is the finger login activity or finish-on-cancel
        // is set.
        if (resultCode != Activity.RESULT_OK || data == null) {
            LoginManager2.LoginResultCallback callback = LoginManager2.getInstance().getLoginResultCallback();
            if (callback != null) {
                callback.onFailed("cancel", "cancel");
            }
            if (activity instanceof PassportFingerLoginActivity
                || LoginManager2.getInstance().isFinishOnCancel()) {
                activity.finish();
            }
            return;
        }
        final String token = data.getStringExtra("token");
        // The returned token is stored as the auth cookie before any request-code branch runs.
        PBLoginMgr.getInstance().setAuthCookie(data.getStringExtra("token"));

        // LoginFlowHelper gets the first chance at the result; when it handles it, the switch is
        // skipped.
        if (LoginFlowHelper.getInstance().handleActivityResult(activity, requestCode, token)) {
            return;
        }

        switch (requestCode) {
            case 7000:
                // For OAuth results, serviceId 1 is added when the last auth way was mobile,
                // before the result is handed to OAuthResultHandler.
                String last = LastLoginWayUtils.getLastAuthLoginWay();
                if ("login_last_by_mobile".equals(last)) {
                    data.putExtra("serviceId", 1);
                }
                OAuthResultHandler.onActivityResult(activity, resultCode, data);
                break;
            case 29999:
                FingerLoginHelper.checkFingerLogin(activity, PsdkUtils.getAuthCookie(), token, "rpage");
                break;
            case 30000:
                // Same token, different path: new users register and open finger, and existing
                // users log in and open finger.
                if (LoginManager2.getInstance().isNewUser()) {
                    FingerLoginHelper.registerAndOpenFingerWithToken(activity, token);
                } else {
                    FingerLoginHelper.loginAndOpenFingerWithToken(activity, token);
                }
                break;
            case 30001:
                FingerLoginHelper.openFingerAfterLogin(activity, PassportConfig.getUserId(), token, 33, "rpage");
                break;
            case 30003:
                ThirdLoginHelper.getInstance().onThirdLoginResult(activity);
                break;
            case 30005:
                FingerLoginHelper.openFingerWithToken(activity, token);
                break;
            case 30006:
                FingerLoginHelper.openFingerInAccountPage(activity, PsdkUtils.getAuthCookie(), token, 32, "rpage");
                break;
            case 30007:
                // Multi-account verification sets finger auth type 4; without a stored account
                // item, empty secret and phone strings are passed to the SMS dialog.
                RegisterManager.getInstance().setFingerAuthType(4);
                MultiAccountInfo.AccountItem accountItem = LoginManager2.getInstance().getMultiAccountItem();
                String secret = accountItem != null ? accountItem.secret : "";
                String phoneNumber = accountItem != null ? accountItem.phoneNumber : "";
                MultiAccountSmsVerifyDialog dialog = new MultiAccountSmsVerifyDialog();
                dialog.showDialog(30, secret, phoneNumber, activity, token);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isLoginPending() {
        // Reports the same pending state that handleLocalLoginIfAvailable and onSmsVerifyResult
        // check.
        return LoginFlowHelper.getInstance().isPending();
    }

    @Override
    public IMultiAccountView createMultiAccountView(PBActivity activity) {
        return new LiteMultiAccountView(activity);
    }

    @Override
    public IMultiAccountPresenter createMultiAccountPresenter(
        IMultiAccountView view) {
        return new MultiAccountPresenter(view);
    }

    @Override
    public View getOtherLoginWayView(View titleRoot) {
        // Returns null when the title root is null.
        return titleRoot != null ? titleRoot.findViewById(R.id.other_lite_way_view) : null;
    }
}
