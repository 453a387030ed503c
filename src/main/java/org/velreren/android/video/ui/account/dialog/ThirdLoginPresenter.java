/*
 * Runs third-party and one-key mobile login on behalf of a ThirdPartyInfo view. Each entry point
 * records the login intent in LoginPrefs and starts a pingback, then hands off to the configured
 * SDK login, MobileLogin or ThirdLoginHelper. Results return through ResponseCallback or
 * ThirdPartyLoginListener callbacks. These dismiss the view's loading state and forward success,
 * failure or a follow-up step such as phone verification, a new-device check or a register dialog.
 * WeChat login first runs a chain of local and cloud checks, then fetches the authorization result
 * and passes its code to thirdpartyLogin with action 29.
 */
package org.velreren.android.video.ui.account.dialog;

import com.iqiyi.passportsdk.PassportExtraHelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.bean.ThirdPartyLoginConfig;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyPresenter;
import com.iqiyi.passportsdk.thirdparty.ThirdLoginHelper;
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginListener;
import com.iqiyi.passportsdk.utils.CallerUtils;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportStatUtils;
import com.iqiyi.passportsdk.utils.ToastHelper;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;
import com.iqiyi.psdk.base.logging.LoginPrefs;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;
import com.iqiyi.psdk.base.logging.StatisticsState;
import com.iqiyi.pui.login.mobile.MobileLogin;
import com.iqiyi.pui.util.ClickUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.video.module.icommunication.Callback;

public class ThirdLoginPresenter implements ThirdPartyPresenter {
    public static final String TAG = "ThirdLoginPresenter-->";

    /**
     * Values of the cloud weixinConfig action: 1 refuses WeChat login with a toast, 2 refuses it
     * with a dialog.
     */
    private final static int TOAST = 1;

    private final static int DIALOG = 2;

    /**
     * Every call on this view is null-checked, so a presenter built with null runs its login flows
     * without touching any view.
     */
    private ThirdPartyInfo mView;

    public ThirdLoginPresenter(ThirdPartyInfo view) {
        mView = view;
    }

    /**
     * Finishes the activity only when LoginState reports protect enabled; otherwise a refused or
     * failed attempt leaves the screen open.
     */
    private void checkFinish(Activity activity) {
        if (activity != null && LoginState.getInstance().isProtectEnabled()) {
            activity.finish();
        }
    }

    /**
     * 微信SDK登录前检查
     * @param errMsg 微信不能登录的原因, 字符串
     * @return 返回true 表示可以登录, false表示不能登录
     */
    private boolean checkWxSdkLogin(final Activity activity, String errMsg) {
        // With no cloud config, or an action other than 1 or 2, login may proceed. A non-empty
        // config msg replaces the default errMsg before it is shown.
        ThirdPartyLoginConfig.LoginChannelConfig cloud = LoginState.getInstance().getLoginInfo().weixinConfig;

        if (cloud != null) {
            String msg = cloud.msg;
            if (!TextUtils.isEmpty(msg)) {
                errMsg = msg;
            }

            int operation = cloud.action;

            // The dialog path defers checkFinish to the dismiss listener, so the activity stays
            // open while the dialog is visible.
            if (operation == DIALOG) {
                //show dialog
                PassportManager.logoutListener.showDialog(
                        activity, errMsg,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                checkFinish(activity);
                            }
                        });
                return false;
            } else if (operation == TOAST) {
                ToastHelper.showToast(activity, errMsg);
                checkFinish(activity);
                return false;
            }

        }

        return true;
    }

    private void sendWxLoginFailedPingback() {

        // Records the result code Z10002 under weixin_auth before sending the failed pingback.
        StatisticsState.getInstance().recordResult("Z10002", "Z10002", "weixin_auth");
        Pingback2.sendFailed("weixin_auth");
    }

    /**
     * 根据错误码返回提示文案
     * @param errCode 错误码，字符串
     */
    private String getToastMsgByErrcode(String errCode) {
        // A blank code returns null, which onFail treats as "no message" and replaces with the
        // generic failure text. Codes other than "-2", "-4" and "-6" get the psdk_auth_exc string.
        if (PBUtils.isBlank(errCode)) {
            return null;
        }
        switch (errCode) {
            case "-2":
                return PassportManager.getAppContext().getString(R.string.psdk_auth_canc);

            case "-4":
                return PassportManager.getAppContext().getString(R.string.psdk_auth_err);

            case "-6":
                return PassportManager.getAppContext().getString(R.string.psdk_auth_package_sign_err);

            default:
                return PassportManager.getAppContext().getString(R.string.psdk_auth_exc);

        }

    }

    /**
     * Public entry always starts with retried false, which allows exactly one retry on "P01119".
     */
    @Override
    public void doMobileSdkLogin(final String token) {
        doMobileSdkLogin(token, false);
    }

    private void doMobileSdkLogin(final String token, final boolean retried) {
        // The auth type is set on each attempt, the retry included.
        LoginState.getInstance().setAuthType("one_key_auth");
        if (CallerUtils.isValidToken(token)) {
            ThirdLoginHelper.loginByMobileToken(token, new ResponseCallback() {
                @Override
                public void onSuccess(Object object) {
                    // A try count of exactly 3 is reported as "quick_regok"; any other count is
                    // reported as "quick_logok".
                    if (LoginState.getInstance().getTryCount() == 3) {
                        AltPingbackSender.sendAct("quick_regok");
                    } else {
                        AltPingbackSender.sendAct("quick_logok");
                    }

                    if(mView != null) {
                        mView.dismissLoading();
                        // This path reports action 15 to the view on both success and failure.
                        mView.onThirdLoginSuccess(15);
                    }
                }

                @Override
                public void onFailed(Object object) {
                    // "P01118" opens the register dialog, passing the code as both the operation
                    // and the message.
                    if ("P01118".equals(object)) {
                        if(mView != null) {
                            mView.dismissLoading();
                            mView.showRegisterDialog("P01118", "P01118");
                        }
                    } else if ("P01119".equals(object) && !retried) {
                        // "P01119" calls this method again with the same token, once.
                        doMobileSdkLogin(token, true);
                    } else {
                        if(mView != null) {
                            mView.dismissLoading();
                            mView.onThirdLoginFailed(15, "", "");
                        }
                    }
                    // The A9 account stat is sent for every failure, including the "P01119" case
                    // that starts the retry.
                    PassportStatUtils.sendAccountStat(String.valueOf(LoginState.getInstance().getLoginSource()), "A9");
                }
            });


        } else {
            // An invalid token never reaches ThirdLoginHelper. The failure is posted to
            // PBUtils.mainHandler, and a verify-failed pingback is sent right away.
            PBUtils.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(mView != null) {
                        mView.dismissLoading();
                        mView.onThirdLoginFailed(15, "", "");
                    }
                }
            });
            Pingback2.sendVerifyFailed("", "one_key_auth", "one_key_auth");
        }
    }

    @Override
    public void mobileAuthorize(Context context) {
        if (mView != null) {
            mView.showLoading();
        }
        // 手机一键登录，上报参数
        Pingback2.startLoginPingback("TpMobileAuth", CallerUtils.getMobileAuthTag());
        LoginPrefs.setIntentToLogin("login_last_by_mobile");
        int platform = LoginState.getInstance().getLoginSource();
        String transactionId = LoginState.getInstance().getTransactionId();
        // The config chooses between the built-in MobileLogin and the host's own mobileAuthorize.
        // Both receive the same platform, transaction id and this presenter.
        if (PassportManager.getConfig().getSdkLogin().useDefaultMobileAuth()) {
            MobileLogin mobileLogin = new MobileLogin();
            mobileLogin.authorize(context, platform, transactionId,
                    0, this, null);
        } else {
            PassportManager.getConfig().getSdkLogin().mobileAuthorize(context, platform, transactionId,
                    0, this, null);
        }
    }

    public void initHuaweiLogin(Activity activity){

    }

    public void doHuaweiLogin(){

    }

    /**
     * The three Facebook methods only delegate to the configured SDK login. initFacebookSdk hands
     * it both the view and this presenter.
     */
    public void initFacebookSdk() {
        PassportManager.getConfig().getSdkLogin().initFacebookSdk(mView, this);
    }

    public void doFacebookLogin(Fragment fragment){
        PassportManager.getConfig().getSdkLogin().doFacebookLogin(fragment);
    }

    public void onFacebookLoginResult(int requestCode, int resultCode, Intent data) {
        PassportManager.getConfig().getSdkLogin().onFacebookLoginResult(requestCode, resultCode, data);
    }

    @Override
    public void doSinaWeiboSdkLogin(Context context) {
        // 微博登录上报参数
        LoginPrefs.setIntentToLogin(String.valueOf(2));
        // The intent value stored just before the pingback is 2 for Sina here, 4 for QQ and 29 for
        // WeChat; WeChat also uses 29 as its login action.
        Pingback2.startLoginPingback("TpDoSina", "psina");
        PassportManager.getConfig().getSdkLogin().doSinaWeiboLogin(context, mView, this);
    }

    @Override
    public void doQQSdkLogin(Context context) {
        // QQ登录上报参数
        LoginPrefs.setIntentToLogin(String.valueOf(4));
        Pingback2.startLoginPingback("TpDoQq", "pqq");
        PassportManager.getConfig().getSdkLogin().doQQLogin(context, mView, this);
    }

    @Override
    public void doWeixinLogin(final Activity activity) {
        // The checks run in this order: fast click, network, WeChat installed, cloud config. Each
        // early exit calls checkFinish, so a refused attempt closes the screen when protect is
        // enabled.
        if(ClickUtils.isFastClick()){
            PassportLogger.log(TAG, "doWeixinLogin too fast ,so return");
            checkFinish(activity);
            return;
        }

        if (CallerUtils.getNetworkInfo(activity) == null) {
            ToastHelper.showToast(activity, R.string.psdk_toast_account_vip_net_failure);
            checkFinish(activity);
            return;
        }

        if (!PBUtils.isWeChatInstalled(activity)) {
            ToastHelper.showToast(activity, R.string.psdk_weixin_dialog_msg_no_weixin_app);
            checkFinish(activity);
            return;
        }

        // checkWxSdkLogin already shows its own toast or dialog and calls checkFinish, so only a
        // log entry is added here.
        if (!checkWxSdkLogin(activity, activity.getString(R.string.psdk_wechat_cant_login))) {
            PassportLogger.log(TAG, "checkWxSdkLogin, cant login");
            return;
        }

        // 微信登录上报参数
        LoginPrefs.setIntentToLogin(String.valueOf(29));
        Pingback2.startLoginPingback("DoWx", "pwechat");
        // 拉取微信登录服务端
        PassportExtraHelper.fetchWxAuthInfo(new Callback<String>() {
            @Override
            public void onSuccess(final String data) {
                // A blank response, a blank code after errcode "0", and unparsable JSON all show
                // the generic failure toast and send the Z10002 failed pingback.
                if (PBUtils.isBlank(data)) {
                    onFail(null);
                    sendWxLoginFailedPingback();
                    return;
                }
                try {
                    JSONObject json = new JSONObject(data);
                    String errcode = JsonUtils.getStringOrEmpty(json, "wx_error_code");
                    String errmsg = JsonUtils.getStringOrEmpty(json, "wx_error_msg");
                    StatisticsState.getInstance().recordResult(errcode, errmsg, "weixin_auth");
                    // Only errcode "0" continues to login. For example, "-2" sends a cancel
                    // pingback and toasts psdk_auth_canc, and "-6" sends a failed pingback and
                    // toasts psdk_auth_package_sign_err.
                    if ("0".equals(errcode)) {
                        // The success toast appears before the server login, which can still fail
                        // afterwards.
                        ToastHelper.showToast(activity, R.string.psdk_auth_ok);
                        String code = JsonUtils.getStringOrEmpty(json, "code");
                        if (PBUtils.isBlank(code)) {
                            onFail(null);
                            sendWxLoginFailedPingback();
                        } else {
                            // The WeChat code goes in the code slot; the access token, platform
                            // and secret are empty strings.
                            thirdpartyLogin(29, "", "", code, "");
                        }
                    } else {
                        if ("-2".equals(errcode)) {//用户主动取消发生
                            Pingback2.sendCancel("weixin_auth");
                        } else {
                            Pingback2.sendFailed("weixin_auth");
                        }
                        onFail(getToastMsgByErrcode(errcode));
                    }
                } catch (JSONException e) {
                    ExceptionHelper.printException(e);
                    onFail(null);
                    sendWxLoginFailedPingback();
                }
            }

            @Override
            public void onFail(final Object msg) {
                // Starts from the formatted WeChat failure text and replaces it only with a
                // non-blank String; null or a non-String msg keeps the default.
                String failure = activity.getString(R.string.psdk_sns_login_fail,
                        activity.getString(R.string.psdk_sns_title_weixin));
                if (msg instanceof String) {
                    String msgStr = (String) msg;
                    if (!PBUtils.isBlank(msgStr)) {
                        failure = msgStr;
                    }
                }
                ToastHelper.showToast(activity, failure);
                checkFinish(activity);
            }

        });
    }

    @Override
    public void thirdpartyLogin(int loginAction, String access_token, String platform, String code, String secret) {
        // Kept as a final local so the anonymous listener can report the same action value back to
        // the view.
        final int action = loginAction;
        // beforeLogin is the only outcome that shows loading. Each other outcome dismisses loading
        // first, then calls exactly one view method.
        ThirdLoginHelper.thirdpartyLogin(loginAction, access_token, platform, code, secret, "", new ThirdPartyLoginListener() {

            @Override
            public void onSuccess() {
                if(mView != null) {
                    mView.dismissLoading();
                    mView.onThirdLoginSuccess(action);
                }
            }

            @Override
            public void onMustVerifyPhone() {
                if(mView != null) {
                    mView.dismissLoading();
                    mView.showVerifyPhone();
                }
            }

            @Override
            public void onFailed(String errcode, String msg) {
                if(mView != null) {
                    mView.dismissLoading();
                    mView.onThirdLoginFailed(action, errcode, msg);
                }
            }

            @Override
            public void onNewDevice() {
                if(mView != null) {
                    mView.dismissLoading();
                    mView.showNewDevice();
                }
            }

            @Override
            public void onNewDeviceH5(){
                if(mView != null) {
                    mView.dismissLoading();
                    mView.showNewDeviceH5();
                }
            }

            @Override
            public void onProtect(String mobileInfo) {
                if(mView != null) {
                    mView.dismissLoading();
                    mView.showProtect(mobileInfo);
                }
            }

            @Override
            public void onRemoteSwitchOff(String url, String rpage) {
                if(mView != null) {
                    mView.dismissLoading();
                    mView.showRemoteSwitchOff(url, rpage);
                }
            }

            @Override
            public void beforeLogin() {
                if(mView != null) {
                    mView.showLoading();
                }
            }

            @Override
            public void onShowRegisterDialog(String operation, String msg) {
                if(mView != null) {
                    mView.dismissLoading();
                    mView.showRegisterDialog(operation, msg);
                }
            }

        });
    }
}
