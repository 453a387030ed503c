/*
 * Shows a fixed-size view whose background is a LoadingDrawable and whose opacity follows a
 * progress value measured against a maximum, hiding itself at zero or below. setProgress jumps
 * straight to a value and cancels any running fade. animateProgress drives progress from its
 * current value up to the maximum and then down to zero over the given duration, so it ends
 * hidden. Both paths go through updateVisibility, which starts or stops the drawable and sets
 * alpha to progress divided by max.
 */
package com.iqiyi.acg.comic.creader.core.pagerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.acg.basewidget.LoadingDrawable;
import com.iqiyi.acg.comic.creader.ReaderScreenInfo;

/**
 * 阅读器进度条
 */
public class ComicReaderPagerLoadingView extends View {

    LoadingDrawable progressDrawable = new LoadingDrawable();
    int max = 100;
    int progress = 0;
    /**
     * Set by animateProgress; setProgress cancels it so that later animation frames do not
     * overwrite a value set directly.
     */
    private ValueAnimator animator;

    public ComicReaderPagerLoadingView(Context context) {
        this(context, null);
    }

    public ComicReaderPagerLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComicReaderPagerLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The drawable starts stopped and the view starts gone; the drawable only runs once
        // progress turns positive.
        progressDrawable.stop();
        setBackground(progressDrawable);
        setVisibility(GONE);
        // Alpha is progress over this max, so by default progress is measured against the screen
        // width.
        setMax(ReaderScreenInfo.screenWidth);
    }

    private void updateVisibility(int progress) {
        if (progress <= 0) {
            setVisibility(GONE);
            if (progressDrawable.isRunning()) {
                progressDrawable.stop();
            }
            progressDrawable.stop();
        } else {
            if (!progressDrawable.isRunning()) {
                progressDrawable.start();
            }
            setVisibility(VISIBLE);
            // Example: with max 1080 and progress 540, the view is drawn at alpha 0.5.
            setAlpha(progress / ((float)max));
        }
    }

    /**
     * Used by animation frames; unlike setProgress, it does not cancel the animator that is
     * calling it.
     */
    private void setProgressInternal(int progress) {
        if (this.progress == progress) {
            return;
        }
        this.progress = progress;
        updateVisibility(this.progress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are forced to exactly 150 pixels whatever the parent's constraints.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(150, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        if (this.progress == progress) {
            return;
        }

        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }

        this.progress = progress;
        updateVisibility(this.progress);
    }

    public void animateProgress(int duration) {
        // There is nothing to fade when the view is already hidden.
        if (progress <= 0) {
            return;
        }

        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }

        // A non-positive duration hides the view at once instead of animating.
        if (duration <= 0) {
            setProgress(0);
            return;
        }

        // Uses three keyframes, current progress to max to 0, so the view brightens to full alpha
        // midway and then fades out and hides. Example: progress 300, max 1080 rises 300 to 1080,
        // then falls to 0.
        animator = ValueAnimator.ofInt(progress, max, 0);
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();

                setProgressInternal(progress);
            }
        });

        animator.start();
    }
}
