/*
 * Declares account-service HTTP calls as annotated interface methods: @Url gives each endpoint,
 * @Method and @BaseParam carry request options, and each @Param names the field its argument is
 * sent as. The methods hold no logic; each one only describes a single request and returns an
 * HttpRequest2 typed by the parsed response, which is a JSONObject for most calls. @Keep preserves
 * the interface and its annotated methods through code shrinking.
 */
package org.velreren.android.video.ui.account.extraapi;

import android.support.annotation.Keep;

import com.iqiyi.passportsdk.http.annotation.BaseParam;
import com.iqiyi.passportsdk.http.annotation.Method;
import com.iqiyi.passportsdk.http.annotation.Param;
import com.iqiyi.passportsdk.http.annotation.Url;
import com.iqiyi.passportsdk.login.DeviceInfoParser;
import com.iqiyi.passportsdk.request.HttpRequest2;

import org.json.JSONObject;

@Keep
public interface IPassportExtraApi {

    @Method(1)
    @Url("https://passport.videoapp.example/ext/icon/pendant_conf.action")
    HttpRequest2<JSONObject> queryPendantParams(@Param("authcookie") String authcookie);

    /**
     * The only call here with no arguments, so no auth cookie is sent.
     */
    @Method(1)
    @Url("https://passport.videoapp.example/ext/icon/pendant_list.action")
    HttpRequest2<JSONObject> queryPendantList();

    @Method(1)
    @Url("https://passport.videoapp.example/apis/phone/replace_phone.action")
    HttpRequest2<JSONObject> replacePhone(
            @Param("authcookie") String authcookie,
            @Param("authCode") String ticket,
            @Param("area_code") String area_code,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("serviceId") String serviceId,
            @Param("token") String token,
            @Param("is_direct") String is_direct,
            @Param("envinfo") String envinfo
    );

    @Method(1)
    @Url("https://passport.videoapp.example/apis/user/setting_conf.action")
    HttpRequest2<JSONObject> getCityList(
            @Param("authcookie") String authcookie
    );

    @Method(1)
    @Url("https://passport.videoapp.example/apis/thirdparty/bind_info.action")
    HttpRequest2<JSONObject> getSnsBindInfo(
            @Param("authcookie") String authcookie
    );

    @Method(1)
    @Url("https://passport.videoapp.example/apis/thirdparty/unbind_third.action")
    HttpRequest2<JSONObject> snsUnBind(
            @Param("authcookie") String authcookie,
            @Param("type") String type
    );

    /**
     * All seven values are Strings, so expire and union_app must already be in text form.
     */
    @Method(1)
    @Url("https://passport.videoapp.example/apis/thirdparty/doBind.action")
    HttpRequest2<JSONObject> snsBind(
            @Param("authcookie") String authcookie,
            @Param("source") String source,
            @Param("ouid") String ouid,
            @Param("atoken") String atoken,
            @Param("expire") String expire,
            @Param("code") String code,
            @Param("union_app") String union_app
    );

    /**
     * Same endpoint, fields and annotations as updateInfoPaopao; the two differ only in the
     * response type, a String here and a JSONObject there.
     */
    @Method(1)
    @BaseParam(1)
    @Url("https://passport.videoapp.example/apis/user/update_info.action")
    HttpRequest2<String> updateInfo(
            @Param("authcookie") String authcookie,
            @Param("nickname") String nickname,
            @Param("gender") String gender,
            @Param("birthday") String birthday,
            @Param("province") String province,
            @Param("city") String city,
            @Param("self_intro") String self_intro
    );

    @Method(1)
    @BaseParam(1)
    @Url("https://passport.videoapp.example/apis/user/update_info.action")
    HttpRequest2<JSONObject> updateInfoPaopao(
            @Param("authcookie") String authcookie,
            @Param("nickname") String nickname,
            @Param("gender") String gender,
            @Param("birthday") String birthday,
            @Param("province") String province,
            @Param("city") String city,
            @Param("self_intro") String self_intro
    );

    /**
     * Takes the same third-party credentials as snsBind plus isapp, but no expire.
     */
    @Method(1)
    @Url("https://passport.videoapp.example/apis/thirdparty/third_ext_info.action")
    HttpRequest2<JSONObject> thirdExtInfo(
            @Param("authcookie") String authcookie,
            @Param("source") String source,
            @Param("isapp") String isapp,
            @Param("ouid") String ouid,
            @Param("atoken") String atoken,
            @Param("code") String code,
            @Param("union_app") String union_app
    );

    /**
     * Shares area_code, cellphoneNumber, serviceId, authCode and token with replacePhone, adds
     * type and requestType, and has no is_direct or envinfo.
     */
    @Method(1)
    @Url("https://passport.videoapp.example/apis/phone/third_do.action")
    HttpRequest2<JSONObject> verifyAndBind(
            @Param("authcookie") String authcookie,
            @Param("type") String type,
            @Param("cellphoneNumber") String cellphoneNumber,
            @Param("requestType") String requestType,
            @Param("serviceId") String serviceId,
            @Param("area_code") String area_code,
            @Param("authCode") String authCode,
            @Param("token") String token
    );


    /**
     * Takes the same four fields as qrTokenLogin, but its response stays a raw JSONObject.
     */
    @Method(1)
    @Url("https://passport.videoapp.example/apis/partner/ott_token_bind.action")
    HttpRequest2<JSONObject> ott_token_bind(
            @Param("token") String token,
            @Param("authcookie") String authcookie,
            @Param("version") String version,
            @Param("envinfo") String envinfo
    );


    /**
     * The response is parsed into DeviceInfoParser.ParsedResult instead of a JSONObject.
     */
    @Method(1)
    @Url("https://passport.videoapp.example/apis/qrcode/token_login.action")
    HttpRequest2<DeviceInfoParser.ParsedResult> qrTokenLogin(
            @Param("token") String token,
            @Param("authcookie") String authcookie,
            @Param("version") String version,
            @Param("envinfo") String envinfo
    );


    @Method(1)
    @BaseParam(1)
    @Url("https://passport.videoapp.example/apis/ext/get_nick_rec.action")
    HttpRequest2<JSONObject> nickRec(
            @Param("authcookie") String authcookie,
            @Param("nickname") String nickname
    );

    /**
     * type is the only int parameter in this interface; every other argument is a String.
     */
    @Method(1)
    @BaseParam(1)
    @Url("https://passport.videoapp.example/apis/user/modify_icon.action")
    HttpRequest2<JSONObject> modify_icon(
            @Param("authcookie") String authcookie,
            @Param("icon") String icon,
            @Param("original_icon") String original_icon,
            @Param("type") int type,
            @Param("pendant") String pendant
    );

    @Method(0)
    @Url("https://openapi.videoapp.example/api/qipa/authorize")
    HttpRequest2<JSONObject> authForLotteryH5Page(
            @Param(value = "client_id") String client_id,
            @Param(value = "client_secret") String client_secret,
            @Param(value = "uid") String uid,
            @Param(value = "authtoken") String authtoken
    );

    /**
     * Sends the caller's grant_type and refresh_token with the same client_id and client_secret as
     * the authorize call.
     */
    @Method(0)
    @Url("https://openapi.videoapp.example/api/oauth2/token")
    HttpRequest2<JSONObject> refreshTokenForLotteryH5Page(
            @Param(value = "client_id") String client_id,
            @Param(value = "client_secret") String client_secret,
            @Param(value = "grant_type") String grant_type,
            @Param(value = "refresh_token") String refresh_token
    );

    /**
     * contacts is a single String, so the caller must serialize the whole list before calling.
     */
    @Method(1)
    @Url("https://passport.videoapp.example/apis/user/import_contacts.action")
    HttpRequest2<JSONObject> importContacts(
            @Param("authcookie") String authcookie,
            @Param("contacts") String contacts
    );

}
