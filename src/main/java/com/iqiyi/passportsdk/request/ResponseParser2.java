package com.iqiyi.passportsdk.request;

import org.json.JSONObject;

/**
 * 响应解析器文档
 *
 * @param <T> 响应对象类
 */
public interface ResponseParser2<T> {
    /**
     * Turns one response JSON into the result object of type T.
     */
    T parse(JSONObject json);
}
