/*
 * Builds the interest-style card head (type 20102) by inflating its layout and showing the block
 * title. It hides the whole view when the title is missing.
 */
package com.iqiyi.acg.comichome.channel.adapter.headviews.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.headviews.HeadView;
import com.iqiyi.acg.comichome.model.CHCardBean;

public class InterestHeadView implements HeadView {
    @Override
    public View createView(Context context, ViewGroup parent, CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headModel) {
        // The view is not attached to parent, so the caller must add it; it is returned even when
        // hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.home_card_head_20102, parent, false);

        // headModel itself must be non-null; a null blockData or an empty title hides the view
        // instead of binding.
        if (headModel.blockData != null && !TextUtils.isEmpty(headModel.blockData.title)) {
            view.setVisibility(View.VISIBLE);
            bindTitle(headModel, view);
            // The listener is set only when the head is shown.
            view.findViewById(R.id.im_interest).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click is consumed without any action
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }

        return view;
    }

    private void bindTitle(CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headDataBean, View view) {
        // The layout must contain card_title; the title is set as given, without trimming.
        TextView titleTV = (TextView) view.findViewById(R.id.card_title);
        titleTV.setText(headDataBean.blockData.title);
    }

    @Override
    public int getType() {
        return 20102;
    }
}
