/*
 * Wraps a ViewPager so horizontal paging can be switched off, and so exceptions thrown during
 * touch handling are logged instead of crashing the app.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.support.v4.view.NoCacheViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 可通过 setScrollEnable 禁用横向滑动
 */
public class QiyiViewPager extends NoCacheViewPager {
    protected boolean canHorizontalScroll = true;

    public QiyiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiyiViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // With scrolling disabled, the pager neither intercepts nor consumes touches, which
            // leaves them to children and parents; any exception is logged and the event is
            // treated as unhandled.
            return canHorizontalScroll && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            DebugLog.log("QiyiViewPager", "onInterceptTouchEvent error ", e);
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return canHorizontalScroll && super.onTouchEvent(ev);
        } catch (Exception e) {
            DebugLog.log("QiyiViewPager", "onTouchEvent error ", e);
            return false;
        }
    }

    public void setScrollEnable(boolean enableHorizontalScroll) {
        canHorizontalScroll = enableHorizontalScroll;
    }
}
