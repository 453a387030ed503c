/*
 * Image view whose width follows its measured height by a width-to-height ratio, taken from the
 * wh_ratio attribute or from setRatio; a ratio of zero or less leaves measuring to the parent
 * class.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.velreren.baselib.utils.bitmap.FloatUtils;

import org.velreren.widget.R;

public class KeepHeightRatioImageView extends QiyiDraweeView {

    private float mRatio;

    public KeepHeightRatioImageView(Context context) {
        super(context);
    }

    public KeepHeightRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public KeepHeightRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Recycles the attribute array in finally even if reading fails. The one-argument constructor
     * skips this, so its ratio stays 0.
     */
    protected void init(Context context, AttributeSet attrs) {
        TypedArray array =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeepHeightRatioImageView, 0, 0);
        try {
            mRatio = array.getFloat(R.styleable.KeepHeightRatioImageView_wh_ratio, 0);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            // Uses the spec's size whatever its mode, so a height of 200 with ratio 1.5 gives a
            // width of 300.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension((int) (height * mRatio), height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 设置宽高比，仅在比例变化时重新布局
     */
    public void setRatio(float ratio) {
        if (!FloatUtils.floatsEqual(mRatio, ratio)) {
            mRatio = ratio;
            requestLayout();
        }
    }
}
