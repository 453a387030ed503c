/*
 * Implements the lite sign-in panel's callbacks. It routes a LiteAccountActivity to a login page
 * using the requested way code, the result of prefetching the device phone number, and the stored
 * last login way. It also handles verification results, pasting SMS codes from the clipboard, and
 * activity results by request code. Most methods write into the LoginState and UserSession
 * singletons and AccountListenerProxy before opening a page, so later pages read what was set
 * here. One-key login races an asynchronous phone prefetch against a PrefetchTimer, and two flags
 * on the activity decide which of the two does the routing.
 */
package app.login.lite.impl;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.login.lite.LiteAccountCallback;
import ui.dialog.DialogHelper;
import app.login.lite.keyboard.AccountUiHelper;
import app.login.lite.view.ViewHost;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.control.LoginBridge;
import com.iqiyi.passportsdk.control.LoginBridgeImpl;
import com.iqiyi.passportsdk.control.SwitchLoginListener;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.passportsdk.thirdparty.fingerlogin.FingerLoginManager;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.PassportWorker;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.pbui.lite.LiteSmsVerifyUI;
import com.iqiyi.pbui.lite.LiteVerifyPhoneUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.UserInfoHelper;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;
import com.iqiyi.psdk.base.login.LoginManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.pui.base.PUIPage;
import com.iqiyi.pui.lite.LiteMobileLoginUI;
import com.iqiyi.pui.lite.LiteOwvView;
import com.iqiyi.pui.lite.LitePhonePwdLoginUI;
import com.iqiyi.pui.lite.LiteReSmsLoginUI;
import com.iqiyi.pui.lite.LiteReSnsLoginUI;
import com.iqiyi.pui.lite.LiteThirdLoginView;
import com.iqiyi.pui.lite.multiaccount.LiteMultiAccountView;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.login.helper.RegisterLoginHelper;
import com.iqiyi.pui.multiAccount.MultiAccountSmsVerifyDialog;
import com.iqiyi.pui.util.PrefetchTimer;
import com.iqiyi.pui.verification.PhoneVerifier;
import com.iqiyi.pui.verification.VerifyResultCallback;
import com.iqiyi.pui.verify.PhoneVerifySmsCodeUI;
import com.iqiyi.pui.verify.VerifyPhonePresenter;

import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.dialog.ThirdLoginPresenter;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;

/**
 * Declares no fields, so every piece of state lives in the singletons and on the activity. Any
 * instance behaves the same as any other.
 */
public class PassportLoginUiImpl implements LiteAccountCallback {

    /**
     * Builds a PrefetchTimer from 3000 and 1000. Its finish listener marks the prefetch as timed
     * out and falls back to routing as a failed prefetch, unless the prefetch callback has already
     * routed.
     */
    private void startPrefetchTimer(final LiteAccountActivity activity) {
        PrefetchTimer timer = new PrefetchTimer(3000, 1000);
        timer.setFinishListener(new PrefetchTimer.FinishListener() {
            @Override
            public void onFinish() {
                PassportLogger.log("PassportLoginUIImpl", "prefetch phone is over 2s");
                activity.isPrefetchMobilePhoneOver = true;
                // Only the prefetch callback in startOneKeyLogin sets isPrefetchMobilePhoneEnd,
                // and it does so just before routing. If the flag is true here, routing again
                // would open a second page, so the listener skips it.
                if (!activity.isPrefetchMobilePhoneEnd) {
                    routeAfterPrefetch(false, activity);
                }
            }
        });
        timer.start();
    }

    /**
     * An already logged-in user just closes the panel. Otherwise the one-key routing decides the
     * page, and that routing may end on a last-login page.
     */
    private void checkLoginStatus(LiteAccountActivity activity) {
        if (PassportManager.isLoggedIn()) {
            activity.finish();
        } else {
            startOneKeyLogin(activity);
        }

    }

    /**
     * Marks the login as quick before the fingerprint check starts. When FingerLoginHelper says
     * the finger UI cannot be shown, the same flow continues through checkLoginStatus.
     */
    private void startFingerLogin(LiteAccountActivity activity) {
        LoginState.getInstance().setQuickLogin(true);
        if (FingerLoginHelper.canShowFingerLogin(activity)) {
            FingerLoginHelper.tryStartFingerCheck(activity, true);
        } else {
            checkLoginStatus(activity);
        }

    }

    /**
     * Both finger and SMS as the last login way open LiteReSmsLoginUI. Otherwise, enabled SNS
     * login opens the SNS re-login page, then an allowed finger login opens the SMS re-login page.
     * LiteSmsLoginUI is the fallback when none of these hold.
     */
    private void jumpToLastLoginPage(LiteAccountActivity activity) {
        String lastWay = LoginPrefs.getLastLoginWay();
        if ("login_last_by_finger".equals(lastWay)) {
            LiteReSmsLoginUI.launch(activity);
        } else if ("LoginBySMSUI".equals(lastWay)) {
            LiteReSmsLoginUI.launch(activity);
        } else if (PassportWorker.isSnsLoginEnabled()) {
            LiteReSnsLoginUI.launch(activity);
        } else if (FingerLoginHelper.isFingerLoginAllowed(activity)) {
            LiteReSmsLoginUI.launch(activity);
        } else {
            LiteSmsLoginUI.launch(activity);
        }
    }

    /**
     * Routes at once in two cases: as a failure when the mobile SDK is disabled, and as a success
     * when an earlier prefetch already succeeded. Only the remaining case shows a loading view and
     * waits for the race.
     */
    private void startOneKeyLogin(final LiteAccountActivity activity) {
        if (PassportHelper.isMobileSdkEnable(activity)) {
            if (PassportHelper.isMobilePrefechSuccess()) {
                routeAfterPrefetch(true, activity);
            } else {
                activity.showLoadingView();
                //启动计时器，如果超时未得到预取手机号结果，跳转到其他登录页
                final long startTime = System.currentTimeMillis();
                startPrefetchTimer(activity);
                PassportHelper.prefetchMobilePhone(activity, new Callback<Object>() {
                    @Override
                    public void onFail(Object object) {
                        // The timer's listener sets isPrefetchMobilePhoneOver after it has handed
                        // control to routing. A result arriving after that sends only the
                        // quick_getphoneex pingback and routes nothing.
                        if (!activity.isPrefetchMobilePhoneOver) {
                            // End is set before routing so the timer's listener, firing later,
                            // sees it and does not route again.
                            activity.isPrefetchMobilePhoneEnd = true;
                            PassportLogger.logFormatted("PassportLoginUIImpl", "prefetch phone fail time is %d", System.currentTimeMillis() - startTime);
                            routeAfterPrefetch(false, activity);

                        } else {
                            AltPingbackSender.sendAct("quick_getphoneex");
                        }
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (!activity.isPrefetchMobilePhoneOver) {
                            activity.isPrefetchMobilePhoneEnd = true;
                            PassportLogger.logFormatted("PassportLoginUIImpl", "prefetch phone success time is %d", System.currentTimeMillis() - startTime);
                            routeAfterPrefetch(true, activity);
                        } else {
                            AltPingbackSender.sendAct("quick_getphoneex");
                        }
                    }
                });
            }
        } else {
            routeAfterPrefetch(false, activity);
        }
    }

    /**
     * Starts a new LiteAccountActivity from the given activity rather than changing it. The
     * actionid 1 and skipInterflow true extras match those onActivityCreate gives
     * PhoneAccountActivity.
     */
    @Override
    public void onActivityPause(Activity context) {
        Intent intent = new Intent(context, LiteAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra("skipInterflow", true);
        context.startActivity(intent);
    }

    @Override
    public void release() {
        // Releasing resets LoginState to SMS login, sets the auth cookie to an empty string and
        // forgets a typed nickname.
        LoginState.getInstance().setSmsLogin(true);
        LoginState.getInstance().setAuthCookie("");
        LoginState.getInstance().setTypedNickname(null);
    }

    /**
     * The re-login SMS page needs all four of these: a stored area code, a stored phone, SMS as
     * the last login way, and remember-password off. If any one fails, the fresh LiteSmsLoginUI
     * opens instead. For example, a user who last logged in by finger always gets the fresh page
     * here.
     */
    @Override
    public void openSmsLoginUI(LiteAccountActivity activity) {
        UserInfo userInfo = PassportManager.getCurrentUserInfo();
        String phone = userInfo.getUserPhoneNum();

        String lastWay = LoginPrefs.getLastLoginWay();

        if (PBUtils.isBlank(userInfo.getAreaCode())
                || !"LoginBySMSUI".equals(lastWay)
                || PBUtils.isBlank(phone)
                || LoginState.getInstance().isRememberPwd()) {
            LiteSmsLoginUI.launch(activity);
        } else {
            LiteReSmsLoginUI.launch(activity);
        }
    }

    /**
     * Opens the full PhoneAccountActivity instead of the lite panel, and showOtherLogin delegates
     * here.
     */
    @Override
    public void onActivityCreate(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, PhoneAccountActivity.class);
        intent.putExtra("actionid", 1);
        intent.putExtra("skipInterflow", true);
        context.startActivity(intent);
    }

    /** After a declined hand-over: the lite panel, past the hand-over check (as onActivityPause opens it). */
    @Override
    public void showLogin(PBActivity activity) {
        onActivityPause(activity);
    }

    /** After a declined hand-over: the full sign-in screen with the other ways (as onActivityCreate opens it). */
    @Override
    public void showOtherLogin(Activity activity) {
        onActivityCreate(activity);
    }

    /**
     * Handles back only for a logged-in user, by hiding the lite account view and returning true.
     * A false result leaves the back press to the caller.
     */
    @Override
    public boolean canGoBack(LiteAccountActivity activity) {
        if (AccountListenerProxy.getInstance().isLoggedIn()) {
            AccountListenerProxy.getInstance().hideLiteAccount(activity);
            return true;
        }
        return false;
    }

    @Override
    public ThirdPartyInfo createThirdPartyInfo(LiteAccountActivity activity) {
        return new LiteThirdLoginView(activity);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.psdk_lite_login_sms;
    }

    private void enableFingerPrompt(PBActivity activity) {
        FingerLoginHelper.guideFingerAndFinish(activity);
    }

    /**
     * Entry point of the panel. It copies the launching intent's extras into LoginState and resets
     * per-session flags, then dispatches on the way code. An unknown code goes to
     * checkLoginStatus, and so to one-key routing.
     */
    @Override
    public void openSmsLogin(LiteAccountActivity activity, View rootView, int way) {
        FingerLoginManager.setDialogShown(false);
        Intent intent = activity.getIntent();
        // Both boolean extras default to true when absent. Finger authentication is therefore
        // initialised unless the caller passes key_check_finger as false.
        boolean improveSelfInfo = PBUtils.getBooleanExtra(intent, "key_improve_selfinfo", true);
        AccountListenerProxy.getInstance().setLoginEnabled(improveSelfInfo);
        boolean checkFinger = PBUtils.getBooleanExtra(intent, "key_check_finger", true);
        PassportLog.logDebug("PassportLoginUIImpl", "user check Support finger result is : " + checkFinger);
        if (checkFinger) {
            FingerLoginHelper.initFingerAuthAsync();
        }
        LoginState.getInstance().setLoginTicket(PBUtils.getStringExtra(intent, "rpage"));
        LoginState.getInstance().setPassportToken(PBUtils.getStringExtra(intent, "block"));
        LoginState.getInstance().setRseat(PBUtils.getStringExtra(intent, "rseat"));
        LoginState.getInstance().setLoginFrom(PBUtils.getStringExtra(intent, "plug"));
        // Way 34 only resets the lite account through the proxy, so it keeps the current
        // SMS-verified flag and account info. Every other way clears both before dispatch.
        if (way != 34) {
            LoginState.getInstance().setSmsVerified(false);
            LoginState.getInstance().setAccountInfo(null);
        }
        AltPingbackSender.sendActEmbed("pssdkhalf");
        UserSession.getInstance().setVip(true);
        LoginState.getInstance().setQuickLogin(false);
        LoginState.getInstance().setErrorCount(way);
        // Cases 35, 28, 27 and 40 hide the root view before starting finger, QQ, WeChat or mobile
        // authorisation. In the three third-party cases nothing further happens when the activity
        // has no presenter.
        switch (way) {
            case 10:
                activity.jumpToSMSLoginPage();
                break;
            case 24:
                LitePhonePwdLoginUI.show(activity);
                break;
            // Way 16 turns offline and biometric modes off, hands over to the account activity
            // with action 16, and finishes the panel.
            case 16:
                LoginState.getInstance().setOfflineMode(false);
                LoginState.getInstance().setBiometricLogin(false);
                AccountUiHelper.toAccountActivity(activity, 16);
                activity.finish();
                break;
            case 35:
                rootView.setVisibility(View.INVISIBLE);
                startFingerLogin(activity);
                break;
            case 28:
                rootView.setVisibility(View.INVISIBLE);
                LoginState.getInstance().setQuickLogin(true);
                ThirdPartyPresenter presenter = activity.getThirdLoginPresenter();
                if (presenter != null) {
                    presenter.doQQSdkLogin(activity);
                }
                break;
            case 27:
                rootView.setVisibility(View.INVISIBLE);
                LoginState.getInstance().setQuickLogin(true);
                ThirdPartyPresenter thirdLoginPresenter = activity.getThirdLoginPresenter();
                if (thirdLoginPresenter != null) {
                    thirdLoginPresenter.doWeixinLogin(activity);
                }
                break;
            case 54:
                AccountListenerProxy.getInstance().openLiteAccount(activity);
                break;
            case 32:
                AccountListenerProxy.getInstance().hideLiteAccount(activity);
                break;
            case 34:
                AccountListenerProxy.getInstance().resetLiteAccount(activity);
                break;
            case 40:
                rootView.setVisibility(View.INVISIBLE);
                LoginState.getInstance().setQuickLogin(true);
                ThirdPartyPresenter presenterMobile = activity.getThirdLoginPresenter();
                if (presenterMobile != null) {
                    presenterMobile.mobileAuthorize(activity);
                }
                break;
            default:
                checkLoginStatus(activity);
        }
    }

    /**
     * Dismisses the loading view in every case. After a successful prefetch, LiteMobileLoginUI
     * opens when the stored phone is empty, equals the LoginState auth key once formatted with its
     * area code, or contains '@'. Any other stored phone sends the A7 account stat and goes to the
     * last-login page, the same target a failed prefetch reaches.
     */
    private void routeAfterPrefetch(boolean isSuccess, LiteAccountActivity activity) {
        activity.dismissLoadingView();
        if (isSuccess) {
            UserInfo userInfo = PassportManager.getCurrentUserInfo();
            String phone = userInfo.getUserPhoneNum();
            if (CallerUtils.isEmptyPhone(phone)) {
                LiteMobileLoginUI.show(activity);
            } else if (AccountUiHelper.getFormatNumber(userInfo.getAreaCode(), phone).equals(LoginState.getInstance().getAuthKey()) || phone.contains("@")) {
                LiteMobileLoginUI.show(activity);
            } else {
                PassportStatUtils.sendAccountStat(String.valueOf(LoginState.getInstance().getLoginType()), "A7");
                jumpToLastLoginPage(activity);
            }
        } else {
            jumpToLastLoginPage(activity);
        }

    }

    // The panel's jump to the verify-phone step (LiteAccountActivity.jumpToVerifyPhonePage).
    @Override
    public void onRestoreState(LiteAccountActivity activity, Bundle bundle) {
        // Sets offline mode on, which differs from the way-16 path in openSmsLogin. Both paths
        // then open the account activity with action 16 and finish the panel.
        LoginState.getInstance().setOfflineMode(true);
        LoginState.getInstance().setBiometricLogin(false);
        activity.finishShowingDialog();
        AccountUiHelper.toAccountActivity(activity, 16);
        activity.finish();
    }

    /**
     * Hands over to the account activity with action 9 and finishes the panel.
     */
    @Override
    public void onLoginPageShow(LiteAccountActivity activity) {
        new Bundle().putBoolean("isSetPrimaryDevice", false);
        AccountUiHelper.toAccountActivity(activity, 9);
        activity.finish();
    }

    /**
     * Acts only when keyCode equals android.R.id.paste. It reads the first clipboard item and, if
     * it is a non-empty run of digits, fills it into whichever SMS code page is showing. A true
     * result means the paste was consumed.
     */
    @Override
    public boolean handleBackKey(int keyCode, Context context) {
        if (keyCode == android.R.id.paste) {
            PhoneVerifySmsCodeUI smsCodeUI = null;
            LiteSmsVerifyUI liteSmsCodeUI = null;
            // Finds the code page by host type: the current PUIPage of a PUIPageActivity, or the
            // fragment tagged LiteSmsVerifyUI in a LiteAccountActivity. A page of any other type
            // leaves its variable null, but a digit paste still returns true.
            if (context instanceof PUIPageActivity) {
                PUIPage uiPage = ((PUIPageActivity) context).getCurrentUIPage();
                smsCodeUI = uiPage instanceof PhoneVerifySmsCodeUI ? (PhoneVerifySmsCodeUI) uiPage : null;
            } else if (context instanceof LiteAccountActivity) {
                Fragment fragment = ((LiteAccountActivity) context).getSupportFragmentManager().findFragmentByTag("LiteSmsVerifyUI");
                liteSmsCodeUI = fragment instanceof LiteSmsVerifyUI ? (LiteSmsVerifyUI) fragment : null;
            }
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null && manager.hasPrimaryClip()) {
                try {
                    ClipData clipData = manager.getPrimaryClip();
                    if (clipData != null && clipData.getItemCount() > 0) {
                        String text = clipData.getItemAt(0).coerceToText(context).toString();
                        PassportLogger.log("SMSEditText", text);
                        // The pattern by itself also accepts an empty string, so the length check
                        // is needed. For example, "0412" passes, while "04 12" and "" do not.
                        if (text.matches("[0-9]*") && text.length() > 0) {
                            if (smsCodeUI != null) {
                                smsCodeUI.setVerifyCode(text);
                            }
                            if (liteSmsCodeUI != null) {
                                liteSmsCodeUI.fillCode(text);
                            }
                            return true;
                        }
                    }
                } catch (Exception ignored) {

                }
            }
        }
        // Returns false for any other key, a missing or empty clipboard, non-digit text, or an
        // exception while reading the clip.
        return false;
    }


    /**
     * Wires the switch row under the SMS login page. The left entry always opens password login,
     * the middle entry appears only when the mobile SDK is enabled, and the finger entry only when
     * finger login is allowed.
     */
    @Override
    public void bindThirdPartyLogin(final LiteAccountActivity activity, View view, ThirdPartyPresenter presenter, final LiteSmsLoginUI smsLoginUI) {

        String from = PBUtils.getStringExtra(activity.getIntent(), "key_from");
        // Disables login in the proxy only when the panel was opened from "pay". A missing
        // key_from leaves it enabled.
        AccountListenerProxy.getInstance().setLoginEnabled(!"pay".equals(from));
        ((LiteOwvView) view.findViewById(R.id.other_lite_way_view)).setInitDatas(smsLoginUI, presenter, smsLoginUI.getRpage());

        final TextView leftTv = (TextView) view.findViewById(R.id.psdk_change_left_tv);
        leftTv.setText(activity.getString(R.string.psdk_login_by_pwd));
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smsLoginUI.pingbackBackClick();
                LitePhonePwdLoginUI.show(activity);
                smsLoginUI.dismiss();
            }
        });
        if (PassportHelper.isMobileSdkEnable(activity)) {
            final TextView rightTV = (TextView) view.findViewById(R.id.psdk_change_middle_tv);
            view.findViewById(R.id.psdk_change_middle_line).setVisibility(View.VISIBLE);
            rightTV.setVisibility(View.VISIBLE);
            rightTV.setText(activity.getString(R.string.psdk_login_by_mobile));
            rightTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smsLoginUI.pingbackSubmitClick();
                    // The mobile entry logs a submit click and lets PassportHelper fetch the
                    // number and choose the next page.
                    PassportHelper.obtainPhoneNumAndJump(activity, smsLoginUI);
                }
            });
        }
        if (FingerLoginHelper.isFingerLoginAllowed(activity)) {
            final TextView fingerTv = (TextView) view.findViewById(R.id.psdk_change_right_tv);
            fingerTv.setText(activity.getString(R.string.psdk_login_by_finger));
            View rightLine = view.findViewById(R.id.psdk_change_right_line);
            fingerTv.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            fingerTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smsLoginUI.pingbackPageShow();
                    FingerLoginHelper.startFingerVerify(activity, true, true);
                }
            });

            // On the re-login SMS page, with a network available, the finger check starts at once
            // instead of waiting for a click on the entry.
            if (smsLoginUI instanceof LiteReSmsLoginUI && PBUtils.hasNetwork(activity)) {
                FingerLoginHelper.startFingerCheck(activity, true);
            }
        }
    }

    @Override
    public ThirdPartyPresenter getThirdPartyLoginItem(ThirdPartyInfo mThirdPartyInfo) {
        return new ThirdLoginPresenter(mThirdPartyInfo);
    }

    @Override
    public ViewHost createVerifyPhoneView(LiteAccountActivity activity, LiteVerifyPhoneUI liteVerifyPhoneUI) {
        return new VerifyPhonePresenter(activity, liteVerifyPhoneUI);
    }

    /**
     * Only page action 9 goes on to verify and log in. Every other action is ignored.
     */
    @Override
    public void handleVerifyResult(LiteAccountActivity activity, int pageAction, String phone, String token) {
        if (pageAction == 9) {
            verifyAndLogin(activity, phone, token);
        }
    }

    @Override
    public void onLoginResult(String email, SimpleCallback callback) {
        PassportApi.verifyCenterCode(email, callback);
    }

    /**
     * Submits the phone and code asynchronously, and on success the same verifier object continues
     * with startVerificationWithCode. On failure the loading bar is hidden. A non-empty error code
     * then shows the tracked sign-in failed dialog, and an empty one shows the network retry
     * toast.
     */
    private void verifyAndLogin(final LiteAccountActivity activity, final String phone, final String code) {
        final PhoneVerifier verifier = new PhoneVerifier();
        verifier.submitAsyncWithCode(phone, code, new VerifyResultCallback() {
            @Override
            public void onSuccess(String usid) {
                verifier.startVerificationWithCode(activity, phone, code);
            }

            @Override
            public void onFailed(String errCode, String errMsg) {
                activity.dismissLoadingBar();
                if (!TextUtils.isEmpty(errCode)) {
                    DialogHelper.showSignInFailedDialogAndTrack(activity, errMsg, null);
                } else {
                    ToastHelper.showToast(activity, com.iqiyi.psdk.baseui.R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * Stores the new-registration flag, then chooses between closing the page and showing finger
     * guidance. Returns true on every path.
     */
    @Override
    public boolean handleSmsVerify(boolean newRegUser, LiteAccountActivity activity, LiteSmsVerifyUI smsLoginUI) {
        UserPrefs.setNewRegUser(newRegUser);
        if (newRegUser) {
            // A non-null login processor counts as a strong check. It sends even a logged-in new
            // user to the registration toast and finger guidance instead of closing the panel.
            boolean strongCheck = UserSession.getInstance().getLoginProcessor() != null;
            if (!strongCheck && AccountListenerProxy.getInstance().isLoggedIn()) {
                smsLoginUI.dismiss();
                AccountListenerProxy.getInstance().hideLiteAccount(activity);
            } else {
                ToastHelper.showToast(activity, activity.getString(R.string.psdk_phone_my_account_reg_success));
                enableFingerPrompt((PBActivity) activity);
            }
        } else {
            enableFingerPrompt((PBActivity) activity);
        }
        return true;
    }

    /**
     * Codes 13, 14 and 141 pass the page's verifyCode to FingerLoginHelper. Code 13 enables finger
     * login for a verified phone and otherwise only checks the binding. Codes other than 1, 13, 14
     * and 141 submit the entered code.
     */
    @Override
    public void showSmsVerify(LiteAccountActivity activity, int errorCode, LiteSmsVerifyUI smsLoginUI) {
        switch (errorCode){
            case 1:
                smsLoginUI.verifyCode();
                break;
            case 14:
                FingerLoginHelper.startFingerLogin(activity, AuthManager.getInstance().getChallenge(), smsLoginUI.verifyCode);
                break;
            case 13:
                if (LoginState.getInstance().isPhoneVerified()) {
                    FingerLoginHelper.enableFingerLogin(activity, smsLoginUI.verifyCode, null, smsLoginUI.handler);
                } else {
                    FingerLoginHelper.checkFingerBinding(activity, smsLoginUI.verifyCode, null, smsLoginUI.handler);
                }
                break;
            case 141:
                FingerLoginHelper.loginByIqiyiFinger(activity, smsLoginUI.verifyCode, null, smsLoginUI.handler);
                break;
            default:
                smsLoginUI.submitVerifyCode();
                break;
        }


    }

    /**
     * resultCode -1 equals Activity.RESULT_OK. Only an OK result with data continues the finger or
     * register step chosen by the request code. Any other result reports "cancel" to the login
     * listener and closes a PassportFingerLoginActivity host.
     */
    @Override
    public void onActivityResult(PBActivity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode == -1 && data != null) {
            String verifyToken = data.getStringExtra("token");
            // The token is saved as the session cookie before the proxy check, so it stays stored
            // even when handleKey consumes the result.
            LoginManager.getInstance().setSessionCookie(verifyToken);
            // The proxy gets the first chance at every request code. When it returns true, none of
            // the cases below run.
            if (AccountListenerProxy.getInstance().handleKey(activity, requestCode, verifyToken)) {
                return;
            }
            switch (requestCode) {
                case 29999:
                    FingerLoginHelper.bindFingerDeviceSecondary(activity, UserInfoHelper.getPhone(), verifyToken, "rpage");
                    break;
                case 30000:
                    if (LoginState.getInstance().isPhoneVerified()) {
                        FingerLoginHelper.bindFingerDevice(activity, verifyToken);
                    } else {
                        FingerLoginHelper.bindFingerDeviceQuiet(activity, verifyToken);
                    }
                    break;
                case 30001:
                    FingerLoginHelper.sendFingerRequestTyped(activity, UserVipHelper.getDeviceToken(), verifyToken, 33, "rpage");
                    break;
                case 30003:
                    // The register step's slide check (RegisterLoginHelper's 30003) passed: register again.
                    RegisterLoginHelper.getInstance().confirmRegister(activity);
                    break;
                case 30005:
                    FingerLoginHelper.verifyFingerDevice(activity, verifyToken);
                    break;
                case 30006:
                    FingerLoginHelper.sendFingerRequestWithCode(activity, UserInfoHelper.getPhone(), verifyToken, 32, "rpage");
                    break;
                case 30007:
                    AuthManager.getInstance().setFingerType(4);
                    // Without a passport callback the tips phone is an empty string. The dialog is
                    // then shown with type 30 and area code "86", after the finger type is set to
                    // 4.
                    String tipsPhoneNo = LoginState.getInstance().getPassportCallback() != null ? LoginState.getInstance().getPassportCallback().phone : "";
                    new MultiAccountSmsVerifyDialog().showForVerify(30, tipsPhoneNo, "86", activity, verifyToken);
                    break;
                default:
                    break;
            }
        } else {
            LoginState.LoginListener listener = LoginState.getInstance().getLoginListener();
            if (listener != null) {
                listener.onFailed("cancel", "cancel");
            }
            if (activity instanceof PassportFingerLoginActivity) {
                activity.finish();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return AccountListenerProxy.getInstance().isLoggedIn();
    }

    @Override
    public SwitchLoginListener createLoginParams(PBActivity activity) {
        return new LiteMultiAccountView(activity);
    }

    /**
     * Every call wraps the given listener in a new LoginBridgeImpl, and no bridge is cached here.
     */
    @Override
    public LoginBridge resolveLoginStrategy(SwitchLoginListener listener) {
        return new LoginBridgeImpl(listener);
    }
}
