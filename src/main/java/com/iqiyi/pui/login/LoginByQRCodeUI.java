/*
 * Shows a login QR code and waits for it to be scanned and confirmed on another device. Each
 * refresh asks the passport API for a token and loads the QR image for it. Once the image is set,
 * a fresh Handler schedules a 60-second expiry refresh and a poll every 2 seconds, which runs
 * through QrPollTask and QrPollCallback. A poll that returns an auth code hands it to
 * loginWithAuthCode. cancelCallbacks drops the Handler, which stops both the expiry timer and the
 * poll chain; it runs before every refresh, on pause, on back-to-scan and when a poll succeeds.
 */
package com.iqiyi.pui.login;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ErrorReporter;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import app.login.lite.keyboard.AccountUiHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;

import psdk.v.OWV;
import psdk.email.PDV;
import psdk.email.PLL;
import psdk.v.PRL;

public class LoginByQRCodeUI extends AbsMultiAccountUI implements View.OnClickListener {
    /**
     * Non-null only from showQrCode until the next cancelCallbacks; startPolling and
     * scheduleQrExpiry post nothing while it is null, which is how pending work is stopped.
     */
    private Handler handler;
    private TextView helpView;
    private OWV otherWayView;

    private PDV qrImageView;
    private ImageView refreshView;
    private TextView tipView;

    /**
     * Set after the token request or the image load fails; only then does tapping the QR image ask
     * for a new code.
     */
    private boolean qrInvalid;
    /**
     * Optional pre-auth codes sent with a new token request; when both are non-blank,
     * refreshQrCode uses alternateToken.
     */
    protected String pendingToken;
    protected String alternateToken;

    /**
     * Limits the display pingback to the first successful image load of this fragment instance.
     */
    private boolean firstShow = true;

    PLL scanSuccessView;
    PRL qrProgressView;
    private TextView backToScanView;

    /**
     * Set by QrPollCallback when a poll reports a scan, and cleared by back-to-scan; while set,
     * getRpage reports qr_login_ok.
     */
    boolean scanned = false;
    /**
     * Makes the scan pingback fire once per scan even though polling keeps reporting the scanned
     * state every 2 seconds.
     */
    boolean firstScan = true;
    /**
     * When false the tip is made INVISIBLE rather than GONE, so it keeps its layout space after a
     * code is shown.
     */
    protected boolean showTip = true;

    /**
     * Exchanges the auth code from a successful poll for a login, with a loading bar shown until a
     * callback runs. Each callback returns early once the fragment is detached, so no dialog,
     * toast or page change is attempted on a dead activity.
     */
    final void loginWithAuthCode(String token) {
        mActivity.showLoginLoadingBar(mActivity.getString(R.string.psdk_loading_login));
        PassportManager.requestWithArgs(token, true, "",
                new SimpleCallback() {
                    @Override
                    public void onFailed(final String code, final String msg) {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        PassportStatUtils.sendPsprtStat(getRpage(), code);
                        ConfirmDialog.showMessage(mActivity, msg, code, getRpage());
                        StatisticsState.getInstance().recordResult(code, msg, "loginByAuthReal_qr");
                        Pingback2.sendFailed(getRpage());
                    }

                    @Override
                    public void onNetworkError() {
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();
                        AltPingbackSender.sendPassportAct("", getRpage());
                        ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                        ErrorReporter.reportFailure(getRpage(), null, "loginByAuthReal_qr");
                    }

                    @Override
                    public void onSuccess() {
                        // Recorded before the isAdded check, so the last login way is saved even
                        // if the page is already detached.
                        LoginPrefs.setLastLoginWay(getPageTag());
                        if (!isAdded()) {
                            return;
                        }
                        mActivity.dismissLoadingBar();

                        if ("".equals(LoginState.getInstance().getLoginMode())) {
                            AltPingbackSender.sendAct("");
                        } else if ("LoginByQRCodeUI".equals(getPageTag())) {
                            AltPingbackSender.sendAct("");
                        } else if ("PhoneVerifyQRCodeUI".equals(getPageTag())) {
                            AltPingbackSender.sendAct("");
                        }
                        isSatisfyMultiAccount();
                    }
                });
    }

    /**
     * Loads the QR bitmap for the token at size 240. Polling starts only after the image is set,
     * so a code the user cannot see is never polled.
     */
    private void loadQrImage(final String qrToken) {
        qrImageView.setImageURI(UserVipHelper.buildQrLoginUri("240", qrToken, getQrType()),
                new BaseControllerListener() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // Set before the isAdded check, so the flag reflects the failure whether
                        // or not the page is attached.
                        qrInvalid = true;
                        if (!isAdded()) {
                            return;
                        }
                        PassportLogger.log("LoginByQRCodeUI", "onFinalImageSet failed : " + throwable);
                        qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                        hideRefreshAnimation();
                        PassportLogger.getInstance().append(throwable != null ? throwable.toString() : "");
                    }

                    @Override
                    public void onFinalImageSet(String id, Object callerContext, Animatable animatable) {
                        if (!isAdded()) {
                            return;
                        }
                        PassportLogger.log("LoginByQRCodeUI", "onFinalImageSet success ,id is :" + id);
                        hideRefreshAnimation();
                        // Expiry and polling begin only once the code is on screen.
                        showQrCode(qrToken);
                        if (firstShow) {
                            AltPingbackSender.sendPassportAct("", getRpage());
                            firstShow = false;
                        }
                    }
                });
    }

    /**
     * Posts one poll 2000 ms later. QrPollCallback calls this again after each failed poll, giving
     * a loop about every 2 s that ends once the handler is cleared.
     */
    final void startPolling(final String token) {
        if (handler != null) {
            handler.postDelayed(new QrPollTask(this, token), 2000L);
        }
    }

    private void hideRefreshAnimation() {
        refreshView.clearAnimation();
        refreshView.setVisibility(View.GONE);
    }

    private void showQrCode(final String token) {
        if (showTip) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.INVISIBLE);
        }
        // A new Handler per shown code means callbacks removed by an earlier cancelCallbacks can
        // never run against this one.
        handler = new Handler();
        scheduleQrExpiry();
        startPolling(token);
    }

    /**
     * Resets state and clears timers, then shows the spinning refresh icon over the placeholder
     * and requests a new token. The type is "1" when getQrType returns 2 and "0" otherwise; the
     * base returns 0, so it gets "0" with pendingToken. A non-blank alternateToken replaces the
     * code and clears the type. If no pre-auth code is left, both are blanked.
     */
    private void refreshQrCode() {
        qrInvalid = false;
        // Cancelling first keeps an older code's expiry timer or pending poll from firing while
        // the new token is requested.
        cancelCallbacks();
        startRefreshAnimation();
        qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
        tipView.setVisibility(View.INVISIBLE);

        String type;
        String preAuthCode = pendingToken;

        if (getQrType() == 2) {
            type = "1";
        } else {
            type = "0";
        }

        if (!PBUtils.isBlank(alternateToken)) {
            preAuthCode = alternateToken;
            type = "";
        }

        if (PBUtils.isBlank(preAuthCode)) {
            preAuthCode = "";
            type = "";
        }

        PassportApi.generateQrLoginToken(type, preAuthCode, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!isAdded()) {
                    return;
                }
                loadQrImage(s);
            }

            @Override
            public void onFailed(Object error) {
                // Marked invalid so that a tap on the placeholder retries the request.
                qrInvalid = true;
                if (!isAdded()) {
                    return;
                }
                qrImageView.setImageResource(R.drawable.psdk_qrlogin_bg);
                hideRefreshAnimation();
                // A String error is shown in a dialog as a server message; any other error is
                // reported as a network failure.
                if (error instanceof String) {
                    ConfirmDialog.showMessage(mActivity, (String) error, null, "");
                } else {
                    AltPingbackSender.sendPassportAct("", getRpage());
                    ToastHelper.showToast(mActivity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * After 60 000 ms the shown code is replaced. refreshQrCode clears this handler first, and the
     * next successful image load schedules a new expiry.
     */
    private void scheduleQrExpiry() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AltPingbackSender.sendPassportAct("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }, 60 * 1000);
        }
    }

    private void startRefreshAnimation() {
        refreshView.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(mActivity, R.anim.psdk_phone_account_vcode_refresh_anim);
        refreshView.setAnimation(anim);
        refreshView.startAnimation(anim);
    }

    /**
     * 移除所有的回调和消息,释放handler资源
     */
    final void cancelCallbacks() {
        if (handler != null) {
            // Passing null removes every pending Runnable, both the poll and the expiry. Nulling
            // the field then turns startPolling calls from polls still in flight into no-ops.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void initViews() {
        TextView tvProtocol = includeView.findViewById(R.id.psdk_tv_protocol);
        AccountUiHelper.buildDefaultProtocolText(mActivity,tvProtocol);
        qrImageView = (PDV) includeView.findViewById(R.id.iv_qrlogin);
        refreshView = (ImageView) includeView.findViewById(R.id.iv_qrlogin_refresh);
        tipView = (TextView) includeView.findViewById(R.id.tv_qrlogin_tip);

        qrProgressView = (PRL) includeView.findViewById(R.id.pr_qr);
        scanSuccessView = (PLL) includeView.findViewById(R.id.pl_qr_scan_success);
        backToScanView = (TextView) includeView.findViewById(R.id.tv_back_to_scan);
        RelativeLayout rlQrResult = (RelativeLayout) includeView.findViewById(R.id.rl_qr);
        // A stored size above zero, in dp, overrides the width and height of the QR box; zero or
        // less keeps the layout's own size.
        int qrdp = PassportSpUtils.getLoginQrSize();
        if(qrdp > 0){
            qrdp = PBUtils.dpToPxDefault(qrdp);
            ViewGroup.LayoutParams params = rlQrResult.getLayoutParams();
            params.height = qrdp;
            params.width = qrdp;
        }
        backToScanView.setOnClickListener(this);

        qrImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a valid code do nothing; only a failed token request or image load turns
                // the image into a refresh button.
                if (qrInvalid) {
                    AltPingbackSender.sendPassportAct("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }
        });

        // Help link, other-way view and top-right button are set up only under this page's own
        // tag. Under any other tag otherWayView stays null, which the null checks in
        // onActivityResult and onDestroyView allow for.
        if("LoginByQRCodeUI".equals(getPageTag())){
            helpView = (TextView) includeView.findViewById(R.id.tv_help);
            if(PassportManager.getSdkSettings().isHelpEnabled()) {
                helpView.setOnClickListener(this);
            } else {
                helpView.setVisibility(View.GONE);
            }
            otherWayView = (OWV) includeView.findViewById(R.id.other_way_view);
            otherWayView.setFragment(this);
            initTopRightButton();
        }
    }

    @Override
    protected void endLogin() {
        // An actionid extra of -2 moves to the logged-in page instead of the fingerprint guide; a
        // missing extra reads as 1.
        if (mActivity.getIntent().getIntExtra("actionid", 1) == -2) {
            mActivity.replaceUIPage(UiId.UNDERLOGIN.ordinal(), true, null);
        } else {
            FingerLoginHelper.guideFingerAndFinish(mActivity);
        }
    }

    @Override
    protected int getContentLayoutId() {
        // Also records this page in LoginState each time the layout id is read.
        LoginState.getInstance().setDeviceKey("LoginByQRCodeUI");
        return R.layout.psdk_login_qr;
    }

    @Override
    protected String getRpage() {
        // Once a scan is reported, pingbacks use qr_login_ok instead of the login mode.
        if (scanned) {
            return "qr_login_ok";
        }
        return LoginState.getInstance().getLoginMode();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(otherWayView != null) {
            otherWayView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_help) {
            AltPingbackSender.sendPassportAct("", getRpage());
            PassportManager.getConfig().openHelpPage(mActivity);
        } else if (id == R.id.tv_back_to_scan) {
            AltPingbackSender.sendPassportAct("", getRpage());
            // Undoes the scanned state set by QrPollCallback and starts over with a brand-new code
            // rather than the old token.
            scanned = false;
            firstScan = true;
            LoginState.getInstance().setQrScanning(false);

            cancelCallbacks();
            scanSuccessView.setVisibility(View.GONE);
            qrProgressView.setVisibility(View.VISIBLE);
            refreshQrCode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(otherWayView != null) {
            otherWayView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling and expiry while in the background; onResume asks for a fresh code.
        cancelCallbacks();
    }

    @Override
    public void onResume() {
        super.onResume();
        // An already logged-in user gets no new code, so no polling starts.
        if (!PassportManager.isLoggedIn()) {
            refreshQrCode();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        includeView = view;
        initViews();
        PassportManager.getConfig().getIntentHandler().handleIntent(mActivity.getIntent(), LoginState.getInstance().getLoginMode());
        onUICreated();
    }

    /**
     * refreshQrCode maps a type of 2 to "1" and every other value to "0".
     */
    protected int getQrType() {
        return 0;
    }

    @Override
    protected String getPageTag() {
        return "LoginByQRCodeUI";
    }
}
