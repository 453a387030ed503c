/*
 * Offers three fixed ways to carry out each step of a style render. Every step receives the
 * render, the view, its layout params and the RenderParams, so the policy decides which of the
 * render's apply methods run. DEFAULT forwards each step to the matching apply method, using
 * values read from params.styleSet. IGNORE_BACKGROUND hands every step to DEFAULT except the
 * background, which it drops. NONE does nothing, and returns false from the two steps that return
 * a Boolean.
 */
package com.velreren.qyui.style.render

import android.view.View
import android.view.ViewGroup

/**
 * 渲染策略，每个属性按需渲染
 */
enum class RenderPolicy : RenderStrategy {
    /**
     * 默认策略：渲染所有属性
     */
    DEFAULT {
        // The background step passes the whole style set to applyStyleSet rather than a single
        // property, so a policy that drops this step drops everything that call would set.
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            viewStyleSetRender.applyStyleSet(view, params.styleSet)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ): Boolean {
            // applyMargin's Boolean is passed through unchanged, along with the layoutParams
            // object the caller supplied.
            return viewStyleSetRender.applyMargin(
                    view,
                    layoutParams,
                    params.styleSet.margin
            )
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            // Only the minWidth property is passed on; layoutParams are not handed to this call.
            viewStyleSetRender.applyMinWidth(view, params.styleSet.minWidth)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            // Padding goes to the view with the styleSet padding only; layoutParams are not passed
            // on.
            viewStyleSetRender.applyPadding(view, params.styleSet.padding)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ): Boolean {
            // Reads align, while renderViewInnerAlign reads innerAlign; they are separate style
            // properties, and only this one returns a result.
            return viewStyleSetRender.applyAlign(view, params.styleSet.align)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            // innerAlign may be null here; for LinearLayoutAlignRender, a null value leaves
            // gravity as it was.
            viewStyleSetRender.applyInnerAlign(view, params.styleSet.innerAlign)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            // Both size sources reach applySize: the style set's width and height, and the
            // RenderParams width and height, which default to WRAP_CONTENT.
            viewStyleSetRender.applySize(
                    view,
                    layoutParams,
                    params.styleSet.width,
                    params.styleSet.height,
                    params.width,
                    params.height
            )
        }
    },  /**
     * 忽略背景
     */
    IGNORE_BACKGROUND {
        // These steps call DEFAULT instead of copying its code, so any change to DEFAULT's margin,
        // min width, padding, align or size handling also applies here.
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ): Boolean {
            return DEFAULT.renderMargins(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            DEFAULT.renderMinWidth(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            DEFAULT.renderPadding(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ): Boolean {
            return DEFAULT.renderViewAlign(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            DEFAULT.renderViewInnerAlign(viewStyleSetRender, view, layoutParams, params)
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            DEFAULT.renderWidthAndHeight(viewStyleSetRender, view, layoutParams, params)
        }

        // This is the only step that differs from DEFAULT: applyStyleSet is never called, so
        // nothing it would set on the view changes.
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
            // ignore
        }
    },  /**
     *  啥也不做
     */
    NONE {
        // In NONE every step is empty, so the view and layoutParams keep whatever they held
        // before.
        override fun <VR : ViewStyleSetRender<in V>, V : View> renderBackground(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMargins(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ): Boolean {
            // Always false, because no margin is applied.
            return false
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderMinWidth(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderPadding(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewAlign(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ): Boolean {
            // Always false, because no alignment is applied.
            return false
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderViewInnerAlign(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
        }

        override fun <VR : ViewStyleSetRender<in V>, V : View> renderWidthAndHeight(
                viewStyleSetRender: VR,
                view: V,
                layoutParams: ViewGroup.LayoutParams,
                params: RenderParams
        ) {
        }
    }
}
