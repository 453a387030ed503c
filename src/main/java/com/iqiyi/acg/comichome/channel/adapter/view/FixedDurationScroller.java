/*
 * A Scroller that gives every scroll the same length of time. Both startScroll overloads pass the
 * stored duration to the superclass, so any duration the caller supplies is ignored.
 */
package com.iqiyi.acg.comichome.channel.adapter.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {

    /**
     * Length of every scroll in milliseconds. It stays 0 until setDuration is called, so set it
     * before any scroll starts.
     */
    private int duration;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
