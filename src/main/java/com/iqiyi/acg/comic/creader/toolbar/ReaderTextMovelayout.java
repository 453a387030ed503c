/*
 * Draws a text label on a background bitmap that slides horizontally with a progress value and is
 * kept inside the view's padding. An OnPreDrawListener captures the measured size, rebuilds the
 * paint and recomputes the pixels-per-unit ratio before each draw, so setProgress only stores
 * values and invalidates. onDraw relies on that listener having run, since paint is created only
 * there.
 */
package com.iqiyi.acg.comic.creader.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

public class ReaderTextMovelayout extends View {
    private Bitmap background;
    private Context context;
    private int measuredHeight;
    private int measuredWidth;

    private Paint paint;
    private int progress = 0;
    private String progressText = "";
    private int max = 100;
    private double progressRatio;
    private float padding = 10;
    private int textSize=24;


    public ReaderTextMovelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        observeLayout();
        background = BitmapFactory.decodeResource(context.getResources(), R.drawable.read_ratebg);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setTextSize(ScreenUtils2.px2sp(context, textSize / 2.0F));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(context.getResources().getColor(R.color.color_white_deep));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawProgress(canvas);
        super.onDraw(canvas);
    }

    public void setProgress(int max, int progress, String text) {
        this.max = max;
        this.progress = progress;
        this.progressText = text;

        updateRatio();

        invalidate();
    }

    private void updateRatio() {
        // Pixels per progress unit across the padded width; max should be positive. Example: width
        // 220, padding 10, max 100 gives 2.0.
        progressRatio = (double) (measuredWidth - 2 * padding) / max;
    }

    private void observeLayout() {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                measuredHeight = getMeasuredHeight();
                measuredWidth = getMeasuredWidth();

                initPaint();
                updateRatio();
                return true;
            }
        });
    }

    private void drawProgress(Canvas canvas) {
        float xValue = (float) (progress * progressRatio);
        float width = paint.measureText(progressText);
        // Clamps the centred text inside the padded area. Continuing the example with 40px-wide
        // text: progress 100 gives x 200, whose right edge 220 passes 210, so x drops to 190;
        // progress 0 gives x 0, whose left reach 10 is under 20, so x rises to 10.
        if (xValue + width / 2 > measuredWidth - padding) {
            xValue -= xValue + width / 2 - (measuredWidth - padding);
        }
        if (xValue + padding < width / 2) {
            xValue += width / 2 - (xValue + padding);
        }

        // Shifts by padding, then draws the bitmap centred on x at twice the view height wide,
        // with the text baseline at half the height plus a third of textSize.
        canvas.translate(padding, 0);
        canvas.drawBitmap(background, null, new Rect((int) xValue - measuredHeight, 0, (int) xValue + measuredHeight, measuredHeight), null);
        canvas.drawText(progressText, xValue, measuredHeight / 2 + textSize / 3, paint);
    }
}
