package com.velreren.qyui.style.render.manager

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.RenderParams

/**
 * 视图渲染
 */
interface IViewRender<V> {

    /**
     * 指定style渲染视图
     */
    fun render(style: String)

    /**
     * 指定style渲染视图
     */
    fun render(style: String, parentWidth: Int, parentHeight: Int)

    /**
     * 指定style渲染视图
     */
    fun render(styleSet: StyleSet, parentWidth: Int, parentHeight: Int)

    /**
     * 指定style渲染视图
     */
    fun render(params: RenderParams)

}
