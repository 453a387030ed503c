/*
 * Shows the card's items as a looping image pager with a row of dot indicators, and hides the
 * whole banner when there is nothing to show. applyLayoutMargins finds the views once. Each
 * bindContent clears the old dots, adapter and pages, then rebuilds them from cardBody.bodyData.
 * The pager reports page changes through an indicator listener that moves the selected state
 * across the dots. Each page's click goes to the base card's block click handling, and bindCard
 * also hides the card header.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardLoopViewPager_10103;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.common.CommonLoopViewPager;

import java.util.List;

public class ComicHomeCard_10103 extends AbsCommonCard {
    private HomeCardLoopViewPager_10103 viewPager;
    private LinearLayout indicatorContainer;
    private LoopCardAdapter adapter;
    private View bannerContainer;

    public ComicHomeCard_10103(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    @Override
    void applyLayoutMargins(View view) {
        super.applyLayoutMargins(view);
        viewPager = view.findViewById(R.id.home_card_10103_viewpager);
        bannerContainer = view.findViewById(R.id.banner_container);
        indicatorContainer = (LinearLayout)view.findViewById(R.id.home_card_10103_indicator_container);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    void bindContent() {
        // Clearing first keeps dots and pages from an earlier binding from piling up when the card
        // is bound again.
        indicatorContainer.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        // Empty or missing data hides both the banner and the dots and removes the listener, so no
        // old callback updates the dots.
        if (CollectionUtils.isEmpty(cardBody.bodyData)) {
            indicatorContainer.setVisibility(View.GONE);
            bannerContainer.setVisibility(View.GONE);
            viewPager.setOnIndicatorChangeListener(null);
            return;
        }
        else {
            bannerContainer.setVisibility(View.VISIBLE);
        }

        int size = cardBody.bodyData.size();
        // Dots appear only for two or more items. For example, 3 items add 3 dots with the first
        // selected, while 1 item hides the row.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                indicatorContainer.addView(throttleClick());
            }
            indicatorContainer.getChildAt(0).setSelected(true);
            indicatorContainer.setVisibility(View.VISIBLE);
        }
        else {
            indicatorContainer.setVisibility(View.GONE);
        }
        viewPager.setOnIndicatorChangeListener(new CommonLoopViewPager.OnIndicatorChangeListener() {
            @Override
            public void onIndicatorChanged(int i) {
                // Selects only the dot whose index equals i. With a single item the container is
                // empty, so the loop does nothing.
                for (int j = 0; j < indicatorContainer.getChildCount(); j++) {
                    indicatorContainer.getChildAt(j).setSelected(i == j);
                }
            }
        });
        // A new adapter is built on every bind, wrapping the current list.
        adapter = new LoopCardAdapter(cardBody.bodyData, context);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(ScreenUtils2.dp2px(context, 16));
    }

    /**
     * Builds one 4dp by 4dp dot with 2dp margins on each side, so each dot takes 8dp of row width.
     * The selector drawable changes the dot's look with its selected state.
     */
    private View throttleClick() {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ScreenUtils2.dp2px(context, 4),
                ScreenUtils2.dp2px(context, 4));
        params.leftMargin = ScreenUtils2.dp2px(context, 2);
        params.rightMargin = ScreenUtils2.dp2px(context, 2);
        imageView.setLayoutParams(params);
        imageView.setImageResource(R.drawable.home_banner_indicator_selector_10103);

        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    private class LoopCardAdapter extends CommonLoopViewPager.BaseLoopPagerAdapter<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> {

        LoopCardAdapter(List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> beans, Context context) {
            super(beans, context);
        }

        @Override
        protected View createView(CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean item, int realPosition) {
            // realPosition becomes the click position. An item without blockData gives a blank
            // page with no click handler.
            SimpleDraweeView imageView = (SimpleDraweeView) ComicHomeCard_10103.this.inflater.inflate(R.layout.home_card_item_10103, viewPager, false);
            if (item != null && item.blockData != null) {
                imageView.setImageURI(item.blockData.image);
                bindBlockClick(imageView, item.blockData, "feed_card_click", realPosition);
            }
            return imageView;
        }
    }

    @Override
    public void bindCard(CHCardBean.PageBodyBean card, int position) {
        super.bindCard(card, position);
        // This runs after the base bind, so the header stays hidden whatever the base class set.
        headContainer.setVisibility(View.GONE);;
    }

}
