/*
 * Sends a third-party account's token to a fixed passport endpoint as a signed parameter map, and
 * turns the reply into login state. parse records code and msg for statistics, then maps the code
 * to one of five steps. Each step writes matching data into the LoginState singleton: the full
 * user on success, or tokens and contact details for the other listed codes. The returned
 * LoginResponse carries only code and msg, so callers read the logged-in user from LoginState.
 */
package com.iqiyi.passportsdk.thirdparty.login;

import android.text.TextUtils;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.StatisticsState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SaveAuthTokenRequest extends AbsParser<UserInfo.LoginResponse> {
    public String getUrl() {
        return "https://passport.example/apis/thirdparty/save_auth_token.action";
    }

    /**
     * source is turned into text by concatenation, so 3 becomes "3". Other arguments are put as
     * given, and icon is the only key left out when empty.
     */
    public Map<String, String> getParams(int source, String oauthuid, String ouname,
                                  String oatoken, String expire, String icon) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source + "");
        params.put("ouid", oauthuid);
        params.put("atoken", oatoken);
        params.put("ouname", ouname);
        params.put("expire", expire);

        params.put("verifyPhone", "1");
        params.put("is_reg_confirm", "1");
        params.put("union_app", PassportManager.getAccountManager().getUnionApp());

        if (!TextUtils.isEmpty(icon)) {
            params.put("icon", icon);
        }
        params.put("envinfo", FingerPrintHelper.getEmptyValue());
        // signParams is called once every entry is in place, so it sees the complete map that is
        // returned.
        UrlSigner.signParams(params);
        return params;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject jsonObject) {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        String code = getString(jsonObject, "code");
        String msg = getString(jsonObject, "msg");
        loginResponse.code = code;
        loginResponse.msg = msg;
        // The result is recorded before any branching, so every reply, successful or not, reaches
        // StatisticsState.
        StatisticsState.getInstance().recordResult(code, msg, "save_auth_token");
        JSONObject data = getJsonObject(jsonObject, "data");

        // step stays -1 for any code outside the five listed ones, so the second switch does
        // nothing and LoginState is unchanged.
        int step = -1;
        // getString gives "" for a missing code, so the switch never sees null.
        switch (code) {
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
                // On success the user comes from the nested userinfo object, while the cookie is
                // read straight from data's authcookie key.
                JSONObject userInfo = getJsonObject(data, "userinfo");
                JSONObject guidJsonObj = getJsonObject(data, "guid");
                // A separate LoginResponse holds the user for LoginState; the returned object
                // keeps only code and msg.
                UserInfo.LoginResponse loginResponse1 = new UserInfo.LoginResponse();
                loginResponse1.setUserId(getString(userInfo, "uid"));
                loginResponse1.cookie_qencry = getString(data, "authcookie");
                loginResponse1.uname = getString(userInfo, "uname");
                loginResponse1.phone = getString(userInfo, "phone");
                // guid is optional; without it the guide fields keep their defaults.
                if (guidJsonObj != null) {
                    loginResponse1.privilege_content = getString(guidJsonObj, "privilege_content");
                    loginResponse1.choose_content = getString(guidJsonObj, "choose_content");
                    loginResponse1.accept_notice = getString(guidJsonObj, "accept_notice");
                    loginResponse1.bind_type = getString(guidJsonObj, "bind_type");
                }
                LoginState.getInstance().setLoginResponse(loginResponse1);
                break;
            // P00801 stores the token with the keep-login flag set, plus phone and area_code.
            // Missing keys become empty strings, and a missing data object skips the step
            // entirely.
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
                    LoginState.getInstance().setAvatarUrl(getStringWithDefault(data, "email", ""));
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
