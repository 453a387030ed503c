/*
 * Draws a rectangle, rounded rectangle or circle with a solid or linear-gradient fill, an optional
 * stroke and an optional drop shadow, and keeps its settings in a GradientState that copies of the
 * drawable share until mutate gives one its own copy. Setters write to that state and to the
 * paints, then set the boundsDirty, pathDirty or cacheDirty flags. On draw, updateBounds insets
 * the bounds by half the stroke width and by the padding, rebuilds the gradient shader and, when a
 * shadow and padding are both set, allocates a bitmap cache. Every branch paints the shadow, then
 * the fill, then the stroke, either onto the canvas or into the cache bitmap, which is then
 * blitted; later draws only blit the cache until cacheDirty is set again.
 */
package com.velreren.qyui.style.drawable;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ShadowGradientDrawable extends Drawable implements ShadowDrawableStyle {

    /**
     * Set when bounds, stroke, corners or padding change; updatePath then rebuilds the path from
     * boundsF, and the path is only used when eight corner radii are set.
     */
    private boolean pathDirty;
    /**
     * Set by any change that moves boundsF or the gradient endpoints; updateBounds clears it after
     * recomputing, and otherwise only reports whether boundsF is non-empty.
     */
    private boolean boundsDirty;


    /**
     * Shape of the drawable: 1 is a rectangle, 2 a circle.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Shape {

    }

    /**
     * Drawable alpha in 0..255; scaleAlpha multiplies paint alphas by it on each uncached draw,
     * and 255 leaves them unchanged.
     */
    private int alpha = 255;
    private final Paint fillPaint;
    private ColorFilter colorFilter;
    // created once a stroke width >= 0 is applied or a stroke is set
    private Paint strokePaint = null;
    /**
     * Shared with every drawable built by its newDrawable until mutate replaces it with a copy, so
     * setters on an unmutated drawable also change the shared settings.
     */
    private GradientState state;
    /**
     * Content rectangle after insetting the bounds by half the stroke width and by the padding;
     * all shapes and the gradient endpoints are placed in it.
     */
    private RectF boundsF = new RectF();
    private final Path path = new Path();
    private boolean mutated;
    private Paint shadowPaint;
    /**
     * Sized to the full bounds and present only while a shadow with padding is set and the bounds
     * are non-empty; it holds the last rendering so later draws are a single blit.
     */
    private Bitmap cacheBitmap;
    private Paint layerPaint;
    private Paint cachePaint;
    /**
     * True when the cache bitmap must be repainted on the next draw; set on every bounds
     * recomputation with a shadow, and on alpha, filter, color and corner changes.
     */
    private boolean cacheDirty;
    /**
     * Bounds the cache bitmap was allocated for; a new bitmap is made only when the size or
     * position differs.
     */
    private Rect boundsRect = new Rect();

    public ShadowGradientDrawable(){
        // Starts left to right with no colors, so the fill is transparent and there is no stroke
        // or shadow until setters are called.
        this(new GradientState(Orientation.LEFT_RIGHT, null), null);
    }

    private ShadowGradientDrawable(@NonNull final GradientState gradientState, @Nullable final Resources res) {
        state = gradientState;

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        applyState(res);
    }

    private void applyState(@Nullable Resources exactRes) {
        // apply color
        if(state.solidColors != null){
            // Resolves the solid color list against the current state set, falling back to 0
            // (transparent) when no entry matches.
            int stateSet[] = getState();
            int color = state.solidColors.getColorForState(stateSet, 0);
            fillPaint.setColor(color);
        } else if (state.colors == null) {
            fillPaint.setColor(Color.TRANSPARENT);
        } else {
            // set black, we will apply shader now
            fillPaint.setColor(Color.BLACK);
        }

        // apply stroke color and width
        if(state.strokeWidth >= 0){
            // The state default of -1 skips this, so strokePaint stays null and draw treats the
            // drawable as unstroked; a stroke with no color list keeps the new paint's default
            // color.
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(state.strokeWidth);
            if(state.strokeColors != null){
                int color = state.strokeColors.getColorForState(getState(), 0);
                strokePaint.setColor(color);
            }
        }

        // apply shadow
        if(shadowPaint == null){
            // Created once and reused by later applyState calls such as the one in mutate; its own
            // color is transparent, so what shows comes from the shadow layer.
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(Color.TRANSPARENT);
            shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        }

        // A transparent shadow color skips setShadowLayer; draw also checks that color and then
        // paints no shadow.
        if(state.shadowColor != Color.TRANSPARENT){
            shadowPaint.setShadowLayer(state.shadowRadius, state.shadowDx, state.shadowDy, state.shadowColor);
        }

        // Makes the next draw or outline query recompute boundsF and the shader for the new
        // paints.
        boundsDirty = true;
        state.updateFlags();
    }

    /**
     * Lazily rebuilds the path for eight-radius rectangles, refreshing boundsF first because the
     * path traces it.
     */
    private void updatePath() {
        if(!pathDirty) return;


        updateBounds();

        path.reset();
        path.addRoundRect(boundsF, state.cornerRadii, Path.Direction.CW);

        pathDirty = false;
    }

    /**
     * Returns whether there is anything to draw. Bounds 0,0,100,60 with a 4-pixel stroke and 10
     * pixels of padding on each side give boundsF 12,12,88,48; padding so large that right <= left
     * makes it empty, and draw then paints nothing.
     */
    private boolean updateBounds() {
        if(!boundsDirty) return !boundsF.isEmpty();
        boundsDirty = false;

        final Rect bounds = getBounds();
        float inset = 0;
        if (strokePaint != null) {
            // Half of a stroke lies outside its path, so this inset keeps the whole stroke inside
            // the bounds.
            inset = strokePaint.getStrokeWidth() * 0.5f;
        }
        boundsF.set(bounds.left + inset + state.paddingLeft, bounds.top + inset + state.paddingTop,
                    bounds.right - inset - state.paddingRight, bounds.bottom - inset - state.paddingBottom);

        // The bitmap covers the full bounds, padding included, so a shadow offset or blurred into
        // the padding fits in the cache.
        if(hasShadow() && bounds.width() > 0 && bounds.height() > 0){
            if(!boundsRect.equals(bounds) || cacheBitmap == null){
                boundsRect.set(bounds);
                cacheBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            }

            // The next draw repaints the shapes into the cache; later draws only blit it until the
            // bounds are recomputed or a paint change marks it dirty.
            cacheDirty = true;

            if(cachePaint == null){
                cachePaint = new Paint();
            }
        } else {
            // Without a shadow and padding, draw paints straight onto the canvas every time.
            cacheBitmap = null;
        }

        // gradient
        Orientation orientation = state.orientation;
        int[] colors = state.colors;
        if (colors != null) {
            float x0, x1, y0, y1;

            // Each orientation picks a start and an end point on boundsF; LEFT_RIGHT on
            // 12,12,88,48 runs from (12,12) to (88,12), and the default case covers TL_BR from top
            // left to bottom right.
            switch (orientation) {
            case TOP_BOTTOM:
                x0 = boundsF.left;
                y0 = boundsF.top;
                x1 = x0;
                y1 = boundsF.bottom;
                break;
            case TR_BL:
                x0 = boundsF.right;
                y0 = boundsF.top;
                x1 = boundsF.left;
                y1 = boundsF.bottom;
                break;
            case RIGHT_LEFT:
                x0 = boundsF.right;
                y0 = boundsF.top;
                x1 = boundsF.left;
                y1 = y0;
                break;
            case BR_TL:
                x0 = boundsF.right;
                y0 = boundsF.bottom;
                x1 = boundsF.left;
                y1 = boundsF.top;
                break;
            case BOTTOM_TOP:
                x0 = boundsF.left;
                y0 = boundsF.bottom;
                x1 = x0;
                y1 = boundsF.top;
                break;
            case BL_TR:
                x0 = boundsF.left;
                y0 = boundsF.bottom;
                x1 = boundsF.right;
                y1 = boundsF.top;
                break;
            case LEFT_RIGHT:
                x0 = boundsF.left;
                y0 = boundsF.top;
                x1 = boundsF.right;
                y1 = y0;
                break;
            default:
                x0 = boundsF.left;
                y0 = boundsF.top;
                x1 = boundsF.right;
                y1 = boundsF.bottom;
                break;
            }

            // Null positions space the colors evenly along the line, and CLAMP extends the end
            // colors beyond it.
            fillPaint.setShader(
                    new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP));

            if (state.solidColors == null) {
                // Black at full alpha leaves the shader's colors and alpha unchanged when painted.
                fillPaint.setColor(Color.BLACK);
            }
        }
        return !boundsF.isEmpty();
    }

    /**
     * A translucent stroke gives false. Any gradient counts as opaque here, but getOpacity also
     * requires state.opaque, which is false if any gradient color is translucent.
     */
    private boolean isOpaque() {
        if (state.strokeWidth >= 0 && strokePaint != null && !isOpaqueColor(strokePaint.getColor())) {
            return false;
        }

        if (state.colors != null) {
            return true;
        }
        return isOpaqueColor(fillPaint.getColor());
    }

    /**
     * Returns {@code true} if the given color is opaque, {@code false} if it is not.
     */
    static boolean isOpaqueColor(int color) {
        // Shifts the alpha byte down and masks off sign extension: 0xFF336699 passes, while
        // 0x80336699 yields 0x80 and fails.
        return ((color >> 24) & 0xff) == 0xff;
    }

    /**
     * Draws nothing, not even a cached bitmap, when boundsF is empty.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        if(!updateBounds()) return;

        Canvas cacheCanvas = null;

        // The cache is repainted only when dirty; erasing it first keeps old pixels from showing
        // through transparent areas.
        if(cacheDirty && cacheBitmap != null){
            cacheDirty = false;

            cacheBitmap.eraseColor(Color.TRANSPARENT);
            cacheCanvas = new Canvas(cacheBitmap);
            // Shapes use the canvas coordinates of the bounds, so shifting by the bounds origin
            // puts the bounds' top-left corner at bitmap pixel 0,0.
            cacheCanvas.translate(-getBounds().left, -getBounds().top);
        }

        // With a clean cache, draw is one blit at the bounds origin through a plain paint, and the
        // alpha and filter handling below is skipped.
        if(cacheBitmap != null && cacheCanvas == null){
            canvas.drawBitmap(cacheBitmap, getBounds().left, getBounds().top, cachePaint);
            return;
        }

        int prevFillAlpha = fillPaint.getAlpha();
        int prevStrokeAlpha = strokePaint != null ? strokePaint.getAlpha() : 0;
        // With drawable alpha 128, a paint alpha of 255 becomes 128.
        int currentFillAlpha = scaleAlpha(prevFillAlpha);
        int currentStrokeAlpha = scaleAlpha(prevStrokeAlpha);

        // A stroke counts only with a positive width and a visible alpha after scaling.
        final boolean haveStroke = currentStrokeAlpha > 0 && strokePaint != null && strokePaint.getStrokeWidth() > 0;
        // Unlike GradientState.hasShadow, this ignores padding, so a shadow without padding is
        // still painted, straight to the canvas because no cache exists then.
        final boolean hasShadow = shadowPaint != null && state.shadowColor != Color.TRANSPARENT;
        final ColorFilter colorFilter = this.colorFilter;
        // The layer is used only when a translucent stroke overlaps a visible fill and the
        // drawable alpha or filter is active, so that alpha and filter are applied once to the
        // combined result instead of to each paint.
        final boolean useLayer = haveStroke && currentFillAlpha > 0
                && currentStrokeAlpha < 255 && (this.alpha < 255 || colorFilter != null);
        if (useLayer) {
            if (layerPaint == null) {
                layerPaint = new Paint();
            }
            layerPaint.setAlpha(this.alpha);
            layerPaint.setColorFilter(colorFilter);

            // The layer reaches a full stroke width beyond boundsF on every side, which covers the
            // half of the stroke painted outside the shape.
            float rad = strokePaint.getStrokeWidth();
            // The layer is opened on every API level, and restore() below closes it whenever
            // useLayer is true.
            if (Build.VERSION.SDK_INT >= 21) {
                canvas.saveLayer(boundsF.left - rad, boundsF.top - rad,
                        boundsF.right + rad, boundsF.bottom + rad, layerPaint);
            } else {
                canvas.saveLayer(boundsF.left - rad, boundsF.top - rad,
                        boundsF.right + rad, boundsF.bottom + rad, layerPaint, Canvas.ALL_SAVE_FLAG);
            }

            // Temporarily disable the filters as the layer paint
            // carries the alpha and the color filter.
            fillPaint.setColorFilter(null);
            strokePaint.setColorFilter(null);
            shadowPaint.setColorFilter(null);
        } else {
            // Without a layer, each paint carries the scaled alpha and the filter itself; the
            // original alphas are put back after drawing.
            if (prevFillAlpha != currentFillAlpha) {
                fillPaint.setAlpha(currentFillAlpha);
            }

            fillPaint.setColorFilter(colorFilter);
            if (colorFilter != null && state.solidColors == null) {
                // The paint alpha becomes the drawable alpha directly: alpha 128 gives 0x80000000,
                // a black base under the shader or filter.
                fillPaint.setColor(alpha << 24);
            }
            if (haveStroke) {
                if (prevStrokeAlpha != currentStrokeAlpha) {
                    strokePaint.setAlpha(currentStrokeAlpha);
                }
                strokePaint.setColorFilter(colorFilter);
            }
            // The shadow paint takes the filter but not the scaled alpha.
            if(hasShadow){
                shadowPaint.setColorFilter(colorFilter);
            }
        }


        // Only shape 1 takes the rectangle branches; any other value draws a circle.
        if(state.shape == 1){
            // Per-corner radii win over the single radius, but only as a full eight-value array;
            // any other length falls through to cornerRadius.
            if(state.cornerRadii != null && state.cornerRadii.length == 8){
                updatePath();
                if(hasShadow){
                    if(cacheCanvas != null){
                        cacheCanvas.drawPath(path, shadowPaint);
                    } else{
                        canvas.drawPath(path, shadowPaint);
                    }
                }

                if(cacheCanvas != null){
                    cacheCanvas.drawPath(path, fillPaint);
                } else{
                    canvas.drawPath(path, fillPaint);
                }

                if(haveStroke){
                    if(cacheCanvas != null){
                        cacheCanvas.drawPath(path, strokePaint);
                    } else{
                        canvas.drawPath(path, strokePaint);
                    }
                }
            } else if(state.cornerRadius > 0){
                // The shadow shape uses the corner radius, clamped to half the shorter side. For a
                // 100x40 rect and corner radius 30, the radius is 20.
                float radius = Math.min(state.cornerRadius, Math.min(boundsF.width(), boundsF.height()) * 0.5f);
                if(hasShadow){
                    if(cacheCanvas != null){
                        cacheCanvas.drawRoundRect(boundsF, radius, radius, shadowPaint);
                    } else{
                        canvas.drawRoundRect(boundsF, radius, radius, shadowPaint);
                    }
                }

                radius = Math.min(state.cornerRadius, Math.min(boundsF.width(), boundsF.height()) * 0.5f);
                if(cacheCanvas != null){
                    cacheCanvas.drawRoundRect(boundsF, radius, radius, fillPaint);
                } else{
                    canvas.drawRoundRect(boundsF, radius, radius, fillPaint);
                }

                if(haveStroke){
                    if(cacheCanvas != null){
                        cacheCanvas.drawRoundRect(boundsF, radius, radius, strokePaint);
                    } else{
                        canvas.drawRoundRect(boundsF, radius, radius, strokePaint);
                    }
                }
            } else {
                if(hasShadow){
                    if(cacheCanvas != null){
                        cacheCanvas.drawRect(boundsF, shadowPaint);
                    } else{
                        canvas.drawRect(boundsF, shadowPaint);
                    }
                }

                // A transparent fill with no filter and no shader is skipped here and for the
                // circle; the two rounded branches always paint the fill.
                if(fillPaint.getColor() != Color.TRANSPARENT || colorFilter != null || fillPaint.getShader() != null){
                    if(cacheCanvas != null){
                        cacheCanvas.drawRect(boundsF, fillPaint);
                    } else{
                        canvas.drawRect(boundsF, fillPaint);
                    }
                }


                if(haveStroke){
                    if(cacheCanvas != null){
                        cacheCanvas.drawRect(boundsF, strokePaint);
                    } else{
                        canvas.drawRect(boundsF, strokePaint);
                    }
                }
            }
        } else{
            // The circle is centred in boundsF with a radius of half the shorter side: boundsF
            // 12,12,88,48 gives centre (50,30) and radius 18.
            if(hasShadow){
                if(cacheCanvas != null){
                    cacheCanvas.drawCircle(boundsF.centerX(), boundsF.centerY(), Math.min(boundsF.width(), boundsF.height()) / 2, shadowPaint);
                } else{
                    canvas.drawCircle(boundsF.centerX(), boundsF.centerY(), Math.min(boundsF.width(), boundsF.height()) / 2, shadowPaint);
                }
            }

            if(fillPaint.getColor() != Color.TRANSPARENT || colorFilter != null || fillPaint.getShader() != null){
                if(cacheCanvas != null){
                    cacheCanvas.drawCircle(boundsF.centerX(), boundsF.centerY(), Math.min(boundsF.width(), boundsF.height()) / 2, fillPaint);
                } else{
                    canvas.drawCircle(boundsF.centerX(), boundsF.centerY(), Math.min(boundsF.width(), boundsF.height()) / 2, fillPaint);
                }
            }

            if(haveStroke){
                if(cacheCanvas != null){
                    cacheCanvas.drawCircle(boundsF.centerX(), boundsF.centerY(), Math.min(boundsF.width(), boundsF.height()) / 2, strokePaint);
                } else{
                    canvas.drawCircle(boundsF.centerX(), boundsF.centerY(), Math.min(boundsF.width(), boundsF.height()) / 2, strokePaint);
                }
            }
        }


        // Blits the freshly painted cache; inside a layer it lands in the layer and is composited
        // at restore.
        if(cacheCanvas != null){
            canvas.drawBitmap(cacheBitmap, getBounds().left, getBounds().top, cachePaint);
        }


        // Only the alphas are put back; the filters stay set on the paints until the next draw
        // reassigns them.
        if (useLayer) {
            canvas.restore();
        } else {
            fillPaint.setAlpha(prevFillAlpha);
            if (haveStroke) {
                strokePaint.setAlpha(prevStrokeAlpha);
            }
        }
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    /**
     * Returns the shared state, whose newDrawable builds another drawable over this same state
     * object.
     */
    @Nullable
    @Override
    public ConstantState getConstantState() {
        return state;
    }

    /**
     * Returns the drawable's intrinsic height.
     */
    @Override
    public int getIntrinsicHeight() {
        return state.intrinsicHeight;
    }

    /**
     * Returns the drawable's intrinsic width.
     */
    @Override
    public int getIntrinsicWidth() {
        return state.intrinsicWidth;
    }

    /**
     * Reports OPAQUE only at full alpha, for a plain rectangle whose gradient colors or resolved
     * fill are fully opaque and whose stroke, if any, is opaque; anything else is TRANSLUCENT.
     */
    @Override
    public int getOpacity() {
        if (alpha != 255) {
            return PixelFormat.TRANSLUCENT;
        }

        // Otherwise, return TRANSLUCENT if we don't have a solid fill.
        if (!state.opaque || !isOpaque()) {
            return PixelFormat.TRANSLUCENT;
        }

        return PixelFormat.OPAQUE;
    }

    @Override
    public void getOutline(@NonNull Outline outline) {
        final Rect bounds = getBounds();
        // The outline takes the fill's alpha only when the state has a visible fill and the stroke
        // cannot change it: no stroke paint, a width of 0 or less, or a stroke alpha equal to the
        // fill alpha; otherwise the outline alpha is 0.
        boolean useStrokePaint = state.visible && ((state.strokeWidth <= 0 || strokePaint == null
                || (strokePaint.getAlpha() == fillPaint.getAlpha())));

        // Outline setters are called only from API 21, so older releases leave the outline
        // untouched.
        if (Build.VERSION.SDK_INT >= 21) {
            float alpha = 0;
            if (useStrokePaint) {
                // Fill alpha 255 at drawable alpha 128 gives 128/255, about 0.5.
                alpha = (float) scaleAlpha(fillPaint.getAlpha()) / 255;
            }
            outline.setAlpha(alpha);
        }

        float radius = 0;
        switch (state.shape){
            case 1:
                if (state.cornerRadii != null && state.cornerRadii.length == 8) {
                    // The convex path follows boundsF, so it is inset by the stroke and padding,
                    // while the round-rect and oval outlines below use the raw bounds.
                    updatePath();
                    if (Build.VERSION.SDK_INT >= 21) {
                        outline.setConvexPath(path);
                    }
                } else {
                    if (state.cornerRadius > 0) {
                        // Same clamp as in draw but against the raw bounds: 100x40 bounds with
                        // radius 30 give 20.
                        radius = Math.min(state.cornerRadius,
                                Math.min(bounds.width(), bounds.height()) * 0.5f);
                    }
                    if (Build.VERSION.SDK_INT >= 21) {
                        outline.setRoundRect(bounds, radius);
                    }
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= 21) {
                    outline.setOval(bounds);
                }
                break;
            default:
                super.getOutline(outline);
                break;
        }
    }

    @Override
    public boolean isStateful() {
        return super.isStateful() || (state.solidColors != null && state.solidColors.isStateful())
                || (state.strokeColors != null && state.strokeColors.isStateful());
    }

    /**
     * The base mutate returns this; the state is copied once, with the color and radius arrays
     * cloned and the color state lists shared, and applyState then rebuilds the paints from the
     * copy.
     */
    @NonNull
    @Override
    public Drawable mutate() {
        if (!mutated && super.mutate() == this) {
            state = new GradientState(state);
            applyState(null);
            mutated = true;
        }
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Only flags are set here; boundsF, the shader, the path and the cache are rebuilt lazily
        // on the next draw.
        pathDirty = true;
        boundsDirty = true;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Nothing here reads the level; the bounds are still recomputed, the drawable redrawn, and
        // true returned for every level.
        super.onLevelChange(level);
        boundsDirty = true;
        pathDirty = true;
        invalidateSelf();
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Resolves both color lists for the new state set, with 0 as the fallback; it returns true
        // and marks the cache for repainting only when a resolved color differs from the paint's
        // current color.
        boolean invalidateSelf = false;

        ColorStateList stateList = state.solidColors;
        if (stateList != null) {
            int newColor = stateList.getColorForState(stateSet, 0);
            if (fillPaint.getColor() != newColor) {
                fillPaint.setColor(newColor);
                invalidateSelf = true;
            }
        }
        if (strokePaint != null) {
            stateList = state.strokeColors;
            if (stateList != null) {
                int newColor = stateList.getColorForState(stateSet, 0);
                final Paint strokePaint = this.strokePaint;
                if (strokePaint.getColor() != newColor) {
                    strokePaint.setColor(newColor);
                    invalidateSelf = true;
                }
            }
        }
        if (invalidateSelf) {
            cacheDirty = true;
            invalidateSelf();
            return true;
        }

        return false;
    }

    @Override
    public void setAlpha(int alpha) {
        // Only a changed value invalidates; the cache is marked dirty so the next draw repaints it
        // instead of blitting the old pixels.
        if (alpha != this.alpha) {
            this.alpha = alpha;
            cacheDirty = true;
            invalidateSelf();
        }
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        // Both setBounds overloads pass straight through; the dirty flags are set in
        // onBoundsChange.
        super.setBounds(bounds);
    }

    /**
     * Specifies a color filter for this drawable.
     * <p>
     * Setting a color filter via this method overrides any color filter
     * that may have been previously set.
     *
     * @param colorFilter Color filter to apply, or {@code null} to remove the
     *            existing color filter
     */
    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        // Filters are compared by reference, so an equal but distinct filter object still
        // repaints.
        if (colorFilter != this.colorFilter) {
            this.colorFilter = colorFilter;
            cacheDirty = true;
            invalidateSelf();
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public void setSolidColor(@ColorInt int color) {
        // A solid color clears any gradient colors in the state. The fill shader is removed from
        // the paint as well.
        state.setSolidColor(ColorStateList.valueOf(color));

        fillPaint.setShader(null);
        fillPaint.setColor(color);
        cacheDirty = true;
        invalidateSelf();
    }

    @Override
    public void setStroke(int width, @ColorInt int color) {
        // boundsDirty is needed because boundsF is inset by half the stroke width; with a shadow,
        // the recomputation also marks the cache dirty.
        state.setStroke(width, ColorStateList.valueOf(color));
        boundsDirty = true;
        pathDirty = true;
        setStrokeWidthAndColor(width, color);
    }

    private void setStrokeWidthAndColor(int width, int color) {
        // Reuses the existing paint, or creates one the way applyState does.
        if(strokePaint == null){
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setStyle(Paint.Style.STROKE);
        }

        // A width of 0 leaves the stroke undrawn, because draw requires a positive width.
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(color);

        invalidateSelf();
    }

    @Override
    public void setShadow(float radius, float dx, float dy, @ColorInt int color) {
        // The state keeps these values even for a transparent color, which makes hasShadow false
        // and releases the cache at the next bounds update.
        state.setShadow(radius, dx, dy, color);

        if(shadowPaint == null){
            shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            shadowPaint.setColor(Color.TRANSPARENT);
            shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
        }
        if(color != Color.TRANSPARENT) {
            shadowPaint.setShadowLayer(radius, dx, dy, color);
        }
        // The cache is allocated or released in updateBounds, so it has to run again.
        boundsDirty = true;
        invalidateSelf();
    }

    /**
     * True only when a non-transparent shadow color and positive padding are both set; this
     * decides whether the bitmap cache is used, not whether a shadow is drawn.
     */
    public boolean hasShadow(){
        return state.hasShadow();
    }

    @Override
    public void setCornerRadius(float radius) {
        // The cache is marked dirty because the corner radius changes what is painted without
        // changing boundsF.
        state.setCornerRadius(radius);
        pathDirty = true;
        cacheDirty = true;
        invalidateSelf();
    }

    @Override
    public void setCornerRadii(float[] radii) {
        // The array is kept by reference, so later writes to the caller's array change the shape
        // once the path is next rebuilt.
        state.setCornerRadii(radii);
        pathDirty = true;
        cacheDirty = true;
        invalidateSelf();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // The insets take effect when draw next recomputes boundsF; together with a shadow color,
        // padding also turns on the bitmap cache.
        state.setPadding(left, top, right, bottom);
        boundsDirty = true;
        pathDirty = true;
    }

    @Override
    public void setOrientation(Orientation orientation) {
        // Written straight to the state without touching its flags; boundsDirty makes updateBounds
        // build a new shader between the new endpoints.
        state.orientation = orientation;
        boundsDirty = true;
        invalidateSelf();
    }

    @Override
    public void setColors(@ColorInt int[] colors) {
        // state.setColors clears the solid color list; the next draw rebuilds the shader and sets
        // the fill color to black.
        state.setColors(colors);
        boundsDirty = true;
        invalidateSelf();
    }

    /**
     * Holds the values needed to recreate the drawable through newDrawable; the paints and caches
     * stay in the drawable.
     */
    static final class GradientState extends ConstantState {

        /**
         * Used by mutate: the arrays are cloned so each copy can change its colors or radii on its
         * own, while the color state lists are shared.
         */
        public GradientState(@NonNull final GradientState gradientState){
            changingConfigs = gradientState.changingConfigs;
            shape = gradientState.shape;

            orientation = gradientState.orientation;
            solidColors = gradientState.solidColors;
            if (gradientState.colors != null) {
                colors = gradientState.colors.clone();
            }

            strokeColors = gradientState.strokeColors;
            strokeWidth = gradientState.strokeWidth;

            cornerRadius = gradientState.cornerRadius;
            if (gradientState.cornerRadii != null) {
                cornerRadii = gradientState.cornerRadii.clone();
            }

            intrinsicWidth = gradientState.intrinsicWidth;
            intrinsicHeight = gradientState.intrinsicHeight;
            opaque = gradientState.opaque;
            visible = gradientState.visible;

            shadowDy = gradientState.shadowDy;
            shadowDx = gradientState.shadowDx;
            shadowColor = gradientState.shadowColor;
            shadowRadius = gradientState.shadowRadius;

            paddingLeft = gradientState.paddingLeft;
            paddingTop = gradientState.paddingTop;
            paddingRight = gradientState.paddingRight;
            paddingBottom = gradientState.paddingBottom;
            hasPadding = gradientState.hasPadding;
        }

        private int changingConfigs;

        private Orientation orientation = Orientation.LEFT_RIGHT;
        public ColorStateList solidColors;
        public int[] colors;

        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private boolean hasPadding;


        @ColorInt
        private int shadowColor = Color.TRANSPARENT;
        /* Tells whether the drawable is an opaque plain rectangle */
        public boolean opaque;
        /* Tells whether the fill is a color state list or a fully opaque gradient */
        public boolean visible;
        public int intrinsicWidth = -1;
        public int intrinsicHeight = -1;
        public float shadowRadius;
        public float shadowDx;
        public float shadowDy;

        // 1 is a rectangle, 2 a circle
        private int shape = 1;
        /**
         * -1 means no stroke; applyState builds a stroke paint only for widths of 0 or more.
         */
        private int strokeWidth = -1;
        private ColorStateList strokeColors;
        private float cornerRadius;
        private float[] cornerRadii;

        /**
         * The gradient and the solid color exclude each other, as each setter clears the other.
         */
        public void setColors(@Nullable int[] colors) {
            this.colors = colors;
            this.solidColors = null;
            updateFlags();
        }

        public void setSolidColor(@Nullable ColorStateList stateList) {
            this.colors = null;
            this.solidColors = stateList;
            updateFlags();
        }

        public void setStroke(int width, @Nullable ColorStateList colors) {
            this.strokeWidth = width;
            this.strokeColors = colors;

            updateFlags();
        }

        public void setCornerRadius(float radius) {
            // A negative radius is clamped to 0, and any per-corner radii are cleared so this
            // single radius is the one drawn.
            if (radius < 0) {
                radius = 0;
            }
            this.cornerRadius = radius;
            this.cornerRadii = null;

            updateFlags();
        }

        public void setCornerRadii(float[] radii) {
            cornerRadii = radii;

            // Null radii also reset the single radius, leaving square corners.
            if(radii == null){
                cornerRadius = 0;
            }

            updateFlags();
        }

        public boolean hasShadow(){
            return shadowColor != Color.TRANSPARENT && hasPadding;
        }

        /**
         * Shadow values do not affect opaque or visible, so the flags are not recomputed here.
         */
        public void setShadow(float radius, float dx, float dy, @ColorInt int shadowColor) {
            this.shadowRadius = radius;
            this.shadowDx = dx;
            this.shadowDy = dy;
            this.shadowColor = shadowColor;
        }

        public void setPadding(int left, int top, int right, int bottom) {
            // Padding counts only when all four sides are non-negative and at least one is
            // positive: 0,4,0,0 counts, while 0,0,0,0 and 8,8,8,-1 do not. Negative values are
            // still stored and push boundsF outward.
            hasPadding = left >= 0 && right >= 0 && bottom >= 0 && top >= 0;
            hasPadding = hasPadding && !(left == 0 && top == 0 && right == 0 && bottom == 0);
            this.paddingLeft = left;
            this.paddingTop = top;
            this.paddingRight = right;
            this.paddingBottom = bottom;
        }

        /**
         * The public drawable constructor passes null colors, giving a state with no fill.
         */
        public GradientState(final Orientation orientation, final int[] colors) {
            this.orientation = orientation;
            setColors(colors);
        }

        @Override
        public int getChangingConfigurations() {
            int changingConfig = 0;
            // Below API 23 no changing configurations are reported; from 23 on, the stored mask is
            // merged with those of both color lists.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                changingConfig =
                        changingConfigs | (strokeColors != null ? strokeColors.getChangingConfigurations() : 0)
                        | (solidColors != null ? solidColors.getChangingConfigurations() : 0);
            }
            return changingConfig;
        }

        @NonNull
        @Override
        public Drawable newDrawable() {
            // The new drawable shares this state object until it is mutated.
            return new ShadowGradientDrawable(this, null);
        }

        /**
         * Colors {0xFF000000, 0x80FFFFFF} return at the second entry with both flags false; a
         * solid color list on a rectangle with no corner radius gives visible and opaque both
         * true.
         */
        private void updateFlags() {
            opaque = false;
            visible = false;

            if (colors != null) {
                for (int i = 0; i < colors.length; i++) {
                    if(!isOpaqueColor(colors[i])){
                        return;
                    }
                }
            }

            if(colors != null || solidColors != null){
                visible = true;
                opaque = shape == 1 && cornerRadius <= 0 && cornerRadii == null;
            }
        }
        /**
         * Returns {@code true} if the given color is opaque, {@code false} if it is not.
         */
        static boolean isOpaqueColor(int color) {
            return ((color >> 24) & 0xff) == 0xff;
        }
    }


    /**
     * Adding the top bit turns a drawable alpha of 255 into 256, so x*256>>8 gives x back exactly;
     * alpha 0 gives 0, and alpha 128 turns 200 into 200*129>>8 = 100.
     */
    private int scaleAlpha(int alpha) {
        int currentAlpha = this.alpha;
        return alpha * (currentAlpha + (currentAlpha >> 7)) >> 8;
    }

    /**
     * Returns the drawable itself, so the interface setters and the returned drawable are one
     * object.
     */
    @Override
    public Drawable get() {
        return this;
    }
}
