/*
 * Applies a CSS style string to an Android view through QyUi, optionally under a named theme. Each
 * call enters through render, which picks a renderStyle overload by the view's runtime type. Every
 * overload does the same two steps: when themeName is set it renders with the themed QyUi
 * instance, and then it always renders with the default instance, both built from the application
 * context.
 */
package com.velreren.qyui.style.render.qyui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView

/**
 * A null themeName means only the default rendering pass runs.
 */
class QyUiCompat(private val themeName: String? = null){


    private fun renderStyle(view: TextView,cssStyle: String){
        themeName?.also {
            // The themed pass runs first, and the default pass below still runs afterwards, so
            // with a theme the style is rendered twice.
            QyUi.with(view.context.applicationContext,it).get(view).render(cssStyle)
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    fun render(view: View,cssStyle: String) {
        // Branches are tried in order, so a view matching several types takes the first; each
        // branch reaches the overload for its smart-cast type, and any other view uses the View
        // overload.
        when(view){
            is TextView -> renderStyle(view,cssStyle)
            is ImageView -> renderStyle(view,cssStyle)
            is CombinedTextView -> renderStyle(view,cssStyle)
            is LinearLayout -> renderStyle(view,cssStyle)
            is AbsYogaLayout -> renderStyle(view,cssStyle)
            else -> renderStyle(view,cssStyle)
        }
    }

    private fun renderStyle(view: View,cssStyle: String){
        themeName?.also {
            QyUi.with(view.context.applicationContext,it).get(view).render(cssStyle)
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    private fun renderStyle(view: CombinedTextView,cssStyle: String){
        themeName?.also {
            QyUi.with(view.context.applicationContext,it).get(view).render(cssStyle)
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    private fun renderStyle(view: LinearLayout,cssStyle: String){
        themeName?.also {
            QyUi.with(view.context.applicationContext,it).get(view).render(cssStyle)
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    private fun renderStyle(view: AbsYogaLayout,cssStyle: String){
        themeName?.also {
            QyUi.with(view.context.applicationContext,it).get(view).render(cssStyle)
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }

    private fun renderStyle(view: ImageView,cssStyle: String){
        themeName?.also {
            QyUi.with(view.context.applicationContext,it).get(view).render(cssStyle)
        }
        QyUi.with(view.context.applicationContext).get(view).render(cssStyle)
    }
}
