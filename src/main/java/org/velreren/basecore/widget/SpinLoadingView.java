/*
 * Lottie spinner whose playback follows its visibility and attachment. When no animation file is
 * given in XML it falls back to the bundled spin_loading.json, and it keeps its own copy of the
 * autoplay attribute. It plays on attach or when made visible if autoplay is on. It cancels when
 * detached or set to any other visibility. A per-frame listener holding the view weakly also
 * cancels a running animation while the view is not visible.
 */
package org.velreren.basecore.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.loadingview.R;

public class SpinLoadingView extends LottieAnimationView {
    public static final float DEFAULT_SCALE = 0.5f;

    private float mScale = DEFAULT_SCALE;
    private boolean mAutoPlay = false;

    public SpinLoadingView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public SpinLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public SpinLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Reads Lottie's own styleable so the same XML attributes work on this view.
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs,
                R.styleable.LottieAnimationView, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            mAutoPlay = typedArray.getBoolean(R.styleable.LottieAnimationView_lottie_autoPlay, false);

            // The bundled default is used only when the XML names no file through lottie_fileName.
            if (!typedArray.hasValue(R.styleable.LottieAnimationView_lottie_fileName)) {
                setAnimation("spin_loading.json");
            }
            typedArray.recycle();
        }
        addAnimatorUpdateListener(new LottieListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Plays on attach only when autoplay is on and the view is visible, so hidden spinners do
        // not run.
        if (mAutoPlay && this.getVisibility() == View.VISIBLE) {
            playAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    public void reset() {
        cancelAnimation();
    }

    public void setAutoPlay(boolean auto) {
        mAutoPlay = auto;
        // Applies the new flag at once for the current visibility; turning autoplay off leaves a
        // running animation as it is.
        checkAutoAnimation(getVisibility());
    }

    public void setLoadingColor(@ColorInt int color) {
        // The "**" key path matches every layer. Each frame gets a filter that tints painted
        // pixels with the color while SRC_ATOP keeps their alpha.
        addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
            @Override
            public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // VISIBLE starts the animation only with autoplay on, while any other visibility cancels
        // it regardless of the flag.
        if (visibility == View.VISIBLE) {
            checkAutoAnimation(visibility);
        } else {
            reset();
        }
    }

    private void checkAutoAnimation(int visibility) {
        if (!mAutoPlay) return;
        if (visibility == View.VISIBLE) {
            playAnimation();
        } else {
            reset();
        }
    }

    /**
     * Static with a weak reference, so the listener kept by the animator does not hold the view
     * strongly.
     */
    private static class LottieListener implements ValueAnimator.AnimatorUpdateListener {
        private WeakReference<LottieAnimationView> viewRef;

        public LottieListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView v = viewRef.get();
            if (v != null) {
                // Checked on every frame, so an animation still running while the view is not
                // VISIBLE is stopped.
                if (v.getVisibility() != View.VISIBLE && v.isAnimating()) {
                    v.cancelAnimation();
                }
            }
        }
    }
}
