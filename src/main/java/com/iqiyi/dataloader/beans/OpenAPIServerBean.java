/*
 * Generic response envelope of a code, a message and a data payload of type T.
 */
package com.iqiyi.dataloader.beans;

public class OpenAPIServerBean<T> {
    public String code;
    public T data;
    public String msg;
}
