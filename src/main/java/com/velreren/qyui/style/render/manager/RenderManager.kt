/*
 * Hands out the render for each kind of view. Each kind has one shared instance, created with the
 * manager, and plain views can also use a class-keyed table of custom renders. The image, linear
 * layout, text and combined text getters ignore their argument and always return the same
 * instance, so every view of a kind shares one render object.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.style.render.CombinedTextRender
import com.velreren.qyui.style.render.ImageStyleRender
import com.velreren.qyui.style.render.LinearLayoutAlignRender
import com.velreren.qyui.style.render.StyleApplier
import com.velreren.qyui.style.render.TextViewStyleSetRender
import com.velreren.qyui.style.render.ViewStyleSetRender
import com.velreren.qyui.view.CombinedTextView
import java.util.concurrent.ConcurrentHashMap

class RenderManager {

    /**
     * view渲染
     */
    private val viewRender: ViewStyleSetRender<View> = ViewStyleSetRender()

    /**
     * 图片渲染
     */
    private val imageRender: ImageStyleRender<ImageView> = ImageStyleRender()

    /**
     * 文本渲染
     */
    private val textRender: TextViewStyleSetRender<TextView> = TextViewStyleSetRender()

    /**
     * 线性布局
     */
    private val linearRender: LinearLayoutAlignRender<LinearLayout> = LinearLayoutAlignRender()

    /**
     * 组合文本控件
     */
    private val combinedTextRender: CombinedTextRender<CombinedTextView> = CombinedTextRender()

    /**
     * 自定义渲染器映射信息
     */
    private val renderersByClass = ConcurrentHashMap<Class<*>, StyleApplier<out View>>()


    /**
     * The lookup uses the view's exact runtime class, so a subclass of a registered class gets the
     * generic viewRender. The cast to StyleApplier<in V> is unchecked.
     */
    fun <V : View> getViewRender(v: V): StyleApplier<in V>? {
        return (renderersByClass[v.javaClass] ?: viewRender) as StyleApplier<in V>?
    }

    fun <V : ImageView> getImageRender(v: V): ImageStyleRender<in V> {
        return imageRender
    }

    fun <V : LinearLayout> getLinearRender(v: V): LinearLayoutAlignRender<in V> {
        return linearRender
    }

    fun <V : TextView> getTextRender(v: V): TextViewStyleSetRender<in V> {
        return textRender
    }

    fun <V : CombinedTextView> getCombinedTextRender(v: V): CombinedTextRender<in V> {
        return combinedTextRender
    }

}
