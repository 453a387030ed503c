/*
 * Maps a response code to a reason text as ErrorMessageParser does, except that P00600 returns the
 * bare code P00600 instead of a message.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;

import org.json.JSONObject;

public class ResultMessageParser extends AbsParser<String> {
    @Override
    public String parse(JSONObject o) {
        String code = getString(o, "code");
        String reason = "服务器异常";
        switch (code) {
            case "A00000":
                reason = "success";
                break;
            case "A00006":
                reason = "输入的昵称或个性签名不合法";
                break;
            case "P00600":
                reason = code;
                break;
            default:
                // Other codes use msg when present, else the server-error default, and a P00181
                // reason gets a code-and-hash prefix.
                if(o.has("msg")) {
                    reason = getString(o, "msg");
                }
                if("P00181".equals(code)) {
                    reason = "P00181#" + reason;
                }
                break;
        }
        return reason;
    }
}
