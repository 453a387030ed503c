/*
 * Applies a StyleSet's layout and background properties to an Android View through a RenderParams
 * whose policy object runs each stage in a fixed order: margins, padding, minimum width, size,
 * background, outer align and then inner align. Each policy call receives this renderer, the view,
 * the working LayoutParams and the params. renderLayout tracks whether any margin, align or size
 * step changed the LayoutParams and reassigns them to the view only in that case. The public
 * apply* methods forward to protected or open render* hooks that subclasses can override.
 * Background values are unwrapped into raw ints, floats and gradients and passed to a shared
 * ForeAndBackgroundDrawableRender.
 */
package com.velreren.qyui.style.render

import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.velreren.qyui.clinic.ClinicReporter
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.css.BorderRadius
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.Size
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.unit.Aligning
import com.velreren.qyui.style.unit.GradientValue
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.style.unit.Spacing
import com.velreren.qyui.util.ColorStateListFactory

open class ViewStyleSetRender<V : View> : StyleApplier<V> {
    /**
     * A single drawable renderer is created per instance and reused for every background this
     * object renders.
     */
    val backgroundRender: ForeAndBackgroundDrawableRender = ForeAndBackgroundDrawableRender()

    override fun apply(v: V, params: RenderParams) {
        // Every Throwable is caught and reported, not rethrown, so a failing stage leaves the view
        // partly styled. Exceptions go to reportException, and other throwables such as Errors go
        // to reportInfo.
        try {
            renderLayout(v, params)
        } catch (throwable: Throwable) {
            if (throwable is Exception) {
                ClinicReporter.reportException(TAG, throwable)
            } else {
                ClinicReporter.reportInfo(TAG, throwable)
            }
        }
    }

    /**
     * 渲染对齐
     */
    fun applyAlign(view: V, align: Align?): Boolean {
        // Returns renderAlign's result: false when align is null or cannot take effect on the
        // current LayoutParams.
        return renderAlign(view, align)
    }

    /**
     * 渲染内部对齐
     */
    fun applyInnerAlign(view: V, align: Align?) {
        renderInnerAlign(view, align)
    }

    protected open fun renderLayout(v: V, params: RenderParams) {
        val view = v as View
        var viewParams = view.getLayoutParams()
        // A view with no LayoutParams yet gets fresh MarginLayoutParams with WRAP_CONTENT on both
        // axes. Because they are MarginLayoutParams, renderMargin's cast succeeds. They reach the
        // view only if some step below marks a change.
        if (viewParams == null) {
            viewParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Width and height are snapshotted so a size change made by the policy (for example 100 to
        // 200) can be detected after the size stage.
        val lastWidth = viewParams.width
        val lastHeight = viewParams.height
        var shouldChanged = false //layoutParams是否修改过

        shouldChanged = shouldChanged or params.policy.renderMargins(this, v, viewParams, params)
        // The results of padding, minimum width, size and background are not used. Padding and
        // minimum width are set directly on the view, and size changes are caught by the
        // width/height comparison below.
        params.policy.renderPadding(this, v, viewParams, params)
        params.policy.renderMinWidth(this, v, viewParams, params)
        params.policy.renderWidthAndHeight(this, v, viewParams, params)
        params.policy.renderBackground(this, v, viewParams, params)
        shouldChanged = shouldChanged or params.policy.renderViewAlign(this, v, viewParams, params)
        //如果width，height有发生变化，或者align发生变化都要重新设置LayoutParams
        shouldChanged = shouldChanged or (lastWidth != viewParams.width || lastHeight != viewParams.height)
        // Inner align runs after the change flag is final, so edits it makes to viewParams do not
        // by themselves cause setLayoutParams.
        params.policy.renderViewInnerAlign(this, v, viewParams, params)
        if (shouldChanged) { //如果发生变化才进行赋值
            // View.setLayoutParams requests a new layout, so skipping it when nothing changed
            // avoids an extra layout pass.
            view.setLayoutParams(viewParams)
        }
        // In debug mode the layout-related styles are recorded under the StyleSet's cssName.
        // getRender may return null, so every call is null-safe.
        if (AppConfig.isDebug4()) {
            val styleSet: StyleSet = params.styleSet
            val recorder = RenderRecorderTags.getRender(view)
            recorder?.addDebugStyle(styleSet.cssName, styleSet.width)
            recorder?.addDebugStyle(styleSet.cssName, styleSet.height)
            recorder?.addDebugStyle(styleSet.cssName, styleSet.margin)
            recorder?.addDebugStyle(styleSet.cssName, styleSet.align)
            recorder?.addDebugStyle(styleSet.cssName, styleSet.innerAlign)
            recorder?.addDebugStyle(styleSet.cssName, styleSet.includeFontPadding)
            recorder?.addDebugStyle(styleSet.cssName, styleSet.minWidth)
        }
    }

    /**
     * 渲染最小宽度
     */
    fun applyMinWidth(view: V, width: MinWidth?) {
        renderMinWidth(view, width)
    }

    /**
     * 渲染StyleSet内部全部属性
     */
    fun applyStyleSet(view: V, styleSet: StyleSet) {
        // Only the background stage runs here; margin, padding, size and align are not touched.
        renderBackground(view, styleSet)
    }

    /**
     * 渲染margin
     * @param view
     * @param viewParams
     * @param margin
     * @return true if margin is changed
     */
    fun applyMargin(view: V, viewParams: ViewGroup.LayoutParams, margin: Margin?): Boolean {
        // True only when the margins were actually rewritten; see renderMargin.
        return renderMargin(view, viewParams, margin)
    }

    /**
     * 渲染padding
     * @param view
     * @param padding
     */
    fun applyPadding(view: V, padding: Padding?) {
        renderPadding(view, padding)
    }

    /**
     * 渲染view大小
     * @param view
     * @param viewParams
     * @param width
     * @param height
     * @param parentWidth
     * @param parentHeight
     */
    fun applySize(
        view: V,
        viewParams: ViewGroup.LayoutParams, width: Width?, height: Height?,
        parentWidth: Int, parentHeight: Int
    ) {
        // parentWidth and parentHeight are passed on as offsetWidth and offsetHeight, the
        // reference sizes for percent and relative units.
        renderWidthAndHeight(view, viewParams, width, height, parentWidth, parentHeight)
    }

    /**
     * @param view
     * @param width
     */
    protected open fun renderMinWidth(view: V, width: MinWidth?) {
        // A null MinWidth leaves the view's current minimum width in place.
        if (width != null) {
            val minWidth =  width.attribute
            // Only EXACT sizes are applied; other units are ignored. The float size is truncated,
            // so 12.7 becomes 12.
            if (Sizing.SizeUnit.EXACT == minWidth.unit) {
                (view as View).setMinimumWidth(minWidth.size.toInt())
            }
        }
    }

    /**
     * 设置对齐属性
     *
     * @param view
     * @param align
     * @return false if align is null or can not take effect
     */
    open fun renderAlign(view: V, align: Align?): Boolean {
        // Once align is non-null, true is returned for LayoutParams that are neither
        // RelativeLayout nor LinearLayout params, including null params, even though nothing is
        // changed. The same holds for an Aligning value that none of the branches match.
        var isFlex = false
        if (align != null) {
            val aligning: Aligning = align.attribute
            val layoutParams: ViewGroup.LayoutParams? = (view as View).getLayoutParams()
            if (layoutParams is RelativeLayout.LayoutParams) {
                // A child that already fills its parent's width is left alone and false is
                // returned.
                if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) { //宽度已充满时不设置对齐
                    return isFlex
                }
                // CENTER maps only to horizontal centring here. addRule adds a rule without
                // clearing rules set by earlier calls.
                if (aligning == Aligning.CENTER) {
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                } else if (aligning == Aligning.LEFT) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                } else if (aligning == Aligning.RIGHT) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                } else if (aligning == Aligning.TOP) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else if (aligning == Aligning.BOTTOM) {
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
            } else if (layoutParams is LinearLayout.LayoutParams) {
                // A weighted child or one with MATCH_PARENT width has no free space to align in,
                // so false is returned.
                if (layoutParams.weight > 0 || layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                    return isFlex
                }
                if (aligning == Aligning.CENTER) {
                    // These set the child's layout gravity inside the LinearLayout, not the
                    // gravity of its content.
                    layoutParams.gravity = Gravity.CENTER
                } else if (aligning == Aligning.LEFT) {
                    layoutParams.gravity = Gravity.LEFT
                } else if (aligning == Aligning.RIGHT) {
                    layoutParams.gravity = Gravity.RIGHT
                } else if (aligning == Aligning.TOP) {
                    layoutParams.gravity = Gravity.TOP
                } else if (aligning == Aligning.BOTTOM) {
                    layoutParams.gravity = Gravity.BOTTOM
                }
            }
            isFlex = true
        }
        return isFlex
    }

    /**
     * @param view
     * @param styleSet
     */
    protected open fun renderBackground(view: V, styleSet: StyleSet) {
        val hasBackground: Boolean = styleSet.hasBackground
        // The state hook is called with both true and false before the early return, so subclasses
        // can react to a background being removed.
        this.renderBackgroundState(view, hasBackground)
        if (!hasBackground) {
            return
        }
        val background = styleSet.backgroundColor
        val backgroundPressed = styleSet.backgroundPressedColor
        val backgroundPressedRipple = styleSet.backgroundPressedRippleColor
        val backgroundSelected = styleSet.backgroundSelectedColor
        val borderColor = styleSet.borderColor
        val borderWidth: Size? = styleSet.borderWidth
        val borderRadius: BorderRadius? = styleSet.borderRadius
        val pressBorder = styleSet.pressBorderColor
        val pressBorderWidth: Size? = styleSet.pressBorderWidth
        val pressBorderRadius: BorderRadius? = styleSet.pressBorderRadius
        val startColor = styleSet.startColor
        val endColor = styleSet.endColor
        val gradientAngle = styleSet.gradientAngle
        val borderStartColor = styleSet.borderStartColor
        val borderEndColor = styleSet.borderEndColor
        val borderGradientAngle = styleSet.borderGradientAngle
        var shadow: BackgroundShadow? = styleSet.backgroundShadow
        val backgroundGradient = styleSet.backgroundGradient
        // The shadow's padding is filled from shadowPadding before the shadow is handed to the
        // drawable renderer.
        if (shadow != null) {
            shadow.padding = styleSet.shadowPadding
        }
        val color = styleSet.color
        var gradientValue: GradientValue? = null
        var borderGradientValue: GradientValue? = null
        // Each style object is unwrapped to its raw value; any property that is not set becomes
        // null and is passed on as null.
        val colorCSS: Int? = color?.attribute
        val backgroundCSS: Int? = background?.attribute
        val backgroundPressedCSS: Int? = backgroundPressed?.attribute
        val backgroundPressedRippleCSS: Int? = backgroundPressedRipple?.attribute
        val backgroundSelectedCSS: Int? = backgroundSelected?.attribute
        val borderColorCSS: Int? = borderColor?.attribute
        val borderWidthCSS: Int? = borderWidth?.sizeInt
        val borderRadiusCSS: Float? = borderRadius?.radius
        val borderRadiiCSS: FloatArray? = borderRadius?.radii
        val pressBorderColorCSS: Int? = pressBorder?.attribute
        val pressBorderWidthCSS: Int? = pressBorderWidth?.sizeInt
        val pressBorderRadiiCSS: FloatArray? = pressBorderRadius?.radii
        val pressBorderRadiusCSS: Float? = pressBorderRadius?.radius
        // An explicit backgroundGradient takes precedence. The start/end color pair is used only
        // when no gradient object is present and both colors are set. A missing angle stays null.
        if (backgroundGradient != null) {
            gradientValue = backgroundGradient.attribute as GradientValue?
        }
        if (gradientValue == null && startColor != null && endColor != null) {
            val angleCss: Int? = gradientAngle?.attribute
            gradientValue = GradientValue(angleCss, startColor.attribute, endColor = endColor.attribute)
        }
        // A border gradient is built only when both border colors are present; one color alone
        // gives no border gradient.
        if (borderStartColor != null && borderEndColor != null) {
            val angleCss: Int? = borderGradientAngle?.attribute
            borderGradientValue = GradientValue(angleCss, borderStartColor.attribute, endColor = borderEndColor.attribute)
        }
        backgroundRender.renderBackground(
            view, colorCSS, backgroundCSS, backgroundSelectedCSS, borderColorCSS, borderWidthCSS,
            borderRadiiCSS, borderRadiusCSS, backgroundPressedRippleCSS, backgroundPressedCSS,
            pressBorderColorCSS, pressBorderWidthCSS, pressBorderRadiiCSS, pressBorderRadiusCSS,
            gradientValue, borderGradientValue, shadow
        )
        // In debug mode the background-related styles are recorded for the view, as in
        // renderLayout.
        if (AppConfig.isDebug4()) {
            val recorder = RenderRecorderTags.getRender(view)
            recorder?.addDebugStyle(styleSet.cssName, background)
            recorder?.addDebugStyle(styleSet.cssName, backgroundPressed)
            recorder?.addDebugStyle(styleSet.cssName, borderColor)
            recorder?.addDebugStyle(styleSet.cssName, backgroundSelected)
            recorder?.addDebugStyle(styleSet.cssName, borderWidth)
            recorder?.addDebugStyle(styleSet.cssName, borderRadius)
            recorder?.addDebugStyle(styleSet.cssName, pressBorder)
            recorder?.addDebugStyle(styleSet.cssName, pressBorderWidth)
            recorder?.addDebugStyle(styleSet.cssName, pressBorderRadius)
        }
    }

    /**
     * 背景状态回调，默认不处理
     *
     * @param hasBackground
     */
    open fun renderBackgroundState(view: V, hasBackground: Boolean) {
        // should override in child class.
    }

    /**
     * 内部对齐，默认不处理
     *
     * @param view
     * @param align
     */
    protected open fun renderInnerAlign(view: V, align: Align?) {
        // should implements by sub class
    }

    /**
     * @param view
     * @param viewParams
     * @param margin
     * @return true if margin is changed
     */
    protected open fun renderMargin(view: V, viewParams: ViewGroup.LayoutParams, margin: Margin?): Boolean {
        var isChange = false
        if (margin != null) {
            val css: Spacing = margin.attribute
            // This cast throws when viewParams are not MarginLayoutParams. When called through
            // apply, that exception is caught and reported.
            val layoutParams: ViewGroup.MarginLayoutParams =
                viewParams as ViewGroup.MarginLayoutParams
            // Margins are rewritten only when at least one side differs. For example, existing
            // margins of 0,0,0,0 and a css left of 8 cause setMargins and return true. Equal
            // margins return false, so no relayout follows.
            if (layoutParams.leftMargin != css.left || layoutParams.rightMargin != css.right
                || layoutParams.bottomMargin != css.bottom || layoutParams.topMargin != css.top
            ) {
                layoutParams.setMargins(css.left, css.top, css.right, css.bottom)
                isChange = true
            }
        }
        return isChange
    }

    /**
     * @param view
     * @param padding
     */
    protected open fun renderPadding(view: V, padding: Padding?) {
        // A null Padding resets all four paddings to 0, which also clears any padding the view had
        // before.
        if (padding != null) {
            val value: Spacing = padding.attribute
            (view as View).setPadding(value.left, value.top, value.right, value.bottom)
        } else {
            (view as View).setPadding(0, 0, 0, 0)
        }
    }

    /**
     * obtain parent width and height，please make validate that parent is not null
     *
     * @param view
     * @param viewParams
     * @param width
     * @param height
     * @param offsetWidth
     * @param offsetHeight
     */
    protected fun renderWidthAndHeight(
        view: V, viewParams: ViewGroup.LayoutParams, width: Width?, height: Height?,
        offsetWidth: Int, offsetHeight: Int
    ) {
        // PERCENT height is handled first. When width is set and not RELATIVE it uses vertical
        // space; otherwise it uses horizontal space. The size is a fraction, so 0.5 means half.
        if (height != null) {
            val heightVal: Sizing = height.attribute
            if (heightVal.unit === Sizing.SizeUnit.EXACT) {
                viewParams.height = heightVal.size.toInt()
            } else if (heightVal.unit === Sizing.SizeUnit.AUTO) {
                viewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (heightVal.unit === Sizing.SizeUnit.PERCENT) {
                if (width != null && width.attribute.unit !== Sizing.SizeUnit.RELATIVE) {
                    // Usable height is offsetHeight minus the view's top and bottom margins and
                    // the parent's vertical padding. For example, with size 0.5, offsetHeight 800,
                    // margins 10+10 and padding 20+20: 0.5*740+0.5 = 370.5, which becomes 370.
                    if (offsetHeight > 0) { //计算所有margin
                        var margin = 0
                        if (viewParams is ViewGroup.MarginLayoutParams) {
                            margin = viewParams.topMargin + viewParams.bottomMargin
                        }
                        //计算所有Padding
                        var padding = 0
                        val parent = view.getParent()
                        if (parent is ViewGroup) {
                            padding =
                                (parent as ViewGroup).getPaddingTop() + (parent as ViewGroup).getPaddingBottom()
                        }
                        viewParams.height = (heightVal.size * (offsetHeight - (margin + padding)) + 0.5f).toInt()
                    } else if (heightVal.size >= 1) {
                        viewParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    }
                } else {
                    // When width is null or RELATIVE, the percent height is measured against
                    // horizontal space, and nothing changes when offsetWidth is not positive.
                    if (offsetWidth > 0) { //计算所有margin
                        var margin = 0
                        if (viewParams is ViewGroup.MarginLayoutParams) {
                            margin = viewParams.leftMargin + viewParams.rightMargin
                        }
                        //计算所有Padding
                        var padding = 0
                        val parent = view.getParent()
                        if (parent is ViewGroup) {
                            padding =
                                (parent as ViewGroup).getPaddingLeft() + (parent as ViewGroup).getPaddingRight()
                        }
                        viewParams.height = (heightVal.size * (offsetWidth - (margin + padding)) + 0.5f).toInt()
                    }
                }
            }
        }
        if (width != null) {
            val widthVal: Sizing = width.attribute
            if (widthVal.unit === Sizing.SizeUnit.EXACT) {
                viewParams.width = widthVal.size.toInt()
            } else if (widthVal.unit === Sizing.SizeUnit.AUTO) {
                viewParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (widthVal.unit === Sizing.SizeUnit.PERCENT) {
                // Usable width is offsetWidth minus horizontal margins and parent padding. For
                // example, with offsetWidth 1080, no margins, padding 20+20 and size 0.25:
                // 1040*0.25+0.5 = 260.5, which becomes 260.
                if (offsetWidth > 0) { //计算所有margin
                    var margin = 0
                    if (viewParams is ViewGroup.MarginLayoutParams) {
                        margin = viewParams.leftMargin + viewParams.rightMargin
                    }
                    //计算所有Padding
                    var padding = 0
                    val parent = view.getParent()
                    if (parent is ViewGroup) {
                        padding = (parent as ViewGroup).getPaddingLeft() + (parent as ViewGroup).getPaddingRight()
                    }
                    viewParams.width = ((offsetWidth - (margin + padding)) * widthVal.size + 0.5f).toInt()
                } else if (widthVal.size >= 1) {
                    viewParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        }
        // RELATIVE units run after EXACT, AUTO and PERCENT, so they can read the size just
        // written. Their size is a percentage and is multiplied by 0.01.
        if (height != null) {
            val heightVal: Sizing = height.attribute
            if (heightVal.unit === Sizing.SizeUnit.RELATIVE) {
                val leftHeight: Int = viewParams.width
                // A width of 0 or below, such as WRAP_CONTENT or MATCH_PARENT, falls back to
                // offsetWidth. For example, width 300 and size 50 give 300*50*0.01+0.5 = 150.5,
                // which becomes 150.
                if (leftHeight > 0) {
                    viewParams.height = (leftHeight * heightVal.size.toDouble() * 0.01 + 0.5f).toInt()
                } else {
                    viewParams.height = (offsetWidth * heightVal.size.toDouble() * 0.01 + 0.5f).toInt()
                }
            }
        }
        if (width != null) {
            val widthVal: Sizing = width.attribute
            if (widthVal.unit === Sizing.SizeUnit.RELATIVE) {
                // The width uses the height set above, including a RELATIVE height. When that
                // height is not positive, offsetHeight is used instead.
                val useHeight: Int = viewParams.height
                if (useHeight > 0) {
                    viewParams.width = (useHeight * widthVal.size.toDouble() * 0.01 + 0.5f).toInt()
                } else {
                    viewParams.width = (offsetHeight * widthVal.size.toDouble() * 0.01 + 0.5f).toInt()
                }
            }
        }
    }

    /**
     * Holds the log tag used by apply and a helper that turns up to three Color values into a
     * ColorStateList.
     */
    companion object ColorHelper {
        private var TAG: String = "ViewStyleSetRender"

        fun createColorStateList(
            disable: Color?,
            enable: Color?,
            press: Color?
        ): ColorStateList? {
            // All three colors are passed to the factory in disable, enable, press order. With
            // only disable and enable, enable fills the press slot. With only disable and press,
            // press fills both later slots. Disable alone gives a single-color list. Any case
            // without disable returns null.
            if (disable == null && enable == null && press == null) {
                return null
            } else if (disable != null && enable != null && press != null) {
                return ColorStateListFactory.createColorStateList(disable.attribute, enable.attribute, press.attribute)
            } else if (disable != null && enable != null) {
                return ColorStateListFactory.createColorStateList(disable.attribute, enable.attribute, enable.attribute)
            } else if (disable != null && press != null) {
                return ColorStateListFactory.createColorStateList(disable.attribute, press.attribute, press.attribute)
            }
            return if (disable != null) {
                ColorStateList.valueOf(disable.attribute)
            } else null
        }
    }
}
