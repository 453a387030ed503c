/*
 * Clips a frame layout and its children to a rounded rectangle. Content is drawn into an offscreen
 * layer, then a white rounded-rectangle mask is drawn with DST_IN so only pixels under the mask
 * survive. draw and dispatchDraw share mHaveSaveLayer so only one of them makes the layer.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.display.ViewDensityUtils;

import org.velreren.widget.R;

public class RoundRecFrameLayout extends FrameLayout {

    /**
     * Corner radius in pixels, 10 dp unless the radius attribute is set; createMaskBitmap clamps
     * it to half the shorter side.
     */
    private float mRadius = ViewDensityUtils.dpToPx(10.0F);
    private Paint mPaint;
    private Bitmap mMaskBitmap;
    /**
     * Set on the first draw call and never cleared; after that, dispatchDraw relies on draw's
     * layer instead of making its own.
     */
    private boolean mHaveSaveLayer;


    public RoundRecFrameLayout(Context context) {
        super(context);
        init();
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundRecFrameLayout, defStyleAttr, 0);
        if (ta.hasValue(R.styleable.RoundRecFrameLayout_radius)) {
            mRadius = ta.getDimension(R.styleable.RoundRecFrameLayout_radius, ViewDensityUtils.dpToPx(10.0F));
        }
        ta.recycle();

        init();
    }

    private void init() {
        mPaint = new Paint();
        // 关闭硬件加速
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // If draw has never run, dispatchDraw makes its own layer so the children are still
        // clipped.
        if (mHaveSaveLayer) {
            super.dispatchDraw(canvas);
        } else {
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            clipCanvas(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        mHaveSaveLayer = true;

        int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        clipCanvas(canvas);
        canvas.restoreToCount(count);
    }

    private void clipCanvas(Canvas canvas) {
        if (mMaskBitmap == null) {
            createMaskBitmap();
        }
        mPaint.setAntiAlias(true);
        // DST_IN keeps the layer's pixels only where the mask is opaque, so the corners outside
        // the rounded rectangle become transparent.
        mPaint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
    }

    /**
     * Built once, at the view's size when clipCanvas first runs. For example, a 100x40 px view
     * with a 30 px radius gets 20 px corners, which makes a pill shape.
     */
    private Bitmap createMaskBitmap() {
        mMaskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mMaskBitmap);
        float radius = Math.min(getWidth(), getHeight()) * 0.5f;
        mRadius = Math.min(radius, mRadius);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRadius, mRadius, paint);
        return mMaskBitmap;
    }
}
