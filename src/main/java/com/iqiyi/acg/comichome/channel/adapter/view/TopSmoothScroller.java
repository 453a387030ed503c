/*
 * A LinearSmoothScroller that, on both axes, ends with the target child's start edge aligned to
 * the parent's start edge.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

public class TopSmoothScroller extends LinearSmoothScroller {
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
