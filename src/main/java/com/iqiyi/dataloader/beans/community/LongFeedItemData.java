/*
 * Wraps one item of any type together with its position and a hint flag.
 */
package com.iqiyi.dataloader.beans.community;

import java.io.Serializable;

public class LongFeedItemData<T> implements Serializable {
    /**
     * Java serialization of this wrapper fails with NotSerializableException if data holds an
     * object that is not Serializable.
     */
    public T data;
    /**
     * No constructor sets index, so it stays 0 until assigned.
     */
    public int index;
    /**
     * Starts true; only the two-argument constructor can turn it off at creation.
     */
    public boolean needHint = true;

    public LongFeedItemData() {

    }

    public LongFeedItemData(T data) {
        this.data = data;
    }

    public LongFeedItemData(T data, boolean needHint) {
        this.data = data;
        this.needHint = needHint;
    }
}
