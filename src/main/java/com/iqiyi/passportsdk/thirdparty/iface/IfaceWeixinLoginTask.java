/*
 * Builds the signed form parameters for a login that exchanges a Weixin authorization code, and
 * turns the server's JSON reply into shared login state. getNameValue produces the request body,
 * getUrl gives the fixed endpoint, and parse handles the reply. parse maps the reply code to a
 * control number. Depending on that number it either stores a fully built login response, stores
 * verification or confirmation tokens on the LoginManager2 singleton, or hands device data to
 * UserDataUtils. The value parse returns carries only code and msg, so the logged-in user is read
 * from LoginManager2.
 */
package com.iqiyi.passportsdk.thirdparty.iface;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.passportsdk.login.LoginManager2;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.UserDataUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.FingerPrintHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IfaceWeixinLoginTask extends AbsParser<UserInfo.LoginResponse> {


    /**
     * Returns a new map on every call. signParams runs after all entries are put, so a parameter
     * added below it would not be seen by the signer. A null wxCode is stored as a null value.
     */
    public Map<String, String> getNameValue(String wxCode) {
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("type", "29");
        valueMap.put("isapp", "1");
        valueMap.put("verifyPhone", "1");
        valueMap.put("code", wxCode);
        valueMap.put("envinfo", FingerPrintHelper.getEmptyValue());
        valueMap.put("union_app", PassportManager.getAccountManager().getUnionApp());

        valueMap.put("is_reg_confirm","1");
        valueMap.put("sports_account_merge","1");
        UrlSigner.signParams(valueMap);
        return valueMap;
    }


    /**
     * On a null object the returned response is empty, with code and msg unset.
     */
    @Override
    public UserInfo.LoginResponse parse(JSONObject object) {
        UserInfo.LoginResponse userInfo = new UserInfo.LoginResponse();
        if (object == null) {
            return userInfo;
        }

        String code = readString(object, "code");
        String msg = readString(object, "msg");
        userInfo.code = code;
        userInfo.msg = msg;
        JSONObject data = readObj(object, "data");
        int controlCode;
        // Maps the reply code to a control number for the second switch; any unlisted code becomes
        // -1 and leaves LoginManager2 untouched.
        switch (code) {
            case "A00000":
                controlCode = 0;
                break;
            case "P00801":
                controlCode = 1;
                break;
            case "P00803":
                controlCode = 2;
                break;
            case "P00807":
                controlCode = 3;
                break;
            case "P01118":
                controlCode = 4;
                break;
            case "P02040":
                controlCode = 5;
                break;
            default:
                controlCode = -1;
                break;
        }
        switch (controlCode) {
            case 0:
                // A second response object is filled and published here; the one this method
                // returns keeps only code and msg.
                UserInfo.LoginResponse response = new UserInfo.LoginResponse();
                response.setUserId(readString(data, "uid"));
                response.uname = readString(data, "uname");

                response.cookie_qencry = readString(data, "cookie_qencry");
                response.loginState = readString(data, "login_state");
                response.icon = readString(data, "icon");
                response.accountType = readString(data, "accountType");
                // email is assigned only when the key exists, so a missing key leaves the field at
                // its default.
                if (data != null && data.has("email")) {
                    response.email = readString(data, "email");
                }
                // A Vip is attached even when qiyi_vip_info is missing, with all its fields at
                // their defaults. name, deadline, surplus, channel and autoRenew fall back to an
                // empty string, and surplus is stored in extraFirst.
                UserInfo.Vip vip = new UserInfo.Vip();
                JSONObject vipInfo = readObj(data, "qiyi_vip_info");
                if (vipInfo != null) {
                    vip.level = readString(vipInfo, "level");
                    vip.status = readString(vipInfo, "status");
                    vip.payType = readString(vipInfo, "pay_type");
                    vip.name = readString(vipInfo, "name", "");
                    vip.vType = readString(vipInfo, "v_type");
                    vip.type = readString(vipInfo, "type");
                    vip.deadline = readString(vipInfo, "deadline", "");
                    vip.extraFirst = readString(vipInfo, "surplus", "");
                    vip.channel = readString(vipInfo, "channel", "");
                    vip.autoRenew = readString(vipInfo, "autoRenew", "");
                }
                response.vip = vip;

                JSONObject guid = readObj(data, "guid");
                response.bind_type = readString(guid, "bind_type");
                response.privilege_content = readString(guid, "privilege_content");
                response.accept_notice = readString(guid, "accept_notice");
                response.choose_content = readString(guid, "choose_content");
                LoginManager2.getInstance().setLoginResponse(response);
                break;
            case 1:
                // Each token branch writes only when data exists, so a matching code without data
                // keeps any earlier LoginManager2 values.
                if (null != data) {
                    LoginManager2.getInstance().setVerifyToken(readString(data, "token", ""), true);
                    LoginManager2.getInstance().setVerifyPhone(readString(data, "phone", ""));
                    LoginManager2.getInstance().setAreaCode(readString(data, "area_code", ""));
                }
                break;
            case 2:
                if (null != data) {
                    LoginManager2.getInstance().setVerifyToken(readString(data, "token", ""), true);
                    LoginManager2.getInstance().setVerifyEmail(readString(data, "email", ""));
                }
                break;
            case 3:
                if (null != data) {
                    LoginManager2.getInstance().setCheckToken(readString(data, "token", ""));
                }
                break;
            case 4:
                if (null != data) {
                    LoginManager2.getInstance().setConfirmToken(readString(data, "token", ""));
                }
                break;
            // Only this task handles P02040, and it hands data to UserDataUtils with empty extra
            // arguments.
            case 5:
                // This branch passes data on without the null check the token branches use.
                UserDataUtils.handleDeviceData(data, "", "");
                break;
            default:
                break;
        }
        // Callers must branch on code and read tokens or user data from LoginManager2.
        return userInfo;
    }


    /**
     * Takes no parameters, so everything sent comes from getNameValue.
     */
    public String getUrl() {
        return "https://passport.example/apis/thirdparty/weixin_callback.action";
    }
}
