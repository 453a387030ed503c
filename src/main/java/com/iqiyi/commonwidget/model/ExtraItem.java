/*
 * A BaseItem with an extra string that may be null. The constructor takes extra before text, which
 * is the reverse of the other items.
 */
package com.iqiyi.commonwidget.model;

import android.support.annotation.Nullable;

public class ExtraItem extends BaseItem {
    public ExtraItem(@Nullable String extra, String text) {
        super(text);
        this.extra = extra;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    private String extra;
}
