/*
 * Builds the signed form parameters and the fixed URL for saving a third-party auth token, then
 * parses the reply for ThirdpartyLogin.saveAuthToken. parse returns only the code and message.
 * Depending on the code, it writes the full login response, a verify or new-device token, a
 * register token or second-verify data into LoginManager2 or a helper, where dispatchLoginResult
 * and later steps read it.
 */
package com.iqiyi.passportsdk.thirdparty.iface;

import android.text.TextUtils;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.UserDataUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.verify.ExtraDataHandler;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;
import com.iqiyi.psdk.base.logging.StatisticsState;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IfaceSaveAuthTokenTask extends AbsParser<UserInfo.LoginResponse> {

    public Map<String, String> getNameValue(int loginType, String ouid, String ouname, String atoken,
                                            String expire, String icon) {
        // loginType is sent as a string under source, so 29 becomes "29". icon is added only when
        // non-empty. signParams is called after every key is put, and the same map is returned.
        Map<String, String> maps = new HashMap<>();
        maps.put("source", "" + loginType);
        maps.put("ouid", ouid);
        maps.put("atoken", atoken);
        maps.put("ouname", ouname);
        maps.put("expire", expire);
        maps.put("verifyPhone", "1");
        maps.put("is_reg_confirm", "1");
        maps.put("union_app", PassportManager.getAccountManager().getUnionApp());
        if (!TextUtils.isEmpty(icon)) {
            maps.put("icon", icon);
        }
        maps.put("envinfo", FingerPrintHelper.getEmptyValue());
        maps.put("sports_account_merge", "1");
        UrlSigner.signParams(maps);
        return maps;
    }

    public String getUrl() {
        return "https://passport.example/apis/thirdparty/save_auth_token.action";
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject obj) {
        UserInfo.LoginResponse userInfo = new UserInfo.LoginResponse();
        String code = readString(obj, "code");
        String msg = readString(obj, "msg");
        userInfo.code = code;
        userInfo.msg = msg;
        // The result is recorded for every code before any branch runs.
        StatisticsState.getInstance().recordResult(code, msg, "save_auth_token");
        JSONObject data = readObj(obj, "data");
        switch (code) {
            case "A00000":
                // On A00000 a full response is built from userinfo, the authcookie and the
                // optional guid object. loginWithCookie later logs in with its cookie and copies
                // its non-empty guide fields onto the user.
                JSONObject userInfoObj = readObj(data, "userinfo");
                JSONObject guidObj = readObj(data, "guid");
                UserInfo.LoginResponse result = new UserInfo.LoginResponse();

                result.setUserId(readString(userInfoObj,"uid"));
                result.cookie_qencry = readString(data, "authcookie");
                result.uname = readString(userInfoObj, "uname");
                result.phone = readString(userInfoObj, "phone");
                if (guidObj != null) {
                    result.privilege_content = readString(guidObj, "privilege_content");
                    result.choose_content = readString(guidObj, "choose_content");
                    result.accept_notice = readString(guidObj, "accept_notice");
                    result.bind_type = readString(guidObj, "bind_type");
                }
                LoginManager2.getInstance().setLoginResponse(result);
                break;
            case "P00807":
                if (data != null) {
                    String token = readString(data, "token", "");
                    LoginManager2.getInstance().setVerifyPhoneToken(token);
                }
                break;
            case "P00801":
                if (data != null) {
                    String token = readString(data, "token", "");
                    String phone = readString(data, "phone", "");
                    String areacode = readString(data, "area_code", "");
                    LoginManager2.getInstance().setNewDeviceToken(token, true);
                    LoginManager2.getInstance().setNewDevicePhone(phone);
                    LoginManager2.getInstance().setNewDeviceAreaCode(areacode);
                }
                break;
            case "P02040":
                // P02040 data goes to UserDataUtils with an empty phone and area code, whereas
                // silentLogin passes the stored phone and 86.
                UserDataUtils.handleDeviceData(data, "", "");
                break;
            case "P00803":
                if (data != null) {
                    String token = readString(data, "token", "");
                    String email = readString(data, "email", "");
                    LoginManager2.getInstance().setNewDeviceToken(token, true);
                    LoginManager2.getInstance().setNewDeviceEmail(email);
                }
                break;
            // 二次验证，特殊字段的处理
            case "P00950":
            case "P00951":
                ExtraDataHandler.handleSecondVerify(code, data);
                break;
            // P01118 stores the register token and then runs on into default, which does nothing
            // more.
            case "P01118":
                if (data != null) {
                    String token = readString(data, "token", "");
                    LoginManager2.getInstance().setRegisterToken(token);
                }
            default:
                break;
        }
        return userInfo;
    }
}
