/*
 * A Scroller for the reader's ViewPager that defaults to a quintic ease-out curve. While
 * suppressDuration is set, it makes scrolls instant by passing zero duration to startScroll.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ViewPagerScroller extends Scroller {

    public ViewPagerScroller(Context context) {
        this(context, QUINT_OUT);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public boolean suppressDuration;
    public void setSuppressDuration(boolean suppress) {
        this.suppressDuration = suppress;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // While suppressed, the requested duration is replaced with 0, so the scroll jumps
        // straight to its end.
        if (suppressDuration) {
            super.startScroll(startX, startY, dx, dy, 0);
        } else {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

    /**
     * quintic ease-out: (t-1) * (t-1) * (t-1) * (t-1) * (t-1) + 1
     */
    private static final Interpolator QUINT_OUT = new Interpolator() {

        @Override
        public float getInterpolation(float input) {
            // Example: at t = 0.5 the curve gives 1 - 0.03125 = 0.96875, so most of the move
            // happens early.
            float t = input;
            return (t - 1) * (t - 1) * (t - 1) * (t - 1) * (t - 1) + 1;
        }
    };
}
