/*
 * RelativeLayout that adds nothing but the standard constructor chain, where each shorter form
 * passes null attributes and a zero default style down to the full constructor.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class VideoTouchInterceptContainer extends RelativeLayout {
    public VideoTouchInterceptContainer(Context context) {
        this(context, null);
    }

    public VideoTouchInterceptContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTouchInterceptContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
