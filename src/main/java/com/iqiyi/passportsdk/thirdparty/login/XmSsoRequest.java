/*
 * Logs in with an openId and access token. getUrl builds a signed URL from URL-encoded values and
 * fixed confirmation flags, and parse reads the reply. As in the other login parsers, the reply
 * code selects a step. Success stores only the auth cookie, as a new LoginResponse, in the
 * LoginState singleton. The other listed codes store tokens and contact fields there instead. The
 * returned object carries just code and msg, or nothing for a null reply.
 */
package com.iqiyi.passportsdk.thirdparty.login;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.logging.PBUtils;

import org.json.JSONObject;

public class XmSsoRequest extends AbsParser<UserInfo.LoginResponse> {
    public String getUrl(String openId, String token) {
        StringBuffer sb = new StringBuffer("https://passport.example/apis/thirdparty/xm_sso.action?");
        sb.append("openid=").append(PBUtils.urlEncode(openId)).append("&");
        sb.append("access_token=").append(PBUtils.urlEncode(token)).append("&");
        sb.append("verifyPhone=").append("1").append("&");
        sb.append("is_reg_confirm=").append("1").append("&");
        // The string still ends with & when it is passed to signUrl.
        return UrlSigner.signUrl(sb.toString());
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject jsonObject) {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        if (jsonObject == null) return loginResponse;

        // A null default means a reply without code leaves loginResponse.code null.
        String code = getStringWithDefault(jsonObject, "code",null);
        String msg = getStringWithDefault(jsonObject, "msg",null);
        loginResponse.code = code;
        loginResponse.msg = msg;

        JSONObject data = getJsonObject(jsonObject, "data");

        // Codes outside the five listed ones keep step at -1 and change nothing in LoginState.
        int step = -1;
        // A switch on a String throws NullPointerException for a null selector, so a reply without
        // "code" is matched as an empty string and falls through.
        switch (code == null ? "" : code) {
            case "A00000":
                step = 0;
                break;
            case "P00801":
                step = 1;
                break;
            case "P00803":
                step = 2;
                break;
            case "P00807":
                step = 3;
                break;
            case "P01118":
                step = 4;
                break;
        }

        switch (step){
            case 0:
                // On success only the auth cookie is stored; no uid, name or guide fields are set
                // from this reply.
                String authcookie = getStringWithDefault(data, "authcookie",null);
                UserInfo.LoginResponse loginResponse1 = new UserInfo.LoginResponse();
                loginResponse1.cookie_qencry = authcookie;
                LoginState.getInstance().setLoginResponse(loginResponse1);
                break;
            // P00801 stores the token with keep-login set, plus phone and area_code, with empty
            // strings for missing keys.
            case 1:
                if (data != null) {
                    LoginState.getInstance().setKeepLogin(getStringWithDefault(data, "token", ""), true);
                    LoginState.getInstance().setPhone(getStringWithDefault(data, "phone", ""));
                    LoginState.getInstance().setNickname(getStringWithDefault(data, "area_code", ""));
                }
                break;
            // P00803 stores the token with keep-login set, together with the email value.
            case 2:
                if (data != null) {
                    LoginState.getInstance().setKeepLogin(getStringWithDefault(data, "token", ""), true);
                    LoginState.getInstance().setAvatarUrl( getStringWithDefault(data, "email", ""));
                }
                break;
            // P00807 keeps the token as the login session, and P01118 below keeps it as the login
            // ticket.
            case 3:
                if (data != null) {
                    LoginState.getInstance().setLoginSession(getStringWithDefault(data, "token", ""));
                }
                break;
            case 4:
                if (data != null) {
                    LoginState.getInstance().setLoginTicket(getStringWithDefault(data, "token", ""));
                }
                break;
        }
        return loginResponse;
    }
}
