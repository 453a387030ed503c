/*
 * View that draws every ExplosionAnimator in its list during onDraw. Each constructor calls init,
 * which sets both entries of a two-int dimensions array to 32 dp converted to pixels.
 */
package com.velreren.animation.explosion;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExplosionField extends View {

    private int[] mDimensions;

    private final List<ExplosionAnimator> particles = new ArrayList<>();

    private void init(){
        mDimensions = new int[2];
        // At density 3.0 both dimensions become 96 px.
        Arrays.fill(mDimensions, DensityUtils.dpToPx(32));
    }

    public ExplosionField(Context context) {
        super(context);
        init();
    }

    public ExplosionField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExplosionField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setAnimationListener(Animator.AnimatorListener mAnimatorListener) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each animator draws in turn, and an animator that is not started returns without
        // drawing.
        for (ExplosionAnimator particle : particles) {
            particle.draw(canvas);
        }
    }
}
