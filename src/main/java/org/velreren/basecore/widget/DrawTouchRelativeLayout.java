/*
 * A RelativeLayout that paints the delegate's stroke itself, after its children, and can also
 * handle a long press with an animation in place of drawing. setOnLongClickListener loads a Lottie
 * animation and installs a touch listener. On ACTION_DOWN that listener schedules the animation at
 * the long-press timeout and the long click 1500 ms later. Releasing earlier cancels both and
 * gives a normal click. setDrawTouch switches the touch listener between the drawing delegate and
 * this long-press listener, so only one gesture mode is active at a time.
 */
package org.velreren.basecore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.velreren.baselib.utils.ui.DensityUtils;

public class DrawTouchRelativeLayout extends RelativeLayout {
    /**
     * Created without addChild, so no overlay is added and the drawing comes from dispatchDraw
     * below. The delegate makes itself the touch listener when it is built.
     */
    DrawTouchDelegate delegate = new DrawTouchDelegate(this);

    public DrawTouchRelativeLayout(Context context) {
        super(context);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTouchRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean checkTouchMoveState() {
        return delegate.checkTouchMoveState();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the mask and stroke on top of every child.
        super.dispatchDraw(canvas);
        delegate.dispatchDraw(canvas);
    }

    public void setDrawTouch(boolean drawTouch) {
        delegate.setDrawTouch(drawTouch);
        // While drawing is off only the long-press listener below (if any) stays, so ordinary
        // clicks and long presses work.
        setOnTouchListener(drawTouch ? delegate : mLongPressTouchListener);
    }

    public void setInteractiveListener(DrawTouchDelegate.IInteractiveListener listener) {
        delegate.setInteractiveListener(listener);
    }

    public void reset() {
        delegate.reset();
    }

    private Runnable mPendingCheckForLongPress;
    /**
     * Runs at the long-press timeout and centres a 140 dp animation on the ACTION_DOWN point. For
     * example, 140 dp is 420 px at density 3; a press at (300, 500) then gives margins of (90,
     * 290). It does nothing while the Lottie composition has not finished loading.
     */
    private Runnable mPendingLongPressEffect = new Runnable() {
        @Override
        public void run() {
            if (mLottieAnimationView == null) {
                return;
            }
            int animationSize = DensityUtils.dpToPx(getContext(), 140);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(animationSize, animationSize);
            params.leftMargin = (int) (longPressX - animationSize / 2);
            params.topMargin = (int) (longPressY - animationSize / 2);
            mLottieAnimationView.setLayoutParams(params);
            // If the view is already a child it is only re-positioned through its layout params.
            // On first attach, layout() places it at once, without waiting for a layout pass.
            if (mLottieAnimationView.getParent() != DrawTouchRelativeLayout.this) {
                addView(mLottieAnimationView);
                mLottieAnimationView.layout(params.leftMargin, params.topMargin, params.leftMargin + animationSize, params.topMargin + animationSize);
            }
            // The previous run's listener is removed before adding this one, so callbacks do not
            // stack.
            mLottieAnimationView.removeAllAnimatorListeners();
            mLottieAnimationView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Rewinding to frame 0 makes the next long press start from the beginning.
                    mLottieAnimationView.setProgress(0);
                    if (animationListener != null) {
                        animationListener.onCancelAni();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The view is hidden but stays attached. The touch listener and the long-click
                    // runnable remove it in other cases.
                    mLottieAnimationView.setProgress(0);
                    mLottieAnimationView.setVisibility(GONE);
                    mIsInLottieAnim = false;
                }
            });
            mLottieAnimationView.setVisibility(View.VISIBLE);
            mLottieAnimationView.playAnimation();
            mIsInLottieAnim = true;
            if (animationListener != null) {
                animationListener.onStartAni();
            }
        }
    };
    private long mActionDownTimestamp;
    private LottieAnimationView mLottieAnimationView;
    /**
     * Extra time in milliseconds, after the long-press timeout, before the long click fires; this
     * gives the animation room to play.
     */
    private static final long LONG_PRESS_EFFECT_DURATION = 1500;
    private float longPressX;
    private float longPressY;
    private LottieAnimationListener animationListener;
    private View.OnLongClickListener mOnLongClickListener;
    private View.OnTouchListener mLongPressTouchListener;
    private boolean mNoJumpAfterCancelAni;//如果取消动画之后不需要跳转调用此接口，默认跳转

    private boolean mIsInLottieAnim = false;

    public boolean checkLottieShowing() {
        return mIsInLottieAnim;
    }

    public void setNoJumpAfterCancelAni(boolean noJumpAfterCancel) {
        mNoJumpAfterCancelAni = noJumpAfterCancel;
    }


    /**
     * Overrides View's own long-click handling, which is never used here: super is not called.
     * Passing null cancels pending work, removes the long-press listener and gives touches back to
     * the drawing delegate.
     */
    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        if (l == null) {
            removeCallbacks(mPendingLongPressEffect);
            removeCallbacks(mPendingCheckForLongPress);
            mOnLongClickListener = null;
            mLongPressTouchListener = null;
            mActionDownTimestamp = 0;
            setOnTouchListener(delegate);
            return;
        }
        mOnLongClickListener = l;
        // Loading is asynchronous; until onResult runs, mLottieAnimationView is null and the
        // animation steps are skipped. Each call builds a new animation view.
        LottieCompositionFactory.fromAsset(getContext(), "ad_long_press.json")
                .addListener(new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                mLottieAnimationView = new LottieAnimationView(getContext());
                mLottieAnimationView.setComposition(composition);
            }
        });

        // Runs at timeout + 1500 ms. It removes the animation, vibrates and fires the long click,
        // so a later ACTION_UP falls into the consumed branch.
        mPendingCheckForLongPress = new Runnable() {
            @Override
            public void run() {
                if (mLottieAnimationView != null) {
                    mLottieAnimationView.setVisibility(GONE);
                    removeView(mLottieAnimationView);
                }
                delegate.startVibrate(DrawTouchDelegate.VIBRATE_TIME);
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick(DrawTouchRelativeLayout.this);
                }
            }
        };

        mLongPressTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both runnables are timed from this ACTION_DOWN, and the press point becomes the
                // animation's centre.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    postDelayed(mPendingLongPressEffect, ViewConfiguration.getLongPressTimeout());
                    postDelayed(mPendingCheckForLongPress, LONG_PRESS_EFFECT_DURATION + ViewConfiguration.getLongPressTimeout());
                    mActionDownTimestamp = System.currentTimeMillis();
                    longPressX = event.getX();
                    longPressY = event.getY();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    removeCallbacks(mPendingLongPressEffect);
                    removeCallbacks(mPendingCheckForLongPress);
                    if (mIsInLottieAnim && mLottieAnimationView != null) {
                        mLottieAnimationView.cancelAnimation();
                        removeView(mLottieAnimationView);
                    }
                    mIsInLottieAnim = false;
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsInLottieAnim = false;
                    removeCallbacks(mPendingLongPressEffect);
                    removeCallbacks(mPendingCheckForLongPress);
                    // With a 500 ms timeout: release at 300 ms gives a click. Release at 1200 ms
                    // cancels the animation, then clicks unless mNoJumpAfterCancelAni is set.
                    // Release at 2100 ms is only consumed, because the long click already fired.
                    // Elapsed time comes from wall-clock time.
                    long touchDuration = System.currentTimeMillis() - mActionDownTimestamp;
                    if (touchDuration < ViewConfiguration.getLongPressTimeout() + LONG_PRESS_EFFECT_DURATION) {
                        if (touchDuration > ViewConfiguration.getLongPressTimeout() && mLottieAnimationView != null) {
                            mLottieAnimationView.cancelAnimation();
                            removeView(mLottieAnimationView);
                            if (mNoJumpAfterCancelAni) {
                                return true;
                            }
                        }
                        return performClick();
                    } else if (mActionDownTimestamp == 0) {//如果动画结束后，移除触摸监听为0，抬起要能响应onClick
                        return performClick();
                    }
                    //这次动作假如ActionUp的时长大于ViewConfiguration.getLongPressTimeout() + LONG_PRESS_EFFECT_DURATION
                    //说明这次是长按
                    return true;
                }
                // ACTION_MOVE and any other action are not consumed, so they reach the view's
                // default handling.
                return false;
            }
        };
        // This replaces the current touch listener even while drawing is on, until setDrawTouch is
        // called again.
        setOnTouchListener(mLongPressTouchListener);
    }

    public void setOnLottieAnimation(LottieAnimationListener listener) {
        animationListener = listener;
    }

    public interface LottieAnimationListener {
        void onStartAni();

        void onCancelAni();
    }
}
