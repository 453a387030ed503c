/*
 * Builds a CheckEnvResult from a response and always copies the code. On A00000 it takes the
 * level, secure page, auth type and token from the data object; on any other code it keeps only
 * msg.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.bean.CheckEnvResult;

import org.json.JSONObject;

public class AuthLevelParser extends AbsParser<CheckEnvResult> {
    @Override
    public CheckEnvResult parse(JSONObject o) {
        CheckEnvResult result = new CheckEnvResult();
        result.setCode(getString(o, "code"));
        if("A00000".equals(result.getCode())) {
            JSONObject data = getJsonObject(o, "data");
            result.setLevel(getInt(data, "level"));
            result.setSecurePage(getInt(data, "secure_page"));
            result.setAuthType(getInt(data, "auth_type"));
            result.setToken(getString(data, "token"));
        }
        else {
            result.setMsg(getString(o, "msg"));
        }
        return result;
    }
}
