/*
 * Asks the user to confirm an authorization described by the AuthorizationCall in the intent. The
 * call's type, kept in callAciton, decides the icon, the label and what confirm and cancel do.
 * Types 0, 1 and 2 confirm through authNotifyLogin, whose passport module message 219 yields a
 * token that optLogin sends on as message 216. Type 3 treats the call's token as another app's
 * package name and returns a newly requested interflow token to it, and type 4 returns an access
 * token for a lottery page. Each cancel path sends message 317 with the token, pingbacks are
 * tagged with getRpage, and onDestroy clears the call held in LoginState.
 */
package org.velreren.android.video.ui.account.interflow;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.dialog.CustomDialog2;
import app.ui.dialog.ViewThemer;
import ui.dialog.DialogHelper;
import com.iqiyi.passportsdk.auth.NetworkCallback;
import com.iqiyi.passportsdk.interflow.core.CallerInfo;
import com.iqiyi.passportsdk.interflowsdk.InterflowHelper;
import com.iqiyi.passportsdk.interflowsdk.sign.PackageSignUtils;
import com.iqiyi.passportsdk.interflowsdk.callback.InterflowTokenCallback;
import com.iqiyi.passportsdk.login.AuthorizationCall;
import com.iqiyi.passportsdk.login.DeviceInfoParser;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.mdevice.MdeviceManager;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.pui.dialog.ConfirmDialog;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.storage.SpUtils;
import com.iqiyi.psdk.exui.R;

import org.velreren.android.video.ui.account.base.AccountBaseActivity;
import org.velreren.android.video.ui.account.extraapi.PassportExtraApi;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

import psdk.email.PDV;
import psdk.v.PTB;

public class AuthorizationActivity extends AccountBaseActivity implements
        View.OnClickListener {

    /**
     * Type of the current AuthorizationCall. It stays 0 when the intent carries no call, and
     * onStart, onKeyDown, onClick and getRpage all branch on it.
     */
    private int callAciton;
    /**
     * For type 3 this is read as a package name; for every type it is sent as the authcookie of
     * the cancel message.
     */
    private String token;
    private PDV iv_icon_authorization;
    private TextView tv_authorization_name;
    public static final String INTENT_LOGINCALL = "INTENT_LOGINCALL";
    public static final String BROADCAST_SEND_ACTION = "com.iqiyi.android.ar.base.action";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PBUtils.toggleSoftInput(this);
        // Anything that is not an AuthorizationCall, null included, closes the page at once
        // without setting a layout.
        Parcelable p = PBUtils.getParcelableExtra(getIntent(), INTENT_LOGINCALL);
        if (p instanceof AuthorizationCall) {
            AuthorizationCall authCall = (AuthorizationCall) p;
            this.callAciton = authCall.type;
            this.token = authCall.token;

            // Each case that touches the icon or name view calls initView first, because those
            // fields are only assigned there.
            switch (callAciton) {
                case 1:
                    initView();
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                    tv_authorization_name.setText(R.string.psdk_login_authorization_phoneweb);
                    break;
                // Types 2 and 0 share one screen whose icon comes from the scanned device. A
                // non-empty message shows a titled dialog, and dismissing that dialog closes the
                // whole activity.
                case 2:
                case 0:
                    initView();
                    judgeScannedTerminal();
                    tv_authorization_name.setText(R.string.psdk_login_authorization_newdevice);
                    String msg = authCall.message;
                    if (msg != null && msg.length() > 0) {
                        ConfirmDialog.showTitled(
                                this,
                                getString(R.string.psdk_frequent_operation_tip),
                                msg,
                                new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                }
                        );
                    }
                    break;
                case 3:
                    // A package that cannot be resolved leaves info null, which the branch below
                    // turns into finish() before any layout is set.
                    ApplicationInfo info = null;
                    try {
                        info = getPackageManager().getApplicationInfo(this.token, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        PassportLogger.logFormatted("AccountBaseActivity", "getPackageManager().getApplicationInfo:%s", e.getMessage());
                    }

                    if (info != null) {
                        final PackageManager pm = getPackageManager();
                        CharSequence appName = info.loadLabel(pm);
                        CallerInfo callerInfo = PackageSignUtils.getCallerInfo(token);
                        Uri iconUri = null;
                        // The caller's icon URL is used when present, otherwise the default phone
                        // icon; the label always comes from the package manager.
                        if (callerInfo != null && !TextUtils.isEmpty(callerInfo.iconUrl)) {
                            iconUri = Uri.parse(callerInfo.iconUrl);
                        }
                        initView();
                        if (iconUri != null)
                            iv_icon_authorization.setImageURI(iconUri);
                        else
                            iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                        tv_authorization_name.setText(appName);
                    } else {
                        finish();
                    }
                    break;
                case 4:
                    initView();
                    // This type sends its page pingback here, since onStart only does so for types
                    // 0 and 3.
                    AltPingbackSender.sendAct(getRpage());
                    String desc = authCall.name;
                    String iconUrl = authCall.iconUrl;
                    if (!TextUtils.isEmpty(desc))
                        tv_authorization_name.setText(desc);
                    if (!TextUtils.isEmpty(iconUrl))
                        iv_icon_authorization.setImageURI(Uri.parse(iconUrl));
                    else
                        iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                    break;
                default:
                    finish();
                    break;
            }
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending call once the activity goes away, however it ended.
        LoginState.getInstance().setAuthorizationCall(null);
    }

    /**
     * Sets the layout, binds confirm and cancel to onClick and the title bar back to onBackPress;
     * it must run before the icon and name fields are used.
     */
    private void initView() {
        setContentView(R.layout.psdk_authorization);
        PTB phoneTitleLayout = (PTB) findViewById(R.id.phoneTitleLayout);
        phoneTitleLayout.getLeftBackImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPress();
            }
        });
        findViewById(R.id.tv_authorization_ok).setOnClickListener(this);
        findViewById(R.id.tv_authorization_cancel).setOnClickListener(this);
        iv_icon_authorization = (PDV) findViewById(R.id.iv_icon_authorization);
        tv_authorization_name = (TextView) findViewById(R.id.tv_authorization_name);
        ViewThemer.applyToActivity(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendCancelRequest();
            // Types 0 and 3 log a back pingback. Type 3 also reports a null token to the calling
            // app, finishes and returns true, so the default back handling is skipped; other types
            // fall through to it after the cancel message.
            if (callAciton == 0 || 3 == callAciton) {
                AltPingbackSender.sendPassportAct("psprt_back", getRpage());
            }
            if (callAciton == 3) {
                InterflowHelper.sendInterflowToken(this, null);
                finish();
                return true;
            } else if (callAciton == 4) {
                AltPingbackSender.sendPassportAct("lottery_back", getRpage());
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void judgeScannedTerminal() {
        // Agent group 2 shows the TV icon, 3 the PC icon and any other value the phone icon; the
        // stored result is then cleared through setListener(null). With no result the phone icon
        // is used.
        DeviceInfoParser.ParsedResult result = MdeviceManager.getInstance().getLoginListener();
        if (result != null) {
            int agentType = result.agentGroup;
            switch (agentType) {
                case 2:
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_tv);
                    break;
                case 3:
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_pc);
                    break;
                default:
                    iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
                    break;
            }
            MdeviceManager.getInstance().setListener(null);
        } else {
            iv_icon_authorization.setImageResource(R.drawable.psdk_login_authorization_phone);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel always sends the cancel message and finishes; type 3 also tells the calling app
        // it got no token.
        if (id == R.id.tv_authorization_cancel) {
            sendCancelRequest();
            if (callAciton == 3) {
                InterflowHelper.sendInterflowToken(this, null);
            } else if (callAciton == 0) {//扫码登录上报
                AltPingbackSender.sendPassportAct("psprt_cncl", getRpage());
            } else if (callAciton == 4) {
                AltPingbackSender.sendPassportAct("lottery_no", getRpage());
            }
            finish();
        } else if (id == R.id.tv_authorization_ok) {
            //扫码登录上报
            if (callAciton == 0) {
                AltPingbackSender.sendPassportAct("qr_login_confirm", getRpage());
            }
            // Type 3 asks for an interflow token, type 4 fetches a lottery token, and types 0, 1
            // and 2 go through the login notification; type 0 sends its extra pingback above
            // before reaching that last branch.
            if (callAciton == 3) {
                AltPingbackSender.sendPassportAct("sso_login_btn", getRpage());
                generate_opt();
            } else if (callAciton == 4) {
                AltPingbackSender.sendPassportAct("lottery_yes", getRpage());
                obtainTokenForLottryH5();
            } else {
                sendResultAndFinish();
            }
        }
    }

    private void sendResultAndFinish() {
        // Starts the two-step login; the activity finishes only in optLogin's success callback,
        // not here.
        authNotifyLogin(Activity.RESULT_OK);
    }

    /**
     * Only success is handled: its entity is cast to String and used as the login token for
     * message 216.
     */
    private void authNotifyLogin(final int resultCode) {
        Bundle data = new Bundle();
        data.putInt("resultCode", resultCode);
        ICommunication controller = ModuleManager.getInstance().getPassportModule();
        PassportExBean obj = PassportExBean.obtain(219);
        obj.bundle = data;
        controller.sendDataToModule(obj, new Callback<Object>() {
            @Override
            public void onSuccess(Object entity) {
                optLogin((String) entity);
            }
        });
    }

    private void generate_opt() {
        // On failure the loading bar is dismissed and a toast shown, and the activity stays open
        // so the user can confirm again or cancel.
        showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        InterflowHelper.requestOptToken(new InterflowTokenCallback() {
            @Override
            public void onGetInterflowToken(String token) {
                dismissLoadingBar();
                InterflowHelper.sendInterflowToken(AuthorizationActivity.this, token);
                finish();
            }

            @Override
            public void onFail() {
                dismissLoadingBar();
                ToastHelper.showToast(AuthorizationActivity.this, getString(R.string.psdk_auth_err));
            }
        });
    }

    private void optLogin(final String token) {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        Bundle data = new Bundle();
        data.putString("token", token);
        ICommunication controller = ModuleManager.getInstance()
                .getPassportModule();
        PassportExBean obj = PassportExBean.obtain(216);
        obj.bundle = data;
        controller.sendDataToModule(obj, new Callback<Void>() {
            @Override
            public void onSuccess(Void entity) {
                // Replies may arrive after the user has left, and the isFinishing checks keep them
                // from touching a closing activity's UI.
                if (AuthorizationActivity.this.isFinishing())
                    return;
                dismissLoadingBar();
                ToastHelper.showToast(AuthorizationActivity.this, R.string.psdk_auth_ok);
                // Success sets RESULT_OK, broadcasts the close action, then finishes.
                AuthorizationActivity.this.setResult(RESULT_OK);
                sendCloseScanBroadcast();
                AuthorizationActivity.this.finish();
            }

            @Override
            public void onFail(Object failReason) {
                if (isFinishing())
                    return;
                dismissLoadingBar();
                // A String failure reason becomes the dialog text. Its only button dismisses the
                // dialog, outside touches do not, and the activity stays open; any other failure
                // shows the network-failure toast.
                if (failReason instanceof String) {
                    String errotCode = (String) failReason;
                    CustomDialog2.Builder builder = new CustomDialog2.Builder(
                            AuthorizationActivity.this);
                    builder.setMessage(errotCode);
                    builder.setPositiveButton(R.string.psdk_btn_OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show().setCanceledOnTouchOutside(false);
                } else {
                    ToastHelper.showToast(AuthorizationActivity.this,
                            R.string.psdk_tips_network_fail_and_try);
                }
            }

        });
    }

    private void sendCancelRequest() {
        ICommunication controller = ModuleManager.getInstance().getPassportModule();
        // Message 317 carries the call's token as authcookie and registers no callback, so the
        // cancel does not wait for a reply.
        PassportExBean obj = PassportExBean.obtain(317);
        obj.authcookie = token;
        controller.sendDataToModule(obj);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start, so returning to the page sends the pingback again.
        if (callAciton == 0 || 3 == callAciton) {
            AltPingbackSender.sendAct(getRpage());
        }
    }

    /**
     * 发送关闭扫码页面广播
     */
    private void sendCloseScanBroadcast() {
        Intent intent = new Intent(BROADCAST_SEND_ACTION);
        intent.putExtra("action_type", "action_type_will_close");
        sendBroadcast(intent);
    }


    @Override
    public String getRpage() {
        // Type 0 gives qr_login_confirm, 3 gives sso_login and 4 gives lottery_accredit; 1, 2 and
        // any other value keep authorization_login.
        String rpage = "authorization_login";
        switch (callAciton) {
            case 0:
                rpage = "qr_login_confirm";
                break;
            case 3: //第三方
                rpage = "sso_login";
                break;
            case 4:
                rpage = "lottery_accredit";
                break;
            default:
                break;
        }

        return rpage;
    }

    private void obtainTokenForLottryH5() {
        showLoginLoadingBar(getString(R.string.psdk_loading_login));
        // When the stored expiry has passed, a stored refresh token is used if present, otherwise
        // a new token is requested. When it has not passed, a non-empty stored access token is
        // returned at once, otherwise a new one is requested. The loading bar is dismissed by
        // returnAccessTokenAndFinish or by the failure callbacks.
        String refreshToken = SpUtils.getString("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        if (isTimeExpires()) {
            if (!TextUtils.isEmpty(refreshToken)) {
                PassportLogger.log("AccountBaseActivity", "refreshToken  is useful ,so refresh it");
                refreshTokenForLottery(refreshToken);
            } else {
                PassportLogger.log("AccountBaseActivity", "request token default");
                requestTokenForLottery();
            }
        } else {
            String accessToken = SpUtils.getString("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
            if (!TextUtils.isEmpty(accessToken)) {
                PassportLogger.log("AccountBaseActivity", "accessToken is useful ,so return now");
                returnAccessTokenAndFinish(accessToken);
            } else {
                PassportLogger.log("AccountBaseActivity", "accessToken is no use ,so request it");
                requestTokenForLottery();
            }
        }
    }


    private void requestTokenForLottery() {
        PassportExtraApi.authForLotteryH5Page(new LotteryAuthCallback());
    }

    private void refreshTokenForLottery(String refreshToken) {
        PassportExtraApi.refreshAuthForLotteryH5Page(refreshToken, new LotteryAuthCallback());
    }

    /**
     * Shared by the request and refresh calls. Failures dismiss the loading bar and keep the page
     * open, and success returns the token and finishes.
     */
    class LotteryAuthCallback implements NetworkCallback<String> {
        @Override
        public void onFailed(String code, String msg) {
            dismissLoadingBar();
            DialogHelper.showSignInFailedDialogAndTrack(AuthorizationActivity.this, msg, null);
        }

        @Override
        public void onNetworkError() {
            dismissLoadingBar();
            ToastHelper.showToast(AuthorizationActivity.this, R.string.psdk_tips_network_fail_and_try);
        }

        @Override
        public void onSuccess(String authToken) {
            returnAccessTokenAndFinish(authToken);
        }
    }

    private boolean isTimeExpires() {
        long expiresInSeconds = SpUtils.getLong("passport_expires_in", 0, "com.iqiyi.passportsdk.SharedPreferences");
        long saveTime = SpUtils.getLong("passport_save_time", 0, "com.iqiyi.passportsdk.SharedPreferences");
        // The expiry is stored in seconds and the save time in milliseconds, hence the factor
        // 1000. With 7200 s saved at time T, a check at T + 7,300,000 ms gives 7,300,000 >
        // 7,200,000, so it has expired. With nothing stored both are 0, and any current time
        // counts as expired.
        boolean isExpires = (System.currentTimeMillis() - saveTime) > expiresInSeconds * 1000;
        PassportLogger.log("AccountBaseActivity", "value is : " + isExpires);
        return isExpires;
    }

    private void returnAccessTokenAndFinish(String accessToken) {
        dismissLoadingBar();
        ToastHelper.showToast(this, R.string.psdk_auth_ok);
        Intent intent = new Intent();
        intent.putExtra("token", accessToken);
        // Returns the token under the "token" extra with RESULT_OK, the same key PWebViewActivity
        // uses for its token result.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 点击标题栏退回按钮时, 执行对应的取消逻辑
     */
    private void onBackPress() {
        // Unlike the back key, this path finishes for every type itself. Type 3 reports a null
        // token to the calling app, and the pingback is psprt_back for types 0 and 3 or
        // lottery_back for type 4.
        sendCancelRequest();
        if (callAciton == 3) {
            InterflowHelper.sendInterflowToken(this, null);
        }

        if (callAciton == 0 || 3 == callAciton) {
            AltPingbackSender.sendPassportAct("psprt_back", getRpage());
        } else if (callAciton == 4) {
            AltPingbackSender.sendPassportAct("lottery_back", getRpage());
        }
        finish();
    }
}
