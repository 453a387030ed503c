/*
 * Turns response bytes into a String with the given charset and, for parseJsonObject, into a
 * JSONObject. Null data gives null.
 */
package com.iqiyi.basepay.util;

import com.iqiyi.basepay.log.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser2 {

    public static JSONObject parseJsonObject(byte[] data, String inCharset) {
        if(data == null) {
            return null;
        }
        JSONObject jsonObject = null;
        String jsonString = null;
        try {
            jsonString = new String(data, inCharset);
        } catch (Exception uee) {
            jsonString = new String(data);
        } catch (OutOfMemoryError outOfMemoryError) {
        }
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException je) {
            LogUtil.logWarn("parseNetworkResponse JSONException:%s", je.getMessage());
        }
        return jsonObject;
    }

    public static String decodeToString(byte[] data,String inCharset){
        if(data == null) {
            return null;
        }
        String jsonString = null;
        try {
            jsonString = new String(data, inCharset);
        } catch (Exception uee) {
            // Same default-charset fallback as parseJsonObject.
            jsonString = new String(data);
        } catch (OutOfMemoryError outOfMemoryError) {
        }
        return  jsonString;
    }
}
