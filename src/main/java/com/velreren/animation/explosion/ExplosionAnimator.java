/*
 * ValueAnimator that, while started, feeds its current animated value to its particles and
 * invalidates the host view so drawing continues.
 */
package com.velreren.animation.explosion;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class ExplosionAnimator extends ValueAnimator {
    private View view;

    private static final TimeInterpolator INTERPOLATOR = new AccelerateInterpolator(0.6F);

    private static final int MAX_OFFSET_X = DensityUtils.dpToPx(5);
    private static final int MAX_OFFSET_Y = DensityUtils.dpToPx(20);
    private static final int MIN_RADIUS = DensityUtils.dpToPx(2);
    private static final int MAX_RADIUS = DensityUtils.dpToPx(1);

    private Particle particles[];
    private Rect bounds;

    private class Particle {
        public void update(float factor) {

        }
    }
    public boolean draw(Canvas canvas) {
        // isStarted is false both before start and after the animation ends, so a finished
        // animator returns false and draws nothing.
        if (!isStarted()) {
            return false;
        }
        Particle particles[] = this.particles;
        int count = particles.length;

        if (count > 0) {
            // The cast requires the animator to produce Float values, for example through
            // setFloatValues.
            float time = (Float) getAnimatedValue();
            particles[0].update(time);
        }
        view.invalidate();
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Redraws only the bounds rectangle of the view when the animation begins.
        view.invalidate(bounds);
    }
}
