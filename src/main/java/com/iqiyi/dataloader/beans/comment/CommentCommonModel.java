/*
 * Generic envelope that pairs a string code and message with a typed data payload.
 */
package com.iqiyi.dataloader.beans.comment;

public class CommentCommonModel<T> {
    public String code;
    public T data;
    public String msg;
}
