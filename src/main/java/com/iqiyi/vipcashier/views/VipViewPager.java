/*
 * A ViewPager that drops every touch event while swipeEnabled is false, so in that state pages
 * change only when code selects them.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class VipViewPager extends ViewPager {

    // While false, the pager ignores all touch input, so pages cannot be swiped.
    private boolean swipeEnabled = false;

    public VipViewPager(Context context) {
        super(context);
    }

    public VipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here keeps child views receiving their touches while swiping is off.
        if (!swipeEnabled) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the pager never takes a drag while swiping is off.
        if (!swipeEnabled) return false;
        return super.onTouchEvent(event);
    }
}
