/*
 * Draws a rounded outline and a centered label on top of a TextView. Stroke and label colors are
 * fixed in readAttributes; only the corner radius comes from the DownloadButtonView styleable. The
 * label lives in its own text field, set through setmCurrentText, and onDraw paints the outline
 * first and the label after it.
 */
package com.iqiyi.webcontainer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.iqiyi.qywebcontainer.R;

public class WebTextView extends AppCompatTextView {


    public WebTextView(Context context) {
        this(context,null);
    }

    public WebTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WebTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Only the radius attribute is read; XML cannot change the two fixed colors.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DownloadButtonView);
        try {
            strokeColor = Color.parseColor("#00CC36");
            buttonRadius = a.getDimensionPixelSize(R.styleable.DownloadButtonView_dbv_radius, 0);
            textColor = Color.parseColor("#00CC36");

        } finally {
            a.recycle();
        }
    }

    private int strokeColor ;
    private int buttonRadius ;


    private Paint strokePaint;
    private Paint textPaint;

    private CharSequence text;
    private int textColor;

    private void initPaints() {

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getTextSize());
        setLayerType(LAYER_TYPE_SOFTWARE,textPaint);

        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw still draws the TextView's own text; the field label drawn below is
        // separate from it.
        super.onDraw(canvas);
        drawStroke(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        float textY = (canvas.getHeight() - textPaint.descent() - textPaint
                .ascent()) / 2;
        if (text ==null) text ="";
        float textLen = textPaint.measureText(text.toString());

        textPaint.setShader(null);
        textPaint.setColor(textColor);
        canvas.drawText(text.toString(), (getMeasuredWidth() - textLen) / 2.0f, textY, textPaint);

    }

    private void drawStroke(Canvas canvas) {
        strokePaint.setColor(strokeColor);
        Path strokePath = new Path();
        // The rect is inset by 2 on each side because the 4-wide stroke straddles the path. On a
        // 100 by 40 view the path runs from 2 to 98 and from 2 to 38, so the stroke's outer edge
        // lands exactly on the view bounds.
        RectF rectF = new RectF(2,2,getMeasuredWidth()-2,getMeasuredHeight()-2);
        strokePath.addRoundRect(rectF,buttonRadius,buttonRadius, Path.Direction.CCW);
        canvas.drawPath(strokePath, strokePaint);
    }

    public void setButtonRadius(int buttonRadius) {
        this.buttonRadius = buttonRadius;
    }
    /**
     * A null argument is ignored and the previous label is kept. Nothing is invalidated, so the
     * change shows on the next draw.
     */
    public void setmCurrentText(String text) {
        if (text!=null)
            this.text = text;
    }
}
