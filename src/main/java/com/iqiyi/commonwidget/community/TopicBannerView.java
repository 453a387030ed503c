/*
 * Shows a looping banner of topic images with dot indicators. setBanners clears the pager, builds
 * one dot per item when there is more than one, and installs a listener that only flips the dots'
 * selected state, then attaches an adapter. Each page loads its image and, when tapped, hands the
 * item's ClickEventBean and banner order to the listener. Auto-scroll starts on attach and stops
 * on detach.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.basewidget.LoopViewPager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.dataloader.beans.community.TopicBannerBean;

import java.util.List;

public class TopicBannerView extends RelativeLayout {
    private OnTopicBannerClickListener clickListener;
    private Context context;
    private LoopViewPager viewPager;
    private LinearLayout indicatorLayout;
    private LayoutInflater inflater;

    public TopicBannerView(Context context) {
        super(context);
        init(context);
    }

    public TopicBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopicBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    public void setOnTopicBannerClickListener(OnTopicBannerClickListener listener) {
        // Null is accepted and simply stops clicks from being delivered. Pages read this field at
        // tap time, so pages created earlier also see a later listener.
        this.clickListener = listener;
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.community_banner_view, this);
        inflater = LayoutInflater.from(context);
        viewPager = findViewById(R.id.community_banner_viewpager);
        viewPager.setOffscreenPageLimit(3);
        // Pages sit 8dp apart; unlike the community banner, no aspect ratio is set on the pager
        // here.
        viewPager.setPageMargin(DensityUtil.dpToPx(context, 8));
        indicatorLayout = findViewById(R.id.community_banner_indicator_layout);
    }

    private View createIndicatorView() {
        ImageView indicator = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dpToPx(context, 4);
        params.rightMargin = DensityUtil.dpToPx(context, 4);
        // The vertical margins are 5 raw pixels, while the side margins are converted from 4dp, so
        // spacing differs by screen density.
        params.topMargin = 5;
        params.bottomMargin = 5;
        indicator.setLayoutParams(params);
        indicator.setImageResource(R.drawable.community_banner_indicator_selector);
        indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return indicator;
    }

    /**
     * Old dots, adapter, pages and listener are removed first, so each call fully replaces what
     * was shown before.
     */
    public void setBanners(@NonNull List<TopicBannerBean> data) {
        indicatorLayout.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        viewPager.setOnIndicatorChangeListener(null);
        int pagerSize = data.size();
        // With 0 or 1 item the row is hidden; the listener is still installed but then loops over
        // zero or hidden dots.
        if (pagerSize > 1) {
            for (int i = 0; i < pagerSize; i++) {
                indicatorLayout.addView(createIndicatorView());
            }
            indicatorLayout.getChildAt(0).setSelected(true);
            indicatorLayout.setVisibility(VISIBLE);
        } else {
            indicatorLayout.setVisibility(GONE);
        }

        viewPager.setOnIndicatorChangeListener(pos -> {
            // Only the selected state changes here; the dots keep their wrap_content width.
            for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                indicatorLayout.getChildAt(i).setSelected(pos == i);
            }
        });
        viewPager.setAdapter(new TopicBannerPagerAdapter(data));
    }

    private class TopicBannerPagerAdapter extends LoopViewPager.LoopPagerAdapter<TopicBannerBean> {
        /**
         * Reassigned on every non-null createView, so it refers only to the last page built.
         */
        private SimpleDraweeView imageView;

        TopicBannerPagerAdapter(List<TopicBannerBean> data) {
            super(data);
        }

        @Override
        public TopicBannerBean copyItem(TopicBannerBean bean) {
            return bean;
        }

        @Override
        protected View createView(TopicBannerBean item, int position) {
            // The image view is looked up by id inside the inflated item. A null item returns the
            // bare view with no image loaded and no click listener.
            View itemView = inflater.inflate(R.layout.community_banner_item_view, viewPager, false);
            if (item == null) return itemView;
            imageView = itemView.findViewById(R.id.my_image_view);
            // Loads the image at screen width by 130dp, with null passed as the loader's second
            // URL.
            FeedImageLoader.loadImage(DensityUtil.getScreenWidth(context), DensityUtil.dpToPx(context, 130f), item.getImageUrl(), null, imageView);
            imageView.setOnClickListener(v -> {
                // A tap is dropped if there is no listener yet or the item has no click event, so
                // the listener always gets a non-null ClickEventBean.
                if (clickListener == null || item.getClickEvent() == null) {
                    return;
                }
                clickListener.onItemClick(item.getClickEvent(), item.getBannerOrder());
            });
            return itemView;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }

    public interface OnTopicBannerClickListener {
        /**
         * bannerOrder is taken from the item's getBannerOrder.
         */
        void onItemClick(@NonNull ClickEventBean clickEvent, int bannerOrder);
    }
}
