/*
 * A ViewPager whose height comes from one registered page view instead of the parent's constraint,
 * and which can ignore swipes. Callers register views by position through setObjectForPosition.
 * onMeasure looks up the view stored under currentPosition, measures it with unbounded height, and
 * hands that height to ViewPager as an exact size. setNoScroll makes both touch handlers return
 * false, so pages then change only through setCurrentItem.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 子View的高度决定Pageview的高度，调用方如果需要显示不同的View页面类型，需要设置key-value。
 */

public class FillParentViewPager extends ViewPager {

    private int currentPosition;
    private int pageHeight = 0;
    /**
     * Keyed by page position; a later call with the same position replaces the earlier view.
     */
    private HashMap<Integer, View> positionViews = new LinkedHashMap<>();
    private boolean noScroll = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // When the map holds no more entries than currentPosition, the last measured pageHeight is
        // reused. Before any view is measured it is 0, which gives a zero-height pager.
        if (positionViews.size() > currentPosition) {
            View currentView = positionViews.get(currentPosition);
            currentView.measure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            );
            pageHeight = currentView.getMeasuredHeight();
        }
        int height = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public FillParentViewPager(Context context) {
        super(context);
    }

    public FillParentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        positionViews.put(position, view);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // The one-argument form always switches pages without animation.
        super.setCurrentItem(item, false);
    }
}
