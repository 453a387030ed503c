/*
 * Builds the signed Xiaomi SSO URL and parses its response for ThirdpartyApi.loginXiaomi. The
 * returned LoginResponse holds only the code and message. Whatever the later steps need (the
 * authcookie, new-device tokens, the verify-phone token or the register token) is written into the
 * LoginManager2 singleton as a side effect.
 */
package com.iqiyi.passportsdk.thirdparty.iface;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.utils.StringUtils2;

import org.json.JSONObject;

/**
 * 根据小米openid取得authcookie
 */

public class IfaceMi2QiyiAuthcookie extends AbsParser<UserInfo.LoginResponse> {

    /**
     * openid and access token are URL-encoded, and verifyPhone=1 and is_reg_confirm=1 are fixed.
     * The trailing & is kept when the string goes to signUrl.
     */
    public String getUrl(String openID, String accessToken) {
        StringBuffer buffer = new StringBuffer("https://passport.example/apis/thirdparty/xm_sso.action?");
        buffer.append("openid=").append(StringUtils2.encode(openID)).append("&");
        buffer.append("access_token=").append(StringUtils2.encode(accessToken)).append("&");
        buffer.append("verifyPhone=").append("1").append("&");
        buffer.append("is_reg_confirm=1").append("&");
        return UrlSigner.signUrl(buffer.toString());
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject obj) {
        UserInfo.LoginResponse userInfo = new UserInfo.LoginResponse();
        if (obj == null) {
            return userInfo;
        }
        String code = readString(obj, "code", null);
        String msg = readString(obj, "msg", null);
        userInfo.code = code;
        userInfo.msg = msg;
        JSONObject data = readObj(obj, "data");
        // The code is first mapped to a small type. Any unlisted code leaves -1, so the second
        // switch changes nothing in LoginManager2.
        int type = -1;
        // A null code is switched as an empty string, because switching on a String calls hashCode.
        switch (code == null ? "" : code) {
            case "A00000":
                type = 0;
                break;
            case "P00801":
                type = 1;
                break;
            case "P00803":
                type = 2;
                break;
            case "P00807":
                type = 3;
                break;
            case "P01118":
                type = 4;
                break;
        }
        switch (type) {
            case 0:
                // On A00000, a new response holding only the authcookie replaces the one in
                // LoginManager2. loginWithCookie reads cookie_qencry from it, and since the guide
                // fields stay empty, none are copied onto the user.
                String cookie = readString(data, "authcookie", null);
                UserInfo.LoginResponse result = new UserInfo.LoginResponse();
                result.cookie_qencry = cookie;
                LoginManager2.getInstance().setLoginResponse(result);
                break;
            case 1:
                // When data is missing nothing is stored. Missing fields are stored as empty
                // strings.
                if (data != null) {
                    String token = readString(data, "token", "");
                    String phone = readString(data, "phone", "");
                    String areacode = readString(data, "area_code", "");
                    LoginManager2.getInstance().setNewDeviceToken(token, true);
                    LoginManager2.getInstance().setNewDevicePhone(phone);
                    LoginManager2.getInstance().setNewDeviceAreaCode(areacode);
                }
                break;
            case 2:
                if (data != null) {
                    String token = readString(data, "token", "");
                    String email = readString(data, "email", "");
                    LoginManager2.getInstance().setNewDeviceToken(token, true);
                    LoginManager2.getInstance().setNewDeviceEmail(email);
                }
                break;
            case 3:
                if (data != null) {
                    String token = readString(data, "token", "");
                    LoginManager2.getInstance().setVerifyPhoneToken(token);
                }
                break;
            case 4:
                if (data != null) {
                    String token = readString(data, "token", "");
                    LoginManager2.getInstance().setRegisterToken(token);
                }
                break;
            default:
                break;
        }
        return userInfo;
    }
}
