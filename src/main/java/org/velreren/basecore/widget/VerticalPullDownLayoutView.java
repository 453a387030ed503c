/*
 * Frame layout that lets the user drag a target view downward, moving it by translationY instead
 * of relayout. onInterceptTouchEvent takes over the gesture once a mostly vertical move passes the
 * touch slop. onTouchEvent then shifts the target by the amplified finger movement, clamped
 * between 0 and the target's height. On lift or cancel, onRelease animates the target fully down
 * or back to 0, and the listener fires only after a settle that started at or past the trigger
 * point. The target is the first child unless one is set explicitly.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.display.ViewDensityUtils;

public class VerticalPullDownLayoutView extends FrameLayout {

    private static final long ANIMATOR_DURATION = 200;
    /**
     * Uses the paging slop, which is larger than the plain touch slop, so small vertical jitters
     * stay with the children.
     */
    private float mTouchSlop;
    private float mXDown;
    private float mYDown;
    private float mXMove;
    private float mYMove;
    private View mTargetView;

    public VerticalPullDownLayoutView(Context context) {
        super(context);
        init();
    }

    public VerticalPullDownLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalPullDownLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private ValueAnimator mAnimator;

    public interface PullDownListener {

        void onTriggered();
    }

    private PullDownListener mListener;

    /**
     * The last raw Y already applied to the offset; onTouchEvent moves the target by the
     * difference from this value.
     */
    private float mYLastMove;

    /**
     * Field initializers run after the superclass constructor, so getContext() is available here;
     * the default threshold is 150dp.
     */
    private int mTriggerPoint = ViewDensityUtils.dpToPx(getContext(), 150.0F);

    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Clamps to the range from 0 to the target height, so the target never moves above its start
     * or farther down than its own height.
     */
    private float checkOffsetX(float offsetX) {
        float checkedOffsetX = offsetX;
        if (checkedOffsetX > getMaxOffset()) {
            checkedOffsetX = getMaxOffset();
        } else if (checkedOffsetX < 0) {
            checkedOffsetX = 0;
        }
        return checkedOffsetX;
    }

    public float getCurrentOffset() {
        return mTargetView != null ? mTargetView.getTranslationY() : 0;
    }

    /**
     * Reads the target's height, so a target view must be set.
     */
    public float getMaxOffset() {
        return mTargetView.getHeight();
    }

    public int getTriggerPoint() {
        return mTriggerPoint;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mTargetView == null) {
            // May be null when the layout has no children; getCurrentOffset then reports 0 and
            // setOffset ignores moves.
            mTargetView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A settle still running is finished at once, so a new drag starts from where it
                // would end and a tap on a child leaves nothing half way.
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.end();
                }
                mXDown = ev.getRawX();
                mYDown = ev.getRawY();
                mYLastMove = mYDown;
                break;
            case MotionEvent.ACTION_MOVE:
                mXMove = ev.getRawX();
                mYMove = ev.getRawY();
                float diffX = mXMove - mXDown;
                float diffY = mYMove - mYDown;
                // 纵向滑动超过阈值且其一半不小于横向滑动距离时拦截 touch 事件
                if (Math.abs(diffY) < mTouchSlop
                        || Math.abs(0.5 * diffY) < Math.abs(diffX)) {
                } else {
                    // Tracking starts from the interception point, so the slop distance already
                    // travelled is not applied as a jump.
                    mYLastMove = mYMove;
                    return true;
                }
                break;
            default:
                super.onInterceptTouchEvent(ev);
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void onRelease() {
        // Uses >=, so stopping exactly at the trigger point still completes the pull.
        final boolean hasGotPoint = Math.abs(getCurrentOffset()) >= mTriggerPoint;
        // Each release builds a new 200 ms animator; the field holds the latest one so that
        // ACTION_DOWN can end it.
        mAnimator = ValueAnimator.ofFloat(getCurrentOffset(), hasGotPoint ? getMaxOffset() : 0).setDuration(ANIMATOR_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the animator early from ACTION_DOWN also reaches this callback, so a
                // triggered pull still notifies the listener.
                if (mListener != null && hasGotPoint) {
                    mListener.onTriggered();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mYMove = event.getRawY();
                // Example: a 10px finger move shifts the target 12px before clamping.
                float dy = mYMove - mYLastMove;
                //拖动距离放大 1.2 倍
                dy = dy * 1.2f;
                setOffset(getCurrentOffset() + dy);
                mYLastMove = mYMove;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onRelease();
                break;
            default:
                break;
        }
        // Returns true for every event, so once this view handles a gesture it receives the rest
        // of it.
        return true;
    }

    public void setOffset(float offsetY) {
        // startY is 0, so the offset is only clamped and then applied as the target's
        // translationY.
        float startY = 0;
        if (mTargetView != null) {
            offsetY = checkOffsetX(startY + offsetY);
            mTargetView.setTranslationY(offsetY);
        }
    }

    public void setTargetView(View targetView) {
        mTargetView = targetView;
    }

    public void setTriggerListener(PullDownListener listener) {
        mListener = listener;
    }

    public void setTriggerPoint(int triggerPoint) {
        this.mTriggerPoint = triggerPoint;
    }
}
