/*
 * Cycles banner items vertically by keeping two child views stacked: the visible one and the next
 * one below it. Each slide moves both children up by the view's height over animationDuration. It
 * then moves the top child to the bottom and binds it to the following item, so a list of any
 * length above one is shown with two views. An AutoScrollTask reposts itself every
 * autoScrollInterval while auto-scroll runs. Detaching from the window or setting an adapter stops
 * it.
 */
package com.iqiyi.acg.communitycomponent.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class VerticalBannerView extends LinearLayout implements BannerAdapter.DataObserver {
    private int autoScrollInterval = 4000;
    /**
     * True while the scroll task is scheduled, not only during an animation; it stops
     * startAutoScroll from posting the task twice.
     */
    private boolean isAnimating;
    /**
     * Index of the item bound to the lower child; it only grows, and it is reduced modulo the
     * count when binding.
     */
    private int currentIndex;
    private BannerAdapter adapter;
    private int animationDuration = 1000;

    public VerticalBannerView(Context context) {
        this(context, null);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    private AutoScrollTask scrollTask = new AutoScrollTask();

    private class AutoScrollTask implements Runnable {

        @Override
        public void run() {
            startSlideAnimation();
            // The slide starts now and the next one follows 4000 ms later by default, longer than
            // the 1000 ms slide, so slides do not overlap.
            postDelayed(this, autoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    private void startSlideAnimation() {
        int height = getMeasuredHeight();

        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue() * height;
            getChildAt(0).setTranslationY(-value);
            getChildAt(1).setTranslationY(-value);
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Move the scrolled-out view to the bottom and bind it to the next item
                View firstView = getChildAt(0);
                removeView(firstView);
                getChildAt(0).setTranslationY(0);

                currentIndex++;
                // With three items, currentIndex is 1 after setup, and successive slides bind
                // items 2, then 0 (3 % 3), then 1.
                adapter.bindView(firstView, adapter.getItem(currentIndex % adapter.getCount()));
                firstView.setTranslationY(0);
                addView(firstView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, getLayoutParams().height));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setDuration(animationDuration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    public void setAdapter(BannerAdapter adapter) {
        this.adapter = adapter;
        this.adapter.registerObserver(this);
        // refreshViews stops auto-scroll, so startAutoScroll must be called again after the
        // adapter is set.
        refreshViews();
    }

    private void refreshViews() {
        stopAutoScroll();
        removeAllViews();

        // A single item fills the view and never scrolls, because startAutoScroll refuses a count
        // of one or less.
        if (adapter.getCount() == 1) {
            View singleView = adapter.createView(this);
            adapter.bindView(singleView, adapter.getItem(0));
            addView(singleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return;
        }

        // Both children take this view's layout height, so its layout params must already exist;
        // this path binds items 0 and 1, so it needs at least two items.
        View firstView = adapter.createView(this);
        View secondView = adapter.createView(this);

        adapter.bindView(firstView, adapter.getItem(0));
        adapter.bindView(secondView, adapter.getItem(1));

        addView(firstView, new LayoutParams(LayoutParams.MATCH_PARENT, getLayoutParams().height));
        addView(secondView, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, getLayoutParams().height));
        currentIndex = 1;
        isAnimating = false;
    }

    public void startAutoScroll() {
        if (isAnimating || adapter.getCount() <= 1) {
            return;
        }
        isAnimating = true;
        postDelayed(scrollTask, 0);
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollTask);
        isAnimating = false;
    }
}
