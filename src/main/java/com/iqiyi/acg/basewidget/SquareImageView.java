/*
 * An image view measured as a square whose side comes from one parent dimension: the width when
 * the useWidth attribute is true, otherwise the height. onMeasure rewrites the other dimension's
 * spec as EXACTLY that size before the normal measure runs.
 */
package com.iqiyi.acg.basewidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.iqiyi.acg.publicresources.R;

public class SquareImageView extends AppCompatImageView {
    /**
     * Set only from XML attributes; a view built with the one-argument constructor keeps false and
     * follows the height.
     */
    private  boolean useWidth = false;

    public SquareImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useWidth) {
            // Takes the size from the width spec whatever its mode, so an AT_MOST 300 px width
            // forces an EXACTLY 300 px height.
            int squareHeightMeasureSpec =  MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, squareHeightMeasureSpec);
        } else {
            int squareWidthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
            super.onMeasure(squareWidthMeasureSpec, heightMeasureSpec);
        }
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareImageView, defStyleAttr, 0);
        useWidth = a.getBoolean(R.styleable.SquareImageView_useWidth, false);
        a.recycle();
    }
}
