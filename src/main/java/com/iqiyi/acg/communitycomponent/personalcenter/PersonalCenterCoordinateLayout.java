/*
 * CoordinatorLayout subclass that records where each touch starts and logs move events.
 * Interception and all nested scroll handling are left to CoordinatorLayout itself.
 */
package com.iqiyi.acg.communitycomponent.personalcenter;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.acg.runtime.baseutils.AcgLog;

public class PersonalCenterCoordinateLayout extends CoordinatorLayout {

    private static String TAG = PersonalCenterCoordinateLayout.class.getSimpleName();

    public PersonalCenterCoordinateLayout(Context context) {
        super(context);
    }

    public PersonalCenterCoordinateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalCenterCoordinateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Touch-down coordinates, reset at each ACTION_DOWN, from which later move and up events
     * measure their distance.
     */
    private float downX;
    private float downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The switch only records positions and distances; the interception result always comes
        // from the superclass, so touch routing is unchanged.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Logged at error level on every move event that reaches this layout.
                AcgLog.error(TAG,"moving");
                float moveY = ev.getY();
                float moveX = ev.getX();
                float dx = Math.abs(moveX - downX);
                float dy = Math.abs(moveY - downY);
            case MotionEvent.ACTION_UP:
                float y = ev.getY();
                float x = ev.getX();
                dx = Math.abs(x - downX);
                dy = Math.abs(y - downY);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The nested scroll overrides delegate straight to the superclass, keeping CoordinatorLayout's
     * handling for both the older and the typed callbacks.
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(child, target,nestedScrollAxes);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        return super.onStartNestedScroll(child, target, nestedScrollAxes, type);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(target, dx, dy, consumed);
    }
}
