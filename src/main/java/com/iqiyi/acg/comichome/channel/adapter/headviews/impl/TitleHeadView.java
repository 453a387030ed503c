/*
 * Builds the title-style card head (type 20101), showing the block title plus an optional "more"
 * link that opens the comic history screen. The whole head is hidden when the title is missing.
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
import com.iqiyi.acg.runtime.ActivityLauncher;

public class TitleHeadView implements HeadView {
    @Override
    public View createView(Context context, ViewGroup parent, CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headModel) {
        // Inflated without attaching to parent; the caller adds the returned view, which is
        // returned even when hidden.
        View view = LayoutInflater.from(context).inflate(R.layout.home_card_head_20101, parent, false);

        // headModel must be non-null; a null blockData or an empty title gives a GONE view with
        // nothing bound.
        if (headModel.blockData != null && !TextUtils.isEmpty(headModel.blockData.title)) {
            view.setVisibility(View.VISIBLE);
            bindTitle(context, headModel, view);
        } else {
            view.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * context is final because the anonymous click listener below captures it.
     */
    private void bindTitle(final Context context, CHCardBean.PageBodyBean.CardHeadBean.HeadDataBean headDataBean, View view) {
        TextView titleTV = (TextView) view.findViewById(R.id.card_title);
        titleTV.setText(headDataBean.blockData.title);

        TextView moreView = (TextView) view.findViewById(R.id.card_head_more);
        // The link appears only when subTitle has text, and the subtitle becomes the link's label.
        if (TextUtils.isEmpty(headDataBean.blockData.subTitle)) {
            moreView.setVisibility(View.GONE);
        } else {
            moreView.setText(headDataBean.blockData.subTitle);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every title head opens the same "comic_history" target with no extra data,
                    // whatever card it belongs to.
                    ActivityLauncher.launch(context, "comic_history", null);
                }
            });
            moreView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getType() {
        return 20101;
    }
}
