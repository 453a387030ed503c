/*
 * Keeps one StyleRenderRecord per View in a view tag; setRender attaches the record to the view
 * before storing it.
 */
package com.velreren.qyui.style.render

import android.view.View

object RenderRecorderTags {
    private val renderTagKey = R.id.view_render

    @JvmStatic
    fun getRender(view: View?): StyleRenderRecord? {
        return if (view == null) null else view.getTag(renderTagKey) as? StyleRenderRecord
    }

    @JvmStatic
    fun setRender(target: View, recoder: StyleRenderRecord) {
        recoder.attachTo(target)
        target.setTag(renderTagKey, recoder)
    }
}
