/*
 * Builds a UserBindInfo from a phone-binding response. Null input gives null; otherwise code and
 * msg are always copied. The guid texts are filled only when the code is A00000 and both data and
 * data.guid exist.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.model.UserBindInfo;

import org.json.JSONObject;

public class GetPhoneNumberBindInfoParser extends AbsParser<UserBindInfo> {
    @Override
    public UserBindInfo parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        UserBindInfo userBindInfo = new UserBindInfo();
        JSONObject dataObject = readObj(jsonObject, "data");
        String code = readString(jsonObject,"code");
        String msg = readString(jsonObject, "msg");

        userBindInfo.code = code;
        userBindInfo.message = msg;

        // Each early return below still hands back an object carrying the code and message.
        if (!"A00000".equals(code)){
            return userBindInfo;
        }

        if (dataObject == null){
            return userBindInfo;
        }

        JSONObject guidObject = readObj(dataObject,"guid");
        if (guidObject == null){
            return userBindInfo;
        }

        userBindInfo.privilegeContent = readString(guidObject,"privilege_content");
        userBindInfo.chooseContent = readString(guidObject,"choose_content");
        // The accept_notice field is stored as tip.
        userBindInfo.tip = readString(guidObject,"accept_notice");
        userBindInfo.bindType = readString(guidObject,"bind_type");

        return userBindInfo;
    }
}
