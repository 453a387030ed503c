/*
 * Shows a login QR code, polls the server until it is scanned and confirmed, then trades the
 * returned auth code for a login. refreshQrCode requests a token and showQrImage renders it. Only
 * once the image is on screen does startQrSession create the Handler that runs two timers: a
 * status poll every 2 seconds and a regeneration every 60 seconds. cancelPendingPoll drops both
 * timers at once by clearing and nulling that shared Handler, and the schedulers treat a null
 * Handler as a signal to stop. onResume always starts with a fresh code and onPause stops the
 * timers.
 */
package com.iqiyi.pui.lite;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pbui.lite.LiteSmsLoginUI;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.pui.dialog.ConfirmDialog;

import app.login.lite.keyboard.AccountUiHelper;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;

import psdk.email.PDV;
import psdk.email.PLL;
import psdk.v.PRL;

/*
 * QR code scan login page.
 */
public class LiteQrLoginUI extends LiteBaseFragment implements View.OnClickListener {

    /**
     * Delay after each status response before the next poll. Against the 60000 ms refresh, at most
     * about 30 polls run for one token before it is replaced, and fewer once request time is
     * added.
     */
    private static final int POLL_INTERVAL = 2000;
    /**
     * Lifetime of one displayed code; when it elapses, the scheduled refresh fetches a new token
     * and image.
     */
    private static final int REFRESH_INTERVAL = 60000;

    private PDV qrCodeView;
    private ImageView refreshIcon;
    private TextView tipView;
    private PRL qrLayout;
    private PLL scanSuccessLayout;
    private View rootView;

    /**
     * Created for each shown code in startQrSession and nulled by cancelPendingPoll. While it is
     * null, late callbacks that call schedulePoll or scheduleQrRefresh post nothing.
     */
    private Handler handler;
    private boolean needsRefresh;
    /**
     * Set when the token request or the image load fails, before the isAdded check. While it is
     * true, tapping the QR image retries refreshQrCode.
     */
    private boolean imageLoadFailed;
    /**
     * Limits a pingback to the first successful image load of this fragment instance.
     */
    private boolean firstShow = true;
    /**
     * Lets the scan pingback fire once per scan; it is cleared when sent and re-armed by the
     * back-to-scan button.
     */
    private boolean reportPending = true;

    protected String loginKey;
    protected String altLoginKey;

    /**
     * Second half of the QR flow: exchanges the auth code from a confirmed scan for a login, with
     * a loading bar shown until a callback arrives. Each callback returns early if the fragment is
     * detached, because activity and dialogs are then not usable.
     */
    private void loginByAuthCode(String authCode) {
        activity.showLoginLoadingBar(activity.getString(R.string.psdk_loading_login));
        PassportManager.request(authCode, new SimpleCallback() {
            @Override
            public void onFailed(String errCode, String errMsg) {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                PassportStatUtils.sendPsprtStat(getRpage(), new String[]{errCode});
                ConfirmDialog.showMessage(activity, errMsg, errCode, getRpage());
            }

            @Override
            public void onNetworkError() {
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                AltPingbackSender.sendPassportAct("", getRpage());
                ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
            }

            @Override
            public void onSuccess() {
                // Runs before the isAdded check, so the last login way is saved even when the page
                // is already gone.
                LoginPrefs.setLastLoginWay(getPageTag());
                if (!isAdded()) {
                    return;
                }
                activity.dismissLoadingBar();
                if ("".equals(LoginState.getInstance().getLoginMode()))
                    AltPingbackSender.sendAct("");
                else if ("LoginByQRCodeUI".equals(getPageTag()))
                    AltPingbackSender.sendAct("");
                else if ("PhoneVerifyQRCodeUI".equals(getPageTag()))
                    AltPingbackSender.sendAct("");
                finishHostActivity();
            }
        });
    }

    /**
     * Performs one status check for the token. On success the server has issued an auth code, so
     * the timers stop and login proceeds. On failure the next poll is scheduled, and that does
     * nothing if the Handler has been nulled in the meantime.
     */
    private void pollQrStatus(final String token) {
        PassportApi.checkQrTokenLogin(token, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String authCode) {
                // Runs before the isAdded check so the timers stop even for a detached fragment.
                cancelPendingPoll();
                if (!isAdded()) {
                    return;
                }
                loginByAuthCode(authCode);
            }

            @Override
            public void onFailed(Object error) {
                if (!isAdded()) {
                    return;
                }
                // A String error equal to this value swaps in the scan-success layout and sets the
                // scanning flag in LoginState. Any other failure, including a network error, only
                // leads to another poll.
                if (error instanceof String && "".equals(error)) {
                    qrLayout.setVisibility(View.GONE);
                    scanSuccessLayout.setVisibility(View.VISIBLE);
                    needsRefresh = true;
                    if (reportPending) {
                        reportPending = false;
                        AltPingbackSender.sendAct(getRpage());
                    }
                    LoginState.getInstance().setQrScanning(true);
                }
                schedulePoll(token);
            }
        });
    }

    /**
     * Each poll posts the next one only after its own response, so the real spacing is 2000 ms
     * plus the request time.
     */
    private void schedulePoll(final String token) {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollQrStatus(token);
                }
            }, POLL_INTERVAL);
        }
    }

    /**
     * Makes a fresh Handler for the newly shown token. refreshQrCode has already cancelled the
     * previous one, so old timers cannot poll a replaced token.
     */
    private void startQrSession(final String token) {
        tipView.setVisibility(View.VISIBLE);
        handler = new Handler();
        scheduleQrRefresh();
        schedulePoll(token);
    }

    /**
     * Starts the session timers only in onFinalImageSet, so polling begins once the user can see
     * the code. A failed load leaves the placeholder and waits for a tap.
     */
    private void showQrImage(final String token) {
        String uri = String.valueOf(UserVipHelper.buildQrLoginUri("220", token, getLoginType()));
        BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                imageLoadFailed = true;
                if (!isAdded()) {
                    return;
                }
                qrCodeView.setImageResource(R.drawable.psdk_qrlogin_bg);
                hideRefreshIcon();
                PassportLogger.getInstance().append(throwable != null ? throwable.toString() : "");
            }

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animation) {
                if (!isAdded()) {
                    return;
                }
                hideRefreshIcon();
                startQrSession(token);
                if (firstShow) {
                    AltPingbackSender.sendPassportAct("", getRpage());
                    firstShow = false;
                }
            }
        };
        qrCodeView.setImageURI(uri, controllerListener);
    }

    private void hideRefreshIcon() {
        refreshIcon.clearAnimation();
        refreshIcon.setVisibility(View.GONE);
    }

    private View inflateRootView() {
        return View.inflate(activity, R.layout.psdk_lite_qr, null);
    }

    /**
     * Stops the current timers and shows the spinning icon over a placeholder until the new image
     * loads. Token parameters: type defaults to loginKey, and ver is "1" when getLoginType() is 2,
     * else "0". A non-blank altLoginKey replaces type and clears ver. If type is still blank, both
     * are sent empty. Example: with loginKey set, altLoginKey blank and getLoginType() returning
     * 0, the request carries loginKey with ver "0".
     */
    private void refreshQrCode() {
        imageLoadFailed = false;
        cancelPendingPoll();
        startRefreshAnimation();
        qrCodeView.setImageResource(R.drawable.psdk_qrlogin_bg);
        tipView.setVisibility(View.INVISIBLE);

        String type = loginKey;
        String ver = getLoginType() == 2 ? "1" : "0";
        String key = altLoginKey;
        if (!PBUtils.isBlank(key)) {
            type = key;
            ver = "";
        }
        if (PBUtils.isBlank(type)) {
            type = "";
            ver = "";
        }

        PassportApi.generateQrLoginToken(ver, type, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String token) {
                if (!isAdded()) {
                    return;
                }
                showQrImage(token);
            }

            @Override
            public void onFailed(Object error) {
                imageLoadFailed = true;
                if (!isAdded()) {
                    return;
                }
                qrCodeView.setImageResource(R.drawable.psdk_qrlogin_bg);
                hideRefreshIcon();
                // A String error is shown in a dialog; any other error is treated as a network
                // failure and shown as a toast.
                if (error instanceof String) {
                    ConfirmDialog.showMessage(activity, (String) error, null, "");
                } else {
                    AltPingbackSender.sendPassportAct("", getRpage());
                    ToastHelper.showToast(activity, R.string.psdk_tips_network_fail_and_try);
                }
            }
        });
    }

    /**
     * The SMS and password entries are always shown, and each replaces this page. The
     * mobile-number entry appears only when the mobile SDK is enabled, and it does not dismiss
     * this page itself.
     */
    private void setupChangeOptions() {
        TextView leftTv = rootView.findViewById(R.id.psdk_change_left_tv);
        leftTv.setText(getString(R.string.psdk_login_by_sms_no_pwd));
        leftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiteSmsLoginUI.launch(activity);
                dismiss();
            }
        });

        TextView rightTv = rootView.findViewById(R.id.psdk_change_middle_tv);
        View rightLine = rootView.findViewById(R.id.psdk_change_middle_line);
        rightLine.setVisibility(View.VISIBLE);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(getString(R.string.psdk_login_by_pwd));
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LitePhonePwdLoginUI.show(activity);
                dismiss();
            }
        });

        if (PassportHelper.isMobileSdkEnable(activity)) {
            TextView lastTv = rootView.findViewById(R.id.psdk_change_right_tv);
            lastTv.setVisibility(View.VISIBLE);
            lastTv.setText(getString(R.string.psdk_login_by_mobile));
            View lastLine = rootView.findViewById(R.id.psdk_change_right_line);
            lastLine.setVisibility(View.VISIBLE);
            lastTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PassportHelper.obtainPhoneNumAndJump(activity, LiteQrLoginUI.this);
                }
            });
        }
    }

    /**
     * Posts on the same Handler as polling, so one cancelPendingPoll call stops both.
     */
    private void scheduleQrRefresh() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AltPingbackSender.sendPassportAct("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }, REFRESH_INTERVAL);
        }
    }

    private void startRefreshAnimation() {
        refreshIcon.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.psdk_phone_account_vcode_refresh_anim);
        refreshIcon.setAnimation(animation);
        refreshIcon.startAnimation(animation);
    }

    /**
     * Removes every pending poll and refresh, then nulls the Handler so the schedulers stop
     * posting. A repeat call finds null and does nothing.
     */
    private void cancelPendingPoll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void handleBackKey() {
        finishHostActivity();
    }

    /**
     * rootView must already be inflated, because every lookup goes through it. The QR image tap
     * only acts after a failed load, so a working code is not regenerated by tapping.
     */
    public void initViews() {
        TextView protocolTv = rootView.findViewById(R.id.psdk_tv_protocol);
        AccountUiHelper.buildDefaultProtocolText(activity, protocolTv);
        qrCodeView = rootView.findViewById(R.id.iv_qrlogin);
        refreshIcon = rootView.findViewById(R.id.iv_qrlogin_refresh);
        tipView = rootView.findViewById(R.id.tv_qrlogin_tip);
        qrLayout = rootView.findViewById(R.id.pr_qr);
        scanSuccessLayout = rootView.findViewById(R.id.pl_qr_scan_success);
        TextView backToScanTv = rootView.findViewById(R.id.tv_back_to_scan);
        backToScanTv.setOnClickListener(this);
        qrCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageLoadFailed) {
                    AltPingbackSender.sendPassportAct("psprt_qrcodechg", getRpage());
                    refreshQrCode();
                }
            }
        });
        setupChangeOptions();
        LiteOwvView owvView = rootView.findViewById(R.id.other_lite_way_view);
        owvView.setInitDatas(this, thirdLoginPresenter, 3, getRpage());
    }

    /**
     * Back-to-scan undoes the scan-success state. It re-arms the scan pingback, clears the
     * scanning flag, stops the timers, restores the QR layout and fetches a new token.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_help) {
            AltPingbackSender.sendPassportAct("", getRpage());
            PassportManager.getConfig().openHelpPage(activity);
        } else if (id == R.id.tv_back_to_scan) {
            AltPingbackSender.sendPassportAct("", getRpage());
            reportPending = true;
            LoginState.getInstance().setQrScanning(false);
            cancelPendingPoll();
            scanSuccessLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            refreshQrCode();
        }
    }

    /**
     * Stops polling while the page is hidden; onResume then starts over with a new token instead
     * of reusing the old one.
     */
    @Override
    public void onPause() {
        super.onPause();
        cancelPendingPoll();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshQrCode();
    }

    /**
     * The tag passed here equals getPageTag, which the login success path compares against.
     */
    public static void launch(LiteAccountActivity activity) {
        new LiteQrLoginUI().showFragment(activity, "LoginByQRCodeUI");
    }

    /**
     * Feeds both the ver choice in refreshQrCode and the QR URI.
     */
    protected int getLoginType() {
        return 0;
    }

    @Override
    @NonNull
    public View createContentView(Bundle savedInstanceState) {
        // rootView is assigned before initViews because initViews and setupChangeOptions find
        // their views through it.
        rootView = inflateRootView();
        initViews();
        return wrapView(rootView);
    }

    private String getPageTag() {
        return "LoginByQRCodeUI";
    }

    private String getRpage() {
        return "";
    }
}
