/*
 * Sends the Xiaomi, WeChat and a_token-and-phone requests through the shared HTTP client. Each
 * public method builds its URL with an Iface task and returns that URL at once; the result arrives
 * later on the callback. The two login methods first record the login type and action in the
 * LoginManager2 singleton. The Iface parser runs before the callback and stores tokens or the
 * cookie in LoginManager2, and ThirdpartyLogin.dispatchLoginResult reads them from there. A P01119
 * response sends the login request again.
 */
package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceGetAtokenAndPhoneTask;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceMi2QiyiAuthcookie;
import com.iqiyi.passportsdk.thirdparty.iface.IfaceWeixinLoginTask;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.utils.ErrorReporter;
import com.iqiyi.psdk.base.utils.PingbackHelper;
import com.iqiyi.psdk.base.utils.PingbackSender;
import com.iqiyi.psdk.base.utils.VerifyRecord;

import org.json.JSONObject;

public class ThirdpartyApi {
    /*小米登录
    * xm_sso.action?
    * openid=
    * &access_token=
    * &verifyPhone=1
    * &is_reg_confirm=1
    * */
    public static String loginXiaomi(final String openID, final String accessToken, final ThirdpartyCallback callback) {
        // The public entry passes retried as false, so at most one repeat follows a P01119
        // response.
        return loginXiaomi(openID, accessToken, callback, false);
    }

    private static String loginXiaomi(final String openID, final String accessToken, final ThirdpartyCallback callback,
                                      final boolean retried) {
        IfaceMi2QiyiAuthcookie iface = new IfaceMi2QiyiAuthcookie();
        String url = iface.getUrl(openID, accessToken);

        // These are set before the request goes out, so LoginManager2 already holds this path's
        // type and action when the parser and the dispatch run.
        LoginManager2.getInstance().setLoginType("pxiaomi");
        LoginManager2.getInstance().setLoginAction("xm_sso.action");

        // There is no method(...) call here, unlike the WeChat request, so every argument travels
        // in the signed URL built by getUrl.
        HttpRequest<UserInfo.LoginResponse> httpRequest = HttpRequest.create(UserInfo.LoginResponse.class)
                .url(url)
                .parser(iface)
                .disableAddOtherParams()
                .callback(new ResponseCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        // The result pingback is sent for every parsed response, including the one
                        // that triggers a repeat, so a repeated login sends two results.
                        PingbackSender.getInstance().sendResult(response.code, response.msg, "xm_sso.action");
                        // P01119 re-sends the same request with the same arguments, once.
                        if ("P01119".equals(response.code) && !retried) {
                            //再次发起请求
                            ThirdpartyApi.loginXiaomi(openID, accessToken, callback, true);
                        } else {
                            // 30 is the login type passed on this path; dispatchLoginResult turns
                            // it into an auth type name for the authcookie login.
                            ThirdpartyLogin.dispatchLoginResult("xm_sso.action", 30, response.code, response.msg, callback);
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                        // A transport failure reaches the caller as onFailed with an empty code
                        // and message, not as a network error.
                        callback.onFailed("", "");
                        ErrorReporter.reportApiError("", obj, "xm_sso.action");
                    }
                });
        UserManager.getHttpClient().request(httpRequest);
        // This URL is returned before any response has arrived.
        return url;
    }

    /**
     * 登录微信
     */
    public static String loginWeixin(final String weixinCode, final ThirdpartyCallback callback) {
        IfaceWeixinLoginTask authcookieTask = new IfaceWeixinLoginTask();
        String url = authcookieTask.getUrl();
        LoginManager2.getInstance().setLoginAction("weixin_callback.action");
        LoginManager2.getInstance().setLoginType("pwechat");

        // The VerifyRecord started here is finished only in onSuccess; the onFailed branch does
        // not call finish.
        final VerifyRecord verifyRecord = VerifyRecord.getInstance();
        verifyRecord.start("pwechat", "weixin_callback.action");
        PingbackHelper.recordWeixinStart("");

        HttpRequest<UserInfo.LoginResponse> httpRequest = HttpRequest.create(UserInfo.LoginResponse.class)
                .url(url).method(1)
                .params(authcookieTask.getNameValue(weixinCode)).parser(authcookieTask).maxRetry(1)
                .disableAddOtherParams()
                .callback(new ResponseCallback<UserInfo.LoginResponse>() {

                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        verifyRecord.finish(response.code, response.msg);
                        PingbackSender.getInstance().sendResult(response.code, response.msg, "weixin_callback.action");
                        // No retried flag is kept on this path, so each P01119 response records a
                        // retry pingback and calls loginWeixin again with the same code, which
                        // starts a new VerifyRecord.
                        if ("P01119".equals(response.code)) {
                            //再次发起请求
                            PingbackHelper.recordRetry("", weixinCode, response.msg);
                            ThirdpartyApi.loginWeixin(weixinCode, callback);
                        } else {
                            ThirdpartyLogin.dispatchLoginResult("weixin_callback.action", 29, response.code, response.msg, callback);
                        }
                    }

                    @Override
                    public void onFailed(Object obj) {
                        callback.onFailed("", "");
                        // The failure is reported twice: once on its own and once tagged with the
                        // action name.
                        ErrorReporter.reportError("", obj);
                        ErrorReporter.reportApiError("", obj, "weixin_callback.action");
                    }
                });
        UserManager.getHttpClient().request(httpRequest);
        return url;
    }


    /**
     * 通过authcookie获取a_token和手机号
     */
    public static String getAtokenAndPhone(final ResponseCallback<JSONObject> callback) {
        // getUrl reads the current authcookie, so the user must already be logged in. The callback
        // receives the data object that the task's parse picks out of the response.
        IfaceGetAtokenAndPhoneTask requestIqiyitask = new IfaceGetAtokenAndPhoneTask();
        String url = requestIqiyitask.getUrl();
        HttpRequest<JSONObject> httpRequest = HttpRequest.create(JSONObject.class)
                .url(url).parser(requestIqiyitask).maxRetry(1).disableAddOtherParams().callback(callback);
        UserManager.getHttpClient().request(httpRequest);
        return url;
    }

}
