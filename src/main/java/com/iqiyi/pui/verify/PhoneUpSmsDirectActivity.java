/*
 * Runs a verification in which the user sends an SMS. The screen asks the passport service for a
 * service number, message text and upToken, and opens the SMS app pre-filled with that text. When
 * the user comes back, it polls the service until the message is seen or a timeout passes.
 * onCreate reads the arguments and initData fires the first request, then onResume starts a Timer
 * whose task polls every two seconds off the main thread. Results pass through the synchronized
 * onCheckResult and a main-thread Handler into submitVerification, which hands the code to
 * PsdkSmsCodePresenter; navigation and post-login work go to the activity LoginManager2 reports as
 * current.
 */
package com.iqiyi.pui.verify;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.UpSmsInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.phone.PhoneFormatter;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.KeyboardMonitor;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.pbui.lite.LiteUIPage;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.session.LoginDataSaver;
import com.iqiyi.psdk.base.session.SessionInfo;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.CountdownDialog;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.util.PageActionUtil;
import com.iqiyi.pui.verify.mvp.PsdkSmsCodePresenter;
import com.iqiyi.pui.verify.mvp.VerifyView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;
import org.velreren.android.video.ui.account.base.PUIPageActivity;

import psdk.ui.widget.dialog.LoadingDialog;
import psdk.ui.widget.dialog.LoginDialogHelper;

public class PhoneUpSmsDirectActivity extends PUIPageActivity implements VerifyView {
    private String areaCode;
    private String phoneNumber;
    /**
     * Picks the code type sent to the service through PageActionUtil.toVcodeType and the page name
     * returned by getRpage; the value 130 also triggers the fingerprint callback when back is
     * pressed.
     */
    private int pageAction;
    /**
     * When true, the info comes from getInspectUpSmsInfo, polling uses checkPhone instead of
     * checkUpSmsResult, and a success goes to presenter.handleAction instead of onAction.
     */
    private boolean inspectFlag;
    private String email;
    private boolean fromSecondInspect;
    private boolean mdeviceChangePhone;
    private String deleteId;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * upToken, smsContent and serviceNum are filled together from the info response, and all three
     * must be non-empty before the SMS app is opened; upToken is sent back on every poll.
     */
    private String upToken;
    /**
     * Counts timer ticks in the current polling run and is reset to zero by startCheckTimer.
     */
    private int checkCount = 0;
    private LoadingDialog loadingDialog;
    private String smsContent;
    private String serviceNum;
    private String hiddenPhoneNum;
    /**
     * Holds the value from a successful poll and reaches the presenter through getSmsCode and
     * onAction; in inspect mode it is the empty string.
     */
    private String smsCode;

    /**
     * Read only from the bundle or saved state; 61 marks the entry point checked by
     * isFromSpecialPage.
     */
    private int pageFrom;

    private PsdkSmsCodePresenter psdkSmsCodePresenter;
    /**
     * Set only after the SMS app was actually started, and cleared by the next onResume, so one
     * launch starts one polling run.
     */
    private boolean smsAppOpened = false;
    /**
     * True while a polling run is active; the timer thread and the main thread both change it,
     * under the activity's monitor in onCheckResult and the timeout branch.
     */
    private boolean checking = false;
    private CountdownDialog countdownDialog;

    /**
     * Moves results from the timer thread to the thread that created the handler, the main thread
     * since it is built in onCreate. It holds the activity weakly and drops messages once the
     * activity is finishing. what = -1 means success and calls submitVerification; any other
     * value, such as 1 from the timeout, reports failure.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<PhoneUpSmsDirectActivity> activityRef;

        ActivityHandler(PhoneUpSmsDirectActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneUpSmsDirectActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case -1:
                    activity.submitVerification();
                    break;
                default:
                    activity.handleVerifyError(null, null);
                    break;
            }
        }
    }

    private ActivityHandler handler;

    private void initComponents() {
        handler = new ActivityHandler(this);
        timer = new Timer();
        initDialogs();
    }

    /**
     * The loading dialog cannot be closed by the user: it is not cancelable, ignores outside
     * touches, and its key listener consumes every key, back included.
     */
    private void initDialogs() {
        loadingDialog = new LoadingDialog(this);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        loadingDialog.setDisplayMessage(getString(R.string.psdk_sms_checking_message));

        countdownDialog = new CountdownDialog(this);
        countdownDialog.setCountdown(30);
        countdownDialog.setCountdownMessage(getString(R.string.psdk_sms_checking_message_countdown));
    }

    /**
     * Each tick adds one to checkCount; ticks 1 to 15 poll and the first tick above 15 ends the
     * run. With a first run at 0 ms and a 2000 ms period, polls go out at 0, 2, … 28 s and the
     * timeout fires at 30 s. The checking test stops a timeout from being reported after a success
     * has already cleared the flag.
     */
    private void initCheckTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                checkCount++;
                if (checkCount > 15) {
                    synchronized (PhoneUpSmsDirectActivity.this) {
                        if (checking) {
                            Message message = new Message();
                            message.what = 1;
                            handler.sendMessage(message);
                            // Cancels the task from inside its own run but keeps timerTask set, so
                            // onCheckResult treats any poll answer that arrives late as a failure.
                            this.cancel();
                            checking = false;
                            PassportLogger.log("PhoneUpSmsDirectActivity", "check message finish");
                        }
                    }

                } else {
                    PassportLogger.log("PhoneUpSmsDirectActivity", "check message");
                    pollCheckMessage();
                }
            }
        };
    }

    /**
     * True only for page source 61, which drops the phone and area requirement and identifies the
     * user by the session token instead.
     */
    private boolean isFromSpecialPage() {
        return pageFrom == 61;
    }

    // 拉起短信应用
    private void launchSmsApp() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + serviceNum));
        intent.putExtra("sms_body", smsContent);
        try {
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                smsAppOpened = true;
            }
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * Runs on the handler after a successful check. For the special page with a session, the phone
     * and area fields are blanked and the session token is passed instead, so getPhoneNumber and
     * getAreaCode return empty strings afterwards.
     */
    private void submitVerification() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (inspectFlag) {
            sendVerifyCodeOnly();
        } else {
            String u = "";
            if (isFromSpecialPage()) {
                SessionInfo info = LoginDataSaver.Companion.getSessionInfo();
                if (info != null) {
                    u = info.getToken();
                    phoneNumber = "";
                    areaCode = "";
                }
            }
            psdkSmsCodePresenter.onAction(pageAction, smsCode, u);
        }
    }

    /**
     * Runs on the timer thread. One failed poll request is enough to show the failure toast and
     * finish; the code type goes out as a decimal string and the phone is formatted by
     * PhoneFormatter.
     */
    private void pollCheckMessage() {
        if (isInspect()) {
            checkPhoneAvailability();
        } else {
            PassportApi.checkUpSmsResult(getVcodeType() + "", PhoneFormatter.format(phoneNumber), areaCode, "1", upToken, new ResponseCallback<String>() {
                @Override
                public void onFailed(Object obj) {
                    PassportLogger.log("PhoneUpSmsDirectActivity", "check message fail");
                    showVerifyFailToast();
                    finish();
                }

                @Override
                public void onSuccess(String smsCode) {
                    onCheckResult(smsCode);

                }
            });
        }
    }

    /**
     * The checking guard keeps a second resume from scheduling a parallel run. A new TimerTask is
     * built each time because java.util.Timer refuses a task that was already scheduled or
     * cancelled.
     */
    private void startCheckTimer() {
        if (!checking) {
            countdownDialog.show();
            checkCount = 0;
            initCheckTimerTask();
            checking = true;
            timer.schedule(timerTask, 0, 2000);
        }
    }

    private void showVerifyFailToast() {
        Toast.makeText(PhoneUpSmsDirectActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Used only for the non-inspect getUpSmsInfo request. Only response code A00000 counts as
     * success; any other code goes to onFailed. If the data object is missing, the three fields
     * keep their earlier values, which are null at first, so the emptiness check finishes the
     * screen.
     */
    private final ResponseCallback<JSONObject> verifyCallback = new ResponseCallback<JSONObject>() {

        @Override
        public void onFailed(Object e) {
            if (isFinishing()) {
                return;
            }
            dismissLoadingBar();
            finish();
        }

        @Override
        public void onSuccess(JSONObject data) {
            if (isFinishing()) {
                return;
            }
            dismissLoadingBar();
            String code = JsonUtils2.readString(data, "code");
            if ("A00000".equals(code)) {
                JSONObject jsonData = JsonUtils2.readObject(data, "data");
                if (jsonData != null) {
                    serviceNum = jsonData.optString("serviceNum");
                    smsContent = jsonData.optString("content");
                    upToken = jsonData.optString("upToken");
                }

                if (StringUtils2.isEmpty(serviceNum)
                        || StringUtils2.isEmpty(smsContent) || StringUtils2.isEmpty(upToken)) {
                    finish();
                } else {
                    launchSmsApp();
                }
            } else {
                onFailed(null);
            }
        }
    };

    /**
     * Closes both dialogs; each is null-checked because it is created only in initComponents.
     */
    private void dismissLoading() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Reads the intent bundle again and fires the first request. Unless opened from the special
     * page, it finishes when the phone or area code is missing, but onCreate still continues, so
     * the presenter is created regardless.
     */
    private void initData() {
        Bundle bundle = StringUtils2.getBundleExtra(this.getIntent(), "key_bundle");
        if (bundle != null) {
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
        if (!isFromSpecialPage() && (StringUtils2.isEmpty(phoneNumber)
                || StringUtils2.isEmpty(areaCode))) {
            finish();
        } else {
            requestVerifyCode();
        }
        // The presenter is created after the first request has been sent.
        psdkSmsCodePresenter = new PsdkSmsCodePresenter(this);
    }

    private void initView() {
        KeyboardMonitor.register(this);
    }

    private void resumeChecking() {
        startCheckTimer();
    }

    /**
     * Inspect-mode poll: a successful phone check counts as a result with an empty code, and a
     * failure or a network error ends the screen. The isFinishing test skips the request once the
     * screen is closing.
     */
    private void checkPhoneAvailability() {
        if (isFinishing()) {
            return;
        }
        PassportApi.checkPhone(PhoneFormatter.format(phoneNumber), new RegisterCallback() {

            @Override
            public void onSuccess() {
                onCheckResult("");
            }

            @Override
            public void onFailed(String code, String reason) {
                PassportLogger.log("PhoneUpSmsDirectActivity", "doInitpageAction onNetworkError");
                showVerifyFailToast();
                finish();
            }

            @Override
            public void onNetworkError() {
                PassportLogger.log("PhoneUpSmsDirectActivity", "doInitpageAction onNetworkError");
                showVerifyFailToast();
                finish();
            }
        });
    }

    /**
     * Besides the fields initData reads, it also takes the email, delete id, device-change flag
     * and page source; phone and area default to empty strings.
     */
    private void readArguments() {
        Bundle bundle = StringUtils2.getBundleExtra(this.getIntent(), "key_bundle");
        areaCode = bundle.getString("areaCode", "");
        phoneNumber = bundle.getString("phoneNumber", "");
        inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
        pageAction = bundle.getInt("page_action_vcode");
        email = bundle.getString("email");
        fromSecondInspect = bundle.getBoolean("from_second_inspect");
        mdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
        deleteId = bundle.getString("key_to_delete_id");
        pageFrom = bundle.getInt("psdk_key_page_from");
    }

    private int getVcodeType() {
        return PageActionUtil.toVcodeType(pageAction);
    }

    /**
     * Applies the same phone and area precondition as initData, but also shows the failure toast.
     * Every branch closes the base-class loading bar once its callback runs. On the special page
     * the phone is blanked, and the token is taken from the session, or left empty if there is
     * none.
     */
    private void requestVerifyCode() {
        if (!isFromSpecialPage() &&
                (StringUtils2.isEmpty(areaCode) || StringUtils2.isEmpty(phoneNumber))) {
            showVerifyFailToast();
            finish();
        } else {
            showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            // Inspect mode parses a typed UpSmsInfo, while the other branch goes through
            // verifyCallback and its JSON code check.
            if (inspectFlag) {
                PassportApi.getInspectUpSmsInfo(phoneNumber, areaCode, new ResponseCallback<UpSmsInfo>() {
                    @Override
                    public void onSuccess(UpSmsInfo obj) {
                        if (isFinishing()) {
                            return;
                        }
                        serviceNum = obj.getServiceNum();
                        smsContent = obj.getContent();
                        upToken = obj.getUpToken();

                        if (StringUtils2.isEmpty(serviceNum)
                                || StringUtils2.isEmpty(smsContent) || StringUtils2.isEmpty(upToken)) {
                            dismissLoadingBar();
                            finish();
                        } else {
                            dismissLoadingBar();
                            launchSmsApp();
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoadingBar();
                        finish();
                    }
                });
            } else {
                String u = "";

                if (isFromSpecialPage()) {
                    phoneNumber = "";
                    SessionInfo info = LoginDataSaver.Companion.getSessionInfo();
                    if (info != null) {
                        u = info.getToken();
                    }
                }
                PassportApi.getUpSmsInfo(getVcodeType(), phoneNumber, areaCode, u, verifyCallback);
            }
        }
    }

    /**
     * Inspect mode passes only the page action to the presenter; no SMS code is involved.
     */
    private void sendVerifyCodeOnly() {
        psdkSmsCodePresenter.handleAction(pageAction);
    }

    /**
     * If checking is already false after the timeout was reported, a late result is treated as a
     * failure; after a result was already handled, it is ignored. Cancelling the task stops
     * further ticks while keeping the Timer for a later restart.
     */
    private synchronized void onCheckResult(String smsCode) {
        if (checking) {
            this.smsCode = smsCode;
            Message message = new Message();
            message.what = -1;
            handler.sendMessage(message);
            timerTask.cancel();
            timerTask = null;
            checking = false;
            PassportLogger.log("PhoneUpSmsDirectActivity", "check message success");
        } else if (timerTask != null) {
            showVerifyFailToast();
            finish();
        }
    }

    @Override
    public String getDeleteId() {
        return deleteId;
    }

    @Override
    public String getRpageName() {
        return getRpage();
    }

    @Override
    public String getHiddenPhoneNum() {
        return hiddenPhoneNum;
    }

    @Override
    public String getSmsCode() {
        return smsCode;
    }

    @Override
    public boolean isFromSecondInspect() {
        return fromSecondInspect;
    }

    @Override
    public boolean isActivityAlive() {
        return !isFinishing();
    }

    /**
     * The msg argument is not used; the same wait text is always shown.
     */
    @Override
    public void showLoadingBar(String msg) {
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
    }

    @Override
    public void onVerifyFailed() {
        showVerifyFailToast();
        finish();
    }

    /**
     * Called when back is pressed; for page action 130 it reports an empty result to
     * FingerLoginHelper.
     */
    private void handleErrorCode(int pageAction) {
        if (pageAction == 130) {
            FingerLoginHelper.notifyResult("", "");
        }
    }

    /**
     * Sends a pingback and closes both dialogs first. Codes P00180 and P00182 show msg in a tip
     * dialog and finish once it is dismissed; any other code shows the toast and finishes at once.
     */
    private void handleVerifyError(String code, String msg) {
        PBPingback.showPingback("sxdx_yzsb");
        dismissLoading();
        if ("P00180".equals(code) || "P00182".equals(code)) {
            LoginDialogHelper.showTipDialog(PhoneUpSmsDirectActivity.this, msg,
                    new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PBPingback.clickPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                            finish();
                        }
                    });
        } else {
            showVerifyFailToast();
            finish();
        }
    }

    @Override
    public String getAreaCode() {
        return areaCode;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public int getPageAction() {
        return pageAction;
    }

    /**
     * Navigation is delegated to the activity LoginManager2 tracks as current, then this
     * screen closes. The isFinishing check avoids calling finish twice.
     */
    @Override
    public void jumpToPageId(int pageId, boolean isPush, boolean showAni, @Nullable Bundle bundle) {
        Activity activity = LoginManager2.getInstance().getCurrentActivity();
        if (activity instanceof PBActivity) {
            ((PBActivity) activity).jumpToPageId(pageId, isPush, showAni, bundle);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void jumpToPrimaryDevicePage(boolean isPush, boolean showAni, Bundle bundle) {
        Activity activity = LoginManager2.getInstance().getCurrentActivity();
        if (activity instanceof PBActivity) {
            ((PBActivity) activity).jumpToPrimaryDevicePage(isPush, showAni, bundle);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void replaceUIPage(int pageId, boolean isPush, Object bundle) {
        // Forwards only when the current activity is a PUIPageActivity, then closes this screen.
        Activity activity = LoginManager2.getInstance().getCurrentActivity();
        if (activity instanceof PUIPageActivity) {
            ((PUIPageActivity) activity).replaceUIPage(pageId, isPush, bundle);
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initData sends the first request before initComponents builds the handler, timer and
        // dialogs. These are needed only once polling starts on resume. initData reads the intent
        // bundle again, so intent values replace the restored ones wherever the bundle exists.
        super.onCreate(savedInstanceState);
        initView();
        if (savedInstanceState == null) {
            readArguments();
        } else {
            areaCode = savedInstanceState.getString("areaCode", "");
            phoneNumber = savedInstanceState.getString("phoneNumber", "");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            // hiddenPhoneNum is set only here, from saved state; the intent path leaves it null.
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            mdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            deleteId = savedInstanceState.getString("key_to_delete_id");
            pageFrom = savedInstanceState.getInt("psdk_key_page_from");
        }
        initData();
        initComponents();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities the presenter started are passed back to it.
        psdkSmsCodePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void continueAfterLogin() {
        doLogicAfterLoginSuccess();
    }

    @Override
    public void doLogicAfterLoginSuccess() {
        // Post-login work goes to the current PBActivity if there is one, otherwise to the base
        // class, and this screen closes either way.
        Activity activity = LoginManager2.getInstance().getCurrentActivity();
        if (activity instanceof PBActivity) {
            ((PBActivity) activity).doLogicAfterLoginSuccess();
        } else {
            super.doLogicAfterLoginSuccess();
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Timer.cancel stops the timer thread and drops pending ticks; the field is nulled so the
        // timer is not used again.
        super.onDestroy();
        KeyboardMonitor.unregister(this);
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (psdkSmsCodePresenter != null) {
            psdkSmsCodePresenter.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs only for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleErrorCode(getPageAction());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // back from the SMS app: start polling for the verification result
        if (smsAppOpened) {
            // The flag is cleared first so a later resume, for example after the screen was in the
            // background, does not start a new run.
            smsAppOpened = false;
            resumeChecking();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back; polling state such as upToken and
        // checking lives only in fields.
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        outState.putBoolean("isMdeviceChangePhone", mdeviceChangePhone);
        outState.putString("key_to_delete_id", deleteId);
        outState.putInt("psdk_key_page_from", pageFrom);
    }

    @Override
    public void finish() {
        // Every exit path in this class goes through here. When a user is logged in, the caller
        // gets RESULT_OK with up_sms_result set to success; otherwise no result is set, and
        // Android reports RESULT_CANCELED by default.
        if (UserManager.isLogin()) {
            Intent intent1 = new Intent();
            intent1.putExtra("up_sms_result", "success");
            setResult(Activity.RESULT_OK, intent1);
        }
        super.finish();
    }

    @Override
    public String getRpage() {
        // Maps page action 10, 4, 9 and 3 to their own names; for 9 the name also depends on the
        // verification mode LoginManager2 reports, and every other action gives upsms.
        if (this.getPageAction() == 10) {
            return "al_hriskupsms";
        }
        if (this.getPageAction() == 4) {
            return "sl_upsms";
        }
        if (this.getPageAction() == 9) {
            if(LoginManager2.getInstance().isOlVerify()) {
                return "ol_verification_upsms";
            } else if(LoginManager2.getInstance().isAlVerify()) {
                return "al_verification_upsms";
            } else {
                return  "verification_upsms";
            }
        }
        if (getPageAction() == 3) {
            return "psprt_xsbupsms";
        }
        return "upsms";
    }

    @Override
    public boolean isInspect() {
        return this.inspectFlag;
    }

    @Override
    public PUIPageActivity getPageActivity() {
        return this;
    }

    @Override
    public AccountBaseUIPage getBaseUIPage() {
        // This activity serves as the page itself through getPageActivity, so both page accessors
        // return null.
        return null;
    }

    @Override
    public LiteUIPage getLiteUIPage() {
        return null;
    }

    @Override
    public boolean isMdeviceChangePhone() {
        return mdeviceChangePhone;
    }

}
