/*
 * Picks the theme's ViewRenderManager render from the view's runtime class, then passes the style
 * key to it through onKeyChanged.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.qyui.style.render.manager.ViewRenderManager;
import com.velreren.qyui.style.render.theme.RenderThemeManager;
import com.velreren.qyui.view.CombinedTextView;

/**
 * Applies a style class of the app's theme to a view through the style engine, with the render
 * that fits the view's kind.
 */
public class CssRenderHelper {

    public static void renderCss(Context context, View view, String css) {
        // Null arguments or an empty style key make the call do nothing.
        if (context == null || view == null || css == null || css.isEmpty()) {
            return;
        }
        ViewRenderManager manager = RenderThemeManager.getRenderManager(context);
        // CombinedTextView is tested before TextView so that, should it also be a TextView, it
        // still gets its own render; the branch order decides the render.
        if (view instanceof CombinedTextView) {
            manager.renderCombinedTextView((CombinedTextView) view).onKeyChanged(css);
        } else if (view instanceof TextView) {
            manager.renderTextView((TextView) view).onKeyChanged(css);
        } else if (view instanceof ImageView) {
            manager.renderImageView((ImageView) view).onKeyChanged(css);
        } else if (view instanceof LinearLayout) {
            manager.renderLinearLayout((LinearLayout) view).onKeyChanged(css);
        } else {
            // Any other view, including layouts other than LinearLayout, gets the generic render.
            manager.renderView(view).onKeyChanged(css);
        }
    }
}
