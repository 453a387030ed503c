/*
 * Turns a passport JSON reply into a ParsedResult: code and msg are always set, and agentGroup and
 * deviceId are filled only when code is A00000 and a data object is present.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.api.AbsParser;

import org.json.JSONObject;

public class DeviceInfoParser extends AbsParser<DeviceInfoParser.ParsedResult> {

    @Override
    public ParsedResult parse(JSONObject jo) {
        String code = getString(jo, "code");
        String msg = getString(jo, "msg");

        ParsedResult result = new ParsedResult();
        result.code = code;
        result.msg = msg;

        if ("A00000".equals(code)) {

            JSONObject data = getJsonObject(jo, "data");
            if (data != null) {
                result.agentGroup = getInt(data, "agent_group");
                getString(data, "device_name");
                result.deviceId = getString(data, "device_id");
                getInt(data, "Code_type");
                getInt(data, "agent_type");
                getString(data, "city");
            }
        }

        return result;
    }

    /**
     * The defaults stay in place (agentGroup 0, deviceId null) whenever the success branch is
     * skipped, so callers should check code before reading them.
     */
    public class ParsedResult {
        String code;
        String msg;
        String deviceId;
        public int agentGroup;
    }
}
