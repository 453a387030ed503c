/*
 * A ViewRenderManager whose onRender hook does nothing, so each render gets only the base setup
 * and the shared cache's listener.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.render.theme.RenderThemeManager

class DefaultViewRenderManager(
        qyUi: RenderThemeManager,
        context: Context
) : ViewRenderManager(qyUi, context) {

    override fun <V> onRender(o: V, viewRender: ViewRender<*>) {

    }
}
