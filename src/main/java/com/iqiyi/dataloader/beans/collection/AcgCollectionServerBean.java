/*
 * Generic wrapper pairing a code and a message string with a payload of type T.
 */
package com.iqiyi.dataloader.beans.collection;

public class AcgCollectionServerBean<T> {
    public String code;
    public T data;
    public String msg;
}
