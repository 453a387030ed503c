/*
 * Moves an activity's content into this layout and lets a ViewDragHelper drag it sideways from a
 * tracked edge. Touches go to the helper, whose DragCallback captures the content only when a
 * tracked edge was touched, clamps the movement, and stores the offset in contentLeft so that
 * onLayout keeps the content there. Listeners hear about edge touches, the first crossing of the
 * threshold in a drag, and every position or state change. On release the content settles fully
 * out or back to 0, with computeScroll driving the animation, and reaching a full width finishes
 * the activity. attachToActivity must run before anything can be dragged, since contentView stays
 * null until then.
 */
package com.iqiyi.acg.runtime.base.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content; dragging the content from the tracked edge slides it away, and
 * past the threshold the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * The edge constants copy ViewDragHelper's values, so they can be passed to it unchanged and
     * combined with bitwise OR.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;

    /**
     * The state constants copy ViewDragHelper's drag states, which is what listeners receive in
     * onScrollStateChange.
     */
    public static final int STATE_IDLE = ViewDragHelper.STATE_IDLE;
    public static final int STATE_DRAGGING = ViewDragHelper.STATE_DRAGGING;
    public static final int STATE_SETTLING = ViewDragHelper.STATE_SETTLING;

    /**
     * This is a fraction of the content's width: with content 1000 px wide, a drag of 300 px
     * reaches it.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    /**
     * Every call goes to each registered listener, in the order the listeners were added.
     */
    public interface SwipeListener {
        void onScrollStateChange(int state, float scrollPercent);

        void onEdgeTouch(int edgeFlag);

        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private int edgeFlags = EDGE_LEFT;
    /**
     * This is the absolute offset divided by the content width, from 0 (in place) to 1 (fully
     * out).
     */
    private float scrollPercent;
    /**
     * This is the last horizontal offset reported by the helper, which onLayout reuses so that a
     * relayout during a drag does not snap the content back to 0.
     */
    private int contentLeft;
    /**
     * This stays true after the threshold is crossed, so onScrollOverThreshold fires once per
     * drag; it is cleared when a tracked edge is touched.
     */
    private boolean overThreshold;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        // Until setEdgeTrackingEnabled is called, only the left edge is tracked.
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        // When both left and right are set, clampViewPositionHorizontal and onViewReleased give
        // the left edge priority.
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void setEnableGesture(boolean enable) {
        // When this is false, touches fall through to FrameLayout's own handling and no drag can
        // start.
        enableGesture = enable;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    /** Moves the activity's content from its decor view into this layout. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor child must be removed before addView, because a view cannot have two parents;
        // this layout then takes its place in the decor. This must run after the activity's
        // content is set, so that the child exists.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    /** Slides the content out to the right and finishes the activity. */
    public void scrollToFinishActivity() {
        // With no content attached there is nothing to slide, so the activity finishes at once.
        if (contentView == null) {
            finishActivity();
            return;
        }
        // The threshold is marked as crossed so that the position changes during the slide do not
        // fire onScrollOverThreshold.
        overThreshold = true;
        // smoothSlideViewTo returns true while the slide still has to be animated through
        // computeScroll; it returns false when the content is already there.
        if (dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0)) {
            invalidate();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // The isFinishing check means a second call, from the slide reaching full width or from
        // scrollToFinishActivity, does nothing.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
            // Passing 0 and 0 turns off the window's exit animation, since the content has already
            // slid away.
            activity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onInterceptTouchEvent(event);
        }
        try {
            // An ArrayIndexOutOfBoundsException thrown by the helper is treated as not
            // intercepting, and the event goes on to the children.
            return dragHelper.shouldInterceptTouchEvent(event);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (contentView != null) {
            // The content is placed at contentLeft instead of 0 so that the drag offset survives
            // layout passes.
            contentView.layout(contentLeft, 0, contentLeft + contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) advances the settle by one frame, and a new frame is posted while
        // it reports more to do.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Listeners get onEdgeTouch and overThreshold is reset whenever a tracked edge is
            // touched, even if the touched child is not the content.
            boolean edge = dragHelper.isEdgeTouched(edgeFlags, pointerId);
            if (edge) {
                for (SwipeListener listener : listeners) {
                    listener.onEdgeTouch(edgeFlags);
                }
                overThreshold = false;
            }
            return child == contentView && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // This is nonzero only when the left or right edge is tracked; ViewDragHelper treats a
            // range of 0 as no horizontal dragging.
            return edgeFlags & (EDGE_LEFT | EDGE_RIGHT);
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // For a width of 1000 with the left edge, an offset of -50 becomes 0 and 1200 becomes
            // 1000; with the right edge the range is -1000 to 0; with only the bottom edge the
            // offset stays 0.
            if ((edgeFlags & EDGE_LEFT) != 0) {
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            if ((edgeFlags & EDGE_RIGHT) != 0) {
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            // For example, an offset of 450 on a width of 1000 gives 0.45; a width of 0 gives 0
            // instead of dividing by zero.
            scrollPercent = changedView.getWidth() == 0 ? 0 : Math.abs((float) left / changedView.getWidth());
            invalidate();
            if (scrollPercent < SCROLL_THRESHOLD && !overThreshold) {
                overThreshold = false;
            } else if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold) {
                overThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(dragHelper.getViewDragState(), scrollPercent);
            }
            // This is reached when the content settles at its full width after a release, or when
            // scrollToFinishActivity slides it out.
            if (scrollPercent >= 1) {
                finishActivity();
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            int left = 0;
            // The content goes out on any rightward fling, or when released past the threshold.
            // For example, released at 0.35 with no velocity it goes out, while at exactly 0.3 it
            // returns, since the comparison is strict.
            if ((edgeFlags & EDGE_LEFT) != 0 && (xvel > 0 || scrollPercent > SCROLL_THRESHOLD)) {
                left = width;
            } else if ((edgeFlags & EDGE_RIGHT) != 0 && (xvel < 0 || scrollPercent > SCROLL_THRESHOLD)) {
                left = -width;
            }
            // settleCapturedViewAt only starts the animation; invalidate leads to computeScroll,
            // which carries it on frame by frame.
            dragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // This also reports the return to STATE_IDLE once settling ends, together with the
            // last scrollPercent.
            for (SwipeListener listener : listeners) {
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
