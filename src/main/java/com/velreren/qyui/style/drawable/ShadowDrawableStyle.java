package com.velreren.qyui.style.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;

/**
 * Common setters for a styled background drawable that can carry a fill, gradient, stroke, corners
 * and a shadow.
 */
public interface ShadowDrawableStyle {

    /**
     *
     * @param radius shadow blur radius
     * @param dx horizontal shadow offset
     * @param dy vertical shadow offset
     * @param color shadow color
     */
    void setShadow(float radius, float dx, float dy,@ColorInt int color);

    /**
     * A negative radius is treated as 0 in the implementation shown; it also clears per-corner
     * radii.
     */
    void setCornerRadius(float radius);

    /**
	 * Sets a single fill color for the background. Replaces any gradient
	 * colors set by {@link #setColors(int[])}.
	 */
    void setSolidColor(@ColorInt int color);

    /**
	 *
	 * @param width
	 *            Stroke width, in pixels
	 * @param color
	 *            Stroke color
	 */
    void setStroke(int width, @ColorInt int color);

    /**
	 * Sets the array of corner radii for a rectangular shape. Can be null. If
	 * non-null, an array of 8 floats holding x,y radius pairs for the top
	 * left, top right, bottom right and bottom left corners. If null, the
	 * corner radius is reset to 0.
	 *
	 * @param radii
	 *            an array of x,y pairs for each of the corners
	 */
    void setCornerRadii(float[] radii);


    /**
	 * Set the colors to use for the gradient stops.
	 *
	 * @param colors
	 *            An array containing the color for each stop
     */
    void setColors(int[] colors);

	/**
	 * Sets the orientation for the gradient
	 *
	 * @param orientation
	 *            The orientation of the gradient
     */
	void setOrientation(GradientDrawable.Orientation orientation);

    /**
     * Returns the drawable itself so it can be set as a view background.
     */
    Drawable get();
}
