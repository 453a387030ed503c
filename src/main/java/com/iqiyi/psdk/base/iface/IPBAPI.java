/*
 * Declares the passport HTTP endpoints as an annotated interface. On each method, @Url gives the
 * endpoint, @Method gives a request method code, and each @Param names the field its argument is
 * sent as. Instances come from PassportManager.getService, as AccountApi does for checkAccount.
 * Each call returns an unsent HttpRequest2, and the caller sets its callback, and a parser where
 * needed, before passing it to the SDK dispatcher. @Keep stops code shrinking from removing or
 * renaming the interface and its members.
 */
package com.iqiyi.psdk.base.iface;

import android.support.annotation.Keep;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * PSDK 的API定义
 */
@Keep
public interface IPBAPI {

    /**
     * Typed as a map of region lists; AccountApi attaches GetAreaCodeParser to build that map from
     * the reply.
     */
    @Method(0)
    @Url("https://passport.service.example/apis/phone/get_support_areacode.action")
    HttpRequest2<Map<String, List<Region>>> getAreaCode(@Param("smart") int smart, @Param("local") int local, @Param("use_case") int use_case);

    /**
     * Sends an SMS code and carries the current authcookie, env_token and token alongside the
     * phone number and area code.
     */
    @Method(1)
    @Url("https://passport.service.example/apis/phone/secure_send_cellphone_authcode.action")
    HttpRequest2<JSONObject> getSmsCodeWithVcode(@Param("requestType") int requestType,
                                                 @Param("cellphoneNumber") String phoneNumber,
                                                 @Param("area_code") String area_code,
                                                 @Param("serviceId") String serviceId,
                                                 @Param("authcookie") String authcookie,
                                                 @Param("env_token") String env_token,
                                                 @Param("token") String token );

    @Method(1)
    @Url("https://passport.service.example/apis/reglogin/cellphone_authcode_login.action")
    @BaseParam(1)
    HttpRequest2<JSONObject> smsLoginOrRegister(@Param("area_code") String areaCode,
                                                @Param("cellphoneNumber") String cellphoneNumber,
                                                @Param("authCode") String authCode,
                                                @Param("requestType") int requestType,
                                                @Param("serviceId") int serviceId,
                                                @Param("imei") String imei,
                                                @Param("mac") String mac,
                                                @Param("envinfo") String envinfo);

    /**
     * Uses the same URL as authTask but a different method code, and its reply is typed as
     * UserInfo.LoginResponse rather than raw JSON.
     */
    @Method(1)
    @Url("https://passport.service.example/apis/user/info.action")
    HttpRequest2<UserInfo.LoginResponse> info(@Param("authcookie") String authcookie, @Param("business") int business,
                                              @Param("mac") String mac, @Param("imei") String imei,
                                              @Param("verifyPhone") int verifyPhone, @Param("fields") String fields,
                                              @Param("appVersion") String appVersion, @Param("v") String v);

    /**
     * Sends only the authcookie and the fields to return, and gives back the raw JSONObject.
     */
    @Method(0)
    @Url("https://passport.service.example/apis/user/info.action")
    HttpRequest2<JSONObject> authTask(@Param("authcookie") String authcookie, @Param("fields") String fields);


    /**
     * requestType is a String here but an int in the other two SMS endpoints; values go out as the
     * caller formats them.
     */
    @Method(0)
    @Url("https://passport.service.example/apis/phone/verify_mobile_authcode.action")
    HttpRequest2<JSONObject> verifySmsCode(@Param("area_code") String area_code,
                                           @Param("authCode") String authCode,
                                           @Param("cellphoneNumber") String cellphoneNumber,
                                           @Param("requestType") String requestType,
                                           @Param("authcookie") String authcookie,
                                           @Param("serviceId") String serviceId, @Param("token") String token);

    /**
     * 检查账号信息
     *
     * @param areaCode area code
     * @param account  账号
     */
    @Method(1)
    @Url("https://passport.service.example/apis/user/check_account.action")
    HttpRequest2<JSONObject> checkAccount(@Param("area_code") String areaCode,
                                          @Param("account") String account,
                                          @Param("is_reg_confirm") String is_reg_confirm);

    /**
     * 更新AuthCookie
     *
     * @param othersCookie   other cookie
     * @param envInfo        envinfo
     * @param iqid           iqid
     * @param outerDeviceId  oDeviceId
     */
    @Method(1)

    @Url("https://passport.service.example/apis/reglogin/renew_authcookie.action")
    HttpRequest2<JSONObject> renewAuthcookie(@Param("authcookie") String othersCookie,
                                             @Param("envinfo") String envInfo,
                                             @Param("o_device_id") String outerDeviceId,
                                             @Param("iqid") String iqid);

    /**
     * Sends only the authcookie to end that sign-in on the server.
     */
    @Method(1)
    @Url("https://passport.service.example/apis/user/logout.action")
    HttpRequest2<JSONObject> logout(@Param("authcookie") String authcookie);

    /**
     * Queries the account's verification state using only the authcookie.
     */
    @Method(1)
    @Url("https://passport.service.example/apis/user/verify_status.action")
    HttpRequest2<JSONObject> queryVerificationState(@Param("authcookie") String authcookie);

    /**
     * with_login_cookie is a boolean parameter, and the target device is named by to_agenttype and
     * to_device_id.
     */
    @Method(1)
    @Url("https://passport.service.example/apis/user/sso/gen_auth.action")
    HttpRequest2<JSONObject> requestAuthcookie2ForOther(@Param("authcookie") String authcookie,
                                                        @Param("envinfo") String envinfo,
                                                        @Param("to_agenttype") String toAgentType,
                                                        @Param("to_device_id") String toDeviceId,
                                                        @Param("with_login_cookie") boolean withLoginCookie);

    /**
     * Sends the current authcookie together with a tauthcookie.
     */
    @Method(1)
    @Url("https://passport.service.example/apis/reglogin/upgrade_authcookie.action")
    HttpRequest2<JSONObject> upgradeAuthcookie(@Param("authcookie") String authcookie,
                                               @Param("tauthcookie") String tauthcookie);
}
