/*
 * Caps the measured height at 203dp, converted to pixels, by rewriting the parent's height spec
 * before the normal ScrollView measure. An unspecified height becomes at-most the cap. At-most and
 * exactly keep their mode but take the smaller of the given size and the cap.
 */
package com.iqiyi.commonwidget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

/**
 * ScrollView whose measured height is capped at a fixed maximum.
 */
public class MaxHeightScrollView extends ScrollView {
    private int maxHeight     =   0;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The cap is set only here, after chaining; the one-argument constructor reaches this code
        // through this(). A direct call to the three-argument constructor leaves maxHeight at 0,
        // and onMeasure then passes the specs through unchanged.
        maxHeight     =   ScreenUtils2.dp2px(context, 203.0F);
        AcgLog.logNetMessage("onMeasure.maxHeight=>" + maxHeight);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with a 600px cap: EXACTLY 800 becomes EXACTLY 600, AT_MOST 400 stays AT_MOST
        // 400, and UNSPECIFIED becomes AT_MOST 600.
        if(maxHeight > 0) {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            switch (mode){
                case MeasureSpec.UNSPECIFIED: {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                }
                    break;
                case MeasureSpec.AT_MOST: {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight),
                            MeasureSpec.AT_MOST);
                }
                    break;
                case MeasureSpec.EXACTLY: {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(height, maxHeight),
                            MeasureSpec.EXACTLY);
                }
                    break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
