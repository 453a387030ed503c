/*
 * Draws a pill-shaped background: a rounded rectangle filled with a diagonal gradient and a drop
 * shadow, optionally with a small square behind its bottom-right corner. Geometry and the gradient
 * shader are rebuilt lazily in ensureValidRect when mGradientIsDirty has been set by a bounds
 * change or a gradient colour change; otherwise draw reuses them. The shadow is a paint shadow
 * layer, and the bounds are inset by the shadow radius and offset so the shadow fits inside them.
 */
package org.velreren.basecore.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.baselib.utils.display.ViewDensityUtils;

public class BubbleDrawable extends Drawable {

    /**
     * Inset pill area and the corner square, both recomputed together in ensureValidRect.
     */
    private final RectF mRect = new RectF();
    private final RectF mRectRect = new RectF();
    /**
     * Starts false while the bounds are still empty, so nothing is drawn until onBoundsChange
     * marks the geometry dirty.
     */
    private boolean mGradientIsDirty;
    private float mRadius;
    private Paint mPaint = new Paint();
    private Paint mRectPaint = new Paint();

    private ColorFilter mColorFilter;

    private static final int DEFAULT_START_COLOR = 0xFFC35AFF;
    private static final int DEFAULT_END_COLOR = 0xFF7828FC;
    private static final int DEFAULT_RECT_COLOR = 0xFF832FFC;
    private static final int DEFAULT_SHADOW_COLOR = 0x33C159FF;

    private int mStartColor = DEFAULT_START_COLOR;
    private int mEndColor = DEFAULT_END_COLOR;
    private int mRectColor = DEFAULT_RECT_COLOR;
    private int mShadowColor = DEFAULT_SHADOW_COLOR;

    private boolean mShouldDrawRect = true;

    // the y offset of shadow
    private int mShadowY = ViewDensityUtils.dpToPx(3.0F);
    // the shadow radius
    private float mShadowRadius = ViewDensityUtils.dpToPx(6.0F);

    private final float mRectPadding = ViewDensityUtils.dpToPx(1.0F);

    public BubbleDrawable() {
        initPaint();
    }

    private boolean ensureValidRect() {
        if (mGradientIsDirty) {
            mGradientIsDirty = false;
            Rect bounds = getBounds();

            // Example in pixels: bounds 0 to 100 high, with shadow radius 6 and offset 3, give top
            // 9 and bottom 91, so the radius is 41 and the ends are full semicircles.
            float left = bounds.left + mShadowRadius;
            float right = bounds.right - mShadowRadius;
            float top = bounds.top + mShadowRadius + mShadowY;
            float bottom = bounds.bottom - mShadowRadius - mShadowY;

            mRect.set(left, top, right, bottom);
            mRadius = (bottom - top) / 2;
            // With 1px padding, that radius makes a 40px square whose right edge sits 1px inside
            // the pill and whose bottom lines up with it, filling in the bottom-right curve.
            float rectWidth = mRadius - mRectPadding;
            float rectHeight = rectWidth;
            float rectLeft = right - mRadius;
            float rectTop = bottom - rectHeight;
            mRectRect.set(rectLeft, rectTop, rectLeft + rectWidth, bottom);

            // The gradient runs diagonally from the top-left to the bottom-right of the inset
            // rect.
            Shader shader = new LinearGradient(left, top,
                    right, bottom,
                    mStartColor, mEndColor, Shader.TileMode.CLAMP);
            mPaint.setShader(shader);
        }

        // An empty rect, for example when the shadow insets exceed the bounds, makes draw skip
        // everything.
        return !mRect.isEmpty();
    }

    private void initPaint() {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeWidth(0);
        // Uses the default radius, offset and colour fields. setShadowColor can replace this
        // layer, but setRectColor calls initPaint again and reinstates these values.
        mPaint.setShadowLayer(mShadowRadius, 0, mShadowY, mShadowColor);

        mRectPaint.setAntiAlias(true);
        mRectPaint.setDither(true);
        mRectPaint.setStrokeWidth(0);
        mRectPaint.setColor(mRectColor);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (!ensureValidRect()) {
            return;
        }

        if (mShouldDrawRect) {
            // The square is drawn first, so the gradient pill covers it except where the pill's
            // corner curves away.
            canvas.drawRect(mRectRect, mRectPaint);
        }
        canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mColorFilter = colorFilter;
        mPaint.setColorFilter(colorFilter);
        mRectPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return mColorFilter;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mGradientIsDirty = true;
    }

    public int getStartColor() {
        return mStartColor;
    }

    public void setStartColor(int mStartColor) {
        if (this.mStartColor == mStartColor) {
            return;
        }

        this.mStartColor = mStartColor;
        // Marking the drawable dirty makes the next draw rebuild the shader with the new colour,
        // along with the geometry.
        mGradientIsDirty = true;
        invalidateSelf();
    }

    public int getEndColor() {
        return mEndColor;
    }

    public void setEndColor(int mEndColor) {
        if (this.mEndColor == mEndColor) {
            return;
        }

        this.mEndColor = mEndColor;
        mGradientIsDirty = true;
        invalidateSelf();
    }

    public int getRectColor() {
        return mRectColor;
    }

    public void setRectColor(int mRectColor) {
        if (this.mRectColor == mRectColor) {
            return;
        }

        this.mRectColor = mRectColor;
        // initPaint reapplies the rect colour but also resets the fill's shadow layer to the
        // radius, offset and colour fields.
        initPaint();
        invalidateSelf();
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public void setShadowColor(int shadowColor, float shadowRadius, float offsetX, float offsetY) {
        // Only the colour is compared, so a call that changes the radius or offsets but keeps the
        // same colour has no effect. Radius and offsets are given in dp and converted to pixels
        // here; they change only the shadow, not the inset geometry.
        if (this.mShadowColor == shadowColor) {
            return;
        }

        this.mShadowColor = shadowColor;
        mPaint.clearShadowLayer();
        mPaint.setShadowLayer(ViewDensityUtils.dpToPx(shadowRadius), ViewDensityUtils.dpToPx(offsetX),
                ViewDensityUtils.dpToPx(offsetY), mShadowColor);
        invalidateSelf();
    }

    public boolean isShouldDrawRect() {
        return mShouldDrawRect;
    }

    public void setShouldDrawRect(boolean mShouldDrawRect) {
        // No invalidate is issued, so the change shows on the next redraw triggered elsewhere.
        this.mShouldDrawRect = mShouldDrawRect;
    }

    public void setShadowY(int mShadowY) {
        // Read only when ensureValidRect next recomputes the geometry, which needs a bounds or
        // gradient colour change; the paint's shadow layer is not updated here.
        this.mShadowY = mShadowY;
    }

    public void setShadowRadius(float mShadowRadius) {
        // As with setShadowY, this is read at the next geometry rebuild and by initPaint, and is
        // not applied to the current shadow layer.
        this.mShadowRadius = mShadowRadius;
    }
}
