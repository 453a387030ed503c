/*
 * Custom view that fills a triangle spanning its full width and height, with the apex at top
 * center by default or at bottom center when the reverse attribute is set. The color and direction
 * come from XML attributes read in the three-argument constructor. The paint and path are created
 * on the first draw and reused after that.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.widget.R;

/**
 * 三角形
 */

public class TriangleView extends View {

    /**
     * Created on the first draw with mColor, so the color is fixed from then on.
     */
    private Paint mPaint;
    /**
     * Stays 0, which is fully transparent, when the attribute is absent or the one-argument
     * constructor is used.
     */
    private int mColor;
    private boolean mIsReverse;
    private Path mPath;

    public TriangleView(Context context) {
        super(context);
    }

    /**
     * The path is reused and reset on each draw, so it holds only the triangle for the current size.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(mColor);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setAntiAlias(true);
        }
        if (mPath == null) {
            mPath = new Path();
        }

        int h = getHeight();
        int w = getWidth();
        mPath.reset();
        if (mIsReverse) {
            mPath.moveTo(0, 0);
            mPath.lineTo(w / 2, h);
            mPath.lineTo(w, 0);
            mPath.lineTo(0, 0);
        } else {
            // Example for a 100x50 view: the points are (0,50), (50,0) and (100,50), with the apex
            // at top center; the reverse branch mirrors this with the apex at (50,50).
            mPath.moveTo(0, h);
            mPath.lineTo(w / 2, 0);
            mPath.lineTo(w, h);
            mPath.lineTo(0, h);
        }
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable
                .TriangleView);
        if (typedArray.hasValue(R.styleable.TriangleView_color)) {
            mColor = typedArray.getColor(typedArray.getIndex(R.styleable
                    .TriangleView_color), 0);
        }
        if(typedArray.hasValue(R.styleable.TriangleView_reverse)){
            mIsReverse = typedArray.getBoolean(R.styleable.TriangleView_reverse, false);
        }
        typedArray.recycle();
    }
}
