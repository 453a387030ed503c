/*
 * Applies text styling from a StyleSet to a TextView on top of the general view rendering
 * inherited from ViewStyleSetRender. renderLayout runs the parent's layout pass unless
 * skipBaseRender is set, then renderBackground2 reads each text property and passes it to its own
 * apply step. Most steps leave the view untouched when their property is null; decoration instead
 * clears underline and strike-through. Bold typefaces built from the theme's bold weight are
 * cached in the companion object and shared by all instances. In debug builds, the applied styles
 * are also added to the view's render record.
 */
package com.velreren.qyui.style.render

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.style.GlobalConfig
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.font.FontFamilyLoader
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.style.unit.Aligning
import com.velreren.qyui.style.unit.Decoration
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.util.Logger2
import com.velreren.qyui.util.TypeConverter2

class TextViewStyleSetRender<V : TextView> : ViewStyleSetRender<V>() {
    /**
     * When true, renderLayout skips the parent's layout rendering, and only the text styles from
     * renderBackground2 are applied.
     */
    private var skipBaseRender = false

    fun setSkipBaseRender(skipBaseRender: Boolean) {
        this.skipBaseRender = skipBaseRender
    }

    private fun applyFontColor(view: V, styleSet: StyleSet) {
        val pressedColor = styleSet.pressedColor
        val selectedColor = styleSet.selectedColor
        // fontColor takes priority over the generic color; pressed and selected colors are ignored
        // unless one of these two base colors is set.
        var color: Color? = styleSet.fontColor
        if (color == null) {
            color = styleSet.color
        }
        if (color != null) {
            applyColorState(view, color, pressedColor, selectedColor)
        }
    }

    override fun renderLayout(view: V, params: RenderParams) {
        // The base render is skipped when requested; text styles are always applied
        if (!skipBaseRender) {
            super.renderLayout(view, params)
        }
        renderBackground2(view, params.styleSet)
    }

    /**
     * Inner alignment is mapped onto the text gravity of the TextView.
     */
    override fun renderInnerAlign(view: V, align: Align?) {
        applyGravity(view, align)
    }

    /**
     * Steps run in a fixed order. applyFontStyle runs before applyFontFamily, so a successfully
     * loaded family typeface replaces the bold or italic typeface set just before it.
     */
    protected fun renderBackground2(view: V, styleSet: StyleSet) {
        val fontSize = styleSet.fontSize
        val fontFamily = styleSet.fontFamily
        val textMaxLines = styleSet.textMaxLines
        val textLines = styleSet.textLines
        val textLineSpace = styleSet.textLineSpace
        val textAlign = styleSet.textAlign
        val innerAlign = styleSet.innerAlign
        val fontWeight = styleSet.fontWeight
        val fontStyle = styleSet.fontStyle
        val decoration = styleSet.textDecoration
        val includeFontPadding = styleSet.includeFontPadding
        val minWidth = styleSet.minWidth
        val maxWidth = styleSet.maxWidth
        val textShadow = styleSet.textShadow
        val textGradient = styleSet.textGradient

        applyFontSize(view, fontSize)
        applyFontStyle(view, fontWeight, fontStyle)
        applyFontFamily(view, fontFamily)
        applyMaxLines(view, textMaxLines)
        applyLines(view, textLines)
        applyLineSpace(view, textLineSpace)
        // textAlign wins over innerAlign when both are set.
        renderInnerAlign(view, textAlign ?: innerAlign)
        applyFontColor(view, styleSet)
        applyDecoration(view, decoration)
        applyTextGradient(view, textGradient)
        applyIncludeFontPadding(view, includeFontPadding)
        applyMaxWidth(view, maxWidth)
        renderMinWidth(view, minWidth)
        applyTextShadow(view, textShadow)

        // Each applied style is recorded under the style set's cssName. This happens only when
        // RenderRecorderTags already holds a record for the view.
        if (AppConfig.isDebug4()) {
            RenderRecorderTags.getRender(view)?.apply {
                addDebugStyle(styleSet.cssName, textShadow)
                addDebugStyle(styleSet.cssName, fontSize)
                addDebugStyle(styleSet.cssName, fontFamily)
                addDebugStyle(styleSet.cssName, textLines)
                addDebugStyle(styleSet.cssName, textMaxLines)
                addDebugStyle(styleSet.cssName, textLineSpace)
                addDebugStyle(styleSet.cssName, textAlign)
                addDebugStyle(styleSet.cssName, innerAlign)
                addDebugStyle(styleSet.cssName, fontWeight)
                addDebugStyle(styleSet.cssName, fontStyle)
                addDebugStyle(styleSet.cssName, decoration)
                addDebugStyle(styleSet.cssName, minWidth)
                addDebugStyle(styleSet.cssName, maxWidth)
            }
        }
    }

    private fun applyTextGradient(view: V, gradient: TextGradient?) {
        // A runnable is posted even for a null gradient; it then does nothing. Posting defers
        // measuring and shading to the view's message queue, after this style pass.
        val runnable = TextGradientRunnable(gradient, view)
        view.post(runnable)
    }

    private fun applyTextShadow(view: V, shadow: TextShadow?) {
        shadow?.apply {
            // In debug builds a failure from setShadowLayer is rethrown; otherwise it is logged
            // and the shadow is left as it was.
            try {
                view.setShadowLayer(
                    shadowLayerRadius,
                    shadowLayerDx,
                    shadowLayerDy,
                    shadowLayerColor
                )
            } catch(e: Exception) {
                if (AppConfig.isDebug4()) {
                    throw e
                } else {
                    Logger2.errorWithThrowable(TAG4, e)
                }
            }
        }
    }

    private fun applyIncludeFontPadding(view: V, padding: IncludeFontPadding?) {
        if (padding != null) {
            // Any positive value turns font padding on; zero or a negative value turns it off.
            view.includeFontPadding = padding.attribute.toInt() > 0
        }
    }

    private fun applyFontFamily(view: V, family: FontFamily?) {
        if (family != null) {
            // Names rejected by TypeConverter2.isEmpty are skipped. When loading fails outside
            // debug, the error is logged, tf becomes null, and the view keeps its current
            // typeface.
            family.attribute.takeIf { !TypeConverter2.isEmpty(it) }?.let {
                val tf = try {
                    val context: Context = AppConfig.getContext()
                    FontFamilyLoader.loadTypeface(context, it)
                } catch(e: Exception) {
                    if (GlobalConfig.isDebug5()) {
                        throw e
                    } else {
                        Logger2.errorWithThrowable(TAG4, e)
                        null
                    }
                }
                if (tf != null) {
                    view.typeface = tf
                }
            }
        }
    }

    private fun applyFontSize(view: V, fontSize: FontSize?) {
        if (fontSize != null) {
            // The size is applied as raw pixels, so FontSize must already hold a pixel value.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize.attribute.size)
        }
    }

    private fun applyTextColor(view: V, color: Color) {
        view.setTextColor(color.attribute)
    }

    /**
     * A positive count adds an end ellipsis; for example, 3 turns single-line off and then caps at
     * 3 lines. Zero or a negative count lifts the line limit, but ellipsize and single-line mode
     * stay as they were.
     */
    private fun applyMaxLines(view: V, maxLines: TextMaxLines?) {
        if (maxLines != null) {
            val lines = maxLines.attribute
            if (lines > 0) {
                view.ellipsize = TextUtils.TruncateAt.END
                if (lines == 1) {
                    view.maxLines = lines
                    view.setSingleLine()
                } else {
                    // Single-line mode is turned off first so that a view previously set to one
                    // line can wrap up to the new limit.
                    view.setSingleLine(false)
                    view.maxLines = lines
                }
            } else {
                view.maxLines = Int.MAX_VALUE
            }
        }
    }

    private fun applyLines(view: V, lines: TextLines?) {
        if (lines != null) {
            val lines = lines.attribute
            // Zero or a negative count leaves the current fixed line count unchanged.
            if (lines > 0) {
                view.setLines(lines)
            }
        }
    }

    private fun applyLineSpace(view: V, space: TextLineSpace?) {
        if (space != null) {
            // The value is added as extra pixel spacing; the multiplier of 1.0 keeps the normal
            // line height.
            view.setLineSpacing(space.attribute.size, 1.0f)
        }
    }

    @SuppressLint("WrongConstant")
    private fun applyFontStyle(
        view: V,
        fontWeight: FontWeight?,
        fontStyle: FontStyle?
    ) {
        // -1 marks a missing property.
        val weight = fontWeight?.attribute ?: -1
        val style = fontStyle?.attribute ?: -1
        // Only weight 1 counts as bold. A present weight of any other value applies nothing, and
        // the italic style is ignored as well. With no weight, a style such as ITALIC gives
        // setTypeface(DEFAULT, ITALIC).
        if (weight != -1) {
            if (weight == 1) {
                if (style == Typeface.ITALIC) {
                    // The theme-weight typeface is preferred; when it is unavailable, the
                    // platform's synthetic bold style on DEFAULT is used.
                    if (resolveBoldItalic() != null) {
                        view.typeface = resolveBoldItalic()
                    } else {
                        view.setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC)
                    }
                } else {
                    if (resolveBold() != null) {
                        view.typeface = resolveBold()
                    } else {
                        view.setTypeface(Typeface.DEFAULT, Typeface.BOLD)
                    }
                }
            }
        } else if (style != -1) {
            view.setTypeface(Typeface.DEFAULT, style)
        }
    }

    private fun applyColorState(view: V, color: Color, pressed: Color?, selected: Color?) {
        // With a pressed or selected color, a color state list is built instead. If
        // createColorStateList returns null, the text color is not changed at all.
        if (pressed != null || selected != null) {
            createColorStateList(color, pressed, selected)?.let { view.setTextColor(it) }
        } else {
            applyTextColor(view, color)
        }
    }

    fun applyGravity(view: V, align: Align?) {
        if (align != null) {
            // LEFT and RIGHT also center vertically, while TOP and BOTTOM set only the vertical
            // edge. With no matching branch, gravity is left as it was.
            when (align.attribute) {
                Aligning.CENTER -> view.gravity = Gravity.CENTER
                Aligning.LEFT -> view.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                Aligning.RIGHT -> view.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                Aligning.TOP -> view.gravity = Gravity.TOP
                Aligning.BOTTOM -> view.gravity = Gravity.BOTTOM
            }
        }
    }

    private fun applyDecoration(textView: TextView?, decoration: TextDecoration?) {
        if (textView == null) return
        // A missing decoration clears both flags. A set decoration only turns its own flag on, so
        // switching from UNDERLINE to THROUGHLINE leaves the underline in place.
        if (decoration == null) {
            textView.paint?.apply {
                if (isUnderlineText) {
                    isUnderlineText = false
                }
                if (isStrikeThruText) {
                    isStrikeThruText = false
                }
            }
        } else {
            textView.paint?.apply {
                when (decoration.attribute) {
                    Decoration.UNDERLINE -> {
                        if (!isUnderlineText) {
                            isUnderlineText = true
                        }
                    }
                    Decoration.THROUGHLINE -> {
                        if (!isStrikeThruText) {
                            isStrikeThruText = true
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun renderMinWidth(view: V, width: MinWidth?) {
        width?.let {
            val exact = it.attribute
            @Suppress("NON_EXHAUSTIVE_WHEN")
            when(exact.unit) {
                Sizing.SizeUnit.EM -> {
                    view.minEms = exact.size.toInt()
                }
                Sizing.SizeUnit.EXACT -> {
                    view.minWidth = exact.size.toInt()
                }
                else -> {}
            }
        }
    }

    private fun applyMaxWidth(view: V, width: MaxWidth?) {
        width?.let {
            val exact = it.attribute
            @Suppress("NON_EXHAUSTIVE_WHEN")
            when(exact.unit) {
                Sizing.SizeUnit.EM -> {
                    view.maxEms = exact.size.toInt()
                }
                Sizing.SizeUnit.EXACT -> {
                    view.maxWidth = exact.size.toInt()
                }
                else -> {}
            }
        }
    }

    companion object {
        private val TAG4 = "TextViewStyleSetRender"
        /**
         * Shared by every renderer instance; null until first resolved, and left null while
         * resolution fails.
         */
        private var boldTypeface: Typeface? = null
        private var boldItalicTypeface: Typeface? = null

        private fun resolveBoldItalic(): Typeface? {
            if (boldItalicTypeface != null) return boldItalicTypeface
            // Building a typeface from a numeric weight needs API 28. Below that, or when the
            // theme weight is not positive, the method returns null so the caller falls back, and
            // it checks again on the next call.
            if (Build.VERSION.SDK_INT >= 28 && Theme.boldWeight() > 0) {
                boldItalicTypeface = Typeface.create(Typeface.DEFAULT, Theme.boldWeight(), true)
                return boldItalicTypeface
            }
            return null
        }

        private fun resolveBold(): Typeface? {
            if (boldTypeface != null) return boldTypeface
            if (Build.VERSION.SDK_INT >= 28 && Theme.boldWeight() > 0) {
                boldTypeface = Typeface.create(Typeface.DEFAULT, Theme.boldWeight(), false)
                return boldTypeface
            }
            return null
        }
    }
}
