package com.iqiyi.passportsdk.thirdparty;

import com.iqiyi.passportsdk.request.HttpRequest2;
import com.iqiyi.passportsdk.request.ResponseCallback;
import com.iqiyi.passportsdk.thirdparty.login.PaAuthcookieRequest;
import com.iqiyi.psdk.base.PassportManager;

import org.json.JSONObject;

/**
 * Exchanges the signed-in user's auth cookie for an access token and the account's phone
 * (get_pa_by_authcookie), for the passport module's getAtokenAndPhone.
 */
public class AccessTokenHelper {

    /** Sends the exchange once (one retry); the callback hears the reply's "data" object. Returns the URL asked. */
    public static String getAtokenAndPhone(ResponseCallback<JSONObject> callback) {
        PaAuthcookieRequest parser = new PaAuthcookieRequest();
        String url = parser.getUrl();
        HttpRequest2<JSONObject> request = HttpRequest2.create(JSONObject.class);
        request.setUrl(url);
        request.setParser(parser);
        request.setRetryTimes(1);
        request.setCallback(callback);
        PassportManager.getSdkExtra().request(request);
        return url;
    }
}
