/*
 * Maps each header name to a list of values and writes them out as a JSON object of string arrays,
 * such as {"k":["v1","v2"]}.
 */
package com.iqiyi.ares;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装请求头信息
 */
public class Headers2 {

    private HashMap<String, List<String>> headers;

    public Headers2() {
        headers = new HashMap<>();
    }

    /**添加头信息*/
    public void addHeader(String headKey, List<String> headValue){
        // Empty names and null or empty lists are ignored. A repeated name replaces the earlier
        // list.
        if (!TextUtils.isEmpty(headKey) && headValue != null && !headValue.isEmpty()){
            if (headers == null) headers = new HashMap<>();
            headers.put(headKey, headValue);
        }
    }

    public String toJson(){


        // With no headers the result is an empty string, not "{}".
        if (headers == null || headers.isEmpty())
            return "";

        JSONObject jsonObject = new JSONObject();
        Iterator<String> keys = headers.keySet().iterator();
        while (keys.hasNext()){
            String key = keys.next();
            try {
                jsonObject.put(key, new JSONArray(headers.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

}
