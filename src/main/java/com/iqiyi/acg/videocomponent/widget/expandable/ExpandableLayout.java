/*
 * Shows its content at a fraction of its full height: onMeasure scales the measured height by
 * expansion, which runs from 1 (expanded, the start) to 0 (collapsed). expand and collapse animate
 * expansion over DURATION, setting it each frame and requesting layout. At 0 the panel becomes
 * GONE. animationRunning lets callers hold off touches until the move ends.
 */
package com.iqiyi.acg.videocomponent.widget.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * The video screens' panel under the player that opens and folds away: its height follows its
 * expansion, from its content's full height (expanded, as it starts) down to nothing (collapsed).
 * expand and collapse animate; close folds it at once.
 */
public class ExpandableLayout extends FrameLayout {
    /**
     * Length of an expand or collapse in ms.
     */
    private static final long DURATION = 300;

    /** 1 expanded, 0 collapsed, in between while animating. */
    private float expansion = 1f;
    private ValueAnimator animator;
    private boolean animationRunning;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // e.g. content measured at 400px with expansion 0.25 gives a 100px panel.
        setMeasuredDimension(getMeasuredWidth(), Math.round(height * expansion));
        setVisibility(expansion == 0f ? GONE : VISIBLE);
    }

    public void expand() {
        animateTo(1f);
    }

    public void collapse() {
        animateTo(0f);
    }

    /** Folds the panel away without animating. */
    public void close() {
        cancelAnimation();
        setExpansion(0f);
    }

    public boolean isExpanded() {
        return expansion == 1f;
    }

    public boolean isCollapsed() {
        return expansion == 0f;
    }

    public boolean getAnimationRunning() {
        return animationRunning;
    }

    private void animateTo(final float target) {
        // Returns early only when already at the target with nothing running; a running move
        // toward the other end is replaced, starting from the present expansion so the height does
        // not jump.
        if (expansion == target && !animationRunning) {
            return;
        }
        cancelAnimation();
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setExpansion((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationRunning = false;
                // Setting the exact target at the end keeps isExpanded and isCollapsed, which
                // compare exactly with 1 and 0, true once the move is done.
                setExpansion(target);
            }
        });
        animationRunning = true;
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            // The listeners are removed before cancel, because cancel calls onAnimationEnd, which
            // would otherwise set the old target over the new one.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        animationRunning = false;
    }

    private void setExpansion(float value) {
        expansion = value;
        // Visibility follows every change, so the panel turns GONE as soon as it reaches 0 and
        // VISIBLE as soon as it opens from 0.
        setVisibility(value == 0f ? GONE : VISIBLE);
        requestLayout();
    }
}
