/*
 * Wraps a single int count that is set once at construction.
 */
package com.iqiyi.commonwidget.model;

public class CountHolder {
    private int count;

    public CountHolder(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
