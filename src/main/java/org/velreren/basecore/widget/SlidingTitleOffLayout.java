/*
 * Narrows SlidingOffLayout so that a slide-off can only start from a gesture that began inside the
 * view given to setCanScrollView. isInScrollView tests the ACTION_DOWN point against that view's
 * bounds and remembers the result in touchScrollView for the rest of the gesture. Interception
 * then requires a downward move past the touch slop from inside that region, and it does not check
 * whether any view can still scroll up. Touches that start elsewhere never reach the drag helper.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlidingTitleOffLayout extends SlidingOffLayout {

    private static final String TAG = "SlidingTitleOffLayout";

    public SlidingTitleOffLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingTitleOffLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTitleOffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks for a point strictly inside the bounds, using the view's left, top, right and bottom
     * against the event's coordinates. ACTION_DOWN sets the flag, ACTION_MOVE only reads it, UP
     * and CANCEL clear it, and any other action returns false.
     */
    protected boolean isInScrollView(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchScrollView = false;
            mInitialMotionY = event.getY();
            if (mCanScrollView == null) {
                return false;
            }
            if (mCanScrollView.getTop() < event.getY() && mCanScrollView.getBottom() > event.getY() && mCanScrollView.getLeft() < event.getX() && mCanScrollView.getRight() > event.getX()) {
                touchScrollView = true;
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchScrollView) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchScrollView = false;
            break;
        default:
            return false;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) { return super.onInterceptTouchEvent(event); }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            reset();
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mInitialMotionY = event.getY();
            mActivePointerId = event.getPointerId(0);
            break;
        case MotionEvent.ACTION_MOVE:
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (event.getPointerId(i) == mActivePointerId) {
                    final float yDiff = event.getY(i) - mInitialMotionY;
                    // On a move, isInScrollView only reads the flag set at touch down, so this
                    // call changes no state.
                    if (yDiff > mTouchSlop && isInScrollView(event)) {
                        mState = STATE_DRAGGING;
                        mViewDragHelper.captureChildView(mContentView, mActivePointerId);
                    }
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            reset();
            break;
        }
        // Outside the region the helper is not fed and the event is never intercepted, so children
        // handle such gestures as usual.
        if (isInScrollView(event)) {
            mViewDragHelper.shouldInterceptTouchEvent(event);
            return mState == STATE_DRAGGING;
        }
        return false;
    }

    /**
     * Evaluates as (mEnable && !touchScrollView) || super.onTouchEvent, so only gestures that
     * began inside the region, or any gesture while disabled, reach the parent handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture that began outside mCanScrollView is taken without starting a slide-off.
        return mEnable && !touchScrollView || super.onTouchEvent(event);
    }
}
