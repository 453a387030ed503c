/*
 * Generic response envelope holding a code, a message and a data payload of type T.
 */
package com.iqiyi.acg.runtime.basemodel.comic;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicServerBean<T> extends AcgSerializeBean {
    public String code;
    public String msg;
    public T data;
}
