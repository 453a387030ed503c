/*
 * Wraps a server response: a code and a message around a payload of type T.
 */
package com.iqiyi.dataloader.beans;

/**
 * 服务器返回的 内容
 */
public class CommunityServerBean<T> {
    public String code;
    public String msg;
    public T data;
}
