/*
 * Keeps an enclosing ViewPager from taking horizontal swipes while the web page can still scroll
 * sideways. onOverScrolled records whether the last scroll hit a horizontal edge. onTouchEvent
 * uses that flag on each move to decide whether to block interception by the nearest ViewPager
 * ancestor, and releases it on every other action.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class ViewPagerWebView extends WebView {
    private boolean clampedX = false;

    public ViewPagerWebView(Context context) {
        super(context);
    }

    public ViewPagerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks up the parents to the first ViewPager and asks it to stop intercepting; it stops
     * quietly when there is no ViewPager ancestor.
     */
    private void setParentsDisallowIntercept(View view, boolean disallow) {
        if (view instanceof ViewPager) {
            ((ViewPager) view).requestDisallowInterceptTouchEvent(disallow);
        } else if (view.getParent() instanceof View) {
            setParentsDisallowIntercept((View) view.getParent(), disallow);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        this.clampedX = clampedX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is not masked, so a second finger's pointer-down falls to default and releases
        // the pager.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared at each new gesture so an edge hit from the previous swipe does not free
                // the pager at the start of this one.
                clampedX = false;
                setParentsDisallowIntercept(ViewPagerWebView.this, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // After the content reaches a horizontal edge, the pager may intercept and take
                // over the swipe.
                setParentsDisallowIntercept(ViewPagerWebView.this, !clampedX);
                break;
            default:
                setParentsDisallowIntercept(ViewPagerWebView.this, false);
        }
        return super.onTouchEvent(ev);
    }
}
