/*
 * Lets the user drag the first child of the layout downward and, past a threshold, slide it off
 * the bottom. onLayout picks that child as the content and finds the first vertically scrollable
 * view in the tree. onInterceptTouchEvent takes over a downward move once the scrollable view can
 * no longer scroll up, and a ViewDragHelper then moves the content vertically only. On release the
 * content either animates down to its own height and the callback fires, or it settles back, and
 * computeScroll drives both animations.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.math.MathUtils;
import android.support.v4.widget.ListViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.velreren.widget.R;

public class SlidingOffLayout extends FrameLayout {
    protected static final String TAG = "SlidingOffLayout";

    /**
     * Fraction of the content height the drag must cover before a release slides the content off.
     */
    protected static final float DEFAULT_HEIGHT_FACTOR = .25f;

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_DRAGGING = 1;

    /**
     * When false, both touch methods fall back to plain FrameLayout handling.
     */
    protected boolean mEnable = true;
    protected int mTouchSlop;
    protected ViewDragHelper mViewDragHelper;

    protected View mContentView;
    protected View mCanScrollVerticallyView;

    /**
     * Pointer recorded on ACTION_DOWN; only this pointer can start or carry a drag, and -1 means
     * none.
     */
    protected int mActivePointerId;
    protected float mInitialMotionY;
    protected int mContentViewInitialTop;
    protected int mContentViewInitialLeft;
    protected int mThresholdHeight;

    protected float mHeightFactor;

    protected int mState = STATE_IDLE;

    /**
     * Region tested by SlidingTitleOffLayout; touchScrollView records whether the current gesture
     * began inside it.
     */
    protected View mCanScrollView;
    protected boolean touchScrollView = false;

    public void setCanScrollView(View canScrollView) {
        this.mCanScrollView = canScrollView;
    }

    protected final ViewDragHelper.Callback mDragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only the content view can be captured, and only by the pointer recorded at touch
            // down, so other fingers cannot grab it.
            boolean capture = mContentView != null && mContentView == child && mActivePointerId == pointerId;
            return capture;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // The top can only move down from its start and never past the layout height: with a
            // start of 0 and a height of 800, a top of -30 becomes 0 and 900 becomes 800.
            return MathUtils.clamp(top, mContentViewInitialTop, getHeight());
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps the current left, so the content never moves sideways.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return getHeight();
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (mContentView != null && mContentView == capturedChild) {
                mContentViewInitialTop = mContentView.getTop();
                mContentViewInitialLeft = mContentView.getLeft();
                // Captured at drag start, so a setFactor call applies from the next drag on. A
                // 1000-pixel content with factor 0.25 needs 250 pixels of travel.
                mThresholdHeight = (int) (mContentView.getHeight() * mHeightFactor);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (releasedChild == mContentView) {
                // Velocity is ignored, and only the distance travelled decides: 300 pixels against
                // a threshold of 250 slides off, 200 goes back.
                if (releasedChild.getTop() - mContentViewInitialTop >= mThresholdHeight) {
                    mViewDragHelper.smoothSlideViewTo(mContentView, mContentViewInitialLeft, mContentView.getHeight());
                    if (mCallback != null) {
                        // Fires as the slide-off animation starts, not when it ends.
                        mCallback.onSlideOff();
                    }
                } else {
                    mViewDragHelper.settleCapturedViewAt(mContentViewInitialLeft, mContentViewInitialTop);
                }
                // Starts the redraw cycle whose computeScroll calls step the settle animation.
                invalidate();
            }
        }
    };

    public SlidingOffLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingOffLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingOffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingOffLayout);
        if (a != null) {
            // Without the attribute the default of 0.25 is used; if no array is returned the
            // factor stays 0, and any release then slides off, because the clamp keeps travel at 0
            // or more.
            mHeightFactor = a.getFloat(R.styleable.SlidingOffLayout_factor, DEFAULT_HEIGHT_FACTOR);
            a.recycle();
        }
        mEnable = true;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop( );
        mViewDragHelper = ViewDragHelper.create(this, 1f, mDragCallback);
        setWillNotDraw(true);
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one step and keeps requesting frames until it reports it
        // has finished.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    protected void reset() {
        mState = STATE_IDLE;
        mInitialMotionY = 0;
        mActivePointerId = -1;
    }

    protected boolean canViewScrollUp(View view) {
        if (view instanceof ListView) {
            // ListViewCompat gives the same scroll-up check for ListView on every API level.
            return ListViewCompat.canScrollList((ListView) view, -1);
        } else {
            return view.canScrollVertically(-1);
        }

    }

    private boolean canViewScrollVertically(View view) {
        return view.canScrollVertically(-1) || view.canScrollVertically(1);
    }

    /**
     * Depth-first search in child order; it returns the first view, the starting view included,
     * that can scroll in either direction, or null.
     */
    protected View findCanScrollVerticallyView(View view) {
        if (canViewScrollVertically(view)) {
            return view;
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int size = viewGroup.getChildCount();
            for (int i = 0; i < size; i++) {
                View v = findCanScrollVerticallyView(viewGroup.getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            mContentView = getChildAt(0);
            // Redone on every layout pass, so a new first child or a newly scrollable descendant
            // is picked up.
            mCanScrollVerticallyView = findCanScrollVerticallyView(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onInterceptTouchEvent(event);
        }
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Clears state left over from the previous gesture before this one is recorded.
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
                        // A positive difference means the finger moved down from where it went
                        // down.
                        final float yDiff = event.getY(i) - mInitialMotionY;
                        // With no scrollable view found, scrollUp is false and any downward move
                        // past the slop can start a drag.
                        boolean scrollUp = mCanScrollVerticallyView != null && canViewScrollUp(mCanScrollVerticallyView);
                        // With a slop of 24, a 30-pixel downward move over a list already at its
                        // top starts the drag; if the list can still scroll up, the gesture is
                        // left to it.
                        if (yDiff > mTouchSlop && !scrollUp) {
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
        // The helper sees every intercepted event so it can track pointers, but its own verdict is
        // ignored and mState alone decides interception.
        mViewDragHelper.shouldInterceptTouchEvent(event);
        return mState == STATE_DRAGGING;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            reset();
            mInitialMotionY = event.getY();
            // Reached when no child consumed ACTION_DOWN, so the gesture start is recorded here
            // instead of in onInterceptTouchEvent.
            mActivePointerId = event.getPointerId(0);
        }
        mViewDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true; //handle all consumption event
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    protected Callback mCallback;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public interface Callback {
        void onSlideOff();
    }

    public void setFactor(float factor) {
        mHeightFactor = factor;
    }
}
