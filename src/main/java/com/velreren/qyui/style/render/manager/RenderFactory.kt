/*
 * Builds a StyleRenderManager from a theme manager, a lifecycle owner and a context.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.render.theme.RenderThemeManager

interface RenderFactory {

    fun create(qyUi: RenderThemeManager, lifecycle: android.arch.lifecycle.LifecycleOwner, context: Context): StyleRenderManager
}
