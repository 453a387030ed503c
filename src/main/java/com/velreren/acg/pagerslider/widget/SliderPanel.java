/*
 * A ViewDragHelper drives the drag. Capture records the width, clamping keeps the content between
 * 0 and that width, and release picks a target that the helper animates through computeScroll.
 * When the helper goes idle, the content's position decides between onOpened and onClosed. The
 * listener is optional, and every callback checks it for null.
 */
package com.velreren.acg.pagerslider.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velreren.acg.pagerslider.CloseListener;
import com.velreren.acg.pagerslider.model.SliderConfig;
import com.velreren.acg.pagerslider.model.SliderInterface;

/**
 * Holds an activity's content and lets the user drag it to the right: released past the config's
 * share of the width (or flung fast enough) it slides out and the listener hears onClosed,
 * otherwise it settles back (onOpened). Every move reports the slid share (0 to 1).
 */
public class SliderPanel extends FrameLayout {

    public interface OnPanelSlideListener {
        void onStateChanged(int state);

        void onClosed();

        void onOpened();

        void onSlideChange(float slideOffset);

        void setCloseListener(CloseListener closeListener);
    }

    private final View mDecorView;
    private final SliderConfig mConfig;
    private final ViewDragHelper mDragHelper;
    private OnPanelSlideListener mListener;
    /**
     * The width taken when a drag is captured; it is 0 before the first capture, so no slide share
     * is reported until then.
     */
    private int mScreenWidth;

    /**
     * Forwards the close listener to whichever slide listener is set at call time; with none set,
     * it is dropped.
     */
    private final SliderInterface mDefaultInterface = new SliderInterface() {
        @Override
        public void setSliderListener(CloseListener closeListener) {
            if (mListener != null) {
                mListener.setCloseListener(closeListener);
            }
        }
    };

    public SliderPanel(Context context, View decorView, SliderConfig config) {
        super(context);
        mDecorView = decorView;
        mConfig = config != null ? config : new SliderConfig();
        mDragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        // Needed so isEdgeTouched can report left-edge touches for the edge-only rule.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setOnPanelSlideListener(OnPanelSlideListener listener) {
        mListener = listener;
    }

    public SliderInterface getDefaultInterface() {
        return mDefaultInterface;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // An IllegalArgumentException from the helper means no interception for this event,
            // rather than a crash.
            return mDragHelper.shouldInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            mDragHelper.processTouchEvent(event);
        } catch (IllegalArgumentException e) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // True while a settle animation is running; each frame schedules the next until the
        // content rests.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // With edgeOnly off, any touch may start a drag; only the content view itself is ever
            // captured.
            boolean edge = !mConfig.isEdgeOnly() || mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
            return child == mDecorView && edge;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mScreenWidth;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Example with a width of 1080: left -20 becomes 0 and left 1200 becomes 1080, so the
            // content cannot move left of its resting place.
            return Math.max(0, Math.min(left, mScreenWidth));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            mScreenWidth = getWidth();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = releasedChild.getLeft();
            // Example with a width of 1080 and threshold 0.25 (270px): released at 300 with xvel
            // 0, it closes; at 300 moving left at -500, it opens; at 100 with xvel 2500 (over
            // 2000), it closes.
            boolean close = xvel > mConfig.getVelocityThreshold()
                    || (xvel >= 0 && left > mScreenWidth * mConfig.getDistanceThreshold());
            mDragHelper.settleCapturedViewAt(close ? mScreenWidth : 0, releasedChild.getTop());
            // Starts the computeScroll frames that carry the settle.
            invalidate();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (mListener != null && mScreenWidth > 0) {
                // Example: left 540 of 1080 reports 0.5.
                mListener.onSlideChange((float) left / mScreenWidth);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (mListener != null) {
                mListener.onStateChanged(state);
            }
            if (state == ViewDragHelper.STATE_IDLE && mListener != null) {
                // Only the two ends count; the content at any other position reports neither
                // opened nor closed.
                if (mDecorView.getLeft() == 0) {
                    mListener.onOpened();
                } else if (mDecorView.getLeft() >= mScreenWidth) {
                    mListener.onClosed();
                }
            }
        }
    }
}
