/*
 * Generic server response wrapper holding a status code, a message and a typed payload.
 */
package com.iqiyi.acg.historycomponent;

public class AcgHistoryServerBean<T> {
    public String code;
    public String msg;
    public T data;

}
