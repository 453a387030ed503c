/*
 * Builds a signed login URL from an area code, phone number and auth code, and parses the JSON
 * reply. The URL carries fixed requestType, serviceId and new_device_login values. It adds the
 * stored login ticket as token only when LoginState reports a trusted device. parse returns the
 * reply's code string. On "A00000" it also fills a LoginResponse from data's userinfo,
 * cookie_qencry and guidResult objects and stores it in the LoginState singleton, so callers read
 * the user from there rather than from the return value.
 */
package com.iqiyi.passportsdk.thirdparty.login;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.json.JSONObject;

public class MobileTokenLoginRequest extends AbsParser<String> {

    public String buildLoginUrl(String areaCode, String phoneNumber, String authCode) {
        StringBuilder urlBuilder = new StringBuilder("https://passport.example/apis/phone/mobile_thirdparty_token_login.action");
        urlBuilder.append("?").append("requestType=").append(18);
        // Area code, phone number and auth code are URL encoded, as is the token below.
        urlBuilder.append("&").append("area_code=").append(PBUtils.urlEncode(areaCode));
        urlBuilder.append("&").append("cellphoneNumber=").append(PBUtils.urlEncode(phoneNumber));
        urlBuilder.append("&").append("authCode=").append(PBUtils.urlEncode(authCode));
        urlBuilder.append("&").append("serviceId=").append(1);
        urlBuilder.append("&").append("new_device_login=").append(1);

        // Only a trusted device sends its login ticket; otherwise the URL goes out with no token
        // parameter at all.
        if (LoginState.getInstance().isDeviceTrusted()) {
            urlBuilder.append("&").append("token=").append(PBUtils.urlEncode(LoginState.getInstance().getLoginTicket()));
        }
        // Signing runs after every parameter is appended, so signUrl receives the complete query
        // string.
        return UrlSigner.signUrl(urlBuilder.toString());
    }

    @Override
    public String parse(JSONObject jsonObj) {
        // A null reply returns null instead of a code, and LoginState is left untouched.
        if (jsonObj == null) return null;
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();
        String code = getString(jsonObj, "code");
        JSONObject data = getJsonObject(jsonObj, "data");
        // imgtype is read before the code check, so it is set for failed codes too, though only a
        // successful response is stored.
        response.imgtype = getInt(data, "imgtype");
        if ("A00000".equals(code)) {
            JSONObject cookieQencryObj = getJsonObject(data, "cookie_qencry");
            JSONObject userInfoObj = getJsonObject(data, "userinfo");
            JSONObject guidJsonObj = getJsonObject(data, "guidResult");
            response.setUserId(getString(userInfoObj, "uid"));
            response.cookie_qencry = getString(cookieQencryObj, "value");
            response.uname = getString(userInfoObj, "nickname");
            response.phone = getString(userInfoObj, "phoneno");
            // guidResult is optional; without it the four guide fields keep their defaults.
            if (guidJsonObj != null) {
                response.privilege_content = getString(guidJsonObj, "privilege_content");
                response.choose_content = getString(guidJsonObj, "choose_content");
                response.accept_notice = getString(guidJsonObj, "accept_notice");
                response.bind_type = getString(guidJsonObj, "bind_type");
            }
            LoginState.getInstance().setLoginResponse(response);
        }
        return code;
    }
}
