/*
 * Holds one named group of css property values for a view, filled lazily from an attached
 * StyleSetContext. Almost every property getter first calls checkContextInit, so the first such
 * read (or checkInit) calls the context's ensureInit once, which hands each non-null map entry,
 * together with this set, to the css parser. Setters on the background, border, shadow, start/end
 * color and press-border properties also raise hasBackground. onChange stamps changeId whenever an
 * observed StyleLookup reports a change, and clone copies the whole set shallowly, optionally
 * under a new name.
 */
package com.velreren.qyui.style

import android.os.SystemClock
import android.support.annotation.Keep

import com.velreren.qyui.base.Observer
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
import com.velreren.qyui.style.css.CssMarker
import com.velreren.qyui.style.css.EndColor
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
import com.velreren.qyui.style.css.Width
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
import com.velreren.qyui.style.css.VideoScaleType
import com.velreren.qyui.style.provider.StyleLookup

import java.io.Serializable

/**
 * A group of css styles.
 *
 * @see CssMarker
 * @see com.velreren.qyui.style.provider.StyleLookup
 *
 */
@Keep
class StyleSet constructor(name: String) : CssMarker, Serializable, Cloneable, Observer<StyleLookup> {

    /**
     * A set made for a named theme keeps that theme's styles whatever the current theme is.
     */
    constructor(name: String, themeName: String?) : this(name) {
        // Only this constructor assigns themeName, whose setter is private; sets made with the
        // primary constructor keep null here, so their isFixedTheme is false.
        this.themeName = themeName
    }

    /**
     * Mutable so clone(cssName) can rename a copy; cssName reads this value back unchanged.
     */
    var name: String = name
    var themeName: String? = null
        private set
    val isFixedTheme: Boolean
        get() = themeName != null
    /**
     * Stays 0 until the first onChange; afterwards it holds the uptime in milliseconds of the
     * latest change.
     */
    var changeId: Long = 0
        private set

    /**
     * The getter is guarded like the css properties, so reading id can trigger parsing; the plain
     * setter does not.
     */
    var id: Int = 0
        get() {
            checkContextInit()
            return field
        }
        set

    /**
     * Assigning any context, even the same one again, clears hasInitVisitContext so the next
     * guarded read calls ensureInit on it; the context's own visited flag still keeps one map from
     * being parsed twice.
     */
    internal var styleSetContext: StyleSetContext? = null
        set(value) {
            field = value
            hasInitVisitContext = false
        }
    /**
     * The getter returns the context's serialized map, which is JSON text or the map's toString
     * when JSON conversion throws, and null when no context is attached.
     */
    var cssText: String? = null
        get() {
            return styleSetContext?.cssText
        }

    /**
     * 0 when no context is attached; otherwise the timestamp passed to the context's constructor.
     */
    val timeStamp: Long
        get() = styleSetContext?.timeStamp ?: 0

    //all css-properties defined.
    var version: Int = 0
        get() {
            checkContextInit()
            return field
        }
    /**
     * Setters in this group do not call checkContextInit, so writing a value never triggers
     * parsing; a later first guarded read can still run the context's parse after the write.
     */
    var backgroundColor: BackgroundColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            // Raised before storing, even when the new value is null; nothing in this class sets
            // it back to false.
            hasBackground = true
            field = value
        }
    var backgroundGradient: BackgroundGradientColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var borderColor: BorderColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var borderEndColor: BorderEndColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var borderStartColor: BorderStartColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var borderRadius: BorderRadius? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var borderWidth: BorderWidth? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    /**
     * The default private setter means only this class can assign borderLine, and unlike its
     * neighbours assigning it leaves hasBackground unchanged.
     */
    var borderLine: BorderLine? = null
        get() {
            checkContextInit()
            return field
        }
        private set
    var backgroundShadow: BackgroundShadow? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var backgroundSelectedColor: BackgroundSelectedColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var backgroundPressedColor: BackgroundPressedColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    var backgroundPressedRippleColor: BackgroundPressedRippleColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }
    /**
     * The gradient angle and centre properties have no custom setter, so assigning them leaves
     * hasBackground unchanged, unlike startColor and endColor.
     */
    var gradientAngle: GradientAngle? = null
        get() {
            checkContextInit()
            return field
        }
    var gradientCenterX: GradientCenterX? = null
        get() {
            checkContextInit()
            return field
        }
    var gradientCenterY: GradientCenterY? = null
        get() {
            checkContextInit()
            return field
        }

    //margin padding related
    var margin: Margin? = null
        get() {
            checkContextInit()
            return field
        }
    var padding: Padding? = null
        get() {
            checkContextInit()
            return field
        }
    var touchPadding: TouchPadding? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * Although shadow related, this property has no custom setter and does not raise
     * hasBackground; only backgroundShadow does.
     */
    var shadowPadding: ShadowPadding? = null
        get() {
            checkContextInit()
            return field
        }

    //view position related
    var width: Width? = null
        get() {
            checkContextInit()
            return field
        }
    var minWidth: MinWidth? = null
        get() {
            checkContextInit()
            return field
        }
    var maxWidth: MaxWidth? = null
        get() {
            checkContextInit()
            return field
        }
    var height: Height? = null
        get() {
            checkContextInit()
            return field
        }
    /**
     * Guarded read like the other css properties: the first access of any of them, this one
     * included, runs checkContextInit for the whole set.
     */
    var imageScaleType: ImageScaleType? = null
        get() {
            checkContextInit()
            return field
        }

    //view content related

    //inner align related, like text
    var align: Align? = null
        get() {
            checkContextInit()
            return field
        }
    var innerAlign: InnerAlign? = null
        get() {
            checkContextInit()
            return field
        }

    //text related
    var textAlign: TextAlign? = null
        get() {
            checkContextInit()
            return field
        }
    var textMaxLines: TextMaxLines? = null
        get() {
            checkContextInit()
            return field
        }
    var textLineSpace: TextLineSpace? = null
        get() {
            checkContextInit()
            return field
        }
    var textLines: TextLines? = null
        get() {
            checkContextInit()
            return field
        }
    var textDecoration: TextDecoration? = null
        get() {
            checkContextInit()
            return field
        }
    var color: Color? = null
        get() {
            checkContextInit()
            return field
        }
    var fontColor: FontColor? = null
        get() {
            checkContextInit()
            return field
        }
    var fontWeight: FontWeight? = null
        get() {
            checkContextInit()
            return field
        }
    var fontFamily: FontFamily? = null
        get() {
            checkContextInit()
            return field
        }
    var fontSize: FontSize? = null
        get() {
            checkContextInit()
            return field
        }
    var fontStyle: FontStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var textGradient: TextGradient? = null
        get() {
            checkContextInit()
            return field
        }
    var textShadow: TextShadow? = null
        get() {
            checkContextInit()
            return field
        }
    var includeFontPadding: IncludeFontPadding? = null
        get() {
            checkContextInit()
            return field
        }

    /**
     * select style
     */
    var selectedColor: SelectedColor? = null
        get() {
            checkContextInit()
            return field
        }
    /**
     * press style
     */
    var pressedColor: PressedColor? = null
        get() {
            checkContextInit()
            return field
        }

    var pressAlpha: PressAlpha? = null
        get() {
            checkContextInit()
            return field
        }
    var pressBorderWidth: PressBorderWidth? = null
        get() {
            checkContextInit()
            return field
        }
        set(item) {
            // Here the field is stored before the flag is raised; the result is the same as the
            // other setters, since the flag does not depend on the value.
            field = item
            hasBackground = true
        }
    var pressBorderRadius: PressBorderRadius? = null
        get() {
            checkContextInit()
            return field
        }
        set(item) {
            field = item
            hasBackground = true
        }
    var pressBorderColor: PressBorderColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }

    //flex layout related
    var flexAlignContent: FlexAlignContentStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexAlignItem: FlexAlignItemStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexAlignSelf: FlexAlignSelfStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexAspectRatioStyle: FlexAspectRatioStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexBasisStyle: FlexBasisStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexDirectionStyle: FlexDirectionStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexDisplayStyle: FlexDisplayStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexGrowStyle: FlexGrowStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexJustifyContentStyle: FlexJustifyContentStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexMaxHeight: FlexMaxHeight? = null
        get() {
            checkContextInit()
            return field
        }
    var flexMinHeight: FlexMinHeight? = null
        get() {
            checkContextInit()
            return field
        }
    var flexOrderStyle: FlexOrderStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexOverFlowStyle: FlexOverFlowStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionBottom: FlexPositionBottom? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionLeft: FlexPositionLeft? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionRight: FlexPositionRight? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionTop: FlexPositionTop? = null
        get() {
            checkContextInit()
            return field
        }
    var flexPositionType: FlexPositionTypeStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexShrinkStyle: FlexShrinkStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var flexWrapStyle: FlexWrapStyle? = null
        get() {
            checkContextInit()
            return field
        }
    var videoScaleType: VideoScaleType? = null
        get() {
            checkContextInit()
            return field
        }

    var borderGradientAngle: BorderGradientAngle? = null
        get() {
            checkContextInit()
            return field
        }


    var startColor: StartColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }

    /**
     * Like the other guarded getters, reading endColor triggers context init.
     */
    var endColor: EndColor? = null
        get() {
            checkContextInit()
            return field
        }
        set(value) {
            hasBackground = true
            field = value
        }

    var hasBackground: Boolean = false
        @JvmName("hasBackground") get
        private set

    /**
     * Per-instance guard only; the one-time parse itself is enforced by the context's volatile
     * visited flag and synchronized block.
     */
    private var hasInitVisitContext = false

    val cssName: String
        get() = name

    /**
     * Reached by almost every property getter. The flag is set before ensureInit is called, so any
     * guarded getter invoked while that call is still running returns its field at once instead of
     * calling ensureInit again. The flag is neither volatile nor locked, so two threads may both
     * pass the check; the context's synchronized visit still parses its map only once.
     */
    private fun checkContextInit() {
        if (hasInitVisitContext) return
        hasInitVisitContext = true
        // With no context attached the flag is still set and nothing is parsed; assigning a
        // context later clears the flag again through the styleSetContext setter.
        styleSetContext?.ensureInit()
    }

    /**
     * Public way to run the lazy parse up front instead of waiting for the first guarded property
     * read.
     */
    fun checkInit() {
        checkContextInit()
    }

    /**
     * The StyleLookup argument is not inspected; any notification overwrites changeId with the
     * current uptime. Two changes within the same millisecond produce the same value.
     */
    override fun onChange(t: StyleLookup) {
        changeId = SystemClock.uptimeMillis()
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): StyleSet {
        // Object.clone makes a shallow copy: every property object, the styleSetContext reference
        // and the hasInitVisitContext and hasBackground flags are shared or copied exactly as they
        // stand at the time of the call.
        return super.clone() as StyleSet
    }

    //Clone with a cssName
    @Throws(CloneNotSupportedException::class)
    fun clone(cssName: String): StyleSet {
        // Only the name differs from the plain clone; themeName, changeId and every css property
        // come across unchanged.
        val styleSet = clone()
        styleSet.name = cssName
        return styleSet
    }

    companion object {
        /**
         * Version number of the serialized form of this class, kept in the companion object.
         */
        private val serialVersionUID = 1L
    }
}
