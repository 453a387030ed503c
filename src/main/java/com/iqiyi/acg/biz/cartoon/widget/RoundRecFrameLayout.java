/*
 * Clips this layout's own drawing and its children to a rounded rectangle. Everything is drawn
 * into an offscreen layer, then a white rounded-rectangle mask bitmap is drawn over it with
 * DST_IN, so only pixels under the mask survive. draw() sets a flag so the nested dispatchDraw
 * does not open a second layer. If only dispatchDraw runs, which is how a view group that skips
 * drawing itself is rendered, dispatchDraw does the layer and the mask alone. The mask is rebuilt
 * whenever the view size no longer matches the bitmap size.
 */
package com.iqiyi.acg.biz.cartoon.widget;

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
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.R;
import com.velreren.baselib.utils.display.ViewDensityUtils;

/**
 * 图片可以铺满本布局之内的指定角度圆角矩形
 * 是通过绘制圆角矩形的位图，再设置DST_IN来实现
 * 特此备注
 */

public class RoundRecFrameLayout extends FrameLayout {
    /**
     * Default corner radius of 10dp. The XML attribute overrides it, and createMaskBitmap clamps
     * it to half the shorter side.
     */
    private float mRadius = ViewDensityUtils.dpToPx(10.0f);
    private Paint mPaint;
    private boolean mHaveSaveLayer;
    private Bitmap mMaskBitmap;

    public RoundRecFrameLayout(Context context) {
        super(context);
        init();
    }

    private void clipCanvas(Canvas canvas) {
        // draw mask
        if (mMaskBitmap == null || mMaskBitmap.getWidth() != getWidth()
                || mMaskBitmap.getHeight() != getHeight()) {
            createMaskBitmap();
        }

        mPaint.setAntiAlias(true);
        // DST_IN keeps layer pixels scaled by the mask alpha: they stay inside the opaque rounded
        // rectangle and are erased where the bitmap is transparent.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
    }

    private Bitmap createMaskBitmap() {
        mMaskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mMaskBitmap);
        // Example: a 60x40 view with a 30px radius gets min(20, 30) = 20. The clamped value is
        // written back to mRadius, so it is reused for later masks.
        mRadius = Math.min(Math.min(getWidth(), getHeight()) * 0.5f, mRadius);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()),
                mRadius, mRadius, paint);
        return mMaskBitmap;
    }

    private void init() {
        mPaint = new Paint();
        // On API levels below 18 this view renders through a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Set once draw() has run; draw() already opened a layer and will apply the mask itself.
        if (mHaveSaveLayer) {
            super.dispatchDraw(canvas);
        } else {
            // The separate layer limits DST_IN to this view's pixels, leaving what the parent
            // already drew untouched. restoreToCount then composites the masked result.
            int i = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);

            clipCanvas(canvas);

            canvas.restoreToCount(i);

        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Set before super.draw, which calls dispatchDraw, so that nested call skips its own layer
        // and mask.
        mHaveSaveLayer = true;
        int i = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);

        clipCanvas(canvas);
        canvas.restoreToCount(i);
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRecFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundRecFrameLayout,
                defStyleAttr, 0);
        // Index 0 of the styleable array is read as the radius. When it is absent, the 10dp
        // default stays.
        if (typedArray.hasValue(0)) {
            mRadius = typedArray.getDimension(0, ViewDensityUtils.dpToPx(10.0f));
        }
        typedArray.recycle();

        init();
    }
}
