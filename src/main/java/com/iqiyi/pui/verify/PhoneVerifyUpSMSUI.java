/*
 * Runs a phone check by upstream SMS: the user sends a server-issued text from their own phone,
 * and the page then asks the server whether it arrived. initData fetches a service number, message
 * content and upToken, and either verifyCallback or the verifyCenterInit2 callback shows them. The
 * send button opens the SMS app prefilled; onResume or the check button then starts a polling
 * round on a Timer. Each tick queries the server off the main thread and posts a result to
 * SmsCheckHandler, which on the main thread hands smsRes to PsdkSmsCodePresenter or shows the
 * failure dialog. isPolling, guarded by the page's monitor, lets each round deliver at most one
 * success or timeout.
 */
package com.iqiyi.pui.verify;

import passport.ui.common.util.UiUtils;
import passport.ui.common.dialog.ConfirmDialogHelper;
import passport.ui.common.dialog.LoadingDialog;
import passport.ui.common.error.ErrorHelper;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.UpSmsInfo;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.format.PhoneFormatter;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PingbackHelper;
import com.iqiyi.passportsdk.utils.ToastUtils;
import com.iqiyi.pbui.lite.LiteUIPage;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.session.SessionInfo;
import com.iqiyi.psdk.base.session.SessionStore;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PreferenceUtils;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.pui.base.AccountBaseUIPage;
import com.iqiyi.pui.dialog.CommonDialogs;
import com.iqiyi.pui.dialog.CountdownDialog;
import com.iqiyi.pui.dialog.ProblemsDialog;
import com.iqiyi.pui.login.finger.FingerLoginHelper;
import com.iqiyi.pui.util.PageActionUtil;
import com.iqiyi.pui.verify.mvp.PsdkSmsCodePresenter;
import com.iqiyi.pui.verify.mvp.VerifyView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.v.PTV;

public class PhoneVerifyUpSMSUI extends AccountBaseUIPage implements View.OnClickListener, VerifyView {
    /**
     * Built in initHandlerAndTimer from onViewCreated, so it is bound to the main looper; timer
     * ticks and response callbacks post to it instead of touching views themselves.
     */
    private SmsCheckHandler handler;
    /**
     * Message body the user must send, taken from the server response; showSmsLayout and the SMS
     * intent both use it.
     */
    private String smsContent;
    private ImageView clipPhoneButton;
    private TextView phoneNumberText;
    private TextView phoneNumberText2;
    private TextView phoneNumberText3;
    /**
     * One Timer per page, cancelled in onDestroy. Each polling round schedules a fresh TimerTask
     * on it rather than replacing the Timer.
     */
    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * Ticks in the current round, reset to 0 in startPolling. The task runs at 0 ms and then every
     * 2000 ms, so ticks 1 to 15 (0 s to 28 s) query the server and tick 16 (30 s) ends the round,
     * matching the 30-second countdown dialog.
     */
    private int pollCount = 0;
    private TextView sendButton;
    private TextView checkButton;
    /**
     * Number the SMS must be sent to; it is also copied to the clipboard and shown in
     * phoneNumberText3.
     */
    private String serviceNumber;
    private PTV bindPhoneText;
    /**
     * Server token that ties this SMS session to the status checks made by checkUpSmsStatus2.
     */
    private String upToken;
    private RelativeLayout errorLayout;
    private RelativeLayout mainLayout;
    private LoadingDialog loadingDialog;
    private CountdownDialog countdownDialog;
    private ProblemsDialog problemsDialog;
    /**
     * Set only when the SMS app was actually launched; onResume consumes it once, so polling
     * starts automatically on return from that app.
     */
    private boolean smsAppOpened = false;
    /**
     * True while a polling round is active. Read and cleared under the page's monitor by both the
     * timeout branch and onSmsReceived, so only one of them ends a round.
     */
    private boolean isPolling = false;
    private boolean isRegister = false;
    private boolean fromSecondInspect;
    private boolean isMdeviceChangePhone;
    /**
     * Result string from a successful status check, or an empty string from the verify-center
     * path; stored before the success message is posted so initPageAction can read it through
     * getSmsRes.
     */
    private String smsRes;
    private String hiddenPhoneNum;
    /**
     * Chooses the pingback page name, the vcode type sent to the server and the
     * pageAction-specific pingbacks; 130 also triggers the finger-login notice on back.
     */
    private int pageAction;
    /**
     * The value 61 switches the page to the session's token and phone instead of the passed area
     * code and number.
     */
    private int pageFrom;
    private PsdkSmsCodePresenter smsCodePresenter;
    private String areaCode;
    private String phoneNumber;
    /**
     * Selects the verify-center flow (verifyCenterInit2, verifyCenterVerify2, verifyInspect) over
     * the up-SMS flow in initData, checkSmsReceived and initPageAction.
     */
    private boolean inspectFlag;
    private String email;
    private String deleteId;
    /**
     * Handles the getUpSmsInfo2 response from initData. If the data object is missing, the three
     * fields keep whatever values they held before the check.
     */
    private final ResponseCallback<JSONObject> verifyCallback = new ResponseCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject response) {
            if (!isAdded()) return;
            mActivity.dismissLoadingBar();
            // Only the code A00000 counts as success; any other code goes through onFailed, so
            // both cases end on the error layout.
            if ("A00000".equals(JsonUtils2.readString(response, "code"))) {
                JSONObject data = JsonUtils2.readJSONObject(response, "data");
                if (data != null) {
                    serviceNumber = data.optString("serviceNum");
                    smsContent = data.optString("content");
                    upToken = data.optString("upToken");
                }
                // All three values are needed to send and check the SMS; if any is empty the page
                // shows the error layout instead of an unusable form.
                if (!StringUtils2.isEmpty(serviceNumber) && !StringUtils2.isEmpty(smsContent) && !StringUtils2.isEmpty(upToken)) {
                    showSmsLayout();
                } else {
                    showErrorLayout();
                    mActivity.dismissLoadingBar();
                }
            } else {
                onFailed(null);
            }
        }

        @Override
        public void onFailed(Object object) {
            if (!isAdded()) return;
            showErrorLayout();
            mActivity.dismissLoadingBar();
        }
    };

    public PhoneVerifyUpSMSUI() {
        // This callback is created but never registered anywhere.
        new RegisterCallback() {
            @Override
            public void onFailed(String code, String errorMsg) {
                if (!isAdded()) return;
                // P00183 only shows the server message; every other code records a code pingback
                // and takes the shared failure path in onVerifyFailed.
                if ("P00183".equals(code)) {
                    ConfirmDialogHelper.show(mActivity, errorMsg, null);
                } else {
                    PingbackHelper.sendCodePingback(getRpage(), new String[]{code});
                    onVerifyFailed(code, errorMsg);
                }
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) return;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                resetButtonSelection();
                PBPingback.sendPassportPingback("psprt_timeout", getRpage());
                showErrorLayout();
            }

            @Override
            public void onSuccess() {
                // The pageAction-specific and common success pingbacks are sent before the isAdded
                // check, so they are recorded even if the page has been detached.
                if (pageAction == 10) {
                    PBPingback.sendActPingback("al_hriskupsms_lgnok");
                } else if (pageAction == 4) {
                    PBPingback.sendActPingback("mbaupsmslgnok");
                } else if (pageAction == 3) {
                    PBPingback.sendActPingback("psprt_xsbupsmsok");
                }
                PBPingback.sendActPingback("sxdx_dlcg");
                if (!isAdded()) return;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // The register flag is persisted before the page decides whether to show the
                // register guide or finish.
                PreferenceUtils.saveIsRegister(isRegister);
                if (isRegister) {
                    ToastUtils.showToast(mActivity, getString(R.string.psdk_phone_my_account_reg_success));
                    if (com.iqiyi.pui.RegisterGuide.getInstance().shouldShow()) {
                        com.iqiyi.pui.RegisterGuide.getInstance().show(mActivity);
                    } else {
                        UiUtils.hideSoftkeyboard(mActivity);
                        mActivity.finish();
                    }
                } else {
                    mActivity.finish();
                }
            }
        };
    }

    /**
     * Read by checkSmsReceived and initPageAction to pick the verify-center path over the up-SMS
     * status path.
     */
    @Override
    public boolean isInspectFlowPending() {
        return inspectFlag;
    }

    /**
     * Lets a finger-login caller be told about the back press before the default key handling
     * runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        handleFingerBack(pageAction);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean isFromSecondInspect() {
        return fromSecondInspect;
    }

    @Override
    public String getHiddenPhoneNum() {
        return hiddenPhoneNum;
    }

    @Override
    public boolean isMdeviceChangePhone() {
        return isMdeviceChangePhone;
    }

    @Override
    public int getPageAction() {
        return pageAction;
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
    public String getPingbackRpage() {
        return getRpage();
    }

    @Override
    public String getDeleteId() {
        return deleteId;
    }

    @Override
    public void doLogicAfterLoginSuccess() {
        mActivity.doLogicAfterLoginSuccess();
    }

    /**
     * Maps pageAction to the rpage name used in pingbacks, with 9 split further by login scene.
     * For example, 9 from the OL scene gives ol_verification_upsms, 9 from neither scene gives
     * verification_upsms, and an unlisted action such as 1 falls through to upsms.
     */
    @Override
    protected String getRpage() {
        if (pageAction == 10) {
            return "al_hriskupsms";
        }
        if (pageAction == 4) {
            return "sl_upsms";
        }
        if (pageAction == 9) {
            if (LoginManager2.getInstance().isFromOlScene()) {
                return "ol_verification_upsms";
            }
            if (LoginManager2.getInstance().isFromAlScene()) {
                return "al_verification_upsms";
            }
            return "verification_upsms";
        }
        if(pageAction == 3) {
            return "psprt_xsbupsms";
        }
        return "upsms";
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.psdk_sms_send_message;
    }

    @Override
    public PUIPageActivity getPageActivity() {
        return mActivity;
    }

    @Override
    public LiteUIPage getLitePage() {
        return null;
    }

    /**
     * Clears both button selections so the user can send or check again after leaving the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetButtonSelection();
        if (smsAppOpened) {
            smsAppOpened = false;
            startCheck();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the error layout hides it and requests fresh SMS data.
        if (id == R.id.sms_error_layout) {
            errorLayout.setVisibility(View.GONE);
            initData();
        } else if (id == R.id.sms_bind_phone_send) {
            // The selected state stops double launches of the SMS app; resetButtonSelection clears
            // it in onResume, initPageAction and onVerifyFailed.
            if (!sendButton.isSelected()) {
                PBPingback.sendPassportPingback("sxdx_fsdx_ksfs", "sxdx_fsdx");
                sendButton.setSelected(true);
                // The smsto URI addresses the service number, and the sms_body extra prefills the
                // message content.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + serviceNumber));
                intent.putExtra("sms_body", smsContent);
                try{
                    // The activity starts only when some app can handle the intent; otherwise
                    // smsAppOpened stays false and returning to the page starts no poll. Any
                    // throwable from the launch is reported, not rethrown.
                    if(intent.resolveActivity(mActivity.getPackageManager()) != null) {
                        startActivity(intent);
                        smsAppOpened = true;
                    }
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                PBPingback.sendPassportPingback("send_immediat", getRpage());
            }
        } else if (id == R.id.sms_bind_phone_check) {
            // In change-phone mode the check starts at once; otherwise the user first confirms in
            // a two-button dialog, and a selected check button suppresses a second dialog.
            if (isLoggedIn()) {
                checkButton.setSelected(true);
                startCheck();
                PBPingback.sendPassportPingback("sxdx_fbjts_qr", "sxdx_fbjts");
            } else {
                if (!checkButton.isSelected()) {
                    PBPingback.sendPassportPingback("sxdx_fsdx_fbjcz", "sxdx_fsdx");
                    String msg = getString(R.string.psdk_sms_confirm_tips);

                    CommonDialogs.showTwoButtons(mActivity, msg, getString(R.string.psdk_btn_cancel), new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            PBPingback.sendPassportPingback("sxdx_fbjts_qx", "sxdx_fbjts");
                        }
                    }, getString(R.string.psdk_btn_OK), new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            checkButton.setSelected(true);
                            startCheck();
                            PBPingback.sendPassportPingback("sxdx_fbjts_qr", "sxdx_fbjts");
                        }
                    });
                    PBPingback.sendPassportPingback("send_already", getRpage());
                }
            }
        } else if (id == R.id.sms_end_tip) {
            showProblemsDialog();
        } else if (id == R.id.sms_clip_phone_number) {
            copyPhoneOnUiThread(mActivity, serviceNumber);
        }
    }

    /**
     * Forwards results to the presenter, which exists only after onViewCreated has run.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        smsCodePresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Clears the global change-phone mode, cancels the timer so no more ticks reach the handler,
     * dismisses any showing dialogs and releases the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager2.getInstance().setChangePhoneMode(false);
        Timer timer = pollTimer;
        if (timer != null) {
            timer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
        if (countdownDialog != null && countdownDialog.isShowing()) {
            countdownDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (smsCodePresenter != null) {
            smsCodePresenter.release();
        }
    }

    /**
     * Binds views and listeners, restores arguments, then loads data and creates the handler,
     * timer, dialogs and presenter in that order.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        PBPingback.sendActPingback("sxdx_fsdx");
        mainLayout = view.findViewById(R.id.sms_main_layout);
        errorLayout = view.findViewById(R.id.sms_error_layout);
        phoneNumberText = view.findViewById(R.id.sms_bind_phone_number);
        phoneNumberText2 = view.findViewById(R.id.sms_bind_phone_number2);
        phoneNumberText3 = view.findViewById(R.id.sms_bind_phone_number3);
        sendButton = view.findViewById(R.id.sms_bind_phone_send);
        checkButton = view.findViewById(R.id.sms_bind_phone_check);
        clipPhoneButton = view.findViewById(R.id.sms_clip_phone_number);
        bindPhoneText = view.findViewById(R.id.sms_bind_phone_text);
        TextView endTip = view.findViewById(R.id.sms_end_tip);
        errorLayout.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        endTip.setOnClickListener(this);
        clipPhoneButton.setOnClickListener(this);

        // Saved state is preferred; the activity's transform data is read only on a first
        // creation.
        if (savedInstanceState != null) {
            areaCode = savedInstanceState.getString("areaCode", "");
            phoneNumber = savedInstanceState.getString("phoneNumber", "");
            inspectFlag = savedInstanceState.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = savedInstanceState.getInt("page_action_vcode");
            email = savedInstanceState.getString("email");
            fromSecondInspect = savedInstanceState.getBoolean("from_second_inspect");
            hiddenPhoneNum = savedInstanceState.getString("psdk_hidden_phoneNum");
            isMdeviceChangePhone = savedInstanceState.getBoolean("isMdeviceChangePhone");
            deleteId = savedInstanceState.getString("key_to_delete_id");
            pageFrom = savedInstanceState.getInt("psdk_key_page_from");
        } else {
            readTransformData();
        }

        // initData reads the transform bundle again, so when the activity still holds one its
        // values replace five of the restored fields: area code, phone number, page action,
        // inspect flag and second-inspect flag.
        initData();
        initHandlerAndTimer();
        onUICreated();
        smsCodePresenter = new PsdkSmsCodePresenter(this);
    }

    private int getVcodeType() {
        return PageActionUtil.toVcodeType(pageAction);
    }

    /**
     * Transform data is used only when it is a Bundle. Missing area code or phone number default
     * to empty strings, and other missing keys give null, 0 or false.
     */
    private void readTransformData() {
        Object o = mActivity.getTransformData();
        if (o != null && o instanceof Bundle) {
            Bundle bundle = (Bundle) o;
            areaCode = bundle.getString("areaCode", "");
            phoneNumber = bundle.getString("phoneNumber", "");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG", false);
            pageAction = bundle.getInt("page_action_vcode");
            email = bundle.getString("email");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
            isMdeviceChangePhone = bundle.getBoolean("isMdeviceChangePhone");
            deleteId = bundle.getString("key_to_delete_id");
            pageFrom = bundle.getInt("psdk_key_page_from");
        }
    }

    /**
     * Writes the same keys that onViewCreated reads back when savedInstanceState is not null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("areaCode", areaCode);
        outState.putString("phoneNumber", phoneNumber);
        outState.putBoolean("KEY_INSPECT_FLAG", inspectFlag);
        outState.putInt("page_action_vcode", pageAction);
        outState.putString("email", email);
        outState.putBoolean("from_second_inspect", fromSecondInspect);
        outState.putString("psdk_hidden_phoneNum", hiddenPhoneNum);
        outState.putBoolean("isMdeviceChangePhone", isMdeviceChangePhone);
        outState.putString("key_to_delete_id", deleteId);
        outState.putInt("psdk_key_page_from", pageFrom);
    }

    private void submitSmsPresenter() {
        smsCodePresenter.verifyInspect(getPageAction());
    }

    private void initHandlerAndTimer() {
        handler = new SmsCheckHandler(this);
        pollTimer = new Timer();
        initLoadingDialogs();
    }

    /**
     * The loading dialog cannot be cancelled by touch or by any key. The countdown dialog lasts 30
     * seconds, the length of one polling round.
     */
    private void initLoadingDialogs() {
        loadingDialog = new LoadingDialog(mActivity);
        Window window = loadingDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.psdk_sms_checking_message));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setOnKeyListener(new ProgressDialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes every key, back included, while the loading dialog is
                // showing.
                return true;
            }
        });

        loadingDialog.setLoadingMessage(getString(R.string.psdk_sms_checking_message));

        countdownDialog = new CountdownDialog(mActivity);
        countdownDialog.setCountdownSeconds(30);
        countdownDialog.setMessageText(getString(R.string.psdk_sms_checking_message_countdown));
    }

    /**
     * A new TimerTask is needed for each round because java.util.Timer rejects a task that has
     * already been cancelled.
     */
    private void createPollTask() {
        pollTask = new TimerTask() {
            @Override
            public void run() {
                pollCount++;
                // Tick 16 ends the round; it posts the timeout message (what 1) only if no success
                // has already cleared isPolling.
                if (pollCount > 15) {
                    // Uses the same lock as the synchronized onSmsReceived, so a late success and
                    // the timeout cannot both post.
                    synchronized (PhoneVerifyUpSMSUI.this) {
                        if (isPolling) {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                            // Cancels only this task; the shared Timer stays usable for the next
                            // round.
                            this.cancel();
                            isPolling = false;
                            PassportLogger.log("PhoneVerifyUpSMSUI", "check message finish");
                        }
                    }
                    return;
                }
                PassportLogger.log("PhoneVerifyUpSMSUI", "check message");
                checkSmsReceived();
            }
        };
    }

    /**
     * Called on each tick from the timer thread. In the inspect flow it asks the verify center;
     * otherwise it queries checkUpSmsStatus2 with the vcode type as a string, the formatted phone,
     * area code, a fixed 1 and upToken. Failures are only logged, so the next tick simply tries
     * again.
     */
    private void checkSmsReceived() {
        if (isInspectFlowPending()) {
            initPageActionUnused();
        } else {
            PassportApi.checkUpSmsStatus2("" + getVcodeType(), PhoneFormatter.format(phoneNumber), areaCode,"1", upToken, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String smsRes) {
                    onSmsReceived(smsRes);
                }
                @Override
                public void onFailed(Object object) {
                    PassportLogger.log("PhoneVerifyUpSMSUI", "check message fail");
                }
            });
        }
    }

    private boolean isFromPage61() {
        return pageFrom == 61;
    }

    /**
     * Runs on the main thread from the handler after a success. It dismisses the countdown,
     * re-enables the buttons and hands off to the presenter. For page 61 with a session, it uses
     * the session token and clears phone and area code, so getPhoneNumber and getAreaCode return
     * empty strings afterwards.
     */
    private void initPageAction() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
        resetButtonSelection();
        if (isInspectFlowPending()) {
            submitSmsPresenter();
        } else {
            String token = "";
            if(isFromPage61()){
                SessionInfo sessionInfo = SessionStore.Companion.getSession();
                if (sessionInfo != null) {
                    token = sessionInfo.getToken();
                    phoneNumber = "";
                    areaCode = "";
                }
            }
            smsCodePresenter.verifyUpSms(getPageAction(), getSmsRes(), token);
        }
    }

    private void resetButtonSelection() {
        sendButton.setSelected(false);
        checkButton.setSelected(false);
    }

    /**
     * Reports the global change-phone mode flag, which onDestroy turns off.
     */
    private boolean isLoggedIn() {
        return LoginManager2.getInstance().isChangePhoneMode();
    }

    /**
     * Change-phone layout: it hides the send button, sets the not-current-phone title and pushes
     * the main layout 75 dp down.
     */
    private void showBindLayout() {
        if(sendButton!=null){
            sendButton.setVisibility(View.GONE);
        }
        setNotCurrentPhoneTitle();
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rlParams.setMargins(0, StringUtils2.dip2px(75.0F), 0, 0);
        mainLayout.setLayoutParams(rlParams);
    }

    private void startCheck() {
        startPolling();
    }

    /**
     * Does nothing while a round is active, so repeated taps or resumes do not stack tasks. The
     * first tick runs immediately after scheduling.
     */
    private void startPolling() {
        if (!isPolling) {
            countdownDialog.show();
            pollCount = 0;
            createPollTask();
            isPolling = true;

            pollTimer.schedule(pollTask, 0L, 2000L);
        }
    }

    private void showErrorLayout() {
        errorLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * Built once and reused. Item 0 opens the appeal system when it is enabled and help otherwise,
     * item 1 opens help, and other positions only close the dialog.
     */
    private void showProblemsDialog() {
        if (problemsDialog == null) {
            problemsDialog = new ProblemsDialog(mActivity);
            problemsDialog.setProblems(mActivity.getResources().getStringArray(R.array.psdk_account_problems_verify4));
            problemsDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    problemsDialog.dismiss();
                    switch (position) {
                        case 0:
                            PBPingback.sendPassportPingback("psprt_appeal", getRpage());
                            if(PassportHelper.isOpenAppealSys()){
                                PassportHelper.jump2Appeal();
                            }else{
                                UserManager.client().openHelp(mActivity);
                            }
                            break;
                        case 1:
                            PBPingback.sendPassportPingback("psprt_help", getRpage());
                            UserManager.client().openHelp(mActivity);
                            break;
                    }
                }
            });
        }
        problemsDialog.show();
    }

    /**
     * Synchronized with the timeout branch. A result that arrives after the round has ended, or a
     * second result in the same round, finds isPolling false and is dropped.
     */
    private synchronized void onSmsReceived(String smsRes) {
        if (isPolling) {
            // Stored before posting so the handler's initPageAction reads this value through
            // getSmsRes.
            this.smsRes = smsRes;
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessage(msg);
            pollTask.cancel();
            pollTask = null;
            isPolling = false;
            PassportLogger.log("PhoneVerifyUpSMSUI", "check message success");
        }
    }

    /**
     * Shows the target phone plus the content and service number, each inserted into its format
     * string, and swaps the error layout for the main one.
     */
    private void showSmsLayout() {
        String number = getDisplayPhone();
        String text2 = getString(R.string.psdk_sms_bind_phone_number2, smsContent);
        String text3 = getString(R.string.psdk_sms_bind_phone_number3, serviceNumber);

        phoneNumberText.setText(number);
        phoneNumberText2.setText(text2);
        phoneNumberText3.setText(text3);

        mainLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    private void setNotCurrentPhoneTitle() {
        if (mActivity instanceof PhoneAccountActivity) {
            ((PhoneAccountActivity) mActivity).setTopTitle(R.string.psdk_title_not_current_phone);
        }
    }

    private void dismissLoading() {
        if(countdownDialog != null) { countdownDialog.dismiss(); }
        if(loadingDialog != null) { loadingDialog.dismiss(); }
    }

    @Override
    public void showLoadingBar(String inspectTips) {
        mActivity.showLoginLoadingBar(inspectTips);
    }

    @Override
    public AccountBaseUIPage getUIPage() {
        return this;
    }

    @Override
    public String getSmsRes() {
        return smsRes;
    }

    /**
     * For page 61 with a session, it shows the session's phone; otherwise it formats the area code
     * and number, for example for the area code 86 and the stored number.
     */
    private String getDisplayPhone() {
        if(isFromPage61()){
            SessionInfo sessionInfo = SessionStore.Companion.getSession();
            if (sessionInfo != null) {
                return sessionInfo.getPhone();
            }
        }
        return UiUtils.getFormatNumber(areaCode, phoneNumber);
    }

    /**
     * Shared failure path: the handler calls it with null code and message on timeout. P00180 and
     * P00182 show the server message; other codes go to ErrorHelper first, and if it does not
     * handle them a generic dialog appears whose OK reloads the SMS data through initData.
     */
    private void onVerifyFailed(final String code, String msg) {
        resetButtonSelection();
        dismissLoading();
        PBPingback.sendActPingback("sxdx_yzsb");
        if ("P00180".equals(code) || "P00182".equals(code)) {
            ConfirmDialogHelper.show(mActivity, msg, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    PBPingback.sendPassportPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                }
            });
        } else {
            ErrorHelper errorHelper = new ErrorHelper(mActivity);
            if(errorHelper.handleError(code, msg)){
                return;
            }
            CommonDialogs.showOneButton(mActivity, getString(R.string.psdk_sms_check_fail_tips),
                    getString(R.string.psdk_btn_OK),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null code, as after a timeout, sends no code pingback but still
                            // reloads.
                            if (code != null) {
                                PingbackHelper.sendCodePingback(getRpage(), new String[]{code,"1/1"});
                                PBPingback.sendPassportPingback("sxdx_yzsb", "sxdx_yzsb_qr");
                            }
                            initData();
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming the back key keeps the dialog open until OK, so a reload through
                    // initData always follows.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }

    @Override
    protected String getPageTag() {
        return "PhoneVerifyUpSMSUI";
    }

    /**
     * Reloads arguments, then requests fresh SMS data. The activity's loading bar is shown before
     * the request and dismissed in every callback path. For page 61 in the up-SMS flow, the phone
     * number is cleared even without a session, while the area code is kept.
     */
    private void initData() {
        Bundle bundle = (Bundle) mActivity.getTransformData();
        if(bundle != null){
            areaCode = bundle.getString("areaCode");
            phoneNumber = bundle.getString("phoneNumber");
            pageAction = bundle.getInt("page_action_vcode");
            inspectFlag = bundle.getBoolean("KEY_INSPECT_FLAG");
            fromSecondInspect = bundle.getBoolean("from_second_inspect");
        }
        if(isLoggedIn()){
            showBindLayout();
        }
        // showBindLayout runs before this check, so the change-phone layout is applied even when
        // the page is detached.
        if (!isAdded()) return;
        // Page 61 needs no area code or number. Otherwise both must be present: for example, area
        // code 86 with an empty number shows the error layout and sends no request.
        if (!isFromPage61() && (StringUtils2.isEmpty(areaCode) || StringUtils2.isEmpty(phoneNumber))) {
            showErrorLayout();
        }else {
            mActivity.showLoginLoadingBar(getString(R.string.psdk_loading_wait));
            if (inspectFlag) {
                PassportApi.verifyCenterInit2(phoneNumber, areaCode, new ResponseCallback<UpSmsInfo>() {
                    @Override
                    public void onSuccess(UpSmsInfo info) {
                        if (!isAdded()) return;
                        serviceNumber = info.getServiceNum();
                        smsContent = info.getContent();
                        upToken = info.getUpToken();
                        if (!StringUtils2.isEmpty(serviceNumber) && !StringUtils2.isEmpty(smsContent) && !StringUtils2.isEmpty(upToken)) {
                            showSmsLayout();
                            mActivity.dismissLoadingBar();
                        } else {
                            showErrorLayout();
                            mActivity.dismissLoadingBar();
                        }
                    }
                    @Override
                    public void onFailed(Object object) {
                        if (!isAdded()) return;
                        showErrorLayout();
                        mActivity.dismissLoadingBar();
                    }
                });
            } else {
                String token = "";
                if(isFromPage61()) {
                    SessionInfo sessionInfo = SessionStore.Companion.getSession();
                    phoneNumber = "";
                    if (sessionInfo != null) {
                        token = sessionInfo.getToken();
                    }
                }
                PassportApi.getUpSmsInfo2(getVcodeType(), phoneNumber, areaCode, token, verifyCallback);
            }
        }
    }

    @Override
    public void dismissLoadingBar() {
        mActivity.dismissLoadingBar();
    }

    @Override
    public boolean isPageAdded() {
        return isAdded();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Only pageAction 130 sends the finger-login helper an empty result.
     */
    private void handleFingerBack(int pageAction) {
        if(pageAction == 130){
            FingerLoginHelper.notifyLoginResult("","");
        }
    }

    /**
     * Holds the page weakly so pending messages do not keep a destroyed page alive. A what of -1
     * means success; any other value, here 1 from the timeout, goes to the failure path.
     */
    private static class SmsCheckHandler extends Handler {
        private WeakReference<PhoneVerifyUpSMSUI> outerRef;

        SmsCheckHandler(PhoneVerifyUpSMSUI fragment) {
            outerRef = new WeakReference<>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PhoneVerifyUpSMSUI fragment = outerRef.get();
            if (fragment == null) {
                return;
            }
            if (msg.what == -1) {
                fragment.initPageAction();
            } else {
                fragment.onVerifyFailed(null, null);
            }
        }
    }

    /**
     * Verify-center check used by polling in the inspect flow. Success feeds an empty result into
     * onSmsReceived; errors are only logged, so polling continues until the timeout.
     */
    private void initPageActionUnused() {
        if (!isAdded()) return;
        PassportApi.verifyCenterVerify2(PhoneFormatter.format(phoneNumber), new RegisterCallback() {
            @Override
            public void onSuccess() {
                onSmsReceived("");
            }
            @Override
            public void onFailed(String code, String msg) {
                PassportLogger.log("PhoneVerifyUpSMSUI", "doInitpageAction onNetworkError");
            }
            @Override
            public void onNetworkError() {
                PassportLogger.log("PhoneVerifyUpSMSUI", "doInitpageAction onNetworkError");
            }
        });
    }

    /**
     * Copies the text as a plain-text clip and treats hasPrimaryClip as confirmation. A missing
     * clipboard service also shows the failure toast.
     */
    private void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            if (clipboard.hasPrimaryClip()) {
                Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mActivity, "复制失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "复制失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares the current looper with the main looper and copies directly on the main thread;
     * otherwise it posts the copy to the UI thread.
     */
    private void copyPhoneOnUiThread(Context context, String text) {
        Looper ml = Looper.myLooper();
        Looper mion = Looper.getMainLooper();
        if (ml == mion) {
            copyToClipboard(context, text);
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    copyToClipboard(context, text);
                }
            });
        }
    }
}
