/*
 * Sets a view's background color while avoiding redundant drawing layers.
 */
package com.velreren.qyui.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBackgroundUtils {

    /**
     * 防止出现过度绘制
     */
    public static void setBackgroundColorSafely(View view, int color) {
        if (view == null) {
            return ;
        }

        // A transparent color on a view with no background needs no change.
        if (view.getBackground() == null && color == 0) {
            return ;
        }

        if (view.getParent() instanceof View) {
            View parentView = (View) view.getParent();
            Drawable parentBackground = parentView.getBackground();
            if (parentBackground instanceof ColorDrawable) {
                int parentColor = ((ColorDrawable)parentBackground).getColor();
                // If the parent already paints this same solid color, the child's background is
                // removed so that the parent's shows through.
                if (parentColor == color) {
                    view.setBackgroundDrawable(null);
                    return ;
                }
            }
        }

        // The set is skipped when the view already paints this exact color.
        if (view.getBackground() instanceof ColorDrawable && ((ColorDrawable)view.getBackground()).getColor() == color) {
            return ;
        }

        if (color == 0) {
            // Transparent clears the background instead of drawing an invisible layer.
            view.setBackgroundDrawable(null);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
