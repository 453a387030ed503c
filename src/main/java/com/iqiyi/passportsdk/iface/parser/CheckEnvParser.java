/*
 * Turns an environment-check JSON response into a CheckEnvResult. On success it takes the security
 * level, secure page, auth type and token from data; otherwise it takes only the message.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.bean.CheckEnvResult;
import com.iqiyi.passportsdk.api.AbsParser;

import org.json.JSONObject;

public class CheckEnvParser extends AbsParser<CheckEnvResult> {
    @Override
    public CheckEnvResult parse(JSONObject jsonObject) {
        CheckEnvResult envCheckResult = new CheckEnvResult();
        envCheckResult.setCode(readString(jsonObject, "code"));
        // Only the code A00000 fills the data fields. Any other code leaves level, page, auth type
        // and token unset and records msg instead.
        if ("A00000".equals(envCheckResult.getCode())) {
            JSONObject dataObj = readObj(jsonObject, "data");
            envCheckResult.setLevel(readInt(dataObj, "level"));
            envCheckResult.setSecurePage(readInt(dataObj, "secure_page"));
            envCheckResult.setAuthType(readInt(dataObj, "auth_type"));
            envCheckResult.setToken(readString(dataObj, "token"));
        } else {
            envCheckResult.setMsg(readString(jsonObject, "msg"));
        }
        return envCheckResult;
    }
}
