/*
 * Generic carrier of one updated value of type T, which is final, set once and not null-checked.
 */
package com.iqiyi.dataloader.beans;

public class NotifyDCUpdateEvent<T> {

    public final T updated;

    public NotifyDCUpdateEvent(T updated) {
        this.updated = updated;
    }
}
