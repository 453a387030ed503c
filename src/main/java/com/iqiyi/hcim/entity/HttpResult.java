/*
 * Wraps an HTTP JSON response made of code, msg and a raw data string, and can turn data into a
 * typed body through a ResponseParser. isSuccess checks either against the default code A00000 or
 * against a successCode set by the caller. toString writes the three raw fields back out as JSON.
 */
package com.iqiyi.hcim.entity;

import android.text.TextUtils;

import com.iqiyi.hcim.http.ResponseParser;
import com.iqiyi.hcim.utils.json.HCJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult<T> {

    private T body;
    private String code;
    private String data;
    private String msg;
    private String successCode;

    /**
     * Raw-typed overload with no parser, so body stays null.
     */
    public static HttpResult fill(JSONObject jsonObject) {
        return fill(jsonObject, null);
    }

    public static <B> HttpResult<B> fill(JSONObject jsonObject, ResponseParser<B> parser) {
        HttpResult<B> result = new HttpResult<>();

        if (!jsonObject.isNull("code")) {
            result.setCode(jsonObject.optString("code"));
        }

        if (!jsonObject.isNull("msg")) {
            result.setMsg(jsonObject.optString("msg"));
        }

        // data is kept in its string form even when it is a JSON object. The parser runs on that
        // string only when data is present and a parser was given.
        if (!jsonObject.isNull("data")) {
            result.setData(jsonObject.optString("data"));
            if (parser != null) {
                result.setBody(parser.parse(result.getData()));
            }
        }

        return result;
    }

    public T getBody() {
        return body;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getSuccessCode() {
        return successCode;
    }

    /**
     * With no successCode set, success means code equals "A00000". With one set, success means
     * successCode ends with code, e.g. successCode "A00000" and code "00000" counts as success.
     */
    public boolean isSuccess() {
        return TextUtils.isEmpty(successCode) ? ResultCode.A00000.name().equals(code) : successCode.endsWith(code);
    }

    public HttpResult<T> setBody(T body) {
        this.body = body;
        return this;
    }

    public HttpResult<T> setCode(String code) {
        this.code = code;
        return this;
    }

    public HttpResult<T> setData(String data) {
        this.data = data;
        return this;
    }

    public HttpResult<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public HttpResult<T> setSuccessCode(String successCode) {
        this.successCode = successCode;
        return this;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("data", HCJsonUtils.parseJson(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * isSuccess compares code with the name of A00000.
     */
    public enum ResultCode {
        A00000, ZERO
    }
}
