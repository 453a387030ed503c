package com.iqiyi.dataloader.beans;

/**
 * Response envelope of the cartoon APIs: code "A00000" is success, msg tells why not, data may be
 * null, so callers must check it before use.
 */
public class CartoonServerBean<T> {
    public String code;
    public String msg;
    public T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CartoonServerBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
