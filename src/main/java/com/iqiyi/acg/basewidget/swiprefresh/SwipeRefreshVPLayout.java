/*
 * Lets a swipe-to-refresh layout share gestures with horizontally scrolling children. Once a touch
 * moves farther sideways than the touch slop and farther sideways than vertically, the layout
 * stops intercepting for the rest of that gesture. All other events fall through to the parent
 * class's interception logic.
 */
package com.iqiyi.acg.basewidget.swiprefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Stops intercepting touch events once a mostly horizontal drag beyond the touch slop starts,
 * so a horizontally scrolling child (such as a ViewPager) can handle the rest of the gesture.
 */

public class SwipeRefreshVPLayout extends SwipeRefreshOverScrollLayout {

    private float downY;
    private float downX;
    private boolean isDragging;
    private final int touchSlop;

    public SwipeRefreshVPLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                isDragging = false;
                break;

            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, every later move is left to the child until
                // the next down, up or cancel clears the flag.
                if (isDragging) {
                    return false;
                }

                float eventY = event.getY();
                float xDiff = Math.abs(event.getX() - downX);
                float yDiff = Math.abs(eventY - downY);

                // Distances are measured from the down point: with a slop of 8, a move of 12
                // across and 5 down counts as horizontal, while 12 across and 15 down goes on to
                // super.
                if (xDiff > touchSlop && xDiff > yDiff) {
                    isDragging = true;
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
}
