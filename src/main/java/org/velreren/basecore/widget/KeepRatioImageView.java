/*
 * Image view whose height follows its measured width, height = width * ratio, with the ratio from
 * the ratio attribute or setHeightRatio; zero or less leaves measuring to the parent class.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.velreren.widget.R;

public class KeepRatioImageView extends QiyiDraweeView {

    private float mRatio;

    public KeepRatioImageView(Context context) {
        super(context);
    }

    /**
     * Only this constructor reads the attribute; the one-argument form keeps the ratio at 0.
     */
    public KeepRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array =
                context.getTheme().obtainStyledAttributes(attrs, R.styleable.KeepRatioImageView, 0, 0);
        try {
            mRatio = array.getFloat(R.styleable.KeepRatioImageView_ratio, 0);
        } finally {
            array.recycle();
        }
    }

    public double getHeightRatio() {
        return mRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mRatio > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            // A width of 400 with ratio 0.5 gives a height of 200, whatever the spec's mode.
            setMeasuredDimension(w, (int) (w * mRatio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeightRatio(float ratio) {
        // Changes of one millionth or less count as equal and do not trigger a relayout.
        if (Math.abs(mRatio - ratio) > 0.000001f) {
            mRatio = ratio;
            requestLayout();
        }
    }
}
