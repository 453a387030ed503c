package com.iqiyi.passportsdk.interflow.api;

import com.iqiyi.passportsdk.external.http.HttpRequest;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.iface.parser.LoginResponseParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RegisterCallback;
import com.iqiyi.psdk.base.UserManager;
import com.iqiyi.psdk.base.login.PBLoginMgr;
import com.iqiyi.psdk.base.utils.LastLoginWayUtils;
import com.iqiyi.psdk.base.utils.LogUtils2;
import com.iqiyi.psdk.base.utils.StringUtils2;

/**
 * 接口互通相关API
 */
public class InterflowApi {
    /**
     * 通过授权页登录
     *
     * @param appId 授权APPID
     * @param callback
     */
    public static void loginByAuth(String appId, RegisterCallback callback) {
        loginByAuthType(appId, "login_last_by_auth", callback);
    }

    public static void loginByAuthType(String appId, String pbType, RegisterCallback callback) {
        loginByAuthType(false, appId, pbType, callback);
    }

    public static void loginByAuthType(final boolean forceChangeAuth, String appId, String pbType, final RegisterCallback callback) {
        LastLoginWayUtils.recordLastLoginWay(pbType);
        String uid = StringUtils2.getUid(UserManager.getAppContext());
        if (uid == null) uid = "";
        HttpRequest<UserInfo.LoginResponse> loginRequest = UserManager.createApi(IInterflowApi.class).opt_login(appId, "userinfo", uid, "1");
        loginRequest.parser(new LoginResponseParser(3)).callback(new ResponseCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse response) {
                if (response != null) {
                    //登录成功
                    if ("A00000".equals(response.code)) {
                        PBLoginMgr.getInstance().loginWithUserParams(forceChangeAuth, response.cookie_qencry, false, "", callback);
                    } else {
                        //登录失败
                        if (callback != null) {
                            callback.onFailed(response.code, response.msg);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(null, null);
                    }
                }

            }

            @Override
            public void onFailed(Object e) {
                LogUtils2.log("InterflowApi: ", "optLogin onFailed");
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        UserManager.getRequestClient().request(loginRequest);
    }
}
