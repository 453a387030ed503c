/*
 * A swipe-refresh layout that limits touch interception based on a referer view's AppBarLayout
 * offset and on the direction of the gesture. onInterceptTouchEvent reads the behavior offset
 * first, then tracks the gesture from ACTION_DOWN in lastX and lastY. It lets horizontal drags
 * pass to child views and otherwise defers to the parent class. While refresh is disabled, a
 * vertical release of at least 20 px is also reported to the RefreshDisabledSwipeListener. The
 * referer's layout params must be CoordinatorLayout.LayoutParams, or the cast in
 * onInterceptTouchEvent fails.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshOverScrollLayout;

public class PersonalCenterSwipeRefreshLayout extends SwipeRefreshOverScrollLayout {

    public interface RefreshDisabledSwipeListener{
        void onSwipe(float distance, int lastMoveY);
    }

    private View referer;
    private float lastX;
    private float lastY;
    /**
     * Set once a horizontal drag past touchSlop is seen and cleared on DOWN and CANCEL; while it
     * is set, MOVE events are not intercepted.
     */
    private boolean intercepted;
    private final int touchSlop;

    private RefreshDisabledSwipeListener refreshDisabledListener = null;

    public PersonalCenterSwipeRefreshLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public PersonalCenterSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without an AppBarLayout behavior on the referer, touches are never intercepted
        int behaviorState = -1;
        if (referer != null){
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) referer.getLayoutParams()).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                behaviorState = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
            }
        }

        // AppBarLayout offsets are zero when the bar is fully expanded and negative when it is
        // scrolled up, so gestures are examined only while the bar is fully shown.
        if (behaviorState < 0) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                intercepted = false;
                break;
            case MotionEvent.ACTION_DOWN: {
                lastY = ev.getY();
                lastX = ev.getX();
                intercepted = false;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                if (intercepted) {
                    return false;
                }
                final float y = ev.getY();
                final float dx = Math.abs(ev.getX() - lastX);
                final float dy = Math.abs(y - lastY);
                // A drag counts as horizontal when it passes the slop and exceeds the vertical
                // distance, e.g. dx 30 and dy 10 with a slop of 16. Returning false then leaves
                // the rest of the gesture to the child views.
                if (dx > touchSlop && dx > dy) {
                    intercepted = true;
                    return false;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                final float y = ev.getY();
                final float dx = Math.abs(ev.getX() - lastX);
                final float dy = Math.abs(y - lastY);
                if (dx > touchSlop && dx > dy) {
                    intercepted = true;
                    return false;
                }

                // The listener gets the absolute vertical distance and the signed delta, which is
                // positive for a downward drag. DOWN at y 100 with UP at y 160 reports 60 and 60;
                // UP at y 40 reports 60 and -60. lastY is updated only when a listener is set.
                if (!isEnabled() && dy >= 20) {
                    if (refreshDisabledListener != null) {
                        refreshDisabledListener.onSwipe(dy, (int) y - (int) lastY);
                        lastY = y;
                    }
                }
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnSwipWhenRefreshDisabledListener(RefreshDisabledSwipeListener listener) {
        this.refreshDisabledListener = listener;
    }

    public void setReferer(View referer) {
        this.referer = referer;
    }
}
