/*
 * Inflates a fixed layout into this view, with no data or behaviour of its own.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.iqiyi.vipcashier.R;

public class PayResultRadianView extends RelativeLayout {

    public PayResultRadianView(Context context) {
        super(context);
        initView(context);
    }

    public PayResultRadianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultRadianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context content) {
        // A null context leaves the view with no children.
        if (content == null) {
            return;
        }
        LayoutInflater.from(content).inflate(R.layout.p_vip_result_radian_layout, this);
    }
}
