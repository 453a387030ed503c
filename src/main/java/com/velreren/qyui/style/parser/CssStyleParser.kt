/*
 * Maps a CSS property name and value text to a style object by choosing an attribute parser for
 * the name and running it. findParser picks the parser by trying three tables in a fixed order:
 * exact flex keys, then prefix matches, then exact style keys. parseWithTheme is the entry point:
 * it passes the StyleSet and the theme's style provider manager to the chosen parser. When a parse
 * fails, it bundles the context into a CssParserInfo and hands it to errorReport. errorReport
 * keeps one reporting flag in the companion, so every parser instance shares that state.
 */
package com.velreren.qyui.style.parser

import android.text.TextUtils

import androidx.annotation.Keep

import com.velreren.qyui.app.DebugSwitch
import com.velreren.qyui.clinic.report.ErrorReporter
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Align
import com.velreren.qyui.style.css.BackgroundColor
import com.velreren.qyui.style.css.BackgroundGradientColor
import com.velreren.qyui.style.css.BackgroundPressedColor
import com.velreren.qyui.style.css.BackgroundPressedRippleColor
import com.velreren.qyui.style.css.BackgroundSelectedColor
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.css.BorderColor
import com.velreren.qyui.style.css.BorderEndColor
import com.velreren.qyui.style.css.BorderGradientAngle
import com.velreren.qyui.style.css.BorderLine
import com.velreren.qyui.style.css.BorderRadius
import com.velreren.qyui.style.css.BorderStartColor
import com.velreren.qyui.style.css.BorderWidth
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.css.EndColor
import com.velreren.qyui.style.css.FlexAlignContentStyle
import com.velreren.qyui.style.css.FlexAlignItemStyle
import com.velreren.qyui.style.css.FlexAlignSelfStyle
import com.velreren.qyui.style.css.FlexAspectRatioStyle
import com.velreren.qyui.style.css.FlexBasisStyle
import com.velreren.qyui.style.css.FlexDirectionStyle
import com.velreren.qyui.style.css.FlexDisplayStyle
import com.velreren.qyui.style.css.FlexGrowStyle
import com.velreren.qyui.style.css.FlexJustifyContentStyle
import com.velreren.qyui.style.css.FlexMaxHeight
import com.velreren.qyui.style.css.FlexMinHeight
import com.velreren.qyui.style.css.FlexOrderStyle
import com.velreren.qyui.style.css.FlexOverFlowStyle
import com.velreren.qyui.style.css.FlexPositionBottom
import com.velreren.qyui.style.css.FlexPositionLeft
import com.velreren.qyui.style.css.FlexPositionRight
import com.velreren.qyui.style.css.FlexPositionTop
import com.velreren.qyui.style.css.FlexPositionTypeStyle
import com.velreren.qyui.style.css.FlexShrinkStyle
import com.velreren.qyui.style.css.FlexWrapStyle
import com.velreren.qyui.style.css.FontColor
import com.velreren.qyui.style.css.FontFamily
import com.velreren.qyui.style.css.FontSize
import com.velreren.qyui.style.css.FontStyle
import com.velreren.qyui.style.css.FontWeight
import com.velreren.qyui.style.css.GradientAngle
import com.velreren.qyui.style.css.GradientCenterX
import com.velreren.qyui.style.css.GradientCenterY
import com.velreren.qyui.style.css.Height
import com.velreren.qyui.style.css.ImageScaleType
import com.velreren.qyui.style.css.IncludeFontPadding
import com.velreren.qyui.style.css.InnerAlign
import com.velreren.qyui.style.css.Margin
import com.velreren.qyui.style.css.MaxWidth
import com.velreren.qyui.style.css.MinWidth
import com.velreren.qyui.style.css.Padding
import com.velreren.qyui.style.css.PressAlpha
import com.velreren.qyui.style.css.PressBorderColor
import com.velreren.qyui.style.css.PressBorderRadius
import com.velreren.qyui.style.css.PressBorderWidth
import com.velreren.qyui.style.css.PressedColor
import com.velreren.qyui.style.css.SelectedColor
import com.velreren.qyui.style.css.ShadowPadding
import com.velreren.qyui.style.css.StartColor
import com.velreren.qyui.style.css.TextAlign
import com.velreren.qyui.style.css.TextDecoration
import com.velreren.qyui.style.css.TextGradient
import com.velreren.qyui.style.css.TextLineSpace
import com.velreren.qyui.style.css.TextLines
import com.velreren.qyui.style.css.TextMaxLines
import com.velreren.qyui.style.css.TextShadow
import com.velreren.qyui.style.css.TouchPadding
import com.velreren.qyui.style.css.VideoScaleType
import com.velreren.qyui.style.css.Width
import com.velreren.qyui.style.theme.Theme
import com.velreren.qyui.utils.LogUtils

/**
 * CSS样式解析器
 */
class CssStyleParser {

    /**
     * CSS属性解析
     */
    companion object {
        // 首次解析失败总是上报，之后调试模式下只打印日志
        private var errorReported = true

        /**
         * Matches whole keys only, so a name such as "position-top" has to be spelled exactly. It
         * runs before the prefix table, so "align-self" gets a flex parser instead of falling into
         * the "al" prefix for Align. Likewise "min_height" and "max_height" are handled here
         * before the "mi" and "h" prefixes can take them.
         */
        private fun findFlexParser(key: String): AbsAttributeParser<*>? {
            return when (key) {
                "aspect-ratio" -> FlexAspectRatioStyle.obtainParser()
                "align-self" -> FlexAlignSelfStyle.obtainParser()
                "direction" -> FlexDirectionStyle.obtainParser()
                "shrink" -> FlexShrinkStyle.obtainParser()
                "min_height" -> FlexMinHeight.obtainParser()
                "over-flow" -> FlexOverFlowStyle.obtainParser()
                "grow" -> FlexGrowStyle.obtainParser()
                "wrap" -> FlexWrapStyle.obtainParser()
                "position-top" -> FlexPositionTop.obtainParser()
                "basis" -> FlexBasisStyle.obtainParser()
                "order" -> FlexOrderStyle.obtainParser()
                "justify-content" -> FlexJustifyContentStyle.obtainParser()
                "position-bottom" -> FlexPositionBottom.obtainParser()
                "align-items" -> FlexAlignItemStyle.obtainParser()
                "align-content" -> FlexAlignContentStyle.obtainParser()
                "max_height" -> FlexMaxHeight.obtainParser()
                "position-left" -> FlexPositionLeft.obtainParser()
                "position-type" -> FlexPositionTypeStyle.obtainParser()
                "position-right" -> FlexPositionRight.obtainParser()
                "display" -> FlexDisplayStyle.obtainParser()
                else -> null
            }
        }

        /**
         * The first branch whose prefix matches wins, so the order of branches matters. For
         * example, "height" stops at "h" and gets Height, and "margin" stops at "mar" before
         * "max-w" is checked. Any name that only shares a leading prefix with a known property,
         * such as one starting with "wi" or "co", resolves to that property's parser.
         */
        private fun findParserByPrefix(key: String): AbsAttributeParser<*>? {
            return when {
                key.startsWith("wi") -> Width.obtainParser()
                // This single-letter prefix accepts every key beginning with "h" that the flex
                // table did not already take.
                key.startsWith("h") -> Height.obtainParser()
                key.startsWith("font-si") -> FontSize.obtainParser()
                key.startsWith("mar") -> Margin.obtainParser()
                // "color" lands here, while "font-color" does not, because it begins with "f" and
                // is matched later by "font-c".
                key.startsWith("co") -> Color.obtainParser()
                key.startsWith("al") -> Align.obtainParser()
                key.startsWith("text-l") -> TextMaxLines.obtainParser()
                key.startsWith("text_l") -> TextMaxLines.obtainParser()
                key.startsWith("pa") -> Padding.obtainParser()
                key.startsWith("background-c") -> BackgroundColor.obtainParser()
                key.startsWith("background-g") -> BackgroundGradientColor.obtainParser()
                key.startsWith("inn") -> InnerAlign.obtainParser()
                key.startsWith("border-r") -> BorderRadius.obtainParser()
                key.startsWith("font-w") -> FontWeight.obtainParser()
                key.startsWith("border-w") -> BorderWidth.obtainParser()
                key.startsWith("border-c") -> BorderColor.obtainParser()
                key.startsWith("inc") -> IncludeFontPadding.obtainParser()
                key.startsWith("border-sty") -> BorderLine.obtainParser()
                key.startsWith("li") -> TextLineSpace.obtainParser()
                key.startsWith("se") -> SelectedColor.obtainParser()
                key.startsWith("text-a") -> TextAlign.obtainParser()
                key.startsWith("font-c") -> FontColor.obtainParser()
                key.startsWith("touch-p") -> TouchPadding.obtainParser()
                key.startsWith("font-f") -> FontFamily.obtainParser()
                key.startsWith("mi") -> MinWidth.obtainParser()
                key.startsWith("press-c") -> PressedColor.obtainParser()
                key.startsWith("text-d") -> TextDecoration.obtainParser()
                // A key such as "background-press-color" passes the earlier "background-c" check,
                // because its character after "background-" is 'p', so it reaches this branch.
                key.startsWith("background-press-c") -> BackgroundPressedColor.obtainParser()
                key.startsWith("background-press-r") -> BackgroundPressedRippleColor.obtainParser()
                key.startsWith("font-st") -> FontStyle.obtainParser()
                key.startsWith("fi") -> TextLines.obtainParser()
                key.startsWith("background-s") -> BackgroundSelectedColor.obtainParser()
                key.startsWith("max-w") -> MaxWidth.obtainParser()
                key.startsWith("imgm") -> ImageScaleType.obtainParser()
                key.startsWith("press-border-w") -> PressBorderWidth.obtainParser()
                key.startsWith("press-border-c") -> PressBorderColor.obtainParser()
                key.startsWith("press-border-r") -> PressBorderRadius.obtainParser()
                key.startsWith("press-a") -> PressAlpha.obtainParser()
                key.startsWith("text-sh") -> TextShadow.obtainParser()
                key.startsWith("shadow-p") -> ShadowPadding.obtainParser()
                // This branch uses equality, not a prefix, so only the bare name "shadow" selects
                // BackgroundShadow. "shadow-padding" has already been taken by "shadow-p" above.
                key == "shadow" -> BackgroundShadow.obtainParser()
                key.startsWith("start-co") -> StartColor.obtainParser()
                key.startsWith("end-co") -> EndColor.obtainParser()
                key.startsWith("center-x") -> GradientCenterX.obtainParser()
                key.startsWith("center-y") -> GradientCenterY.obtainParser()
                key.startsWith("gradient-a") -> GradientAngle.obtainParser()
                key.startsWith("border-start") -> BorderStartColor.obtainParser()
                key.startsWith("border-end") -> BorderEndColor.obtainParser()
                key.startsWith("border-gradi") -> BorderGradientAngle.obtainParser()
                key.startsWith("text-gradi") -> TextGradient.obtainParser()
                else -> null
            }
        }

        /**
         * This table is consulted only when neither earlier table matched. In practice it resolves
         * names the prefix table has no entry for, such as "text-color" (mapped to FontColor) and
         * "video-scale-type" (mapped to VideoScaleType). Many entries here repeat prefix-table
         * results and are reached only if that table misses.
         */
        private fun findStyleParser(key: String): AbsAttributeParser<*>? {
            return when (key) {
                "include-font-padding" -> IncludeFontPadding.obtainParser()
                "text-shadow" -> TextShadow.obtainParser()
                "text_lines", "text-lines" -> TextMaxLines.obtainParser()
                "font-color" -> FontColor.obtainParser()
                "font-style" -> FontStyle.obtainParser()
                "background-gradient-color" -> BackgroundGradientColor.obtainParser()
                "inner-align" -> InnerAlign.obtainParser()
                "max-width" -> MaxWidth.obtainParser()
                "font-size" -> FontSize.obtainParser()
                "text-gradient" -> TextGradient.obtainParser()
                "line-space" -> TextLineSpace.obtainParser()
                "height" -> Height.obtainParser()
                "press-border-color" -> PressBorderColor.obtainParser()
                "press-border-width" -> PressBorderWidth.obtainParser()
                "margin" -> Margin.obtainParser()
                "border-start-color" -> BorderStartColor.obtainParser()
                "gradient-angle" -> GradientAngle.obtainParser()
                "shadow" -> BackgroundShadow.obtainParser()
                "min-width" -> MinWidth.obtainParser()
                "center-x" -> GradientCenterX.obtainParser()
                "center-y" -> GradientCenterY.obtainParser()
                "padding" -> Padding.obtainParser()
                "press-border-radius" -> PressBorderRadius.obtainParser()
                "background-selected-color" -> BackgroundSelectedColor.obtainParser()
                "fixed-lines" -> TextLines.obtainParser()
                "align" -> Align.obtainParser()
                "color" -> Color.obtainParser()
                "font-family" -> FontFamily.obtainParser()
                "width" -> Width.obtainParser()
                "background-press-ripple-color" -> BackgroundPressedRippleColor.obtainParser()
                "border-color" -> BorderColor.obtainParser()
                "border-style" -> BorderLine.obtainParser()
                "border-width" -> BorderWidth.obtainParser()
                "text-decoration" -> TextDecoration.obtainParser()
                "video-scale-type" -> VideoScaleType.obtainParser()
                "end-color" -> EndColor.obtainParser()
                "font-weight" -> FontWeight.obtainParser()
                "background-color" -> BackgroundColor.obtainParser()
                "press-alpha" -> PressAlpha.obtainParser()
                "press-color" -> PressedColor.obtainParser()
                "text-align" -> TextAlign.obtainParser()
                "text-color" -> FontColor.obtainParser()
                "selected-color" -> SelectedColor.obtainParser()
                "border-radius" -> BorderRadius.obtainParser()
                "touch-padding" -> TouchPadding.obtainParser()
                "start-color" -> StartColor.obtainParser()
                "shadow-padding" -> ShadowPadding.obtainParser()
                "background-press-color" -> BackgroundPressedColor.obtainParser()
                "imgmode" -> ImageScaleType.obtainParser()
                "border-end-color" -> BorderEndColor.obtainParser()
                "border-gradient-angle" -> BorderGradientAngle.obtainParser()
                else -> null
            }
        }

        /**
         * The elvis chain stops at the first non-null parser. A null result means the name is
         * unknown and the caller takes the unknown-property branch.
         */
        private fun findParser(key: String): AbsAttributeParser<*>? {
            return findFlexParser(key) ?: findParserByPrefix(key) ?: findStyleParser(key)
        }
    }

    /**
     * 解析CSS样式属性
     */
    @Throws(CssParserException::class)
    fun parse(propertyName: String, cssValueText: String): AbsStyle<*>? {
        // Without a theme, the style provider manager passed to the parser is null, and there is
        // no StyleSet or content for error reports.
        return parseWithTheme(null, null, propertyName, cssValueText, null)
    }

    /**
     * 解析CSS样式属性
     * @param theme Theme
     * @param styleSet StyleSet
     * @param propertyName String
     * @param cssValueText String
     * @param content Map<String, *>
     */
    @Throws(CssParserException::class)
    fun parseWithTheme(theme: Theme?,
        styleSet: StyleSet?, propertyName: String, cssValueText: String,
        content: Map<String, *>?): AbsStyle<*>? {
        // An empty name or value returns null before any lookup, so this case produces no report
        // and no log.
        if (TextUtils.isEmpty(propertyName) || TextUtils.isEmpty(cssValueText)) {
            return null
        }

        var absStyle: AbsStyle<*>? = null
        // Parser selection depends only on the property name, never on the value text.
        val parser = findParser(propertyName)

        // This is null whenever the theme is null; the parser receives it as is.
        val sm = theme?.styleProviderManager
        if (null != parser) {
            // The exception is kept rather than rethrown, so a failing parser yields a null style
            // plus a report attached as the cause.
            var throwable: Exception? = null
            try {
                absStyle = parser.parse(styleSet, sm, propertyName, cssValueText)
            } catch (e: Exception) {
                throwable = e
            }

            // A style is reported if it is missing or its own valid() check fails. A non-null
            // invalid style is still returned to the caller after the report.
            if (null == absStyle || !absStyle.valid()) {
                errorReport(theme, styleSet, propertyName, content, absStyle, throwable)
            }
        } else {
            // Unknown names are reported every time through ErrorReporter directly. This bypasses
            // the errorReported flag that throttles parse failures.
            ErrorReporter.report("Res_CssStyleParser",
                createParserInfo(theme, styleSet, propertyName, content))
            LogUtils.log("Res_CssStyleParser", "Worning: unknow css ", propertyName, "  value:", cssValueText)

        }
        // The result is null for empty input, an unknown name, or a thrown exception. Otherwise it
        // is whatever the parser produced, valid or not.
        return absStyle
    }

    /**
     * 解析失败时上报
     */
    private fun errorReport(theme: Theme?, styleSet: StyleSet?,
        attribute: String, content: Map<String, *>?, absStyle: AbsStyle<*>?,
        e: Exception?) {
        // The same context object goes both into the message text and onto the exception, so
        // reporters can read the fields without parsing the string.
        val info = createParserInfo(theme, styleSet, attribute, content)
        // The message is the info's toString followed by the invalid style's text, or by "
        // attribute:null" when the parser returned nothing or threw.
        val exception = CssParserException(info.toString()
            + (absStyle ?: " attribute:null"), e)
        // This is set after construction because CssParserException takes only a message and a
        // cause.
        exception.cssParserInfo = info
        // errorReported starts true, so the first failure is always reported and the flag is
        // cleared. After that, release builds keep reporting every failure, and debug builds only
        // log.
        if (errorReported || !DebugSwitch.isDebug()) {
            // This is cleared on every reported failure, so in debug mode only the first failure
            // since process start reaches ErrorReporter.
            errorReported = false
            ErrorReporter.report("Res_CssStyleParser", exception)
        } else {
            // Debug builds log failures locally after the first report instead of sending them.
            LogUtils.logError("CssStyleParser error", exception)
        }
    }

    /**
     * This is shared by the unknown-property path and errorReport, so both report the same fields
     * in the same order.
     */
    private fun createParserInfo(theme: Theme?, styleSet: StyleSet?,
        attribute: String, content: Map<String, *>?): CssParserInfo {
        return CssParserInfo(styleSet, theme, attribute, content)
    }

    /**
     * 错误信息
     * @property styleSet StyleSet?
     * @property key String
     * @property content Map<String, *>?
     * @property theme Theme?
     * @property themeName String?
     * @property themeVersion String?
     */
    @Keep
    data class CssParserInfo constructor(
        val styleSet: StyleSet?,
        val theme: Theme?,
        val key: String,
        val content: Map<String, *>?) {

        /**
         * These are computed from the theme on each access. Because they are not constructor
         * parameters, the data class leaves them out of equals, hashCode and copy.
         */
        val themeName: String?
            get() = theme?.name
        val themeVersion: String?
            get() = theme?.version

        /**
         * This overrides the generated form to drop themeName and themeVersion; the theme object
         * itself is still printed. The trailing space separates it from the style text that
         * errorReport appends.
         */
        override fun toString(): String {
            return "CssParserInfo(styleSet=$styleSet, key='$key', content=$content, theme=$theme) "
        }
    }

    /**
     * 解析时出现异常
     * @property cssParserInfo CssParserInfo?
     */
    @Keep
    class CssParserException(message: String, cause: Throwable? = null) : RuntimeException(message, cause) {
        /**
         * This is null until errorReport assigns it, so any other code that constructs this
         * exception leaves it unset.
         */
        var cssParserInfo : CssParserInfo? = null
    }
}
