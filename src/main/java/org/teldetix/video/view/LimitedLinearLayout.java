/*
 * LinearLayout that caps the size it measures against at a maximum width and height, taken from
 * XML attributes or set in code. All constructors chain to the three-argument one, which reads
 * both limits and defaults them to Integer.MAX_VALUE, meaning no cap. onMeasure shrinks the
 * offered size while keeping its mode, then lets LinearLayout measure as usual.
 */
package org.teldetix.video.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.velreren.widget.R;

public class LimitedLinearLayout extends LinearLayout {

    private int maxHeight;
    private int maxWidth;

    public LimitedLinearLayout(Context context) {
        this(context, null);
    }

    public LimitedLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitedLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        // attrs may be null, in which case both defaults apply; recycle releases the TypedArray
        // once both values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LimitedLinearLayout);
        maxHeight = ta.getDimensionPixelSize(R.styleable.LimitedLinearLayout_maxHeight, Integer.MAX_VALUE);
        maxWidth = ta.getDimensionPixelSize(R.styleable.LimitedLinearLayout_maxWidth, Integer.MAX_VALUE);
        ta.recycle();
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // For example, a parent offering 800px against a maxHeight of 500 is replaced by 500 in
        // the same mode, so EXACTLY yields exactly 500.
        width = Math.min(width, maxWidth);
        height = Math.min(height, maxHeight);

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec));

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes raw pixels and requests layout so the new cap applies on the next measure pass;
     * setMaxWidth works the same way.
     */
    public void setMaxHeight(int height) {
        maxHeight = height;
        requestLayout();
    }

    public void setMaxWidth(int width) {
        maxWidth = width;
        requestLayout();
    }
}
