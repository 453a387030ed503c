/*
 * A BaseItem whose text is paired with a long duration fixed at construction.
 */
package com.iqiyi.commonwidget.model;

public class DurationItem extends BaseItem {
    public DurationItem(String text, long duration) {
        super(text);
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    private long duration;
}
