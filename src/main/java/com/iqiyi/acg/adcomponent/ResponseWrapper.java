/*
 * Generic response envelope that pairs a string `code` with a typed `data` payload, as used by
 * `AdApi`.
 */
package com.iqiyi.acg.adcomponent;

public class ResponseWrapper<T> {
    public String code;
    public T data;
}
