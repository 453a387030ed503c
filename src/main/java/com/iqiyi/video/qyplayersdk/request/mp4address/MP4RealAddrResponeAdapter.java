/*
 * Parses a JSON response string and returns the m3u field of its data object when the code field
 * equals the success code, otherwise an empty string.
 */
package com.iqiyi.video.qyplayersdk.request.mp4address;

import org.teldetix.video.playernetwork.response.ResponseParser2;
import org.json.JSONException;
import org.json.JSONObject;

public class MP4RealAddrResponeAdapter extends ResponseParser2<String> {
    private static final String SUCCESS = "A00000";

    @Override
    public String convert(byte[] b, String pu) {
        return null;
    }

    @Override
    public boolean isSuccessData(String data) {
        return false;
    }

    @Override
    public String parse(JSONObject jsonObject) {
        return null;
    }

    @Override
    public String parse(String data) {
        JSONObject jsonObject = null;
        try {
            // Malformed input is only printed; jsonObject stays null and the method returns an
            // empty string.
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            return "";
        }

        String code = jsonObject.optString("code");
        if (SUCCESS.equals(code)) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // A missing data object or a missing m3u field both yield an empty string, since
            // optString defaults to empty.
            return dataObject != null ? dataObject.optString("m3u") : "";
        }

        return "";
    }
}
