/*
 * Copies flex-box styles from a StyleSet onto the Yoga node of an AbsYogaLayout, after the parent
 * render's flex handling. There are seven optional entries: direction, align-content, align-items,
 * display, justify-content, wrap and overflow. A missing entry or a null attribute leaves that
 * property unchanged rather than resetting it. Nothing is set when the view has no Yoga node.
 */
package com.velreren.qyui.style.render

import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaDisplay
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaOverflow
import com.facebook.yoga.YogaWrap
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.StyleSet

open class FlexBoxViewStyleSetRender<V : AbsYogaLayout> : ViewGroupStyleSetRender<V>() {
    /**
     * super runs first, so any property set here overrides a value the parent render gave the same
     * property.
     */
    override fun onRenderFlexBox(view: V, styleSet: StyleSet) {
        super.onRenderFlexBox(view, styleSet)
        // yogaNode may be null; the run block then skips every assignment.
        val yoga = view.yogaNode
        yoga?.run {
            styleSet.flexDirectionStyle?.run {
                // A null attribute passes the cast and is ignored, but a non-null attribute of
                // another type makes the cast throw ClassCastException; the same holds for each
                // entry below.
                val align = attribute as YogaFlexDirection?
                align?.let {
                    flexDirection = it;
                }
            }
            styleSet.flexAlignContent?.run {
                val align = attribute as YogaAlign?
                align?.let {
                    alignContent = it;
                }
            }
            styleSet.flexAlignItem?.run {
                val align = attribute as YogaAlign?
                align?.let {
                    alignItems = it;
                }
            }
            styleSet.flexDisplayStyle?.run {
                val align = attribute as YogaDisplay?
                align?.let {
                    display = it;
                }
            }
            styleSet.flexJustifyContentStyle?.run {
                val align = attribute as YogaJustify?
                align?.let {
                    justifyContent = it;
                }
            }
            styleSet.flexWrapStyle?.run {
                val align = attribute as YogaWrap?
                align?.let {
                    wrap = it;
                }
            }
            styleSet.flexOverFlowStyle?.run {
                val align = attribute as YogaOverflow?
                align?.let {
                    overflow = it;
                }
            }
        }
    }
}
