/*
 * Generic envelope: code and msg strings around a payload of caller-chosen type T.
 */
package com.iqiyi.dataloader.beans.task;

public class IntegralServerBean<T> {
    public T data;
    public String code;
    public String msg;
}
