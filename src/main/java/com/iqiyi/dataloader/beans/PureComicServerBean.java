/*
 * Generic response wrapper holding a code, a message, a success flag and a payload of type T.
 */
package com.iqiyi.dataloader.beans;

import io.reactivex.annotations.Nullable;

public class PureComicServerBean<T> {
    public String code;
    public String msg;
    /**
     * May be null, as the annotation marks, so check it before use.
     */
    @Nullable
    public T data;
    public boolean success;

    @Override
    public String toString() {
        return "PureComicServerBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", success=" + success +
                '}';
    }
}
