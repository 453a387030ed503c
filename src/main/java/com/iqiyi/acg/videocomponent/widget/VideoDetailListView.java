/*
 * Vertical list that turns a drag starting while the list is scrolled to its top into panel
 * changes on the host context, and reports when the last item comes into view.
 * onInterceptTouchEvent records the down point and takes over moves that are more vertical than
 * horizontal. onTouchEvent then calls swipeDown or swipeUp, depending on the drag direction and
 * isExpanded. The host context is checked with instanceof on every query, so each callback is
 * optional.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.listenerAux.PlayerControlCallback;

public class VideoDetailListView extends ListView {
    /**
     * Raw screen coordinates of the last ACTION_DOWN. startX stays -1 until onInterceptTouchEvent
     * sees a down, and the startX > 0 checks use that to gate the swipe gesture.
     */
    float startY;
    float startX = -1f;

    public interface OnReachBottomListener {
        /**
         * 列表滚动到接近底部时回调
         **/
        void onReachBottom();
    }

    public VideoDetailListView(Context context) {
        this(context, null);
    }

    public VideoDetailListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void swipeUp() {
        // Resetting both to -1 makes the startX > 0 check fail for the rest of the drag, so one
        // drag triggers at most one panel change.
        startY = startX = -1;
        if (getContext() != null && getContext() instanceof PlayerControlCallback) {
            ((PlayerControlCallback)getContext()).dismissPanel();
        }
    }

    void swipeDown() {
        startY = startX = -1;
        if (getContext() != null && getContext() instanceof PlayerControlCallback) {
            ((PlayerControlCallback)getContext()).showErrorPanel();
        }
    }

    boolean isTouchLocked() {
        if (getContext() != null && getContext() instanceof PlayerControlCallback) {
            // While the host reports isLandscape, onTouchEvent swallows every event, so the list
            // neither scrolls nor swipes.
            return ((PlayerControlCallback)getContext()).isLandscape();
        }
        return false;
    }

    boolean isAtTop() {
        View view = getChildAt(0);
        // True when there are no children, or when item 0 is the first visible item and its top
        // edge sits at the list's top.
        return view == null || (getFirstVisiblePosition() == 0 && view.getTop() == 0);
    }

    boolean isInnerScrolling() {
        if (getContext() != null && getContext() instanceof VideoDetailCallback) {
            return ((VideoDetailCallback)getContext()).isPlaying2();
        }
        // Defaults to true, which blocks the swipe gesture when the context is not a
        // VideoDetailCallback.
        return true;
    }

    boolean isExpanded() {
        if (getContext() != null && getContext() instanceof PlayerControlCallback) {
            return ((PlayerControlCallback)getContext()).isAutoPlay();
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = ev.getRawY();
            startX = ev.getRawX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Example: a down at (100, 500) and a move to (110, 540) give dy 40 against dx 10, so
            // the move is taken from the children and handled in onTouchEvent.
            if (isAtTop() && startX > 0 && !isInnerScrolling() && Math.abs(ev.getRawY() - startY) > Math.abs(ev.getRawX() - startX)){
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Fires when the last visible position is the final adapter item, e.g. 9 > 10 - 2 with 10
        // items. It can fire on every scroll step while that holds.
        if (t > 0 && getAdapter() != null && getLastVisiblePosition() > getAdapter().getCount() - 2 && getContext() != null && getContext() instanceof OnReachBottomListener) {
            ((OnReachBottomListener) getContext()).onReachBottom();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isConsume = false;
        if (isTouchLocked()) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only startY is refreshed here; startX comes from onInterceptTouchEvent.
            startY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (startX > 0 && isAtTop() && !isInnerScrolling() && Math.abs(ev.getRawY() - startY) > Math.abs(ev.getRawX() - startX)){
                // A positive dy is a downward drag, which runs swipeDown only when not expanded.
                // An upward drag runs swipeUp only when expanded.
                if ((ev.getRawY() - startY) > 0) {
                    if (!isExpanded()) {
                        swipeDown();
                        isConsume = true;
                    }
                } else if ((ev.getRawY() - startY) < 0) {
                    if (isExpanded()) {
                        swipeUp();
                        isConsume = true;
                    }
                }
            }
        }
        boolean result = true;
        if (!isConsume) {
            // An IllegalArgumentException from ListView's own handling is dropped, and the event
            // is still reported as consumed.
            try {
                result = super.onTouchEvent(ev);
            } catch (IllegalArgumentException e) {

            }
        }
        return result;
    }
}
