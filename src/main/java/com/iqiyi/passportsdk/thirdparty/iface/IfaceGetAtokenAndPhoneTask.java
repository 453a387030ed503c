/*
 * Builds a signed URL that carries the current authcookie and reduces the server response to its
 * data object, which ThirdpartyApi.getAtokenAndPhone hands to its callback.
 */
package com.iqiyi.passportsdk.thirdparty.iface;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.psdk.base.PsdkUtils;

import org.json.JSONObject;

public class IfaceGetAtokenAndPhoneTask extends AbsParser<JSONObject> {

    public String getUrl() {
        StringBuffer buffer = new StringBuffer("https://passport.example/apis/user/get_pa_by_authcookie.action?");
        buffer.append("authcookie").append("=").append(PsdkUtils.getAuthcookie()).append("&");
        return UrlSigner.signUrl(buffer.toString());
    }

    @Override
    public JSONObject parse(JSONObject obj) {
        JSONObject res = readObj(obj, "data");
        return res;
    }
}
