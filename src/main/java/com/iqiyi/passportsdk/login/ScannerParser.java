/*
 * Parses a scan response into a ScanResult2 holding the code and message. For A00000 with a data
 * object, it also takes the agent group and the device id.
 */
package com.iqiyi.passportsdk.login;

import com.iqiyi.passportsdk.api.AbsParser;

import org.json.JSONObject;

public class ScannerParser extends AbsParser<ScannerParser.ScanResult2> {

    @Override
    public ScannerParser.ScanResult2 parse(JSONObject object) {
        String code = readString(object, "code");
        String msg = readString(object, "msg");
        ScannerParser.ScanResult2 result = new ScannerParser.ScanResult2();
        result.code = code;
        result.msg = msg;
        // A non-success code, or success without data, leaves agentGroup at 0 and deviceId null.
        if ("A00000".equals(code)) {
            JSONObject data = readObj(object, "data");
            if (data != null) {
                result.agentGroup = readInt(data, "agent_group");
                String device_name = readString(data, "device_name");
                result.deviceId = readString(data, "device_id");
                int code_type = readInt(data, "Code_type");
                int agent_type = readInt(data, "agent_type");
                String city = readString(data, "city");
            }
        }
        return result;
    }

    /**
     * An inner, non-static class, so each instance needs an enclosing parser; only agentGroup is
     * public.
     */
    public class ScanResult2 {
        String code;
        String msg;
        public int agentGroup;
        String deviceId;
    }
}
