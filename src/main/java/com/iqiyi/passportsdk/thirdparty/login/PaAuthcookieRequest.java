/*
 * Builds a signed URL that sends the current auth cookie, and reduces the reply to whatever
 * getJsonObject returns for its data key.
 */
package com.iqiyi.passportsdk.thirdparty.login;

import com.iqiyi.passportsdk.api.AbsParser;
import com.iqiyi.passportsdk.api.UrlSigner;
import com.iqiyi.psdk.base.UserInfoHelper;

import org.json.JSONObject;

public class PaAuthcookieRequest extends AbsParser<JSONObject> {
    public String getUrl() {
        StringBuffer sb = new StringBuffer("https://passport.example/apis/user/get_pa_by_authcookie.action?");
        sb.append("authcookie").append("=").append(UserInfoHelper.getCookie()).append("&");
        return UrlSigner.signUrl(sb.toString());
    }

    @Override
    public JSONObject parse(JSONObject jsonObject) {
        // The code and msg of the reply are dropped, so callers only see the data object.
        return getJsonObject(jsonObject, "data");
    }
}
