/*
 * Maps a response code to a reason text. A00000 gives success and A00006 gives a fixed
 * invalid-nickname-or-signature text. Any other code uses the server msg when present, otherwise
 * the server-error default, and a P00181 reason gets a code-and-hash prefix.
 */
package com.iqiyi.passportsdk.iface.parser;

import com.iqiyi.passportsdk.api.AbsParser;

import org.json.JSONObject;

public class ErrorMessageParser extends AbsParser<String> {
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
            default:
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
