/*
 * Declares the passport service's HTTP endpoints as annotated interface methods. Each method names
 * one endpoint through @Url and tags it with an @Method number; a few also carry a @BaseParam
 * number. Every argument is mapped to a request field by its @Param string. Each method returns an
 * HttpRequest2 typed by the result the caller expects: CheckEnvResult, UserInfo.LoginResponse,
 * PopupConfig, AccountListResult, UserBindInfo, or a raw JSONObject that the caller parses itself.
 * The methods form groups: environment checks, account and phone login, teenager appeals,
 * verification-center popups, passwords, QR login, fingerprint and keystore login, phone binding
 * and youth passwords. Several groups split one flow into separate calls, such as init or request
 * followed by set or response, and leave the order to the callers.
 */
package com.iqiyi.passportsdk.iface;

import android.support.annotation.Keep;

import com.iqiyi.passportsdk.control.AccountListResult;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.bean.PopupConfig;
import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.request.HttpRequest2;

import org.json.JSONObject;

@Keep
public interface IPassportApi {
    /**
     * 系统项检测 （风控）
     */
    @Url("https://verify.example/apis/eye/env_check.action")
    @Method(1)
    HttpRequest2<CheckEnvResult> checkEnvironment(@Param("authcookie") String authcookie,
                                                  @Param("api_version") String apiVersion,
                                                  @Param("cellphoneNumber") String cellphoneNumber,
                                                  @Param("hiddenPhone") String hiddenPhone,
                                                  @Param("serviceID") int serviceId,
                                                  @Param("areaCode") String areaCode,
                                                  @Param("ts") long ts,
                                                  @Param("requestType") int scenariosType,
                                                  @Param("agentType") String gentType,
                                                  @Param("deviceId") String deviceId);

    /**
     * Takes the same ten fields in the same order as checkEnvironment and calls the same path on a
     * separate host. Both return CheckEnvResult, so a caller can switch between them without
     * changing how it parses the result. The two parameter lists must be edited together. Note
     * that this endpoint spells the key serviceID, while the login calls below use serviceId.
     */
    @Url("https://verifybk.example/apis/eye/env_check.action")
    @Method(1)
    HttpRequest2<CheckEnvResult> checkEnvironmentRetry(@Param("authcookie") String authcookie,
                                                       @Param("api_version") String apiVersion,
                                                       @Param("cellphoneNumber") String cellphoneNumber,
                                                       @Param("hiddenPhone") String hiddenPhone,
                                                       @Param("serviceID") int serviceId,
                                                       @Param("areaCode") String areaCode,
                                                       @Param("ts") long ts,
                                                       @Param("requestType") int scenariosType,
                                                       @Param("agentType") String gentType,
                                                       @Param("deviceId") String deviceId);

    /**
     * 使用token刷新accessToken
     */
    @Url("https://verify.example/apis/eye/accesstoken/refresh.action")
    @Method(1)

    @BaseParam(2)
    HttpRequest2<JSONObject> envCheckRefreshToken(@Param("accessToken") String accessToken,
                                                  @Param("authcookie") String authcookie,
                                                  @Param("operator") String operator,
                                                  @Param("qc005") String qiyiId,
                                                  @Param("requestType") int scenariosType,
                                                  @Param("agentType") String gentType,
                                                  @Param("deviceId") String deviceId,
                                                  @Param("envinfo") String envinfo,
                                                  @Param("ts") String ts,
                                                  @Param("api_verison") String apiVerison
    );


    //-- 账号登录 --

    /**
     * 切换账号登录
     */
    @Url("https://passport.example/apis/reglogin/switch_login.action")
    @Method(1)
    HttpRequest2<UserInfo.LoginResponse> switchLoginNew(@Param("token") String token,
                                                        @Param("serviceId") int serviceId,
                                                        @Param("area_code") String areaCode,
                                                        @Param("cellphoneNumber") String cellphoneNumber,
                                                        @Param("hiddenPhone") String hiddenPhone,
                                                        @Param("env_token") String envToken,
                                                        @Param("QC005") String qiyiId,
                                                        @Param("requestType") int scenariosType,
                                                        @Param("authcookie") String authcookie);


    /**
     * 验证账号
     */
    @Url("https://passport.example/apis/phone/verify_account.action")
    @Method(1)
    HttpRequest2<UserInfo.LoginResponse> verifyAccountNew(@Param("token") String token,
                                                          @Param("serviceId") int serviceId,
                                                          @Param("area_code") String areaCode,
                                                          @Param("cellphoneNumber") String cellphoneNumber,
                                                          @Param("hiddenPhone") String hiddenPhone,
                                                          @Param("env_token") String envToken,
                                                          @Param("QC005") String qiyiId,
                                                          @Param("requestType") int scenariosType,
                                                          @Param("authcookie") String authcookie);


    /**
     * Shares an identical parameter list with switchLoginNew, verifyAccountNew and
     * thirdpartyRegNew: token, serviceId, area_code, cellphoneNumber, hiddenPhone, env_token,
     * QC005, requestType and authcookie. Only the endpoint path differs between the four. Keys
     * here use area_code, while checkEnvironment uses areaCode, so each endpoint's own spelling
     * has to be kept rather than unified.
     */
    @Url("https://passport.example/apis/reglogin/bind_login.action")
    @Method(1)
    HttpRequest2<UserInfo.LoginResponse> bindLoginNew(@Param("token") String token,
                                                      @Param("serviceId") int serviceId,
                                                      @Param("area_code") String areaCode,
                                                      @Param("cellphoneNumber") String cellphoneNumber,
                                                      @Param("hiddenPhone") String hiddenPhone,
                                                      @Param("env_token") String envToken,
                                                      @Param("QC005") String qiyiId,
                                                      @Param("requestType") int scenariosType,
                                                      @Param("authcookie") String authcookie);

    /**
     * Mirrors bindLoginNew field for field, under the third-party registration path. Like the
     * other three login calls, it returns UserInfo.LoginResponse, so any change to that response
     * type affects all four calls at once.
     */
    @Url("https://passport.example/apis/reglogin/thirdparty_reg.action")
    @Method(1)
    HttpRequest2<UserInfo.LoginResponse> thirdpartyRegNew(@Param("token") String token,
                                                          @Param("serviceId") int serviceId,
                                                          @Param("area_code") String areaCode,
                                                          @Param("cellphoneNumber") String cellphoneNumber,
                                                          @Param("hiddenPhone") String hiddenPhone,
                                                          @Param("env_token") String envToken,
                                                          @Param("QC005") String qiyiId,
                                                          @Param("requestType") int scenariosType,
                                                          @Param("authcookie") String authcookie);

    /**
     * The first of four teenager-appeal calls, and the only one that needs just authcookie and a
     * timestamp. The other three add a process_id. Here the timestamp is a long, whereas
     * queryServerFingerVerifyType takes its timestamp as a String.
     */
    @Url("https://passport.example/appeal/teenager/check.action")
    @Method(1)
    HttpRequest2<JSONObject> queryAppealStatus(@Param("authcookie") String authcookie,
                                               @Param("timestamp") long timestamp);

    /**
     * Sends the real name and ID card number together with a process_id. The caller supplies that
     * process_id as a plain String, and verifyIdentityTailNum and checkRealName take the same
     * field. None of these three calls produces it themselves.
     */
    @Url("https://passport.example/appeal/teenager/verify_identity.action")
    @Method(1)
    HttpRequest2<JSONObject> verifyRealName(@Param("authcookie") String authcookie,
                                            @Param("process_id") String processId,
                                            @Param("real_name") String realName,
                                            @Param("id_card") String idCard,
                                            @Param("timestamp") long timestamp);

    /**
     * Sends only id_no_suffix, a suffix of the ID number, instead of the full id_card that
     * verifyRealName sends. The authcookie, process_id and long timestamp fields stay the same as
     * in the neighbouring appeal calls.
     */
    @Url("https://passport.example/appeal/teenager/verify_idno.action")
    @Method(1)
    HttpRequest2<JSONObject> verifyIdentityTailNum(@Param("authcookie") String authcookie,
                                                   @Param("process_id") String processId,
                                                   @Param("id_no_suffix") String idNoSuffix,
                                                   @Param("timestamp") long timestamp);

    /**
     * Adds phone, area_code and id_card_photo_url to the shared appeal fields. The photo travels
     * as a URL string, and nothing in this interface uploads image bytes, so the photo URL must
     * already exist when this call is built.
     */
    @Url("https://passport.example/appeal/teenager/audit_identity.action")
    @Method(1)
    HttpRequest2<JSONObject> checkRealName(@Param("authcookie") String authcookie,
                                           @Param("process_id") String processId,
                                           @Param("phone") String phone,
                                           @Param("area_code") String areaCode,
                                           @Param("id_card_photo_url") String idCardPhotoUrl,
                                           @Param("timestamp") long timestamp);


    /**
     * 验证登录接口
     */
    @Url("https://passport.example/apis/rec/verify_login.action")
    @Method(1)
    HttpRequest2<JSONObject> verifyLogin(@Param("authcookie") String authcookie,
                                         @Param("token") String token,
                                         @Param("authCode") String authcode,
                                         @Param("area_code") String areaCode,
                                         @Param("cellphoneNumber") String phoneNumber,
                                         @Param("serviceId") String serviceId,
                                         @Param("requestType") String requestType,
                                         @Param("envinfo") String envinfo);


    /**
     * 验证码登录接口，可附带新设备登录标识
     */
    @Url("https://passport.example/apis/phone/token_login.action")
    @Method(0)
    HttpRequest2<JSONObject> verifyNewDevice(@Param("requestType") String requestType,
                                             @Param("area_code") String areaCode,
                                             @Param("cellphoneNumber") String mobileNumber,
                                             @Param("authCode") String authCode,
                                             @Param("serviceId") String serviceId,
                                             @Param("new_device_login") String new_device_login,
                                             @Param("token") String token,
                                             @Param("fields") String fields,
                                             @Param("appVersion") String appVersion,
                                             @Param("v") String v);

    @BaseParam(2)
    @Url("https://passport.example/apis/thirdparty/cmcc_silent_login.action")
    @Method(1)
    HttpRequest2<JSONObject> getAuthcookieByMobileToken(@Param("atoken") String atoken,
                                                        @Param("QC005") String qiyiId,
                                                        @Param("envinfo") String userinfo,
                                                        @Param("is_reg_confirm") String is_reg_confirm);


    /**
     * 免密/授权登录接口
     */
    @BaseParam(2)
    @Url("https://passport.example/apis/thirdparty/silent_login.action")
    @Method(1)
    HttpRequest2<JSONObject> getAuthcookieByMobileTokenNew(@Param("atoken") String atoken,
                                                           @Param("operator") String operator,
                                                           @Param("QC005") String qiyiId,
                                                           @Param("envinfo") String userinfo,
                                                           @Param("appId") String appId,
                                                           @Param("is_reg_confirm") String is_reg_confirm);


    //-- 图灵接口 --
    @Url("https://qcaptcha.example/api/outer/verifycenter/initpage")
    @Method(1)
    HttpRequest2<PopupConfig> verifyCenterInit(@Param("t") long t,
                                               @Param("extend") String extend,
                                               @Param("deviceId") String deviceId,
                                               @Param("agentType") String agentType,
                                               @Param("platform") String platform,
                                               @Param("token") String token,
                                               @Param("clientVersion") String clientVersion);

    /**
     * Takes nine fields, including uid, staticVerifyValue, and a secondToken alongside token.
     * verifyCenterInit returns a typed PopupConfig, but this call returns a raw JSONObject. The
     * verify-center calls put t, deviceId and agentType first but order their remaining fields
     * differently. Since most of those fields are Strings, a swapped argument still compiles and
     * is sent under the wrong key.
     */
    @Url("https://qcaptcha.example/api/outer/verifycenter/verify")
    @Method(1)
    HttpRequest2<JSONObject> verifyCenterVerify(@Param("t") long t,
                                                @Param("deviceId") String deviceId,
                                                @Param("uid") String uid,
                                                @Param("staticVerifyValue") String staticVerifyValue,
                                                @Param("agentType") String agentType,
                                                @Param("platform") String platform,
                                                @Param("token") String token,
                                                @Param("secondToken") String secondToken,
                                                @Param("clientVersion") String clientVersion);

    /**
     * Field order is t, deviceId, agentType, platform, token, clientVersion, extend. There is no
     * secondToken, unlike verifyCenterSendSmsV2. Callers switching between the two versions must
     * reorder their arguments, not just add one.
     */
    @Url("https://qcaptcha.example/api/outer/verifycenter/sendSms")
    @Method(1)
    HttpRequest2<JSONObject> verifyCenterSendSms(@Param("t") long t,
                                                 @Param("deviceId") String deviceId,
                                                 @Param("agentType") String agentType,
                                                 @Param("platform") String platform,
                                                 @Param("token") String token,
                                                 @Param("clientVersion") String clientVersion,
                                                 @Param("extend") String extend);

    /**
     * Adds secondToken and moves platform after clientVersion. The order becomes t, deviceId,
     * agentType, token, secondToken, clientVersion, platform, extend. Compared with
     * verifyCenterSendSms, the fourth argument is token here rather than platform, and both are
     * Strings.
     */
    @Url("https://qcaptcha.example/api/outer/verifycenter/sendSmsV2")
    @Method(1)
    HttpRequest2<JSONObject> verifyCenterSendSmsV2(@Param("t") long t,
                                                   @Param("deviceId") String deviceId,
                                                   @Param("agentType") String agentType,
                                                   @Param("token") String token,
                                                   @Param("secondToken") String secondToken,
                                                   @Param("clientVersion") String clientVersion,
                                                   @Param("platform") String platform,
                                                   @Param("extend") String extend);

    /**
     * Uses the same field order as verifyCenterSendSmsV2 without the trailing extend, so a call
     * written for V2 needs its last argument dropped to fit here.
     */
    @Url("https://qcaptcha.example/api/outer/verifycenter/sendMail")
    @Method(1)
    HttpRequest2<JSONObject> verifyCenterSendEmailCode(@Param("t") long t,
                                                       @Param("deviceId") String deviceId,
                                                       @Param("agentType") String agentType,
                                                       @Param("token") String token,
                                                       @Param("secondToken") String secondToken,
                                                       @Param("clientVersion") String clientVersion,
                                                       @Param("platform") String platform);

    /**
     * Annotation order is reversed compared with most methods, with no effect. This is the only
     * call on the internal host and the only one with a single mobile_token field. Despite that,
     * it returns the same UserInfo.LoginResponse as the account login calls.
     */
    @Method(1)
    @Url("https://passport.internal.example/apis/phone/getInfoByMobileToken.action")
    HttpRequest2<UserInfo.LoginResponse> obtainInfoByMobile(@Param("mobile_token") String mobileToken);

    /**
     * 检查新设备
     */
    @Url("https://passport.example/apis/user/info.action?")
    @Method(1)
    HttpRequest2<JSONObject> verifyStrangeLogin(@Param("fields") String fields,
                                                @Param("authcookie") String authcookie,
                                                @Param("serviceId") String serviceId,
                                                @Param("imei") String imei,
                                                @Param("mac") String mac);

    /**
     * 验证用户手机号
     */
    @Url("https://passport.example/apis/phone/verify.action")
    @Method(1)
    @BaseParam(2)
    HttpRequest2<JSONObject> verifyUserPhone(@Param("token") String token,
                                             @Param("env_token") String envToken,
                                             @Param("hiddenPhone") String hiddenPhone,
                                             @Param("area_code") String areaCode,
                                             @Param("cellphoneNumber") String cellphoneNumber,
                                             @Param("requestType") int scenariosType,
                                             @Param("serviceId") int serviceId,
                                             @Param("QC005") String qiyiId,
                                             @Param("authcookie") String authcookie);

    /**
     * 发送验证邮件
     */
    @Url("https://passport.example/apis/secure/send_verify_email.action")
    @Method(1)
    HttpRequest2<JSONObject> sendVerifyEmail(
            @Param("type") int type,
            @Param("authcookie") String authcookie,
            @Param("email") String email
    );

    /**
     * 微信传入 sdk_code 换取信息
     */
    @Url("https://passport.example/apis/thirdparty/weixin_info.action")
    @Method(1)
    HttpRequest2<JSONObject> getWxInfoBySdkCode(@Param("authcookie") String authcookie,
                                                @Param("isapp") String isapp,
                                                @Param("union_app") String unionApp,
                                                @Param("code") String code);


    /**
     * 判断是否满足多账号条件
     */
    @Url("https://passport.example/apis/rec/multi_account.action")
    @Method(1)
    HttpRequest2<AccountListResult> isSatisfyMultiAccount(@Param("authcookie") String authcookie);

    /**
     * 查询用户绑定状态
     */
    @Url("https://passport.example/apis/user/bind_type.action?")
    @Method(0)
    HttpRequest2<UserBindInfo> getBindInfo(@Param("authcookie") String authcookie);

    /**
     * 切换账号
     */
    @Url("https://passport.example/apis/rec/switch_account.action")
    @Method(1)
    HttpRequest2<JSONObject> switchAccount(@Param("authcookie") String authcookie,
                                           @Param("token") String token,
                                           @Param("envinfo") String envinfo
    );

    /**
     * 禁用提示
     */
    @Url("https://passport.example/apis/rec/disable_tips.action")
    @Method(1)
    HttpRequest2<JSONObject> disableTip(@Param("authcookie") String authcookie,
                                        @Param("envinfo") String envinfo
    );


    //------ 设置/更改密码 ------

    /**
     * 查询服务端指纹验证方式
     */
    @Url("https://passport.example/apis/reglogin/uaf/policy.action")
    @Method(1)
    HttpRequest2<JSONObject> queryServerFingerVerifyType(@Param("timestamp") String ts);

    /**
     * 设置密码
     */
    @Url("https://passport.example/pages/secure/password/set_pwd.action")
    @Method(1)
    HttpRequest2<JSONObject> setPassword(@Param("authcookie") String authcookie,
                                         @Param("password") String password,
                                         @Param("token") String token,
                                         @Param("imei") String imei,
                                         @Param("mac") String mac,
                                         @Param("envinfo") String envinfo);

    /**
     * 通过验证码修改密码
     */
    @Url("https://passport.example/pages/secure/password/new_save_pwd_by_captcha.action")
    @Method(1)
    HttpRequest2<JSONObject> modifyPasswordByCaptcha(@Param("authcookie") String authcookie,
                                                     @Param("captchaToken") String captchaToken,
                                                     @Param("passportToken") String passportToken,
                                                     @Param("newpass") String newpass);

    /**
     * 修改密码
     */
    @Url("https://passport.example/pages/secure/password/chpasswd.action")
    @Method(1)
    HttpRequest2<JSONObject> chpasswd(@Param("hiddenPhone") String hiddenPhone, @Param("authcookie") String authcookie,
                                      @Param("api_version") String apiVersion, @Param("env_token") String envToken,
                                      @Param("newpass") String password, @Param("area_code") String areaCode,
                                      @Param("cellphoneNumber") String cellphoneNumber, @Param("requestType") int requestType,
                                      @Param("serviceId") int serviceId, @Param("QC005") String qiyiId,
                                      @Param("envinfo") String envinfo);

    /**
     * 找回密码
     */
    @Url("https://passport.example/pages/secure/password/find_passwd.action")
    @Method(1)
    HttpRequest2<JSONObject> findPasswd(@Param("account") String account, @Param("hiddenPhone") String hiddenPhone,
                                        @Param("env_token") String envToken, @Param("newpass") String newpass,
                                        @Param("requestType") int requestType, @Param("serviceId") int serviceId,
                                        @Param("QC005") String qiyiId, @Param("api_version") String apiVersion);

    /**
     * 保存设置的密码
     */
    @Url("https://passport.example/pages/secure/password/new_save_pwd.action")
    @Method(1)
    HttpRequest2<JSONObject> savePwd(@Param("authcookie") String authcookie,
                                     @Param("token") String token,
                                     @Param("newpass") String password,
                                     @Param("envinfo") String envinfo);

    @Url("https://passport.example/apis/qrcode/gen_login_token.action")
    @Method(1)
    HttpRequest2<JSONObject> qrGenLoginToken(@Param("new_device_auth") String autoLoginInfo,
                                             @Param("new_device_auth_phone") String phoneNumber
    );

    /**
     * 查询二维码token是否已登录
     */
    @Url("https://passport.example/apis/qrcode/is_token_login.action")
    @Method(1)
    @BaseParam(1)
    HttpRequest2<JSONObject> qrIsTokenLogin(@Param("token") String token);

    /**
     * 确认扫码登录
     */
    @Url("https://passport.example/apis/qrcode/token_login_confirm.action")
    @Method(1)
    HttpRequest2<JSONObject> qrTokenLoginConfirm(@Param("token") String token,
                                                 @Param("authcookie") String authcookie,
                                                 @Param("to_device_id") String deviceId);

    /**
     * 手机取消授权
     */
    @Url("https://passport.example/apis/qrcode/token_login_cancel.action ")
    @Method(1)
    HttpRequest2<JSONObject> cancelAuthFromScan(@Param("agenttype") String agenttype,
                                                @Param("token") String token
    );


    // 指纹登录
    @Url("https://passport.example/apis/reglogin/ks/request.action")
    @Method(1)
    HttpRequest2<JSONObject> preIqiyiKeystoreFingerLogin(@Param("uid") String uid);

    /**
     * Takes the same uid as preIqiyiKeystoreFingerLogin, plus response and authcode. The key here
     * is lowercase authcode, while verifyLogin and verifyNewDevice use authCode. The casing
     * follows each endpoint and must not be normalised.
     */
    @Url("https://passport.example/apis/reglogin/ks/response.action")
    @Method(1)
    HttpRequest2<JSONObject> confirmIqiyiKeystoreingerLogin(@Param("uid") String uid,
                                                            @Param("response") String response,
                                                            @Param("authcode") String authCode
    );

    /**
     * 指纹相关接口
     */

    @Url("https://passport.example/apis/reglogin/uaf/status.action")
    @Method(1)
    HttpRequest2<JSONObject> checkIfSetFingerAlready(@Param("authcookie") String authcookie, @Param("auth_type") int type);

    /**
     * Identifies the user by uid and authcode, with no authcookie, plus an int auth_type. It is
     * the uaf counterpart of preIqiyiKeystoreFingerLogin, which takes only uid.
     */
    @Url("https://passport.example/apis/reglogin/uaf/request.action")
    @Method(1)
    HttpRequest2<JSONObject> requestFingerLogin(@Param("uid") String uid
            , @Param("authcode") String authCode, @Param("auth_type") int type);

    /**
     * Opens fingerprint registration for a signed-in user through authcookie and authcode. It also
     * carries biz_type, which setLoginFinger repeats. Calls in this group put the comma at the
     * start of continuation lines, which is only a formatting choice.
     */
    @Url("https://passport.example/apis/reglogin/uaf/reg_init.action")
    @Method(1)
    HttpRequest2<JSONObject> preSetFinger(@Param("authcookie") String authcookie
            , @Param("authcode") String authcode, @Param("auth_type") int type, @Param("biz_type") int bizType);

    /**
     * Lists authcode before uid, the reverse of requestFingerLogin. Both parameters are Strings,
     * so passing them in request order compiles silently and sends each value under the other key.
     * The uaf_resp key is shared with setLoginFinger.
     */
    @Url("https://passport.example/apis/reglogin/uaf/response.action")
    @Method(1)
    HttpRequest2<JSONObject> confirmFingerLogin(@Param("authcode") String authcode
            , @Param("uid") String uid, @Param("auth_type") int type, @Param("uaf_resp") String response);

    /**
     * Sends the same uaf_resp key as confirmFingerLogin but identifies the user by authcookie
     * instead of uid and authcode. Its biz_type is an int, as in preSetFinger.
     */
    @Url("https://passport.example/apis/reglogin/uaf/set.action")
    @Method(1)
    HttpRequest2<JSONObject> setLoginFinger(@Param("authcookie") String authcookie, @Param("auth_type") int type
            , @Param("uaf_resp") String response, @Param("biz_type") int bizType);

    /**
     * Takes exactly the fields of checkIfSetFingerAlready, authcookie and an int auth_type, and
     * differs only in path.
     */
    @Url("https://passport.example/apis/reglogin/uaf/unset.action")
    @Method(1)
    HttpRequest2<JSONObject> logoutFinger(@Param("authcookie") String authcookie, @Param("auth_type") int type);

    /**
     * Sends serviceId as an int here, while verifyLogin, verifyNewDevice and both phone-binding
     * calls pass serviceId as a String. The reg_confirm_token and token keys appear together only
     * in this call.
     */
    @Url("https://passport.example/apis/reglogin/user_reg_confirm.action")
    @Method(1)
    HttpRequest2<JSONObject> userRegisterConfirm(@Param("serviceId") int serviceId,
                                                 @Param("api_version") String apiVersion,
                                                 @Param("reg_confirm_token") String regConfirmToken,
                                                 @Param("token") String token);

    /**
     * 开启keystore指纹
     */


    @Url("https://passport.example/apis/reglogin/ks/init.action")
    @Method(1)
    HttpRequest2<JSONObject> preRegIqiyiKeystore(@Param("authcookie") String authcookie,
                                                 @Param("authcode") String authCode
    );


    /**
     * Sends pk and certchain as plain Strings. How the key and certificate chain are encoded into
     * text is left entirely to the caller. Like preRegIqiyiKeystore, it is authenticated by
     * authcookie.
     */
    @Url("https://passport.example/apis/reglogin/ks/set.action")
    @Method(1)
    HttpRequest2<JSONObject> regIqiyiKeystoreFinger(@Param("authcookie") String authcookie,
                                                    @Param("pk") String pk,
                                                    @Param("certchain") String certchain
    );

    /**
     * Needs both authcookie and authcode. The turn_off and del_key calls that follow take
     * authcookie alone.
     */
    @Url("https://passport.example/apis/reglogin/ks/turn_on.action")
    @Method(1)
    HttpRequest2<JSONObject> turnOnLoginFinger(@Param("authcookie") String authcookie, @Param("authcode") String authCode
    );

    /**
     * Takes only authcookie, with no authcode, unlike turnOnLoginFinger on the same keystore path
     * prefix.
     */
    @Url("https://passport.example/apis/reglogin/ks/turn_off.action")
    @Method(1)
    HttpRequest2<JSONObject> turnOffSelfKeystoreFinger(@Param("authcookie") String authcookie
    );

    /**
     * Has the same single authcookie field as turnOffSelfKeystoreFinger and differs only by the
     * del_key path, so the two are easy to confuse at a call site.
     */
    @Url("https://passport.example/apis/reglogin/ks/del_key.action")
    @Method(1)
    HttpRequest2<JSONObject> delFinger(@Param("authcookie") String authcookie
    );


    /**
     * 升级authcookie
     */
    @Url("https://passport.example/apis/reglogin/upgrade_authcookie.action")
    @Method(1)
    HttpRequest2<JSONObject> upgradeAuthcookie(@Param("authcookie") String authcookie,
                                               @Param("tauthcookie") String tauthcookie
    );


    /**
     * bind phoneNumber
     */
    @Url("https://passport.example/apis/phone/direct_bind_phone.action")
    @Method(0)
    HttpRequest2<JSONObject> bindPhoneNumber(@Param("area_code") String areaCode,
                                             @Param("cellphoneNumber") String cellphoneNumber,
                                             @Param("authcookie") String authcookie,
                                             @Param("authCode") String authCode,
                                             @Param("serviceId") String serviceId,
                                             @Param("passwd") String password,
                                             @Param("envinfo") String envinfo,
                                             @Param("acceptNotice") String acceptNotice,
                                             @Param("requestType") String requestType,
                                             @Param("token") String token);

    /**
     * The only call with a session_id field. Here requestType and serviceId are ints, while
     * bindPhoneNumber and bindPhoneNumberNew send them as Strings, so callers holding String
     * values must convert them.
     */
    @Url("https://passport.example/apis/phone/chphone.action")
    @Method(1)
    HttpRequest2<JSONObject> setOrChangePhoneNum(@Param("env_token") String envToken,
                                                 @Param("hiddenPhone") String hiddenPhone,
                                                 @Param("authcookie") String authcookie,
                                                 @Param("cellphoneNumber") String cellphoneNumber,
                                                 @Param("area_code") String areaCode,
                                                 @Param("session_id") String sessionId,
                                                 @Param("QC005") String qiyiId,
                                                 @Param("requestType") int scenariosType,
                                                 @Param("serviceId") int serviceId,
                                                 @Param("api_version") String apiVersion);

    @BaseParam(1)
    @Url("https://passport.example/apis/reglogin/mobile_login.action")
    @Method(1)
    HttpRequest2<UserInfo.LoginResponse> pwdLogin(@Param("area_code") String areaCode,
                                                  @Param("email") String email,
                                                  @Param("passwd") String password,
                                                  @Param("checkExist") int checkExist,
                                                  @Param("fields") String fields,
                                                  @Param("verifyPhone") int verifyPhone,
                                                  @Param("env_token") String envToken);


    @Url(value = "https://passport.example/apis/phone/direct_bind_phone.action")
    @Method(1)
    HttpRequest2<JSONObject> bindPhoneNumberNew(@Param("area_code") String areaCode,
                                                @Param("cellphoneNumber") String cellphoneNumber,
                                                @Param("hiddenPhone") String hiddenPhone,
                                                @Param("authcookie") String authcookie,
                                                @Param("env_token") String envToken,
                                                @Param("serviceId") String serviceId,
                                                @Param("passwd") String password,
                                                @Param("envinfo") String envinfo,
                                                @Param("acceptNotice") String acceptNotice,
                                                @Param("requestType") String requestType,
                                                @Param("token") String token);

    /**
     * 替换手机号
     */
    @Url("https://passport.example/apis/phone/replace_phone_by_captcha.action")
    @Method(1)
    HttpRequest2<JSONObject> replacePhoneByCaptcha(@Param("authcookie") String authcookie,
                                                   @Param("area_code") String areaCode,
                                                   @Param("cellphoneNumber") String cellphoneNumber,
                                                   @Param("captchaToken") String captchaToken,
                                                   @Param("passportToken") String passportToken);


    /**
     * 运营-获取移动认证sdk config
     */
    @Url("https://passport.example/apis/toggle/list/PassSDK")
    @Method(0)
    HttpRequest2<JSONObject> getMobileLoginAppKey(@Param("sdk_agenttype") String param);

    /**
     * 查询儿少用户是否已设置儿少密码
     */
    @Url("https://passport.example/apis/user/has_ym_secret.action")
    @Method(1)
    HttpRequest2<JSONObject> queryIfSetYouthPwd(@Param("authcookie") String authcookie);

    /**
     * 儿少用户设置密码接口
     */
    @Url("https://passport.example/apis/user/set_ym_secret.action")
    @Method(1)
    HttpRequest2<JSONObject> setYouthPwd(@Param("authcookie") String authcookie,
                                         @Param("secret") String pwd);

    /**
     * 儿少用户修改密码接口
     */
    @Url("https://passport.example/apis/user/modify_ym_secret.action")
    @Method(1)
    HttpRequest2<JSONObject> modifyYouthPwd(@Param("authcookie") String authcookie,
                                            @Param("secret") String pwd,
                                            @Param("token") String token);

    /**
     * 验证儿少用户密码
     */
    @Url("https://passport.example/apis/user/validate_ym_secret.action")
    @Method(1)
    HttpRequest2<JSONObject> verifyYouthPwd(@Param("authcookie") String authcookie,
                                            @Param("secret") String pwd);
}
