/*
 * Exchanges an authorization code for a passport login. getParams builds a signed parameter map
 * with fixed type, app and confirmation flags, and parse reads the reply. parse maps the reply
 * code to one of five steps. On success it builds a full user with VIP and guide fields and stores
 * it in the LoginState singleton. The other listed codes store tokens and contact data there
 * instead. The returned object only carries code and msg, and it is empty when the reply is null.
 */
package com.iqiyi.passportsdk.thirdparty.login;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.passportsdk.login.LoginState;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.PassportManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeixinCallbackRequest extends AbsParser<UserInfo.LoginResponse> {
    public String getUrl() {
        return "https://passport.example/apis/thirdparty/weixin_callback.action";
    }

    /**
     * The code is put as given. envinfo and union_app come from shared helpers, and signParams
     * runs last so it covers every entry.
     */
    public Map<String, String> getParams(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("type", "29");
        params.put("isapp", "1");
        params.put("verifyPhone", "1");
        params.put("code", code);
        params.put("envinfo", FingerPrintHelper.getEmptyValue());
        params.put("union_app", PassportManager.getAccountManager().getUnionApp());
        params.put("is_reg_confirm", "1");
        UrlSigner.signParams(params);
        return params;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject jsonObject) {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        // A null reply returns an empty LoginResponse with code and msg unset, and leaves
        // LoginState untouched.
        if (jsonObject == null) {
            return loginResponse;
        }
        String code = getString(jsonObject, "code");
        String msg = getString(jsonObject, "msg");
        loginResponse.code = code;
        loginResponse.msg = msg;
        JSONObject data = getJsonObject(jsonObject, "data");

        // Any code outside the five listed ones keeps step at -1 and changes nothing in
        // LoginState.
        int step = -1;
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
        switch (step) {
            case 0:
                UserInfo.LoginResponse loginResponse1 = new UserInfo.LoginResponse();
                // Unlike the save_auth_token reply, the user fields here are read directly from
                // data rather than from a nested userinfo object.
                loginResponse1.setUserId(getString(data, "uid"));
                loginResponse1.uname = getString(data, "uname");
                loginResponse1.cookie_qencry = getString(data, "cookie_qencry");
                loginResponse1.loginState = getString(data, "login_state");
                loginResponse1.icon = getString(data, "icon");
                loginResponse1.accountType = getString(data, "accountType");
                // email is copied only when the key exists, so a reply without it leaves the field
                // at its default.
                if (data != null && data.has("email")) {
                    loginResponse1.email = getString(data, "email");
                }

                // A Vip object is always attached, even when qiyi_vip_info is absent; its fields
                // then stay at their defaults.
                UserInfo.Vip vipInfo = new UserInfo.Vip();
                JSONObject vipInfoJsonObject = getJsonObject(data, "qiyi_vip_info");
                if (vipInfoJsonObject != null) {
                    vipInfo.level = getString(vipInfoJsonObject, "level");
                    vipInfo.status = getString(vipInfoJsonObject, "status");
                    vipInfo.payType = getString(vipInfoJsonObject, "pay_type");
                    vipInfo.name = getStringWithDefault(vipInfoJsonObject, "name", "");
                    vipInfo.vType = getString(vipInfoJsonObject, "v_type");
                    vipInfo.type = getString(vipInfoJsonObject, "type");
                    vipInfo.deadline = getStringWithDefault(vipInfoJsonObject, "deadline", "");
                    // The surplus key is stored in extraFirst; the optional keys fall back to
                    // empty strings.
                    vipInfo.extraFirst = getStringWithDefault(vipInfoJsonObject, "surplus", "");
                    vipInfo.channel = getStringWithDefault(vipInfoJsonObject, "channel", "");
                    vipInfo.autoRenew = getStringWithDefault(vipInfoJsonObject, "autoRenew", "");

                }
                loginResponse1.vip = vipInfo;

                // The guide fields are assigned whether or not guid exists in data.
                JSONObject guidJsonObj = getJsonObject(data, "guid");
                loginResponse1.bind_type = getString(guidJsonObj, "bind_type");
                loginResponse1.privilege_content = getString(guidJsonObj, "privilege_content");
                loginResponse1.accept_notice = getString(guidJsonObj, "accept_notice");
                loginResponse1.choose_content = getString(guidJsonObj, "choose_content");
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
