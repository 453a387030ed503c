/*
 * Runs a security check before a sensitive account action (binding or changing a phone, changing
 * the password, or setting the main device) and sends the user to the next page based on the risk
 * level the server returns. On view creation the action code comes from the activity's transform
 * data or from saved state, and the page either shows the block screen directly or checks the
 * network and starts the inspection. Each inspection fires a check request and a 3-second timer,
 * and both report to one shared counter. When the counter reaches two, the stored result's level
 * picks a layout: a direct go-ahead (level 1), a verification entrance by SMS, email, slide check
 * or one-tap phone verification (level 2), or a block screen (level 3). Slide results come back
 * through onActivityResult under request codes 100, 101 and 102. When the page is shown again with
 * a UI action from 200 to 204, handleInspectResult runs a second pass that reads its result from
 * LoginState.
 */
package com.iqiyi.pui.inspection;

import app.login.lite.keyboard.AccountUiHelper;
import ui.dialog.DialogHelper;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.auth.AuthManager;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PopupConfig;
import com.iqiyi.passportsdk.auth.ExtendedCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.EmailMasker;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.util.PageActionUtils;
import com.iqiyi.pui.verification.PhoneVerifier;
import com.iqiyi.pui.verification.VerifyResultCallback;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

public class PhoneSafetyInspectionUI extends AccountBaseUIPage {


    /**
     * Created in onViewCreated only after the -300 early return, so it stays null on the
     * block-screen entry path; its session is cleared before every inspection.
     */
    private PhoneVerifier verifyManager;
    private ImageView levelIcon;
    private TextView levelText;
    private TextView actionButton;
    private RelativeLayout inspectLayout;
    private RelativeLayout inspectingLayout;
    private RelativeLayout noNetworkLayout;
    private ImageView inspectingIcon;
    /**
     * Action code that drives almost every switch here; 0 makes the page back out, -300 shows only
     * the block screen, and 2, 6, 7, 8, 11 and 12 are the actions the inspection handles.
     */
    private int pageActionVcode;
    /**
     * Spinner animator; it is non-null only while the inspecting layout is rotating, and
     * cancelRotateAnimation resets it to null.
     */
    private ValueAnimator rotateAnimator;
    /**
     * Set by the phone prefetch in verifyThenInspect, sent with the environment check, shown after
     * "+86 " on the one-tap layout, and reset to "" by clearHiddenPhone; it is not written to
     * saved state.
     */
    private String hiddenPhoneNum;
    private TextView securePhoneText;
    private TextView protocolText;
    private String phoneNumber;
    private String areaCode;
    private String email;
    /**
     * UI action passed in the transform bundle; 200–204 trigger the second-pass handling in
     * onHiddenChanged and choose the target page in handleAuthAction.
     */
    private int uiAction;
    /**
     * Assigned only when the environment check returns code A00000; handleInspectStatus and
     * reportBackClick read its level.
     */
    private CheckEnvResult loginInfo;
    /**
     * Set to true only after one-tap verification succeeds for action 12, then passed to the
     * change-phone page.
     */
    private boolean phoneEqualsMobile = false;
    /**
     * Shared counter for the two completion events of one inspection: the request result and the
     * 3-second timer. checkNetworkAndInspect resets it to 0.
     */
    private AtomicInteger retryCounter = new AtomicInteger();
    /**
     * Runs the delayed 3-second task; onDestroyView removes its pending callbacks so the task
     * cannot complete an inspection after the view is gone.
     */
    private final Handler inspectHandler = new Handler();
    /**
     * False during the first inspection and true once handleInspectResult runs; it picks whether
     * the loading bar is shown and which flag is sent to the verification helpers and code pages.
     */
    private boolean fromSecondInspect = false;

    /**
     * 请求结果和延时任务都完成后返回true
     */
    private boolean reachedRetryLimit() {
        // Every caller increments, so the first event returns false (1) and the second returns
        // true (2); later calls also return true (3, 4, …) until the counter is reset.
        int count = retryCounter.incrementAndGet();
        return count >= 2;
    }
    /**
     * The empty page id is passed to the stat calls, pingbacks and message dialogs below.
     */
    @Override
    protected String getRpage() {
        return "";
    }

    /**
     * Receives the result of sending the email verification code in verifyByToken; every branch
     * first checks that the fragment is still attached, then dismisses the loading bar.
     */
    private SimpleCallback loginCallback = new SimpleCallback() {
        @Override
        public void onFailed(String code, String s) {
            if (!PhoneSafetyInspectionUI.this.isAdded()) return;

            mActivity.dismissLoadingBar();
            PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code});
            ConfirmDialog.showMessage(mActivity, s,code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!PhoneSafetyInspectionUI.this.isAdded()) return;

            mActivity.dismissLoadingBar();
            AltPingbackSender.sendActWithFields("psprt_timeout", "", getRpage());
            ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);

        }

        @Override
        public void onSuccess() {
            if (!PhoneSafetyInspectionUI.this.isAdded()) return;

            mActivity.dismissLoadingBar();
            openVerifyEmailCode();
        }
    };


    /**
     * Receives the result of sending the verification SMS in verifyBySms; on success it opens the
     * SMS code page.
     */
    private ExtendedCallback smsCallback = new ExtendedCallback() {

        // Extra callback that reports the daily SMS limit, so the user gets the over-limit toast
        // and stays on this page.
        @Override
        public void onComplete() {
            if (!PhoneSafetyInspectionUI.this.isAdded()) return;

            mActivity.dismissLoadingBar();
            AltPingbackSender.sendActWithFields("psprt_P00174", "", getRpage());
            ToastHelper.showToast(mActivity, getString(R.string.psdk_sms_over_limit_tips));
        }

        @Override
        public void onFailed(String code, String s) {
            if (!PhoneSafetyInspectionUI.this.isAdded()) return;

            mActivity.dismissLoadingBar();
            PassportStatUtils.sendPsprtStat(getRpage(), new String[]{code});
            ConfirmDialog.showMessage(mActivity, s,code, getRpage());
        }

        @Override
        public void onNetworkError() {
            if (!PhoneSafetyInspectionUI.this.isAdded()) return;

            mActivity.dismissLoadingBar();
            AltPingbackSender.sendActWithFields("psprt_timeout", "", getRpage());
            ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try );
        }

        @Override
        public void onSuccess() {
            if (!PhoneSafetyInspectionUI.this.isAdded()) return;

            mActivity.dismissLoadingBar();
            ToastHelper.showToast(mActivity, R.string.psdk_phone_email_register_vcodesuccess);
            AccountUiHelper.hideSoftkeyboard(mActivity);
            openVerifySmsCode();
        }
    };

    /**
     * Fires the environment check that supplies the first of the two counter events.
     */
    private void startInspectRequest() {


        // Clears the tokens and cached account info left by any earlier inspection, so
        // fetchUserInfo and the verification senders read only values from this round.
        AuthManager.getInstance().setFingerToken(null);
        AuthManager.getInstance().setFidoRequest(null);
        AuthManager.getInstance().setFingerSecret2(null);
        LoginState.getInstance().setAuthCookie(null);
        LoginState.getInstance().setAccountInfo((CheckEnvResult) null);
        // The page action code is mapped to the server's auth action before it is sent.
        int authAction = PageActionUtils.toAuthAction(this.pageActionVcode);

        // A result with code A00000 and a token chains into fetchUserInfo, which counts the event
        // itself; with no token the event is counted here. A non-A00000 code goes to this
        // callback's own onFailed and is never counted.
        PassportApi.checkEnvironment2(hiddenPhoneNum, phoneNumber, areaCode, authAction, new ResponseCallback<CheckEnvResult>() {
            @Override
            public void onSuccess(CheckEnvResult info) {
                if ("A00000".equals(info.getCode())) {

                    loginInfo = info;

                    if (!PBUtils.isBlank(info.getToken())) {
                        AuthManager.getInstance().setFingerToken(info.getToken());
                        fetchUserInfo(info);
                    } else {
                        if (reachedRetryLimit()) {
                            onInspectCompleted();
                        }
                    }
                } else {
                    // On an auth error code the login state is updated first; both branches then
                    // show the same failure dialog.
                    if (AuthChecker.isAuthErrorCode(info.getCode())) {
                        PassportManager.updateLoginState(true);
                        onFailed(info.getMsg());
                    } else {
                        onFailed(info.getMsg());
                    }
                }
            }

            @Override
            public void onFailed(Object failedMsg) {
                // A non-String failure payload falls back to the generic inspection error text.
                String message = (failedMsg instanceof String) ? ((String) failedMsg) : mActivity.getString(R.string.psdk_security_inspect_error);
                cancelRotateAnimation();
                // Closing the failure dialog backs out of the page, so a failed check never
                // reaches the level layouts.
                DialogHelper.showSignInFailedDialogAndTrack(mActivity, message, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        mActivity.sendBackKey();
                    }
                });
            }
        });
    }

    /**
     * Removing the update listeners before cancel means a final frame cannot rotate the icon after
     * the spinner is stopped.
     */
    private void cancelRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }


    private void goToModifyPwdApply() {
        openModifyPwdApply();
    }

    /**
     * Starts the request and the timer together so the result layout appears no sooner than 3
     * seconds; whichever of the two finishes second calls onInspectCompleted.
     */
    private void scheduleInspect() {
        //延时3秒后检查，与请求结果共同计数
        startInspectRequest();
        inspectHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (reachedRetryLimit()) {
                    onInspectCompleted();
                }
            }
        }, 3 * 1000);
    }


    /**
     * Only a Bundle payload is read; any other payload leaves the fields as they were, which keeps
     * pageActionVcode at 0 on first entry and makes onViewCreated back out.
     */
    private void readTransformData() {
        Object myObject = mActivity.getTransformData();
        if (myObject instanceof Bundle) {
            Bundle bundle = (Bundle) myObject;
            pageActionVcode = bundle.getInt("page_action_vcode");
            uiAction = bundle.getInt("UI_ACTION", 0);
            phoneNumber = bundle.getString("phoneNumber");
            areaCode = bundle.getString("areaCode");
            email = bundle.getString("email");
        }
    }

    /**
     * Second-pass handling when the page is shown again: it reads the profile kept in LoginState
     * instead of loginInfo, and a null profile or any level other than 1–3 leaves the screen as it
     * is.
     */
    private void handleInspectResult() {
        // Set before the null check, so later jumps send from_second_inspect=true even if no
        // profile is found.
        fromSecondInspect = true;

        CheckEnvResult checkEnvResult = LoginState.getInstance().getUserProfile();
        if (checkEnvResult == null) return;

        switch (checkEnvResult.getLevel()) {
            case 1:
                handleAuthAction();
                break;
            case 2:
                int authType = checkEnvResult.getAuthType();
                handleLoginType(authType);
                break;
            case 3:
                showHiskBlock();
                break;
        }
    }

    /**
     * Shows the level-2 icon and a message for the action; action codes not listed keep whatever
     * text the view already had.
     */
    private void showLevel2Tips() {
        levelIcon.setImageResource(R.drawable.psdk_icon_inspect_level2);
        switch (pageActionVcode) {
            case 8:
            case 11:
                levelText.setText(R.string.psdk_inspect_pwd_level12);
                break;
            case 7:
            case 12:
                levelText.setText(R.string.psdk_inspect_change_phone_level2);
                break;
            case 2:
                levelText.setText(R.string.psdk_inspect_bind_phone_level2);
                break;
            case 6:
                // For the main-device action, an AuthManager phone value of "1" picks the "change
                // main device" wording and anything else picks the "set main device" wording.
                if ("1".equals(AuthManager.getInstance().getPhone())) {
                    levelText.setText(R.string.psdk_inspect_change_main_device_level2);
                } else {
                    levelText.setText(R.string.psdk_inspect_set_main_device_level2);
                }
                break;
        }
    }


    /**
     * The bind page always receives action 2, whatever the current code is, and it is opened with
     * openUIPage, whereas most other jumps here use replaceUIPage.
     */
    private void openBindPhone() {

        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", 2);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        mActivity.openUIPage(UiId.BIND_PHONE_NUMBER.ordinal(), bundle);
    }


    /**
     * Forwards the contact details and the prefetched number so the apply page can continue
     * without asking again.
     */
    private void openModifyPwdApply() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageActionVcode);
        bundle.putString("email", email);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        mActivity.replaceUIPage(UiId.MODIFY_PWD_APPLY.ordinal(), bundle);
    }


    /**
     * The from_second_inspect flag lets the email code page tell a first-pass jump from a
     * second-pass jump.
     */
    private void openVerifyEmailCode() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putString("email", email);
        bundle.putInt("page_action_vcode", pageActionVcode);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        mActivity.replaceUIPage(UiId.VERIFY_EMAIL_CODE.ordinal(), bundle);
    }

    /**
     * Unlike the apply page, only the inspect flag and the action code are forwarded.
     */
    private void openModifyPwdEntrance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", pageActionVcode);
        // The bundle built above is passed to openUIPage.
        mActivity.openUIPage(UiId.MODIFY_PWD_ENTRANCE.ordinal(), bundle);
    }



    private void showOverLimitTips() {
        ToastHelper.showToast(mActivity, getString(R.string.psdk_sms_over_limit_tips));
    }




    /**
     * Reads the action code through getPageActionVcode, which returns the same field used
     * elsewhere.
     */
    private void openVerifySmsCode() {
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", phoneNumber);
        bundle.putString("areaCode", areaCode);
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putBoolean("from_second_inspect", fromSecondInspect);
        bundle.putInt("page_action_vcode", getPageActionVcode());
        bundle.putString("psdk_hidden_phoneNum",hiddenPhoneNum);
        mActivity.replaceUIPage(UiId.VERIFY_SMS_CODE.ordinal(), bundle);
    }

    /**
     * Restores the arguments, validates the action code, binds the three state layouts, and then
     * either shows the block screen or starts the inspection.
     */
    @Override
    public void onViewCreated(View parent, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(parent, savedInstanceState);

        includeView = parent;

        // A null savedInstanceState means first creation, so the arguments come from the transform
        // data; otherwise they come from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            readTransformData();
        } else {
            pageActionVcode = savedInstanceState.getInt("page_action_vcode");
            uiAction = savedInstanceState.getInt("UI_ACTION");
            email = savedInstanceState.getString("email");
            phoneNumber = savedInstanceState.getString("phoneNumber");
            areaCode = savedInstanceState.getString("areaCode");
        }

        // 0 is Bundle.getInt's default, so a missing action code makes the page go back instead of
        // inspecting.
        if (pageActionVcode == 0) {
            mActivity.sendBackKey();
            return;
        }
        // These views are bound before the -300 check because showHiskBlock toggles them.
        inspectingLayout = includeView.findViewById(R.id.rl_inspecting);
        noNetworkLayout = includeView.findViewById(R.id.rl_no_network);
        inspectLayout = includeView.findViewById(R.id.rl_inspect);
        inspectingIcon = includeView.findViewById(R.id.iv_inspecting_outer);
        // -300 is the code set by launch(); it shows the block screen without any network request.
        if (pageActionVcode == -300) {
            showHiskBlock();
            return;
        }


        verifyManager = new PhoneVerifier();
        verifyManager.clearSession();

        // Runs only once the verifier exists, since the phone-prefetch branch of the flow uses it.
        checkNetworkAndInspect();

    }

    /**
     * Shows the spinner first; actions 6, 11 and 12 prefetch the device phone number before the
     * check, and all other codes go straight to the check and timer.
     */
    private void startInspectFlow() {
        showLoadingAnimation();
        switch (pageActionVcode) {
            case 6:
            case 11:
            case 12:
                verifyThenInspect();
                break;
            default:
                scheduleInspect();
                break;
        }
    }

    /**
     * Also used as the retry handler on the no-network layout.
     */
    private void checkNetworkAndInspect() {
        // Resetting the counter lets each attempt count its own two events; without the reset an
        // earlier count could end a new attempt on its first event.
        retryCounter.set(0);
        // A null network info is treated as offline.
        if (CallerUtils.getNetworkInfo((Context) mActivity) != null) {
            startInspectFlow();
        } else {
            showNoNetwork();
        }
    }

    /**
     * Passing true shows the loading bar while the email code is sent.
     */
    private void retryEmailInspect() {
        verifyByToken(true);
    }

    private void retrySmsInspect() {
        verifyBySms( true);
    }

    /**
     * Runs after a slide check started with request code 100 succeeds; it goes on to the page for
     * the current action.
     */
    private void handleSecondInspectAction() {
        switch (pageActionVcode) {
            case 2:
                openBindPhone();
                break;
            case 7:
            case 12:
                openChangePhone(pageActionVcode);
                break;
            case 8:
            case 11:
                openModifyPwdApply();
                break;
            case 6:
                // For the main-device action the cache flag is true only on the first pass.
                openSmsVerify(!fromSecondInspect);
                break;
        }
    }

    /**
     * Fallback when no usable check result or slide token exists; code 8 goes to the password
     * entrance and code 11 to the apply page, whereas the verified paths send both codes to the
     * apply page.
     */
    private void jumpToDefaultPage() {
        switch (pageActionVcode) {
            case 2:
                openBindPhone();
                break;
            case 7:
            case 12:
                openChangePhone(pageActionVcode);
                break;
            case 11:
                goToModifyPwdApply();
                break;
            case 8:
                openModifyPwdEntrance();
                break;
            case 6:
                openSmsVerify(false);
                break;
        }
    }

    /**
     * Level-1 layout: the risk is low enough that the button goes straight to the action page
     * without verification; initViews must already have run, which handleInspectStatus does.
     */
    private void showNoVerifyLayout() {
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        levelIcon.setImageResource(R.drawable.psdk_icon_inspect_level1);
        showLevel1Tips();
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendActWithFields("modpsd_noverify_button", "", "modpsd_noverify");
                navigateAfterVerify();
            }
        });
    }

    /**
     * Jump used after one-tap verification or a level-1 tap; every branch except action 6
     * dismisses the loading bar before leaving.
     */
    private void navigateAfterVerify() {
        switch (pageActionVcode) {
            case 2:
                mActivity.dismissLoadingBar();
                openBindPhone();
                break;
            case 7:
            case 12:
                mActivity.dismissLoadingBar();
                openChangePhone(pageActionVcode);
                break;
            case 8:
            case 11:
                mActivity.dismissLoadingBar();
                openModifyPwdApply();
                break;
            case 6:
                openSmsVerify(true);
                break;
        }
    }

    /**
     * Layout for auth type 10, where the user confirms the device's own number with one tap.
     */
    private void showSmsVerifyLayout() {
        if (levelIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        protocolText.setVisibility(View.VISIBLE);
        securePhoneText.setVisibility(View.VISIBLE);
        showLevel2Tips();
        // Always prefixes "+86 " to the prefetched number.
        securePhoneText.setText("+86 " + hiddenPhoneNum);
        verifyManager.setProtocolText(mActivity, protocolText);
        actionButton.setText(R.string.psdk_one_key_verify_phone);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendActWithFields("modpsd_smsverify_button", "", "modpsd_noverify");
                startSmsVerify();
            }
        });
    }

    /**
     * Level-2 auth type 3 on the first pass: the slide check needs the request key saved by
     * fetchUserInfo, and without one the page jumps to the default page instead.
     */
    private void startSlideVerify() {
        String fidoKey = AuthManager.getInstance().getFidoRequest();
        if (!TextUtils.isEmpty(fidoKey)) {
            int actionVcode = PageActionUtils.toAuthAction(pageActionVcode);
            toSlideInspection(mActivity, actionVcode, 100, this, fidoKey);
        } else {
            jumpToDefaultPage();
            PassportLogger.log("PhoneSafetyInspectionUI", "no slide token ,so jumpTo default page");
        }
    }

    /**
     * Level 3 blocks every handled action; the password actions 8 and 11 also send a block
     * pingback.
     */
    private void showHiskBlockOrNext() {
        switch (pageActionVcode) {
            case 2:
            case 6:
            case 7:
            case 12:
                showHiskBlock();
                break;
            case 8:
            case 11:
                showHiskBlock();
                AltPingbackSender.sendAct("modpsd_hiskblock");
                break;
        }
    }

    /**
     * Gets a carrier auth token for the device number; the token itself is not kept, since success
     * only moves on to the action page.
     */
    private void startSmsVerify() {
        mActivity.showLoginLoadingBar(null);
        int authType = PageActionUtils.toAuthAction(getPageActionVcode());
        verifyManager.fetchAuthToken(mActivity, authType, new VerifyResultCallback() {
            @Override
            public void onFailed(String code, String msg) {
                mActivity.dismissLoadingBar();
                showErrorDialog(msg);
            }

            @Override
            public void onSuccess(String token) {
                // Records that the verified device number is the bound number, for the
                // change-phone page.
                if (pageActionVcode == 12) {
                    phoneEqualsMobile = true;
                }
                // On success the loading bar shown above is dismissed inside navigateAfterVerify,
                // except for action 6.
                navigateAfterVerify();
            }
        });
    }

    /**
     * First-pass dispatch on the stored check result; without a successful result it falls back to
     * the default page.
     */
    private void handleInspectStatus() {
        // initViews runs before any branch so every level layout has its views bound.
        if(loginInfo!=null&&"A00000".equals(loginInfo.getCode())){
            initViews();
            int level = loginInfo.getLevel();
            switch (level) {
                case 1:
                    showNoVerifyLayout();
                    break;
                case 2:
                    handleInspectType(loginInfo.getAuthType());
                    break;
                case 3:
                    showHiskBlockOrNext();
                    break;
                // An unknown level is only logged, leaving the spinner layout hidden and no action
                // layout set up.
                default:
                    PassportLogger.log("PhoneSafetyInspectionUI", loginInfo.toString());
                    break;
            }
        }else{
            jumpToDefaultPage();
        }
    }

    /**
     * Second-pass level 1: the target comes from the UI action instead of the page action code,
     * and 204 always opens change-phone as action 7.
     */
    private void handleAuthAction() {
        switch (uiAction) {
            case 203:
                openBindPhone();
                break;
            case 202:
                openSmsVerify(false);
                break;
            case 200:
            case 201:
                openModifyPwdApply();
                break;
            case 204:
                openChangePhone(7);
                break;
        }
    }

    /**
     * Called when the counter reaches two; it stops the spinner and, for the handled action codes,
     * moves to the level layouts.
     */
    private void onInspectCompleted() {
        cancelRotateAnimation();
        switch (pageActionVcode) {
            case 2:
            case 6:
            case 7:
            case 8:
            case 11:
            case 12:
                handleInspectStatus();
                break;
        }

    }

    /**
     * Sends the back-button pingback for the level shown; nothing is sent before a successful
     * check result exists.
     */
    private void reportBackClick() {
        if (loginInfo == null) return;
        switch (loginInfo.getLevel()) {
            case 1:
                AltPingbackSender.sendActWithFields("modpsd_noverify_back", "", "modpsd_noverify");
                break;
            case 2:
                AltPingbackSender.sendActWithFields("modpsd_smsverify_back", "", "modpsd_noverify");
                break;
            case 3:
                AltPingbackSender.sendActWithFields("modpsd_hiskblock_back", "", "modpsd_noverify");
                break;
        }
    }

    /**
     * An empty rather than null number is sent with the next check in restartInspect.
     */
    private void clearHiddenPhone() {
        hiddenPhoneNum = "";
    }
    /**
     * Sets the level-1 message and the button label for the action; the label says what the button
     * will open.
     */
    private void showLevel1Tips() {
        switch (pageActionVcode) {
            case 2:
                levelText.setText(R.string.psdk_inspect_bind_phone_level1);
                actionButton.setText(R.string.psdk_inspect_bind_phone);
                break;
            case 7:
            case 12:
                levelText.setText(R.string.psdk_inspect_change_phone_level1);
                actionButton.setText(R.string.psdk_inspect_change_phone);
                break;
            case 6:
                if ("1".equals(AuthManager.getInstance().getPhone())) {
                    levelText.setText(R.string.psdk_inspect_change_main_device_level1);
                    actionButton.setText(R.string.psdk_inspect_change_main_device);
                } else {
                    levelText.setText(R.string.psdk_inspect_set_main_device_level1);
                    actionButton.setText(R.string.psdk_inspect_set_main_device);
                }
                break;
            case 8:
            case 11:
                levelText.setText(R.string.psdk_inspect_pwd_level0);
                actionButton.setText(R.string.psdk_modify_pwd_title);
                AltPingbackSender.sendAct("modpsd_noverify");
                break;
        }
    }

    /**
     * Block screen for level 3 and the -300 entry; its only button leaves the page. Views are
     * bound lazily because this path can run before handleInspectStatus.
     */
    private void showHiskBlock() {
        if (levelIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        levelIcon.setImageResource(R.drawable.psdk_icon_inspect_level3);
        levelText.setText(R.string.psdk_inspect_pwd_level3);
        actionButton.setText(R.string.psdk_iknown);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendActWithFields("modpsd_hiskblock_button", "", "modpsd_noverify");
                mActivity.sendBackKey();
            }
        });
    }

    /**
     * Binds the result views and shows the result layout; the show methods treat a null levelIcon
     * as "not yet bound".
     */
    private void initViews() {
        includeView.findViewById(R.id.tv_problems).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PassportManager.getConfig().openHelpPage(mActivity);
            }
        });
        inspectingLayout.setVisibility(View.GONE);
        includeView.findViewById(R.id.rl_inspect).setVisibility(View.VISIBLE);



        // The phone and protocol rows are hidden by default, and only the one-tap layout turns
        // them back on.
        levelIcon = includeView.findViewById(R.id.iv_inspect);
        actionButton = includeView.findViewById(R.id.tv_inspect_btn1);
        levelText = includeView.findViewById(R.id.tv_inspect);

        securePhoneText = includeView.findViewById(R.id.psdk_tv_secure_phonenum);
        protocolText = includeView.findViewById(R.id.psdk_tv_protocol);
        securePhoneText.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
    }

    /**
     * Switches to the inspecting layout and spins its icon once every 600 ms with no end, until
     * cancelRotateAnimation stops it.
     */
    private void showLoadingAnimation() {
        if (!isAdded()) return;

        inspectingLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);

        // Cancelling any running animator first keeps a single animator driving the icon when the
        // spinner is restarted.
        cancelRotateAnimation();
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(600);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                inspectingIcon.setRotation(value);
            }
        });
        rotateAnimator.start();
    }

    /**
     * The whole no-network layout acts as the retry button.
     */
    private void showNoNetwork() {
        inspectingLayout.setVisibility(View.GONE);
        inspectLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.VISIBLE);
        noNetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNetworkAndInspect();
            }
        });
    }

    /**
     * Re-runs only the request, with no timer; the counter is not reset here, so after a completed
     * inspection it already stands at 2 or more and the request result alone completes the new
     * round.
     */
    private void restartInspect() {
        clearHiddenPhone();
        showLoadingAnimation();
        startInspectRequest();
    }

    /**
     * A failed prefetch still proceeds to the check, with hiddenPhoneNum left unchanged.
     */
    private void verifyThenInspect() {
        verifyManager.prefetchPhoneNumber(mActivity, new VerifyResultCallback() {
            @Override
            public void onFailed(String code, String msg) {
                scheduleInspect();
            }

            @Override
            public void onSuccess(String token) {
                // The prefetch result is kept and sent with the environment check.
                hiddenPhoneNum = token;
                scheduleInspect();
            }
        });
    }

    @Override
    protected String getPageTag() {
        return null;
    }

    /**
     * Public accessor for the current action code.
     */
    public int getPageActionVcode() {
        return pageActionVcode;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_safety_inspection;
    }

    /**
     * Only RESULT_OK with an Intent is handled; the returned token is saved first, then the
     * request code picks the step that follows the slide check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            saveSlideToken(data);
            if (requestCode == 100) {
                handleSecondInspectAction();
            } else if(requestCode == 101){
                // The negated flag shows the loading bar only on the first pass.
                verifyBySms( !fromSecondInspect);
            }else if (requestCode == 102) {
                verifyByToken( !fromSecondInspect);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending task, including the 3-second timer that would
        // otherwise call onInspectCompleted on a destroyed view.
        inspectHandler.removeCallbacksAndMessages(null);
        cancelRotateAnimation();
    }

    /**
     * When this page is shown again after a page it opened, the transform data is reread, and a UI
     * action from 200 to 204 starts the second pass from LoginState's profile.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            readTransformData();
            switch (uiAction) {
                case 200:
                case 201:
                case 202:
                case 203:
                case 204:
                    showLoadingAnimation();
                    handleInspectResult();
                    break;
            }
        }
    }

    /**
     * Only sends the back pingback; the key is still handled by the base page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportBackClick();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The keys must match the ones read in onViewCreated; hiddenPhoneNum and the check result are
     * not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_action_vcode", pageActionVcode);
        outState.putInt("UI_ACTION", uiAction);
        outState.putString("phoneNumber", phoneNumber);
        outState.putString("areaCode", areaCode);
        outState.putString("email", email);
    }

    /**
     * A blank server message is replaced with the action's fallback text, which exists only for
     * action 2, so other actions can get a null message. Closing the dialog restarts the
     * inspection.
     */
    private void showErrorDialog(String msg) {
        if (PBUtils.isBlank(msg)) {
            msg = getVerifyFailedMessage(pageActionVcode);
        }
        DialogHelper.showSignInFailedDialogAndTrack(mActivity, msg, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                restartInspect();
            }
        });
    }

    /**
     * Only action 2 maps to a message; every other code returns null.
     */
    private String getVerifyFailedMessage(int actionVcode) {
        String errmsg = null;
        switch (actionVcode) {
            case 2:
                errmsg = mActivity.getString(R.string.psdk_mobile_verify_failed_and_enter_bind_phone);
                break;
        }
        return errmsg;
    }


    private void openChangePhone(int actionVcode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_INSPECT_FLAG", true);
        bundle.putInt("page_action_vcode", actionVcode);
        // Tells the change-phone page whether one-tap verification proved the bound number is the
        // device's own.
        bundle.putBoolean("is_bind_phoneNum_equals_mobile_num", phoneEqualsMobile);
        mActivity.replaceUIPage(UiId.CHANGE_PHONE.ordinal(), bundle);
    }



    /**
     * First-pass level-2 dispatch by auth type: 1, 2 and 4 show the SMS entrance, 10 the one-tap
     * layout, 5 and 9 the email entrance, 3 a slide check, 8 the block screen; other types are
     * only logged.
     */
    private void handleInspectType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 4:
                showSmsEntrance(type);
                break;
            case 10:
                showSmsVerifyLayout();
                break;
            case 5:
            case 9:
                showEmailEntrance(type);
                break;
            case 3:
                startSlideVerify();
                break;
            case 8:
                showHiskBlock();
                break;
            default:
                PassportLogger.log("PhoneSafetyInspectionUI", "not in switch case : ", type);
                break;
        }
    }


    /**
     * SMS entrance: the button shows the formatted bound number, and the tap handling depends on
     * the type.
     */
    private void showSmsEntrance(int type) {
        if (levelIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
        securePhoneText.setVisibility(View.GONE);
        showLevel2Tips();

        // Without a phone number and area code it returns before the button gets a new label or
        // click action.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(areaCode)) {
            return;
        }

        // The attachment check comes before the button text is built, because that reads a string
        // from the activity.
        String formatPhone = AccountUiHelper.getFormatNumber(areaCode, phoneNumber);
        if (!isAdded()) return;

        actionButton.setText(String.format(mActivity.getString(R.string.psdk_modify_pwd_entrance_phone_full), formatPhone));

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendActWithFields("modpsd_smsverify_button", "", "modpsd_noverify");
                handleTypeAction(type);
            }
        });

    }

    /**
     * Delegates main-device verification to AccountInspector with the cache flag; when it reports
     * done, the second-pass handling runs.
     */
    private void openSmsVerify(boolean useCache) {
        AccountInspector.inspectMainDeviceWithCallback(mActivity, hiddenPhoneNum,getPageActionVcode(), phoneNumber,
                areaCode, email, useCache, getRpage(), new InspectionCallback() {
                    @Override
                    public void onDone() {
                        handleInspectResult();
                    }
                });
    }



    /**
     * Second-pass level-2 dispatch by auth type: 1, 6 and 7 send an SMS, 5 sends an email code,
     * 2/3/9 start a slide check with request codes 101/100/102, 8 blocks, 4 shows the limit toast,
     * and 10 does nothing.
     */
    private void handleLoginType(int authType) {
        switch (authType) {
            case 1:
            case 6:
            case 7:
                verifyBySms(false);
                break;
            case 5:
                verifyByToken(false);
                break;
            // Each slide branch needs the saved request key; when it is missing, all three fall
            // back to SMS, including type 9.
            case 2: {
                String fidoKey = AuthManager.getInstance().getFidoRequest();
                if (!TextUtils.isEmpty(fidoKey)) {
                    int actionVcode = PageActionUtils.toAuthAction(pageActionVcode);
                    toSlideInspection(mActivity, actionVcode, 101, this, fidoKey);
                } else {
                    verifyBySms( false);
                }
                break;
            }
            case 3: {
                String fidoKey = AuthManager.getInstance().getFidoRequest();
                if (!TextUtils.isEmpty(fidoKey)) {
                    int actionVcode = PageActionUtils.toAuthAction(pageActionVcode);
                    toSlideInspection(mActivity, actionVcode, 100, this, fidoKey);
                } else {
                    verifyBySms( false);
                }
                break;
            }
            case 9: {
                String fidoKey = AuthManager.getInstance().getFidoRequest();
                if (!TextUtils.isEmpty(fidoKey)) {
                    int actionVcode = PageActionUtils.toAuthAction(pageActionVcode);
                    toSlideInspection(mActivity, actionVcode, 102, this, fidoKey);
                } else {
                    verifyBySms( false);
                }
                break;
            }
            case 8:
                showHiskBlock();
                break;
            case 4:
                showOverLimitTips();
                break;
            case 10:
                break;
            default:
                PassportLogger.log("PhoneSafetyInspectionUI", "authType is Not in");
                break;
        }
    }


    /**
     * Email entrance: the button shows the masked email, and the tap sends an email code or starts
     * a slide check.
     */
    private void showEmailEntrance(int type) {
        if (levelIcon == null) {
            initViews();
        }
        inspectLayout.setVisibility(View.VISIBLE);
        inspectingLayout.setVisibility(View.GONE);
        noNetworkLayout.setVisibility(View.GONE);
        securePhoneText.setVisibility(View.GONE);
        protocolText.setVisibility(View.GONE);
        showLevel2Tips();

        // Without an email it returns before the button gets a new label or click action.
        if (TextUtils.isEmpty(email)) {
            return;
        }

        String formatEmail = EmailMasker.maskEmail(email);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setText(String.format(mActivity.getString(R.string.psdk_modify_pwd_entrance_email_full), formatEmail));

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AltPingbackSender.sendActWithFields("modpsd_emailverify_button", "", "modpsd_noverify");
                // Type 5 sends the email code directly, while type 9 runs a slide check first when
                // a request key exists and falls back to sending the code when it does not.
                if (type == 5) {

                    retryEmailInspect();

                } else if (type == 9) {
                    String fidoKey = AuthManager.getInstance().getFidoRequest();
                    if (!TextUtils.isEmpty(fidoKey)) {
                        int actionVcode = PageActionUtils.toAuthAction(pageActionVcode);
                        toSlideInspection(mActivity, actionVcode, 102, PhoneSafetyInspectionUI.this, fidoKey);
                    } else {
                        retryEmailInspect();
                    }
                }
            }
        });
    }

    /**
     * Second call made when the check returned a token; it stores the request key for later slide
     * checks and then counts as the request event.
     */
    private void fetchUserInfo(CheckEnvResult info) {
        PassportApi.requestVerifyCenterInit(phoneNumber, areaCode, new ResponseCallback<PopupConfig>() {
            @Override
            public void onSuccess(PopupConfig data) {
                // The success code arrives in the PopupConfig title field.
                if ("A00000".equals(data.getTitle())) {
                    //slide cookie 时，用特有字段
                    if (info.getLevel() == 2 && info.getAuthType() == 3) {
                        // The slide case (level 2, auth type 3) takes its key from the hint field;
                        // every other case uses the footer field.
                        AuthManager.getInstance().setFidoRequest(data.getHint());
                    } else {
                        AuthManager.getInstance().setFidoRequest(data.getFooter());
                    }
                    if (reachedRetryLimit()) {
                        onInspectCompleted();
                    }
                } else {
                    // Calls this callback's own onFailed, so a non-success reply still counts
                    // toward completion instead of leaving the inspection stuck.
                    onFailed(data.getSubtitle());
                }
            }

            @Override
            public void onFailed(Object data) {
                if (reachedRetryLimit()) {
                    onInspectCompleted();
                }
            }
        });
    }

    /**
     * Tap action for the SMS entrance: type 4 only shows the limit toast, type 2 runs a slide
     * check first when a key exists, and type 1 sends the SMS at once.
     */
    private void handleTypeAction(int type) {
        switch (type) {
            case 4:
                showOverLimitTips();
                break;
            case 2:
                String fidoKey = AuthManager.getInstance().getFidoRequest();
                if (!TextUtils.isEmpty(fidoKey)) {
                    int actionVcode = PageActionUtils.toAuthAction(pageActionVcode);
                    toSlideInspection(mActivity, actionVcode, 101, PhoneSafetyInspectionUI.this, fidoKey);
                } else {
                    retrySmsInspect();
                }
                break;
            case 1:
                retrySmsInspect();
                break;
        }
    }

    /**
     * Opens this page with action code -300, which shows the block screen without running a check.
     */
    public static void launch(PUIPageActivity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("page_action_vcode", -300);
        activity.openUIPage(UiId.INSPECT_SAFE_PAGE.ordinal(), bundle);
    }


    /**
     * Sends the email verification code using the token from the check and the keystore id; the
     * result arrives in loginCallback.
     */
    private void verifyByToken(boolean showLoading) {
        if (showLoading) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendVerifyCenterEmailCode(AuthManager.getInstance().getFingerToken(), AuthManager.getInstance().getKeystoreId(), loginCallback);
    }


    /**
     * The request code is what onActivityResult later uses to choose the next step.
     */
    private void toSlideInspection(PUIPageActivity activity, int actionVcode, int requestCode, Fragment fragment, String token) {
        AccountUiHelper.toSlideInspection(activity, fragment, requestCode, token, actionVcode);
    }

    /**
     * save fingerSecret (kind of slide verification)
     */
    private void saveSlideToken(Intent data) {
        // Stored whatever the request code; onActivityResult saves it before dispatching.
        String secret = data.getStringExtra("token");
        AuthManager.getInstance().setFingerSecret2(secret);
    }

    /**
     * The flag only decides whether the loading bar is shown; the SMS goes to the stored number
     * and area code, and the result arrives in smsCallback.
     */
    private void verifyBySms(boolean useCache) {
        if (useCache) {
            mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_wait));
        }
        PassportApi.sendVerifyCenterSms(phoneNumber, AuthManager.getInstance().getFingerToken(), AuthManager.getInstance().getKeystoreId(), areaCode, smsCallback);
    }

}
