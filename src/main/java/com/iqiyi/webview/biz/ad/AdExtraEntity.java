/*
 * Parses the ad extras JSON string into three settings and keeps the original text. fromJSON
 * returns null for empty or malformed input, so callers check for null before using the getters.
 */
package com.iqiyi.webview.biz.ad;

import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.log.WebViewLog;
import com.velreren.baselib.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

@PrivateAPI
public class AdExtraEntity {
    private static final String TAG = "AdExtraEntity";

    private String rawJson;

    private int clickForDeeplink;
    private String deeplink;
    private int downloadUrlFrom;

    /**
     * Missing or non-numeric int keys read as 0, and a missing deeplink reads as an empty string,
     * so a parsed entity never holds a null deeplink. Text that is not a JSON object throws
     * JSONException, and the method returns null.
     */
    public static AdExtraEntity fromJSON(String json) {
        if (StringUtils.isEmpty(json)) {
            WebViewLog.d(TAG, "adExtra json is empty.");
            return null;
        }

        try {
            AdExtraEntity entity = new AdExtraEntity();
            entity.rawJson = json;

            JSONObject jsonObject = new JSONObject(json);

            entity.clickForDeeplink = jsonObject.optInt("clickForDeeplink");
            entity.deeplink = jsonObject.optString("deeplink");
            entity.downloadUrlFrom = jsonObject.optInt("downloadUrlFrom");

            return entity;
        } catch (JSONException e) {
            WebViewLog.e(TAG, "adExtra json is invalid: ", e);
            return null;
        }
    }

    public int getClickForDeeplink() {
        return clickForDeeplink;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public int getDownloadUrlFrom() {
        return downloadUrlFrom;
    }

    public String getRawJson() {
        return rawJson;
    }
}
