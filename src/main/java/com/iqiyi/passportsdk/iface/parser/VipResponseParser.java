/*
 * Builds a LoginResponse from a VIP query response. It attaches fresh Vip, TennisVip, FunVip and
 * SportVip objects, copies code and message, and passes the data array with the response to the
 * inherited readVipListInfo.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipResponseParser extends AbsParser<UserInfo.LoginResponse> {

    @Override
    public UserInfo.LoginResponse parse(JSONObject jsonObject) {
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        UserInfo.Vip vip = new UserInfo.Vip();
        UserInfo.TennisVip tennisVip = new UserInfo.TennisVip();
        UserInfo.FunVip fun = new UserInfo.FunVip();
        UserInfo.SportVip sport = new UserInfo.SportVip();

        // All four VIP objects are attached before readVipListInfo runs, so it receives a response
        // whose VIP fields are non-null.
        loginResponse.vip = vip;
        loginResponse.tennisVip = tennisVip;
        loginResponse.funVip = fun;
        loginResponse.sportVip = sport;

        String code = readString(jsonObject, "code");
        // The text is read from the message key here, not msg.
        String message = readString(jsonObject, "message");
        JSONArray vip_list = readArr(jsonObject, "data");
        loginResponse.code = code;
        loginResponse.msg = message;

        readVipListInfo(vip_list,loginResponse);

        return loginResponse;
    }
}
