/*
 * After a pulled refresh completes, scrolls the layout to hold a 40dp tip bar, fades the regular
 * refresh header out and the tip in, then slides the tip up and fades it while notifying an
 * optional listener. showMessage is a separate path: a ValueAnimator moves the tip and the content
 * view down and back up. Any position change or removal cancels that animator and puts the content
 * back at 0. onPrepare clears a pending hide, hides the tip and restores the header's alpha before
 * each new pull.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.basecore.widget.ptr.internal.IPtrLayout;
import org.velreren.basecore.widget.ptr.internal.IPtrLayoutControl;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.widget.R;

/**
 * 刷新完成后在顶部显示提示文字的头部
 */
public class HeaderTopTips extends SimplePtrUICallback implements IPtrLayout {
    private final TextView mTextView;
    private final String mDefaultMessage;
    private final int mHeight;
    /**
     * Length of the tip's fade-in on completion, and of each slide window in showMessage.
     */
    private static final long SHOW_DURATION = 200;
    private static final long RESET_DURATION = 500;
    /**
     * Share of the completion duration spent showing the tip: a 1000ms duration gives 200ms.
     */
    private static final float SCROLL_RATIO = 0.2f;
    private boolean mDoNotShowInComplete = false;
    private OnTopTipsRemovedListener mOnTopTipsRemovedListener;
    private ValueAnimator mAnimator;
    private boolean isCompleted = false;

    /**
     * Slides the tip up by its own height while fading it out over 500ms. isCompleted is set just
     * before the check, so the listener is called as soon as the slide-out starts, whenever one is
     * registered.
     */
    private Runnable mCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPtrLayout == null || mTextView == null) {
                return;
            }
            isCompleted = true;
            mTextView.animate().translationY(-mHeight).alpha(0f).setDuration(RESET_DURATION).setInterpolator(new LinearInterpolator()).start();

            //通知提示已移除
            if (null != mOnTopTipsRemovedListener && isCompleted) {
                mOnTopTipsRemovedListener.onRemoved();
                isCompleted = false;
            }
        }
    };

    public HeaderTopTips(Context context) {
        mTextView = initView(context);
        mHeight = ViewDensityUtils.dpToPx(context, 40.0f);
        // The default label comes from the widget's own string resource.
        mDefaultMessage = context.getString(R.string.pull_to_refresh_complete_label);
    }

    private TextView initView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xCC0ABE06);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewDensityUtils.dpToPx(context, 14.0f));
        textView.setBackgroundColor(0xFFFFFFFF);
        // Invisible until a completion or showMessage makes it visible.
        textView.setVisibility(View.INVISIBLE);

        return textView;
    }

    @Override
    public void addToLayout(IPtrLayoutControl ptrLayout) {
        ptrLayout.addToLayoutList(mTextView, new PtrAbstractLayout.LayoutParams(-1, mHeight));
    }

    @Override
    public void onComplete(String _message, int duration) {
        // The superclass sees every completion, even when the tip is suppressed or the refresh was
        // not pulled.
        super.onComplete(_message, duration);
        if(mDoNotShowInComplete){
            return;
        }
        if (null == mIndicator || !mIndicator.isPullingDown()) {
            return;
        }
        if (TextUtils.isEmpty(_message)) {
            _message = mDefaultMessage;
        }

        // For example, a duration of 1000 gives showDuration 200: the layout scrolls to 40dp over
        // 200ms, and the hide runnable runs 1000 - 200 + 130 = 930ms later.
        int showDuration = (int) (duration * SCROLL_RATIO);
        showMessageInternal(_message, showDuration);
        mPtrLayout.tryToScrollTo(mHeight, showDuration);
        // Clearing the earlier post first keeps at most one hide pending.
        mTextView.removeCallbacks(mCompleteRunnable);
        mTextView.postDelayed(mCompleteRunnable, duration - showDuration + 130);
    }

    private void resetAnim() {
        // Only a started or running animator is cancelled. The content translation is reset so the
        // list is not left shifted, and the animator is dropped.
        if (null != mAnimator && (mAnimator.isStarted() || mAnimator.isRunning())) {
            mAnimator.cancel();
            if (null != mPtrLayout) {
                mPtrLayout.getContentView().setTranslationY(0);
            }
            mAnimator = null;
        }
    }

    private void showMessageInternal(String message, int duration) {
        if (null == mPtrLayout) {
            return;
        }
        mTextView.setText(message);
        mTextView.setAlpha(0f);
        mTextView.setTranslationY(0);
        mTextView.setVisibility(View.VISIBLE);

        // The fade ends as the scroll ends: with showDuration 500 the delay is 300ms. With
        // showDuration 200 or less, the delay is 0.
        final long delay = Math.max(duration - SHOW_DURATION, 0);

        View header = mPtrLayout.getRefreshHeader();
        if (null != header) {
            // The regular header fades out over the same window in which the tip fades in from
            // alpha 0.
            header.animate().alpha(0f).setStartDelay(delay).setDuration(SHOW_DURATION).start();
        }

        mTextView.animate().alphaBy(0.5f).alpha(1).setStartDelay(delay)
                .setDuration(SHOW_DURATION).setInterpolator(new AccelerateInterpolator()).start();

    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        super.onPositionChange(isUnderTouch, status);
        // Any movement of the content cancels a running showMessage animation.
        resetAnim();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // Cancels a pending hide so it cannot fire during the new pull.
        mTextView.removeCallbacks(mCompleteRunnable);
        mTextView.setVisibility(View.INVISIBLE);
        mPtrLayout.bringChildToFront(mTextView);
        View header = mPtrLayout.getRefreshHeader();
        if (null != header) {
            header.setAlpha(1f);
        }
    }

    @Override
    public void onRemove() {
        resetAnim();
        super.onRemove();
    }

    @Override
    public void removeFromLayout(IPtrLayoutControl ptrLayout) {
        ptrLayout.removeFromLayoutList(mTextView);
    }

    public void setDoNotShowInComplete(boolean doNotShowInComplete) {
        mDoNotShowInComplete = doNotShowInComplete;
    }

    public void setOnTopTipsRemovedListener(OnTopTipsRemovedListener _listener){
        mOnTopTipsRemovedListener = _listener;

    }

    /**
     * The work is posted so it runs after the forced relayout. The animator counts from 0 to
     * duration over duration ms, so its value equals the elapsed milliseconds.
     */
    public void showMessage(final String message, final int duration) {
        if (null == mPtrLayout) {
            return;
        }

        mPtrLayout.post(new Runnable() {
            @Override
            public void run() {
                // The layout reference may have been cleared between posting and running.
                if(mPtrLayout == null){
                    return;
                }
                //强制重新布局
                mPtrLayout.requestLayout();

                mPtrLayout.bringChildToFront(mTextView);
                mTextView.setText(message);
                mTextView.setVisibility(View.VISIBLE);
                mAnimator = ValueAnimator.ofInt(0, duration).setDuration(duration);
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int progress = (int) animation.getAnimatedValue();
                        // During the first 200ms, the tip and the content slide down together. At
                        // 100ms, p is 0.5, the tip sits half its height above its place, its alpha
                        // is 0.75, and the content is shifted by half the bar.
                        if (progress < SHOW_DURATION) {
                            float p = progress / (float) SHOW_DURATION;
                            float y = mHeight * p;
                            mTextView.setTranslationY(y - mHeight);
                            mTextView.setAlpha(0.5f + 0.5f * p);
                            mPtrLayout.getContentView().setTranslationY(y);
                        } else if (progress > duration - SHOW_DURATION) {
                            float p = (duration - progress) / (float) SHOW_DURATION;
                            float y = mHeight * p;
                            mTextView.setTranslationY(y - mHeight);
                            mPtrLayout.getContentView().setTranslationY(mHeight * p);
                        }
                    }
                });
                mAnimator.start();
            }
        });

    }

    /**
     * Called by the hide runnable when the tip starts leaving.
     */
    public interface OnTopTipsRemovedListener {
        void onRemoved();
    }

}
