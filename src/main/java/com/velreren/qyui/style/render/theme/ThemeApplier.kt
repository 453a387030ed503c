/*
 * Applies a style key to a view by picking the render method that matches the view's type and
 * passing the key to the returned render's onKeyChanged. With a theme name, the key goes first
 * through that theme's manager and then through the default instance's manager; without one, only
 * the default path runs. Every lookup uses the view's application context, so the retriever's
 * choice depends on whether that context is a LifecycleOwner.
 */
package com.velreren.qyui.style.render.theme

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.view.CombinedTextView

class ThemeApplier(private val themeName: String?) {

    fun apply(view: View,cssStyle: String) {
        // Branches are tried in order, so a view matching several types takes the first matching
        // branch; any other view gets the generic renderView.
        when (view) {
            is TextView -> applyToTextView(view, cssStyle)
            is ImageView -> applyToImageView(view, cssStyle)
            is CombinedTextView -> applyToCombinedTextView(view, cssStyle)
            is LinearLayout -> applyToLayout(view, cssStyle)
            else -> applyToView(view, cssStyle)
        }
    }

    private fun applyToView(view: View, cssStyle: String) {
        themeName?.let {
            // When RenderRecorderTags holds a record for the view, both calls resolve to the
            // render kept in it. The second call then reuses the render built by the first, with
            // that render's theme and listener.
            RenderThemeManager.getRenderManagerForTheme(view.context.applicationContext, it).renderView(view).onKeyChanged(cssStyle)
        }
        RenderThemeManager.getRenderManager(view.context.applicationContext).renderView(view).onKeyChanged(cssStyle)
    }

    private fun applyToTextView(view: TextView, cssStyle: String) {
        themeName?.let {
            RenderThemeManager.getRenderManagerForTheme(view.context.applicationContext, it).renderTextView(view).onKeyChanged(cssStyle)
        }
        RenderThemeManager.getRenderManager(view.context.applicationContext).renderTextView(view).onKeyChanged(cssStyle)
    }

    private fun applyToCombinedTextView(view: CombinedTextView, cssStyle: String) {
        themeName?.let {
            RenderThemeManager.getRenderManagerForTheme(view.context.applicationContext, it).renderCombinedTextView(view).onKeyChanged(cssStyle)
        }
        RenderThemeManager.getRenderManager(view.context.applicationContext).renderCombinedTextView(view).onKeyChanged(cssStyle)
    }

    private fun applyToLayout(view: LinearLayout, cssStyle: String) {
        themeName?.let {
            RenderThemeManager.getRenderManagerForTheme(view.context.applicationContext, it).renderLinearLayout(view).onKeyChanged(cssStyle)
        }
        RenderThemeManager.getRenderManager(view.context.applicationContext).renderLinearLayout(view).onKeyChanged(cssStyle)
    }

    private fun applyToImageView(view: ImageView, cssStyle: String) {
        themeName?.let {
            RenderThemeManager.getRenderManagerForTheme(view.context.applicationContext, it).renderImageView(view).onKeyChanged(cssStyle)
        }
        RenderThemeManager.getRenderManager(view.context.applicationContext).renderImageView(view).onKeyChanged(cssStyle)
    }
}
