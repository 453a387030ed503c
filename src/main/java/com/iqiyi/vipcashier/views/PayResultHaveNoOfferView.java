/*
 * Inflates a fixed layout shown when the payment result has no offer, with no data to bind.
 */
package com.iqiyi.vipcashier.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.iqiyi.vipcashier.R;

public class PayResultHaveNoOfferView extends RelativeLayout {

    public PayResultHaveNoOfferView(Context context) {
        super(context);
        initView(context);
    }

    public PayResultHaveNoOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayResultHaveNoOfferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context content) {
        // A null context leaves the view empty, with no children.
        if (content == null) {
            return;
        }
        LayoutInflater.from(content).inflate(R.layout.p_vip_result_have_no_info, this);
    }


}
