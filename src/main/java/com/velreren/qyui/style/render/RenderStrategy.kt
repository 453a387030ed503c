package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup

/**
 * 渲染策略，每个属性按需渲染
 */
interface RenderStrategy{
    /**
     * 渲染背景色
     */
    fun <VR: ViewStyleSetRender<in V>, V: View> renderBackground(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams)
    /**
     * 渲染边距
     */
    fun <VR: ViewStyleSetRender<in V>, V: View> renderMargins(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean

    /**
     * 渲染宽度
     */
    fun <VR: ViewStyleSetRender<in V>, V: View> renderMinWidth(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams)

    /**
     * 渲染内边距
     */
    fun <VR: ViewStyleSetRender<in V>, V: View> renderPadding(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams)

    /**
     * 渲染对齐方式
     */
    fun <VR: ViewStyleSetRender<in V>, V: View> renderViewAlign(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams): Boolean

    /**
     * 渲染子View对齐方式
     */
    fun <VR: ViewStyleSetRender<in V>, V: View> renderViewInnerAlign(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams)

    /**
     * 渲染宽高
     */
    fun <VR: ViewStyleSetRender<in V>, V: View> renderWidthAndHeight(viewStyleSetRender: VR, view: V, layoutParams: ViewGroup.LayoutParams, params: RenderParams)
}
