/*
 * Keeps a snapshot of the style set, its changeId and the screen size that bind saw, so
 * isSameStyle can tell whether rendering again can be skipped. It also holds tag and debug-style
 * maps that are created only on first use. attachTo stores the record as the view's tag in one
 * debug mode.
 */
package com.velreren.qyui.style.render

import android.view.View
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.manager.ViewRender
import java.util.concurrent.ConcurrentHashMap

/**
 *
 * Description: 辅助识别布局是否发生变化，避免重复渲染
 */
class StyleRenderRecord {
    private var styleSet: StyleSet? = null
    var viewRender: ViewRender<*>? = null
    private var debugStyles: ConcurrentHashMap<String, String>? = null
    private var tags: ConcurrentHashMap<String, Any>? = null
    private var changeId: Long = 0
    private var generation: Long = 0

    fun bind(styleSet: StyleSet): StyleRenderRecord {
        this.styleSet = styleSet
        changeId = this.styleSet!!.changeId
        // The screen size works as a generation marker: once it changes, isSameStyle returns
        // false.
        generation = AppConfig.getScreenSize()
        return this
    }

    override fun toString(): String {
        val sb: StringBuilder = StringBuilder("StyleRenderRecord{")
        sb.append(", mStyleSet='").append(styleSet).append('\'')
        sb.append(", debugStyles=").append(debugStyles)
        sb.append('}')
        return sb.toString()
    }

    fun <T> getTag(tagKey: String): T? {
        return if (tags == null) null else tags!![tagKey] as T
    }

    fun putTag(tagKey: String, tag: Any): Any? {
        // Created on the first put with capacity 8; the previous value for the key is returned, or
        // null.
        if (tags == null) {
            tags = ConcurrentHashMap(8)
        }
        return tags!!.put(tagKey, tag)
    }

    fun isSameStyle(styleSet: StyleSet): Boolean {
        // True only when debug is off, the config and the shared disabled flag are both off, an
        // equal style set arrives with the same changeId, and the screen size is unchanged since
        // bind.
        return !AppConfig.isDebugEnabled() && (!AppConfig.isEnabled() && !disabled) && this.styleSet != null && styleSet == this.styleSet && changeId == styleSet.changeId && generation == AppConfig.getScreenSize()
    }

    fun attachTo(view: View) {
        // Applied only in debug4 mode, and never replaces a tag that holds something other than a
        // StyleRenderRecord.
        if (AppConfig.isDebug4() && (view.getTag() == null || view.getTag() is StyleRenderRecord)) {
            view.setTag(this)
        }
    }

    fun addDebugStyle(className: String, style: AbsStyle<*>?): StyleRenderRecord {
        if (style != null) {
            if (debugStyles == null) {
                debugStyles = ConcurrentHashMap()
            }
            // Entries are keyed by CSS name, so a later style with the same name replaces the
            // earlier entry.
            debugStyles!![style.getCssName()] = "$className : $style"
        }
        return this
    }

    companion object {
        @Volatile
        private var disabled = false
    }
}
