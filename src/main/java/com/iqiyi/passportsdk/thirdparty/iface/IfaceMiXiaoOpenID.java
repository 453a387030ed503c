/*
 * Builds the Xiaomi URL that exchanges an access token for an openid and parses the reply. Both
 * parse methods accept only a numeric code of 0, and a missing code reads as -1.
 */
package com.iqiyi.passportsdk.thirdparty.iface;

import android.text.TextUtils;

import com.iqiyi.passportsdk.api.AbsParser;

import org.json.JSONException;
import org.json.JSONObject;

public class IfaceMiXiaoOpenID extends AbsParser<String> {
    /**
     * 小米用accesstoken换取openid
     *
     * @param appID    小米appid
     * @param authcode accesstoken
     */
    public String getUrl(String appID, String authcode) {
        StringBuilder sb = new StringBuilder("https://open.account.xiaomi.com/user/openidV2?agenttype=21&");
        sb.append("clientId=").append(appID);
        sb.append("&");
        sb.append("token=").append(authcode);
        return sb.toString();
    }

    @Override
    public String parse(JSONObject object) {
        // Returns the openId string only when code is 0 and data exists. Otherwise it returns
        // null, and it also returns null when data has no openId.
        long code = getLong(object, "code", -1L);
        if (code != 0) {
            return null;
        }
        JSONObject data = readObj(object, "data");
        if (data != null) {
            return readString(data, "openId", null);
        }
        return null;
    }

    /**
     * Returns null for empty input, malformed JSON, a non-zero code or a missing data object.
     * Otherwise it returns a new XiaomiUserInfo.
     */
    public XiaomiUserInfo praseUseInfo(String jsonObj) {
        if (TextUtils.isEmpty(jsonObj)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(jsonObj);
            long code = getLong(object, "code", -1L);
            if (code != 0) {
                return null;
            }
            JSONObject data = readObj(object, "data");
            if (data != null) {
                XiaomiUserInfo userInfo = new XiaomiUserInfo();
                readString(data, "sex", null);
                readString(data, "miliaoNick", null);
                readString(data, "userId", null);
                return userInfo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    public static class XiaomiUserInfo {
    }
}
