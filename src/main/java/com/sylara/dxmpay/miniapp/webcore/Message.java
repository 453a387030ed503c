/*
 * Holds one bridge message and converts it to and from the JSON the page uses. parse reads an
 * array of message objects and toJson writes one object. The fields cover both a call, with
 * handlerName, data and an optional callbackId, and a reply, with responseId and responseData.
 */
package com.sylara.dxmpay.miniapp.webcore;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Message {
    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    /**
     * A JSON error stops reading and returns the messages parsed so far, so bad input gives an
     * empty or partial list.
     */
    public static List<Message> parse(String messageJSON) {
        JSONArray jsonArray;
        List<Message> list = new ArrayList<Message>();
        try {
            jsonArray = new JSONArray(messageJSON);
            for (int i = 0; i < jsonArray.length(); i++) {
                Message message = new Message();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Missing keys stay null, and getString turns non-string values into text, so
                // {"data":{"a":1}} gives data {"a":1}.
                String handlerName = jsonObject.has("handlerName") ? jsonObject.getString("handlerName") : null;
                message.handlerName = handlerName;
                String callbackId = jsonObject.has("callbackId") ? jsonObject.getString("callbackId") : null;
                message.callbackId = callbackId;
                String responseData = jsonObject.has("responseData") ? jsonObject.getString("responseData") : null;
                message.responseData = responseData;
                String responseId = jsonObject.has("responseId") ? jsonObject.getString("responseId") : null;
                message.responseId = responseId;
                String data = jsonObject.has("data") ? jsonObject.getString("data") : null;
                message.data = data;
                list.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    // 设置返回数据
    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }
    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }
    public String getData() {
        return data;
    }
    // 返回数据id
    public String getResponseId() {
        return responseId;
    }
    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            // Putting a null value removes the key, so unset fields are left out of the output.
            jo.put("callbackId", callbackId);
            jo.put("data", data);
            jo.put("handlerName", handlerName);
            // Non-empty responseData is parsed back into a JSON value, so the page receives
            // structure rather than a quoted string. {"code":0} becomes a nested object, while
            // unquoted text such as ok stays a string.
            String markUp = responseData;
            if (TextUtils.isEmpty(markUp)) {
                jo.put("responseData", markUp);
            } else {
                Object res = new JSONTokener(markUp).nextValue();
                jo.put("responseData", res);
            }
            jo.put("responseId", responseId);
            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when responseData is not well-formed JSON, such as a lone {.
        return null;
    }

    public String getCallbackId(){
        return callbackId;
    }
    public String getHandlerName(){
        return handlerName;
    }
    public String getResponseData(){
        return responseData;
    }
}
