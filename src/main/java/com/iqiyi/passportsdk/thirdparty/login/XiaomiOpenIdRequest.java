/*
 * Builds an unsigned URL for the Xiaomi open account openId lookup from a client id and token, and
 * parses the reply to the openId string.
 */
package com.iqiyi.passportsdk.thirdparty.login;

import com.iqiyi.passportsdk.api.AbsParser;

import org.json.JSONObject;

public class XiaomiOpenIdRequest extends AbsParser<String> {
    public String getUrl(String clientId, String token) {
        StringBuffer sb = new StringBuffer("https://open.account.xiaomi.com/user/openidV2?agenttype=21").append("&");
        sb.append("clientId=").append(clientId).append("&").append("token=").append(token);
        return sb.toString();
    }

    /**
     * for xiaomi:
     * returns data->openId when code is 0
     */
    @Override
    public String parse(JSONObject jsonObject) {
        // The -1 default makes a reply without code count as failure, so only an explicit 0
        // reaches the data lookup.
        long code = getLong(jsonObject, "code", -1);
        if (code != 0) {
            return null;
        }

        JSONObject data = getJsonObject(jsonObject, "data");
        if (data != null) {
            // A null default means a missing openId returns null, the same as a failed code.
            return getStringWithDefault(data, "openId",null);
        }
        return null;
    }
}
