/*
 * Builds a new LoginResponse whose four VIP holders are each preset to code A00301. It then copies
 * code and the message field and passes the data array to the inherited parseVipList to fill in
 * entries.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.model.UserInfo.LoginResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultLoginParser extends AbsParser<LoginResponse> {
    @Override
    public LoginResponse parse(JSONObject jsonObject) {
        LoginResponse loginResponse = new LoginResponse();
        UserInfo.Vip vip = new UserInfo.Vip();
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip funVip = new UserInfo.FunVip();
        UserInfo.SportVip sportVip = new UserInfo.SportVip();

        loginResponse.vip = vip;
        loginResponse.tennisVip = tennisVip;
        loginResponse.funVip = funVip;
        loginResponse.sportVip = sportVip;

        // A holder keeps this preset code unless parseVipList overwrites it.
        tennisVip.code = "A00301";
        vip.code = "A00301";
        funVip.code = "A00301";
        sportVip.code = "A00301";



        String code = getString(jsonObject, "code");
        // This parser reads the key "message", whereas the other parsers read "msg".
        String msg = getString(jsonObject, "message");
        JSONArray jsonData = getJsonArray(jsonObject, "data");

        loginResponse.code = code;
        loginResponse.msg = msg;

        parseVipList(jsonData, loginResponse);

        return loginResponse;
    }
}
