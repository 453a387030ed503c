/*
 * Builds a UserBindInfo from a bind-info response and returns null for a null input. Code and msg
 * are always copied. The privilege, choice, notice and bind-type texts are filled only when the
 * code is A00000 and both data and its guid object exist; otherwise they stay at their defaults.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.model.UserBindInfo;

import org.json.JSONObject;

public class UserBindInfoParser extends AbsParser<UserBindInfo> {
    @Override
    public UserBindInfo parse(JSONObject o) {
        if(o == null) {
            return null;
        }
        UserBindInfo ubi = new UserBindInfo();
        JSONObject dj = getJsonObject(o, "data");
        String code = getString(o, "code");
        String msg = getString(o, "msg");
        ubi.code = code;
        ubi.message = msg;
        if("A00000".equals(code) && dj != null) {
            JSONObject guid = getJsonObject(dj, "guid");
            if(guid != null) {
                ubi.privilegeContent = getString(guid, "privilege_content");
                ubi.chooseContent = getString(guid, "choose_content");
                ubi.tip = getString(guid, "accept_notice");
                ubi.bindType = getString(guid, "bind_type");
            }
        }
        return ubi;
    }
}
