/*
 * Parses the MP4 address reply from JSON text; the JSONObject and byte overloads return null and
 * isSuccessData reports false.
 */
package com.iqiyi.video.qyplayersdk.mp4url;

import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MP4播放地址的解析
 */
public class Mp4ResponseParser extends ResponseParser2<String> {

    @Override
    public String parse(JSONObject jsonObject) {
        return null;
    }

    @Override
    public String convert(byte[] data, String arg1) {
        return null;
    }

    @Override
    public boolean isSuccessData(String nodeName) {
        return false;
    }

    @Override
    public String parse(String data) {

        // Malformed JSON is printed and gives an empty string; otherwise the URL is read from the
        // data object only when the code check passes, and the empty string is returned in every
        // other case.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return "";
        }

        String realUrl = "";
        if ("".equals(jsonObject.optString("code"))) {
            JSONObject json = jsonObject.optJSONObject("data");
            if (json != null) {
                realUrl = json.optString("");
            }
        }
        return realUrl;
    }
}
