/*
 * Turns a login response into a LoginResponse. While a user is logged in it reuses the session's
 * existing object, so new values overwrite it in place. Code and msg are always set, and any
 * missing VIP holder is created. P00223 stores the nested level, token and auth type in the
 * UserSession singleton. A00000 copies profile, guide, registration, pendant and VIP data and
 * records per-field edit flags in UserPrefs under the uid. A success with no user object yields
 * null.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.login.UserSession;
import com.iqiyi.psdk.base.logging.PassportLog;
import com.iqiyi.psdk.base.logging.UserPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResponseParser extends AbsParser<LoginResponse> {
    /**
     * Set at construction; the value 1 means the user fields sit one level deeper, under
     * login_userinfo.
     */
    private int loginType;

    public LoginResponseParser(int loginType) {
        this.loginType = loginType;
    }


    @Override
    public LoginResponse parse(JSONObject jsonObject) {
        PassportLog.logDebug("AbsParser-->", String.valueOf(jsonObject));
        LoginResponse loginResponse;
        // The reused object is the live one from the current user info, so every assignment below
        // also changes session state, and fields this path leaves unassigned keep their earlier
        // values.
        if (PassportManager.isLoggedIn()) {
            loginResponse = PassportManager.getUserInfo().getLoginResponse();
        } else {
            loginResponse = new LoginResponse();
        }
        String code = getString(jsonObject, "code");;
        JSONObject jsonData = getJsonObject(jsonObject, "data");
        // A missing msg becomes an empty string rather than null.
        loginResponse.msg = getStringWithDefault(jsonObject, "msg", "");
        loginResponse.code = code;
        // Holders are created only when absent, so a reused response hands its earlier VIP objects
        // to parseVipList.
        if (loginResponse.vip == null) {
            loginResponse.vip = new UserInfo.Vip();
        }
        if (loginResponse.tennisVip == null) {
            loginResponse.tennisVip = new UserInfo.TennisVip();
        }
        if (loginResponse.funVip == null) {
            loginResponse.funVip = new UserInfo.FunVip();
        }
        if (loginResponse.sportVip == null) {
            loginResponse.sportVip = new UserInfo.SportVip();
        }
        // Without a data object the result carries only code, msg and the VIP holders, plus any
        // earlier values on a reused object.
        if (jsonData != null) {
            loginResponse.token = getStringWithDefault(jsonData, "token", "");
            loginResponse.newdevice_phone = getStringWithDefault(jsonData, "phone", "");
            loginResponse.newdevice_area_code = getStringWithDefault(jsonData, "area_code", "");
            loginResponse.newDeviceBindPhone = getBoolean(jsonData, "guide_to_bind_phone", false);
            loginResponse.need_up_msg = getBoolean(jsonData, "need_up_msg", false);
            loginResponse.recommend_qrcode = getBoolean(jsonData, "recommend_qrcode", false);
            loginResponse.master_device = getStringWithDefault(jsonData, "master_device", "");
            // needcode defaults to 0 when missing, while imgtype uses getInt with no explicit
            // default.
            loginResponse.isNeedCode = getIntWithDefault(jsonData, "needcode", 0);
            loginResponse.imgtype = getInt(jsonData, "imgtype");

            // P00223 still returns the response, but first saves the nested data's level, token
            // and auth type as login info. The opt getters give 0 or an empty string for absent
            // keys.
            if ("P00223".equals(code)) {
                JSONObject data = JsonUtils.getJsonObject(jsonData, "data");
                if(data!=null) {
                    CheckEnvResult result = new CheckEnvResult();
                    result.setLevel(data.optInt("level"));
                    result.setToken(data.optString("token"));
                    result.setAuthType(data.optInt("auth_type"));
                    UserSession.getInstance().setLoginInfo(result);
                }
            } else if ("A00000".equals(code)) {

                // For login type 1 the user fields are unwrapped from login_userinfo. If that
                // lookup yields null, the method returns null below.
                if (loginType == 1)
                    jsonData = getJsonObject(jsonData, "login_userinfo");
                if (jsonData != null) {
                    JSONObject userInfo = getJsonObject(jsonData, "userinfo");
                    JSONObject guid = getJsonObject(jsonData, "guid");
                    JSONObject updateItems = getJsonObject(jsonData, "update_items");
                    JSONArray vipList = getJsonArray(jsonData, "vip_list");
                    JSONObject reginfo = getJsonObject(jsonData, "reginfo");
                    JSONObject iconPendant = getJsonObject(jsonData, "icon_pendant");
                    // The guide texts and bind type change only when guid exists, so a reused
                    // object otherwise keeps its old values.
                    if (guid != null) {
                        loginResponse.privilege_content = getString(guid, "privilege_content");
                        loginResponse.choose_content = getString(guid, "choose_content");
                        loginResponse.accept_notice = getString(guid, "accept_notice");
                        loginResponse.bind_type = getString(guid, "bind_type");
                    }
                    loginResponse.insecure_account = getInt(jsonData, "insecure_account");
                    loginResponse.cookie_qencry = getString(jsonData, "authcookie");
                    // uid is read once and serves both as the user id and as the key for the
                    // UserPrefs flags below.
                    String uid = getString(userInfo,"uid");
                    loginResponse.setUserId(uid);
                    loginResponse.uname = getString(userInfo,"nickname");
                    loginResponse.phone = getString(userInfo,"phone");
                    loginResponse.area_code = getString(userInfo,"area_code");
                    loginResponse.email = getString(userInfo,"email");
                    loginResponse.icon = getString(userInfo,"icon");
                    loginResponse.accountType = getString(userInfo,"accountType");
                    loginResponse.email = getString(userInfo,"email");
                    loginResponse.edu = getString(userInfo, "edu");
                    loginResponse.birthday = getString(userInfo, "birthday");
                    loginResponse.self_intro = getString(userInfo, "self_intro");
                    loginResponse.gender = getString(userInfo, "gender");
                    loginResponse.province = getString(userInfo, "province");
                    loginResponse.city = getString(userInfo, "city");
                    loginResponse.real_name = getString(userInfo,"real_name");
                    loginResponse.work = getString(userInfo,"work");
                    loginResponse.activated = getString(userInfo,"activated");
                    if (reginfo != null) {
                        loginResponse.ptid = getString(reginfo, "ptid");
                        loginResponse.agenttype = getString(reginfo, "agenttype");

                    }
                    // pendantInfo holds the pendant object's JSON text, or an empty string when
                    // there is no pendant.
                    if (iconPendant == null)
                        loginResponse.pendantInfo = "";
                    else {
                        loginResponse.pendantInfo = String.valueOf(iconPendant);
                    }
                    // Each flag is stored inverted, so an item reported as updated is saved as
                    // false. NICK, GENDER, ICON, SELF_INTRO and BIRTHDAY default to false, so when
                    // missing they are saved as true. CITY and PROVINCE default to true, so when
                    // missing they are saved as false.
                    if (updateItems != null) {
                        boolean nickUpdated = updateItems.optBoolean("NICK");
                        boolean genderUpdated = updateItems.optBoolean("GENDER");
                        boolean iconUpdated = updateItems.optBoolean("ICON");
                        boolean selfIntroUpdated = updateItems.optBoolean("SELF_INTRO");
                        boolean birthdayUpdated = updateItems.optBoolean("BIRTHDAY");
                        boolean cityUpdated = updateItems.optBoolean("CITY", true);
                        boolean provinceUpdated = updateItems.optBoolean("PROVINCE", true);

                        UserPrefs.setNick(!nickUpdated, uid);
                        UserPrefs.setIcon(!iconUpdated, uid);
                        UserPrefs.setGender(!genderUpdated, uid);
                        UserPrefs.setBirthday(!birthdayUpdated, uid);
                        UserPrefs.setSelfIntro(!selfIntroUpdated, uid);
                        UserPrefs.setCity(!cityUpdated, uid);
                        UserPrefs.setProvince(!provinceUpdated, uid);
                    }
                    // vipList may be null here when the response has no vip_list.
                    parseVipList(vipList, loginResponse);
                } else {
                    // A success that lacks the user object returns null instead of a partial
                    // response, so callers must handle null.
                    return null;
                }
            }
        }
        // Codes other than P00223 and A00000 reach here with only the common fields filled.
        return loginResponse;
    }

}
