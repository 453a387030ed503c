/*
 * A BaseItem that adds a boolean flag and a long timestamp. All three values are set in the
 * constructor and none has a setter.
 */
package com.iqiyi.commonwidget.model;

public class TimedFlagItem extends BaseItem {
    public TimedFlagItem(String text, boolean flag, long timestamp) {
        super(text);
        this.flag = flag;
        this.timestamp = timestamp;
    }

    public boolean getFlag() {
        return flag;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private boolean flag;
    private long timestamp;
}
