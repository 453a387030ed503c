package com.iqiyi.basepay.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A card background: a rounded rectangle filled left to right from startColor to endColor,
 * drawn inside a shadow (the shadow's colour, its horizontal offset, and its spread, which is
 * also the gap kept around the card). Sizes in pixels. Drawn with a shadow layer, so the view
 * needs a software layer.
 */
public class ShadowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor;
    private int endColor;
    private float corner;
    private int shadowColor;
    private int shadowOffsetX;
    private int shadowSpread;
    private final RectF rect = new RectF();

    public ShadowDrawable setColors(int startColor, int endColor, float corner) {
        this.startColor = startColor;
        this.endColor = endColor;
        this.corner = corner;
        return this;
    }

    public ShadowDrawable setBackgroundColors(int startColor, int endColor, float corner) {
        return setColors(startColor, endColor, corner);
    }

    public ShadowDrawable setShadow(int shadowColor, int offsetX, int spread) {
        this.shadowColor = shadowColor;
        this.shadowOffsetX = offsetX;
        this.shadowSpread = spread;
        return this;
    }

    /** Applies the colours and shadow set so far to the paint. */
    public ShadowDrawable build() {
        paint.setStyle(Paint.Style.FILL);
        if (shadowSpread > 0) {
            paint.setShadowLayer(shadowSpread, shadowOffsetX, 0, shadowColor);
        } else {
            paint.clearShadowLayer();
        }
        if (!getBounds().isEmpty()) {
            onBoundsChange(getBounds());
        }
        invalidateSelf();
        return this;
    }

    public ShadowDrawable apply() {
        return build();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rect.set(bounds.left + shadowSpread, bounds.top + shadowSpread,
                bounds.right - shadowSpread, bounds.bottom - shadowSpread);
        paint.setShader(new LinearGradient(rect.left, 0, rect.right, 0, startColor, endColor, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, corner, corner, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
