package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportSdk;
import com.iqiyi.passportsdk.auth.SimpleCallback;
import com.iqiyi.passportsdk.login.LoginRepository;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.login.SaveAuthTokenRequest;
import com.iqiyi.passportsdk.thirdparty.login.WeixinCallbackRequest;
import com.iqiyi.passportsdk.thirdparty.login.XmSsoRequest;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.ErrorReporter;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.PBUtils;
import com.iqiyi.psdk.base.logging.Pingback2;

import org.json.JSONObject;

/**
 * Passport sign-in with a third party's answer: an SNS token saved to the passport
 * (save_auth_token; WeChat's code through weixin_callback), a Xiaomi open id (xm_sso) and an
 * operator's one-tap token (cmcc_silent_login). The request parsers keep the step's data in
 * LoginState (the signed-in response, the new-device or register token); a signed-in answer then
 * signs in with its cookie, as the other sign-ins do.
 */
public class ThirdLoginHelper {

    /** WeChat's login type: its code goes to weixin_callback, not save_auth_token. */
    private static final int LOGIN_TYPE_WEIXIN = 29;

    private ThirdLoginHelper() {
    }

    /**
     * Saves a third party's token to the passport and signs in with it. For WeChat (29) the token
     * argument carries the WeChat code. P01119 asks to send the same request again, which is done once.
     */
    public static void thirdpartyLogin(final int loginType, final String ouid, final String ouname, final String atoken,
                                       final String expire, final String icon, final ThirdPartyLoginListener listener) {
        listener.beforeLogin();
        sendThirdpartyLogin(loginType, ouid, ouname, atoken, expire, icon, listener, false);
    }

    private static void sendThirdpartyLogin(final int loginType, final String ouid, final String ouname,
                                            final String atoken, final String expire, final String icon,
                                            final ThirdPartyLoginListener listener, final boolean retried) {
        final String from;
        HttpRequest2<UserInfo.LoginResponse> request = HttpRequest2.create(UserInfo.LoginResponse.class);
        if (loginType == LOGIN_TYPE_WEIXIN) {
            WeixinCallbackRequest parser = new WeixinCallbackRequest();
            from = "weixin_callback.action";
            request.setUrl(parser.getUrl()).setParams(parser.getParams(atoken)).setParser(parser);
        } else {
            SaveAuthTokenRequest parser = new SaveAuthTokenRequest();
            from = "save_auth_token.action";
            request.setUrl(parser.getUrl()).setParams(parser.getParams(loginType, ouid, ouname, atoken, expire, icon))
                    .setParser(parser);
        }
        request.enablePost();
        request.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                if ("P01119".equals(response.code) && !retried) {
                    listener.beforeLogin();
                    sendThirdpartyLogin(loginType, ouid, ouname, atoken, expire, icon, listener, true);
                } else {
                    dispatchLoginResult(response.code, response.msg, listener);
                }
            }

            @Override
            public void onFailed(Object error) {
                ErrorReporter.reportFailure("", error, from);
                listener.onFailed("", "");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /** Xiaomi sign-in with the open id and token Xiaomi's account service answered. */
    public static void loginByOpenId(String openId, String token, final ThirdPartyLoginListener listener) {
        listener.beforeLogin();
        XmSsoRequest parser = new XmSsoRequest();
        HttpRequest2<UserInfo.LoginResponse> request = HttpRequest2.create(UserInfo.LoginResponse.class);
        request.setUrl(parser.getUrl(openId, token)).setParser(parser);
        request.setCallback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                dispatchLoginResult(response.code, response.msg, listener);
            }

            @Override
            public void onFailed(Object error) {
                ErrorReporter.reportFailure("", error, "xm_sso.action");
                listener.onFailed("", "");
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Operator one-tap sign-in with the operator's token: signed in, the callback's success; else
     * its failure with the passport's code (P01118: no account yet, the register token kept;
     * P01119: try again), or with null on a network error.
     */
    public static void loginByMobileToken(String token, final ResponseCallback callback) {
        HttpRequest2<JSONObject> request = PassportSdk.getPassportApi().getAuthcookieByMobileToken(
                token, PBUtils.getQiyiId(), FingerPrintHelper.getEmptyValue(), "1");
        request.setCallback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                String code = object == null ? "" : object.optString("code");
                JSONObject data = object == null ? null : object.optJSONObject("data");
                if ("A00000".equals(code)) {
                    String authcookie = data == null ? "" : data.optString("authcookie");
                    LoginRepository.getInstance().verifyCookieLogin(authcookie, true, "", new SimpleCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onFailed(String failCode, String msg) {
                            callback.onFailed(failCode);
                        }

                        @Override
                        public void onNetworkError() {
                            callback.onFailed(null);
                        }
                    });
                    return;
                }
                if ("P01118".equals(code) && data != null) {
                    LoginState.getInstance().setLoginTicket(data.optString("token"));
                }
                callback.onFailed(code);
            }

            @Override
            public void onFailed(Object error) {
                ErrorReporter.reportFailure("", error, "cmcc_silent_login.action");
                callback.onFailed(null);
            }
        });
        PassportManager.getSdkExtra().request(request);
    }

    /**
     * Turns the passport's answer to a third-party sign-in into the listener's step; the parser
     * already kept the step's data in LoginState.
     */
    static void dispatchLoginResult(String code, String msg, final ThirdPartyLoginListener listener) {
        if (code == null) {
            listener.onFailed("", msg);
            return;
        }
        switch (code) {
            case "A00000":
                loginWithCookie(listener);
                break;
            case "P00807":
                listener.onMustVerifyPhone();
                break;
            case "P00801":
                listener.onNewDevice();
                break;
            case "P00803":
                listener.onNewDeviceH5();
                break;
            case "P00908":
                listener.onProtect(msg);
                break;
            case "P00180":
            case "P00182":
                Pingback2.sendFailed("Ty" + code);
                listener.onRemoteSwitchOff(code, msg);
                break;
            case "P01118":
                listener.onShowRegisterDialog(code, msg);
                break;
            default:
                Pingback2.sendFailed("Ty" + code);
                listener.onFailed(code, msg);
                break;
        }
    }

    private static void loginWithCookie(final ThirdPartyLoginListener listener) {
        UserInfo.LoginResponse response = LoginState.getInstance().getLoginResponse();
        String cookie = response == null ? null : response.cookie_qencry;
        if (TextUtils.isEmpty(cookie)) {
            listener.onFailed("", "");
            return;
        }
        LoginRepository.getInstance().verifyCookieLogin(cookie, true, "", new SimpleCallback() {
            @Override
            public void onSuccess() {
                listener.onSuccess();
            }

            @Override
            public void onFailed(String code, String msg) {
                listener.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                listener.onFailed("", "");
            }
        });
    }
}
