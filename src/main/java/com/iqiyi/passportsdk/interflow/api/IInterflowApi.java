package com.iqiyi.passportsdk.interflow.api;

import android.support.annotation.Keep;

import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;

import org.json.JSONObject;

/**
 * 互通相关的 API
 */

@Keep
public interface IInterflowApi {
    /**
     * 获取互通token
     */
    @Method(1)
    @Url("https://passport.example/apis/user/generate_opt.action")
    HttpRequest2<JSONObject> generate_opt(@Param("authcookie") String cookie, @Param("type") int type);

    /**
     * 互通登录
     */
    @Method(1)
    @Url("https://passport.example/apis/user/opt_login.action")
    HttpRequest2<UserInfo.LoginResponse> opt_login(@Param("opt_key") String opt_key, @Param("fields") String fields,
            @Param("appVersion") String appVersion, @Param("v") String v);

}
