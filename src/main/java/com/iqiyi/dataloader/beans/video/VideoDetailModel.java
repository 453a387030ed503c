/*
 * Generic response wrapper that pairs a payload of type T with a code string and a message string.
 */
package com.iqiyi.dataloader.beans.video;

public class VideoDetailModel<T> {

    public T data;
    public String code;
    public String msg;
}
