/*
 * Turns third-party login responses into a logged-in session or into one specific callback.
 * saveAuthToken sends a third-party token to the server, except that type 29 is handed to
 * ThirdpartyApi.loginWeixin. Like the ThirdpartyApi paths, it ends in dispatchLoginResult, which
 * maps the server code to a single ThirdpartyCallback method. On success, loginWithCookie logs in
 * with the authcookie the parser left in LoginManager2 and copies the guide fields onto the
 * current user. silentLogin is a separate path that trades an operator token for an authcookie,
 * with the app id and operator name chosen from the SIM operator.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import com.iqiyi.passportsdk.PassportApi;
import com.iqiyi.passportsdk.PassportConfig;
import com.iqiyi.passportsdk.config.OperatorInfo;
import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceSaveAuthTokenTask;
import com.iqiyi.passportsdk.utils.JsonUtils2;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.UserAgentUtils;
import com.iqiyi.passportsdk.utils.UserDataUtils;
import com.iqiyi.psdk.base.PsdkContext;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.EnvInfoUtils;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.PBPingback;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class ThirdpartyLogin {

    /**
     * Forwards each RegisterCallback event to the caller's callback unchanged. silentLogin uses it
     * with the authcookie from the response data.
     */
    private static void loginWithAuthcookie(String authcookie, final String bType, final RegisterCallback callback) {
        UserManager.loginByAuthcookie(authcookie, true, bType, new RegisterCallback() {
            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }


    /**
     * 保存第三方认证信息
     */
    public static void saveAuthToken(final int loginType, final String ouid, final String ouname, final String atoken, final String expire,
                                     final String icon, final ThirdpartyCallback thirdpartyLoginCallback) {
        // The public overload passes retried as false, so a P01119 response is answered with one
        // repeat only.
        saveAuthToken(loginType, ouid, ouname, atoken, expire, icon, thirdpartyLoginCallback, false);
    }

    private static void saveAuthToken(final int loginType, final String ouid, final String ouname, final String atoken, final String expire,
                                      final String icon, final ThirdpartyCallback thirdpartyLoginCallback, final boolean retried) {

        // beforeLogin runs before the WeChat branch, so the WeChat path gets it too.
        thirdpartyLoginCallback.beforeLogin();
        // 微信登录走weixin_callback接口
        if (loginType == 29) { //微信
            ThirdpartyApi.loginWeixin(atoken, thirdpartyLoginCallback);
            return;
        }

        // The auth type name derived from loginType is stored as the LoginManager2 login type
        // before the request is sent.
        String authTypeName = UserAgentUtils.getAuthTypeName(loginType);

        LoginManager2.getInstance().setLoginAction("save_auth_token.action");
        LoginManager2.getInstance().setLoginType(authTypeName);

        IfaceSaveAuthTokenTask authcookieTask = new IfaceSaveAuthTokenTask();
        HttpRequest<UserInfo.LoginResponse> httpRequest = HttpRequest.create(UserInfo.LoginResponse.class)
                .url(authcookieTask.getUrl()).method(1)
                .params(authcookieTask.getNameValue(loginType, ouid, ouname, atoken, expire, icon)).parser(authcookieTask).maxRetry(1)
                .disableAddOtherParams()
                .callback(new ResponseCallback<UserInfo.LoginResponse>() {

                    @Override
                    public void onSuccess(UserInfo.LoginResponse res) {

                        // P01119 calls saveAuthToken again with identical arguments, so
                        // beforeLogin runs again; this is done once.
                        if ("P01119".equals(res.code) && !retried) {
                            //再次发起请求
                            ThirdpartyLogin.saveAuthToken(loginType, ouid, ouname, atoken, expire, icon, thirdpartyLoginCallback, true);
                        } else {
                            // The original loginType is passed on, so the authcookie login uses
                            // the same auth type name stored above.
                            ThirdpartyLogin.dispatchLoginResult("save_auth_token.action", loginType, res.code, res.msg,
                                    thirdpartyLoginCallback);
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                        // Here the error is reported before the callback, while the ThirdpartyApi
                        // paths call the callback first.
                        ErrorReporter.reportApiError("", obj, "save_auth_token.action");
                        thirdpartyLoginCallback.onFailed("", "");
                    }
                });
        UserManager.getHttpClient().request(httpRequest);

    }

    /**
     * The parsers must already have stored tokens or the login response in LoginManager2; the
     * A00000 branch reads the cookie from there. A null code is switched as an empty string and
     * ends in onFailed.
     */
    public static void dispatchLoginResult(String from, int loginAuthType, String code, String msg,
                                           final ThirdpartyCallback callback) {
        // For example, P00180 records the pingback TyP00180 and calls onRemoteSwitchOff. An
        // unlisted code such as X records TyX and calls onFailed. A null code reaches the default
        // branch, records Tynull through string concatenation, and passes null to onFailed.
        String authTypeName = UserAgentUtils.getAuthTypeName(loginAuthType);
        switch (code == null ? "" : code) {
            case "A00000":
                loginWithCookie(authTypeName, callback);
                break;
            case "P00807":
                callback.onMustVerifyPhone();
                break;
            case "P00801":
                // The message is stored before onNewDevice is called, so it is already in
                // LoginManager2 when the callback runs.
                LoginManager2.getInstance().setNewDeviceMsg(msg);
                callback.onNewDevice();
                break;
            case "P00803":
                callback.onNewDeviceH5();
                break;
            case "P00908":
                callback.onProtect(msg);
                break;
            case "P00180":
            case "P00182":
                PingbackHelper.recordFailure("Ty" + code);
                callback.onRemoteSwitchOff(code, msg);
                break;
            case "P01118":
                callback.onShowRegisterDialog(code, msg);
                break;
            case "P00950":
            case "P00951":
                callback.onLoginSecondVerify(code, msg);
                break;
            default:
                PingbackHelper.recordFailure("Ty" + code);
                callback.onFailed(code, msg);
                break;
        }
    }

    /**
     * bType is the auth type name from dispatchLoginResult. The cookie comes from the response the
     * parser stored in LoginManager2.
     */
    private static void loginWithCookie(String bType, final ThirdpartyCallback callback) {
        UserManager.loginByAuthcookie(LoginManager2.getInstance().getLoginResponse().cookie_qencry, true, bType, new RegisterCallback() {
            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }

            @Override
            public void onNetworkError() {
                // A network error is passed on as onFailed with empty strings, the same as a
                // transport failure in the request paths.
                callback.onFailed("", "");
            }

            @Override
            public void onSuccess() {

                // Once logged in, each of the four guide fields is copied from the parser's stored
                // response onto the current user's response only when it is non-empty. An empty
                // value therefore never overwrites what the authcookie login set.
                UserInfo.LoginResponse response = UserManager.getCurrentUser().getLoginResponse();
                if (!TextUtils.isEmpty(LoginManager2.getInstance().getLoginResponse().choose_content)) {
                    response.choose_content = LoginManager2.getInstance().getLoginResponse().choose_content;
                }
                if (!TextUtils.isEmpty(LoginManager2.getInstance().getLoginResponse().privilege_content)) {
                    response.privilege_content = LoginManager2.getInstance().getLoginResponse().privilege_content;
                }
                if (!TextUtils.isEmpty(LoginManager2.getInstance().getLoginResponse().accept_notice)) {
                    response.accept_notice = LoginManager2.getInstance().getLoginResponse().accept_notice;
                }
                if (!TextUtils.isEmpty(LoginManager2.getInstance().getLoginResponse().bind_type)) {
                    response.bind_type = LoginManager2.getInstance().getLoginResponse().bind_type;
                }
                callback.onSuccess();
            }
        });
    }


    public static void silentLogin(final String fakeToken, final RegisterCallback callback) {
        final String bType = UserAgentUtils.getBType();

        final OperatorInfo operatorInfo = PsdkContext.getInstance().getOperatorInfo();
        String appId;
        String operatorName;
        // 2 selects the CUCC app id from OperatorInfo and 3 the CTCC one. Any other value,
        // including 0, falls to the CMCC app id from PassportConfig.
        final int simOpera = LoginManager2.getInstance().getSimOperator();
        if (simOpera == 2) { // 联通
            appId = operatorInfo.cuccAppId;
            operatorName = "CUCC";
        } else if (simOpera == 3) { //电信
            appId = operatorInfo.ctccAppId;
            operatorName = "CTCC";
        } else { //移动
            appId = (String) PassportConfig.getCmccAppInfo().first;
            operatorName = "CMCC";
        }

        HttpRequest<JSONObject> httpRequest = PassportApi.getHttpApi().getAuthcookieByMobileTokenNew(fakeToken, operatorName,
                LoginManager.getInstance().getAgentType(), EnvInfoUtils.getEnvInfo(), appId, "1", 1);

        httpRequest.callback(new ResponseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject obj) {

                // A null body is handled like a transport failure: onFailed(null) reports a
                // network error and sends the operator pingback with error 1.
                if (obj == null) {
                    onFailed(null);
                    return;
                }
                PassportLogger.log("ThirdpartyLogin", JsonUtils2.readString(obj, "code"));
                String code = JsonUtils2.readString(obj, "code");
                String msg = JsonUtils2.readString(obj, "msg");
                PingbackSender.getInstance().sendResult(code, msg, "silent_login.action");
                JSONObject dataJob = JsonUtils2.readObj(obj, "data");

                // The operator pingback status is 0 for success and 1 for a rejected code.
                // onFailed uses 1, or 8 when the failure is a SocketTimeoutException.
                if ("A00000".equals(code)) {
                    PBPingback.sendOperatorPingback(simOpera, 4, 0, code);
                    PingbackHelper.recordSilentLoginSuccess("");
                    loginWithAuthcookie(JsonUtils2.readString(dataJob, "authcookie"), bType,
                            callback);
                } else {
                    // Before failing, P01118 stores the register token from data. P02040 passes
                    // data to UserDataUtils with the stored phone number and area code 86.
                    if ("P01118".equals(code)) {
                        LoginManager2.getInstance().setRegisterToken(JsonUtils2.readString(dataJob, "token"));
                    } else if ("P02040".equals(code)) {
                        UserDataUtils.handleDeviceData(dataJob, LoginManager2.getInstance().getPhoneNumber(), "86");
                    }
                    PBPingback.sendOperatorPingback(simOpera, 4, 1, code);
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                // The network error reaches the caller before the error report and pingback are
                // sent.
                callback.onNetworkError();
                ErrorReporter.reportApiError("", object, "silent_login.action");
                int pbErr = 1;
                if (object instanceof SocketTimeoutException) {
                    pbErr = 8;
                }
                PBPingback.sendOperatorPingback(simOpera, 4, pbErr, "");
            }
        });

        UserManager.getHttpClient().request(httpRequest);

    }
}
