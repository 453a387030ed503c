/*
 * Restores a view's alpha, scale, translation and rotation to their identity values, and recentres
 * its pivot. It also clears the interpolator and start delay on the view's reusable
 * ViewPropertyAnimatorCompat, so settings from an earlier animation do not carry into the next
 * one.
 */
package com.velreren.animation.layer.recyclerview;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewResetter {
    public static void reset(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // Integer division truncates the pivot, so a width of 101 gives pivot 50.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }
}
