/*
 * Wraps an ad server reply: a status code, a message and a typed payload.
 */
package com.iqiyi.acg.adcomponent;

/**
 * 广告接口返回实体
 */

public class ADServerBean<T> {

    /**
     * 请求返回码
     */
    public String code;

    public T data;

    public String msg;
}
