/*
 * Builds Android view backgrounds and Fresco drawee overlays from nullable style values: fill
 * color, gradients, borders, corner radii, press, selected and focus colors, ripples and shadows.
 * renderBackground is the entry point. A SimpleDraweeView gets its border and corners through the
 * hierarchy's RoundingParams and its state and ripple layers as the overlay image. Any other view
 * gets one background made of a StateListDrawable, optionally wrapped in a RippleDrawable. Both
 * paths build shapes with createDrawable, add withInsideGradient and combine the states with
 * createStateList, then set the background only when it changed and adjust clipToOutline.
 */
package com.velreren.qyui.style.render

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.support.v4.view.ViewCompat
import android.view.View
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.velreren.qyui.config.AppConfig
import com.velreren.qyui.drawable.cache.DrawableCacheHelper
import com.velreren.qyui.style.css.BackgroundShadow
import com.velreren.qyui.style.drawable.ShadowDrawableStyle
import com.velreren.qyui.style.drawable.ShadowGradientDrawable
import com.velreren.qyui.style.unit.GradientValue
import com.velreren.qyui.util.RoundingMethods
import com.velreren.qyui.util.ViewBackgroundUtils
import kotlin.math.abs

/**
 * Holds no instance state; every style input is nullable, and null means the property is not set.
 * The only shared state is the companion flag, which the drawee path reads.
 */
class ForeAndBackgroundDrawableRender {

    companion object {
        /**
         * Shared by all instances. When true, the drawee path builds a rounded background from the
         * corner radii even when no color, gradient or shadow is given.
         */
        private var rippleClipEnabled = false

        /**
         * Returns null only when all three drawables are null. StateListDrawable uses the first
         * entry that matches, so the selected, checked and pressed entries must be added before
         * the enabled-only and catch-all entries. For example, a view that is both selected and
         * pressed shows focusDrawable, because that entry was added first.
         */
        fun createStateList(
            normalDrawable: Drawable?,
            focusDrawable: Drawable?,
            pressDrawable: Drawable?
        ): StateListDrawable? {
            if (normalDrawable != null || focusDrawable != null || pressDrawable != null) {
                val stateDrawable = StateListDrawable()
                focusDrawable?.let {
                    stateDrawable.addState(
                        intArrayOf(
                            android.R.attr.state_enabled,
                            android.R.attr.state_selected
                        ), focusDrawable
                    )
                    stateDrawable.addState(
                        intArrayOf(
                            android.R.attr.state_enabled,
                            android.R.attr.state_checked
                        ), focusDrawable
                    )
                }
                // The press entry comes after the focus entries, so selection takes priority over
                // pressing.
                pressDrawable?.let {
                    stateDrawable.addState(
                        intArrayOf(
                            android.R.attr.state_enabled,
                            android.R.attr.state_pressed
                        ), pressDrawable
                    )
                }
                if (normalDrawable != null) {
                    stateDrawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
                    // An empty state set matches every state, including disabled, so the list
                    // always has a drawable to show.
                    stateDrawable.addState(intArrayOf(), normalDrawable)
                } else {
                    // With no normal drawable, the cached color drawable fills the enabled and
                    // default slots, so unmatched states still resolve to an entry.
                    val transparentDrawable = DrawableCacheHelper.getColorDrawable()
                    stateDrawable.addState(
                        intArrayOf(android.R.attr.state_enabled), transparentDrawable
                    )
                    stateDrawable.addState(intArrayOf(), transparentDrawable)
                }
                return stateDrawable
            }
            return null
        }
    }


    /**
     * Handles plain views. Each state is built as its own shape, the shapes are merged into a
     * state list, a ripple is optionally added on top, and the result becomes the view background.
     */
    private fun applyViewBackground(
        view: View,
        rippleRadius: Int? = null,
        backgroundColor: Int? = null,
        normal: Int? = null,
        normalBorderColor: Int? = null,
        normalBorderWidth: Int? = null,
        roundCornerRadii: FloatArray? = null,
        roundCornerRadius: Float? = null,
        ripple: Int? = null,
        pressed: Int? = null,
        selectedBorderColor: Int? = null,
        selectedBorderWidth: Int? = null,
        selectedRoundCornerRadii: FloatArray? = null,
        mask: Float? = null,
        gradient: GradientValue?,
        insideGradient: GradientValue?,
        backgroundShadow: BackgroundShadow?
    ) {
        // Fast path: when backgroundColor is the only style set, the color is applied directly and
        // no drawables are built. When nothing at all is set, the view is left untouched.
        if (pressed == null && ripple == null && normal == null && normalBorderColor == null &&
            selectedBorderColor == null && selectedBorderWidth == null && normalBorderWidth == null &&
            mask == null && roundCornerRadius == null && selectedRoundCornerRadii == null && roundCornerRadii == null
            && gradient == null && insideGradient == null && backgroundShadow == null) {
            backgroundColor?.let {
                ViewBackgroundUtils.setBackgroundColorSafely(view, it)
            }
            return
        }

        // The normal-state shape combines border, corners, fill or gradient, and shadow, with the
        // inside gradient layered on when a border width is present.
        val mainDrawable = createDrawable(normalBorderColor, normalBorderWidth, roundCornerRadii, roundCornerRadius, backgroundColor, gradient, backgroundShadow).withInsideGradient(roundCornerRadii, roundCornerRadius, normalBorderWidth, insideGradient)
        // A press shape is built if any selected or press property is set. Missing values fall
        // back to the normal border and radii, and mask is used as the single corner radius.
        // Example: selectedBorderColor red, pressed null and backgroundColor white give a white
        // fill with a red border.
        val selectedDrawable = if (selectedBorderColor != null || selectedBorderWidth != null
            || selectedRoundCornerRadii != null || mask != null || pressed != null) {
            createDrawable(
                selectedBorderColor ?: normalBorderColor,
                selectedBorderWidth ?: normalBorderWidth,
                selectedRoundCornerRadii ?: roundCornerRadii,
                mask,
                pressed ?: backgroundColor
            )
        } else {
            null
        }

        // The normal color is only used for the selected or checked state. It keeps the normal
        // border and corners.
        val focusedDrawable = normal?.let {
            createDrawable(normalBorderColor, normalBorderWidth, roundCornerRadii, roundCornerRadius, normal)
        }

        // mainDrawable goes into the normal slot, so it also serves as the enabled and default
        // entries.
        var stateDrawable: Drawable? = createStateList(mainDrawable, focusedDrawable, selectedDrawable)

        // With rounded corners, clipping to the outline keeps the content and ripple inside the
        // rounded shape.
        var requireClip = false
        if (roundCornerRadii != null || roundCornerRadius != null) {
            requireClip = true
        }

        ripple?.let {
            // Example: mask 40 with roundCornerRadius 12 gives 40 > 12, so an unbounded ripple of
            // radius 40 replaces the whole state list. With mask 8, a bounded ripple wraps the
            // state list instead. A null roundCornerRadius is compared as 0.
            if (mask != null && mask > (roundCornerRadius ?: 0f)) {
                // 超过边框值的启用无边界模式
                stateDrawable = createRippleWithRadius(ripple, mask)
                // An unbounded ripple draws beyond the view, so outline clipping is switched off
                // to avoid cutting it.
                requireClip = false
            } else {
                // 提供一个色值
                val rippleShape = createDrawable(normalBorderColor, normalBorderWidth, roundCornerRadii, roundCornerRadius, Color.BLACK)
                stateDrawable = createRipple(it, stateDrawable, rippleShape)
            }
        }

        setBackgroundIfChanged(view, stateDrawable)

        // clipToOutline is changed only when a corner or mask property is present; otherwise the
        // view keeps its earlier setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (roundCornerRadius != null || roundCornerRadii != null || selectedRoundCornerRadii != null || mask != null) {
                view.clipToOutline = requireClip
            }
        }
    }

    //公共下层方法
    fun renderBackground(
        view: View,
        rippleRadius: Int? = null,
        backgroundColor: Int? = null,
        normal: Int? = null,
        normalBorderColor: Int? = null,
        normalBorderWidth: Int? = null,
        roundCornerRadii: FloatArray? = null,
        roundCornerRadius: Float? = null,
        ripple: Int? = null,
        pressed: Int? = null,
        selectedBorderColor: Int? = null,
        selectedBorderWidth: Int? = null,
        selectedRoundCornerRadii: FloatArray? = null,
        mask: Float? = null,
        gradient: GradientValue?,
        insideGradient: GradientValue?,
        backgroundShadow: BackgroundShadow?
    ) {
        // Drawee views keep rounding in the hierarchy rather than in the background, so they take
        // a separate path with the same arguments.
        if (view is SimpleDraweeView) {
            renderDraweeBackground(view, rippleRadius,backgroundColor, normal, normalBorderColor, normalBorderWidth, roundCornerRadii, roundCornerRadius, ripple, pressed, selectedBorderColor, selectedBorderWidth, selectedRoundCornerRadii, mask, gradient, insideGradient, backgroundShadow)
        } else {
            applyViewBackground(view, rippleRadius,backgroundColor, normal, normalBorderColor, normalBorderWidth, roundCornerRadii, roundCornerRadius, ripple, pressed, selectedBorderColor, selectedBorderWidth, selectedRoundCornerRadii, mask, gradient, insideGradient, backgroundShadow)
        }
    }


    /**
     * A ripple with no content and no mask is unbounded. Its radius can be set only on API 23 and
     * higher; earlier levels use the default radius. Below Lollipop, createRipple returns the null
     * content, so the background is cleared.
     */
    private fun createRippleWithRadius(color: Int, radius: Float): Drawable? {
        var stateDrawable = createRipple(color, null, null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && stateDrawable is RippleDrawable) {
            stateDrawable.radius = radius.toInt()
        }
        return stateDrawable
    }

    /**
     * Drawable does not override equals, so this compares instances and skips re-setting a
     * background the view already holds.
     */
    private fun setBackgroundIfChanged(view: View, drawable: Drawable?) {
        if (view.background != drawable) {
            ViewCompat.setBackground(view, drawable)
        }
    }

    // Resets border, corner radii and circle rounding left by a previous render unless force is set
    fun clearRounding(view: SimpleDraweeView, force: Boolean) {
        if (force) {
            return
        }
        val draweeHierarchy = view.hierarchy ?: return
        val params = draweeHierarchy.roundingParams
        // Only params created by this renderer are reset; RoundingParams from any other source are
        // left as they are.
        if (params is DefaultRoundingParams) {
            var changed = false
            // The border is cleared only when both its color and width are non-zero.
            if (params.borderColor != 0 && params.borderWidth != 0f) {
                params.setBorder(0, 0f)
                params.setPadding(0f)
                changed = true
            }
            val radii = params.cornersRadii
            if (radii != null) {
                // The radii are zeroed in place inside the array held by the params.
                for (i in radii.indices) {
                    if (radii[i] != 0f) {
                        radii[i] = 0f
                        changed = true
                    }
                }
            }
            if (params.roundAsCircle) {
                params.setRoundAsCircle(false)
                changed = true
            }
            // When nothing changed, the params are not reassigned, which avoids updating the
            // hierarchy.
            if (!changed) {
                return
            }
            // Assigning the edited params back to the hierarchy, and the hierarchy back to the
            // view, is what applies the in-place changes.
            draweeHierarchy.roundingParams = params
            view.hierarchy = draweeHierarchy
        }
    }

    //Fresco专用方法
    private fun renderDraweeBackground(
        view: SimpleDraweeView,
        rippleRadius: Int? = null,
        backgroundColor: Int? = null,
        normal: Int? = null,
        normalBorderColor: Int? = null,
        normalBorderWidth: Int? = null,
        roundCornerRadii: FloatArray? = null,
        roundCornerRadius: Float? = null,
        ripple: Int? = null,
        pressed: Int? = null,
        selectedBorderColor: Int? = null,
        selectedBorderWidth: Int? = null,
        selectedRoundCornerRadii: FloatArray? = null,
        mask: Float? = null,
        gradient: GradientValue?,
        insideGradient: GradientValue?,
        backgroundShadow: BackgroundShadow?
    ) {
        // Fast path when backgroundColor is the only style set; a non-null rippleRadius also
        // forces the full path here.
        if (rippleRadius == null && pressed == null && ripple == null && normalBorderColor == null &&
            normal == null && selectedBorderColor == null && normalBorderWidth == null &&
            selectedBorderWidth == null && mask == null && roundCornerRadius == null &&
            selectedRoundCornerRadii == null && roundCornerRadii == null && gradient == null &&
            backgroundShadow == null) {
            backgroundColor?.let {
                ViewBackgroundUtils.setBackgroundColorSafely(view, it)
            }
            return
        }
        // Without radii, createDrawable still returns null unless a color, gradient or shadow is
        // set. With radii, the background is created only when there is something to paint or when
        // rippleClipEnabled is on.
        var mainDrawable: Drawable? = if (roundCornerRadii != null) {
            // The border is applied through RoundingParams, so the background is drawn without it.
            if (backgroundColor != null || gradient != null || backgroundShadow != null) createDrawable(null, null, roundCornerRadii, roundCornerRadius, backgroundColor, gradient, backgroundShadow)
            else if (rippleClipEnabled && roundCornerRadii != null) createDrawable(null, null, roundCornerRadii, roundCornerRadius, backgroundColor, gradient, backgroundShadow)
            else null
        } else {
            createDrawable(null, null, roundCornerRadii, roundCornerRadius, backgroundColor, gradient, backgroundShadow)
        }.withInsideGradient(roundCornerRadii, roundCornerRadius, normalBorderWidth, insideGradient)


        // A non-null pressColor marks that a press state exists, which later decides whether
        // overlay layers are built.
        var pressColor: Int? = null
        val pressDrawable = if (selectedBorderColor != null || selectedBorderWidth != null
            || selectedRoundCornerRadii != null || mask != null || pressed != null) {
            pressColor = pressed ?: backgroundColor
            createDrawable(
                selectedBorderColor ?: normalBorderColor,
                selectedBorderWidth ?: normalBorderWidth,
                selectedRoundCornerRadii ?: roundCornerRadii,
                mask,
                pressColor
            )
        } else {
            null
        }
        val focusDrawable = normal?.let {
            // No stroke is drawn, because createDrawable strokes only when both border color and
            // width are given.
            createDrawable(Color.TRANSPARENT, null, roundCornerRadii, roundCornerRadius, normal)
        }
        // Without a hierarchy nothing further is applied; even the background stays unchanged.
        val hierarchy = view.hierarchy ?: return
        var params = hierarchy.roundingParams
        // Creating the marker subclass lets later renders and clearRounding recognise these params
        // as their own and reset them.
        if (params == null && (normalBorderWidth != null || roundCornerRadii != null)) {
            // specify roundingParams for future overrides
            params = DefaultRoundingParams()
        }
        if (roundCornerRadii != null) {
            val layoutParams = view.layoutParams
            if (layoutParams != null) {
                // The circle test uses layout params, not measured size. Example: radius 50 on a
                // 100x100 layout becomes a circle, while MATCH_PARENT (-1) sizes never do. With
                // null layout params, neither circle nor radii are set.
                if (roundCornerRadius != null
                    && isCircle(roundCornerRadius, layoutParams.width, layoutParams.height)
                ) {
                    params?.setRoundAsCircle(true)
                } else {
                    params?.setCornersRadii(roundCornerRadii)
                }
            }
            if (backgroundColor != null) {
                // The overlay color mode paints the area outside the rounded corners with the
                // background color instead of clipping the image.
                params?.setOverlayColor(backgroundColor)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.context is Activity) {
                val intent = (view.context as Activity).intent
                if (intent != null && intent.getBooleanExtra("_is_splash", false)) {
                    params?.setOverlayColor(Color.WHITE)
                }
            }
        } else if (params is DefaultRoundingParams) {
            params.setRoundAsCircle(false)
            params.setCornersRadius(0f)
        }
        // The padding equal to the border width insets the image inside the border. On API 29 and
        // higher, inside an Activity whose params use the overlay color method, the padding is
        // applied only when the intent exists and _is_splash is false. In every other case it is
        // always applied.
        if (normalBorderWidth != null && normalBorderColor != null) {
            params?.setBorder(normalBorderColor, normalBorderWidth.toFloat())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && view.context is Activity
                    && RoundingMethods.isOverlayColor(params)) {
                val intent = (view.context as Activity).intent
                if (intent != null && !intent.getBooleanExtra("_is_splash", false)) {
                    params?.setPadding(normalBorderWidth.toFloat())
                }
            } else {
                params?.setPadding(normalBorderWidth.toFloat())
            }
        } else if (params is DefaultRoundingParams) {
            // make sure last border state is cleared when refreshing styles
            params.setBorder(0, 0f)
            params.setPadding(0f)
        }
        // The outline is clipped only when a rounded background drawable exists to define it.
        var clipMask = roundCornerRadii != null && mainDrawable != null
        if (ripple != null || roundCornerRadii != null || pressColor != null || rippleRadius != null) {
            var prepareNormalLayer: Drawable? = null
            // rippleRadius is passed as the background color argument, so the normal overlay layer
            // is filled with that value.
            if (normalBorderColor != null || normalBorderWidth != null || rippleRadius != null) {
                prepareNormalLayer = createDrawable(
                    normalBorderColor,
                    normalBorderWidth,
                    roundCornerRadii,
                    roundCornerRadius,
                    rippleRadius
                )
            }
            val normalDrawable = createStateList(
                prepareNormalLayer, focusDrawable, pressDrawable
            )
            // Uses the same mask rule as the plain path. Here the unbounded ripple replaces the
            // view background, while the bounded ripple becomes the overlay image, with the state
            // list as its content.
            if (ripple != null) {
                if (mask != null && mask > (roundCornerRadius ?: 0f)) {
                    // 超过边框值的启用无边界模式
                    mainDrawable = createRippleWithRadius(ripple, mask)
                    clipMask = false
                } else {
                    // 提供一个色值
                    val rippleShape = createDrawable(normalBorderColor, normalBorderWidth, roundCornerRadii, roundCornerRadius, Color.BLACK)
                    hierarchy.setOverlayImage(createRipple(ripple, normalDrawable, rippleShape))
                }
            } else {
                // Without a ripple, the state list becomes the overlay. When the list is null, a
                // cached color drawable colored with rippleRadius is used instead.
                normalDrawable?.let {
                    hierarchy.setOverlayImage(it)
                } ?: rippleRadius?.let {
                    val colorDrawable = DrawableCacheHelper.getColorDrawable()
                    colorDrawable.color = rippleRadius
                    hierarchy.setOverlayImage(colorDrawable)
                }
            }
        }
        // params can be null here when the hierarchy had none and neither a border width nor radii
        // were given.
        hierarchy.roundingParams = params
        if (view.hierarchy != hierarchy) {
            view.hierarchy = hierarchy
        }
        setBackgroundIfChanged(view, mainDrawable)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (roundCornerRadius != null || roundCornerRadii != null || selectedRoundCornerRadii != null || mask != null) {
                view.clipToOutline = clipMask
            }
        }
    }

    private fun isCircle(cornerRadius: Float, width: Int, height: Int): Boolean {
        // Allows one pixel of error. Example: radius 49.6 on a 100x100 layout gives |99.2 - 100| =
        // 0.8, so it counts as a circle.
        return cornerRadius > 0 && width > 0 && height > 0 && width == height
                && abs(cornerRadius * 2 - width) <= 1
    }

    /**
     * Only multiples of 45 map to an orientation. Example: 400 wraps to 40, which is not a
     * multiple of 45, so the result is null in release and an exception in debug. A null
     * orientation is passed on to setOrientation unchanged.
     */
    private fun toGradientOrientation(argument: Int): GradientDrawable.Orientation? {
        // The angle is brought into 0..359, so 450 becomes 90 (BOTTOM_TOP) and -90 becomes 270
        // (TOP_BOTTOM).
        val angle = ((argument % 360) + 360) % 360
        return when {
            angle % 45 == 0 -> {
                when (angle) {
                    0 -> GradientDrawable.Orientation.LEFT_RIGHT
                    45 -> GradientDrawable.Orientation.BL_TR
                    90 -> GradientDrawable.Orientation.BOTTOM_TOP
                    135 -> GradientDrawable.Orientation.BR_TL
                    180 -> GradientDrawable.Orientation.RIGHT_LEFT
                    225 -> GradientDrawable.Orientation.TR_BL
                    270 -> GradientDrawable.Orientation.TOP_BOTTOM
                    315 -> GradientDrawable.Orientation.TL_BR
                    else -> GradientDrawable.Orientation.LEFT_RIGHT
                }
            }
            else -> {
                // Debug builds fail fast so an invalid angle shows up during development.
                if (AppConfig.isDebug4()) {
                    throw DrawableRenderException("gradient-angle must be a multiple of 45 ")
                } else {
                    null
                }
            }
        }
    }

    /**
     * Marks RoundingParams created here so they can later be told apart from params set elsewhere.
     */
    private class DefaultRoundingParams : RoundingParams()

    /**
     * Thrown only for gradient angles that are not multiples of 45, and only when the debug check
     * is on.
     */
    class DrawableRenderException(s: String) : RuntimeException(s)


    // Puts the gradient underneath the main drawable, which is inset by the border width
    private fun Drawable?.withInsideGradient(roundCornerRadii: FloatArray?, roundCornerRadius: Float?,normalBorderWidth: Int?, gradient: GradientValue?): Drawable? {
        /**
         * The receiver is returned unchanged, even when null, unless a gradient is given and the
         * border width is positive.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (gradient != null) {
                normalBorderWidth?.takeIf { it > 0 }?.let { width ->
                    val main = this as? ShadowDrawableStyle ?: DrawableCacheHelper.getShadowDrawable()
                    val inside = DrawableCacheHelper.getShadowDrawable()
                    inside.setColors(gradient.colors)
                    gradient.angle?.let { a -> inside.setOrientation(toGradientOrientation(a.toInt())) }
                    when {
                        roundCornerRadius != null && roundCornerRadius > 0f -> {
                            inside.setCornerRadius(roundCornerRadius)
                            // Example: a radius of 16 gives the outer gradient 16 and the inset
                            // main shape 4.
                            main.setCornerRadius(roundCornerRadius / 4)
                        }
                        roundCornerRadii != null -> {
                            inside.setCornerRadii(roundCornerRadii)
                            // Every radius is divided by 4, e.g. a radii array of
                            // [16, 16, 16, 16, ...] gives [4, 4, 4, 4, ...].
                            main.setCornerRadii(FloatArray(roundCornerRadii.size) { roundCornerRadii[it] / 4 })
                        }
                    }
                    // Removing the main shape's stroke lets the gradient ring visible around it
                    // act as the border.
                    main.setStroke(0, 0)
                    val layer = LayerDrawable(arrayOf(inside.get(), main.get()))
                    // Example: width 4 on a 100x40 view draws the main shape in the 92x32 area
                    // starting at offset 4, so a 4 px gradient ring shows around it.
                    layer.setLayerInset(1, width, width, width, width)
                    return layer
                }
            }
        }
        return this
    }

    /**
     * Generates Java overloads without the trailing gradient and shadow arguments.
     */
    @JvmOverloads
    fun createDrawable(
        normalBorderColor: Int?,
        normalBorderWidth: Int?,
        roundCornerRadii: FloatArray?,
        roundCornerRadius: Float?,
        backgroundColor: Int?,
        gradient: GradientValue? = null,
        backgroundShadow: BackgroundShadow? = null
    ): Drawable? {
        // Because && binds tighter than ||, a border needs both color and width. A single
        // roundCornerRadius on its own returns null; for example, radius 8 with nothing else gives
        // no drawable.
        if (normalBorderColor != null && normalBorderWidth != null || backgroundColor != null || gradient != null || roundCornerRadii != null || backgroundShadow != null) {
            val shadowDrawable = DrawableCacheHelper.getShadowDrawable()
            if (normalBorderWidth != null && normalBorderColor != null) {
                shadowDrawable.setStroke(normalBorderWidth, normalBorderColor)
            }
            when {
                // A positive single radius wins over the array; a radius of zero or less falls
                // back to the array.
                roundCornerRadius != null && roundCornerRadius > 0f -> shadowDrawable.setCornerRadius(roundCornerRadius)
                roundCornerRadii != null -> shadowDrawable.setCornerRadii(roundCornerRadii)
            }
            // A gradient takes priority over a solid backgroundColor.
            if (gradient != null) {
                shadowDrawable.setColors(gradient.colors)
                gradient.angle?.let { a -> shadowDrawable.setOrientation(toGradientOrientation(a.toInt())) }
            } else if (backgroundColor != null) {
                shadowDrawable.setSolidColor(backgroundColor)
            }
            backgroundShadow?.let {
                shadowDrawable.setShadow(it.radius, it.dx, it.dy, it.color)
                // Padding is set through the ShadowGradientDrawable type, because the cached
                // drawable is cast to it.
                it.padding?.let { padding -> (shadowDrawable as ShadowGradientDrawable).setPadding(padding.left, padding.top, padding.right, padding.bottom) }
            }
            return shadowDrawable.get()
        }
        return null
    }

    /**
     * Below Lollipop no ripple is possible, so the content is returned as it is and may be null.
     */
    private fun createRipple(color: Int, content: Drawable?, mask: Drawable?): Drawable? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return RippleDrawable(ColorStateList.valueOf(color), content, mask)
        }
        return content
    }

}
