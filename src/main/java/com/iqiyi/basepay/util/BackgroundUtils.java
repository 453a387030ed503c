/*
 * Static helpers that set a new rectangular GradientDrawable as a view's background: a
 * left-to-right two-color gradient, an outline, or a filled outline, with optional per-corner
 * radii. Each call makes its own drawable, so changing one view's background never touches
 * another.
 */
package com.iqiyi.basepay.util;

import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class BackgroundUtils {
    public static void setGradientBackground(View view, int startColor, int endColor) {

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // setOrientation and setColors need API 16 or later; older devices get a flat fill of
        // endColor instead of the gradient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setColors(new int[]{startColor, endColor});
            view.setBackgroundDrawable(gradientDrawable);
        } else {
            gradientDrawable.setColor(endColor);
            view.setBackgroundDrawable(gradientDrawable);
        }

    }


    /**
     * Outline only: no fill color is set here, and strokeWidth is given in pixels.
     */
    public static void setStrokeRoundBackground(View view, int strokeWidth, int strokeColor, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(strokeWidth,strokeColor);
        // setCornerRadii takes eight values, an x and a y radius for each corner clockwise from
        // top-left, so each int is given twice to make round corners; topLeft 8 with the rest 0
        // gives {8,8,0,0,0,0,0,0}.
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        view.setBackgroundDrawable(gradientDrawable);

    }

    public static void setGradientRoundBackground(View view,  int startColor, int endColor, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawable.setColors(new int[]{startColor, endColor});
            view.setBackgroundDrawable(gradientDrawable);
        } else {
            gradientDrawable.setColor(endColor);
            view.setBackgroundDrawable(gradientDrawable);
        }

    }

    /**
     * Uses the same outline and corners as setStrokeRoundBackground, plus a solid fill of
     * solidColor under the stroke.
     */
    public static void setSolidRoundBackground(View view, int strokeWidth, int strokeColor,int solidColor, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(strokeWidth,strokeColor);
        gradientDrawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        gradientDrawable.setColor(solidColor);
        view.setBackgroundDrawable(gradientDrawable);

    }
}
