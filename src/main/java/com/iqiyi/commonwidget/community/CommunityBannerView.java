/*
 * Shows a looping image banner with a row of dot indicators under it. init inflates the layout and
 * sets up the LoopViewPager once. setBanners then tears down the previous pages and dots, builds
 * one dot per item, installs a listener that highlights and widens the current dot, and only then
 * attaches a new adapter. Auto-scroll runs only while the view is attached to a window. A tap on a
 * page passes that item's click event, parameter and show order to the registered listener.
 */
package com.iqiyi.commonwidget.community;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.basewidget.LoopViewPager;
import com.iqiyi.acg.publicresources.R;
import com.iqiyi.commonwidget.feed.FeedImageLoader;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;

import java.util.List;

public class CommunityBannerView extends RelativeLayout {
    /**
     * Set only through setOnCommunityBannerClickListener, which ignores null, so once a listener
     * is set it cannot be cleared again.
     */
    private OnCommunityBannerClickListener clickListener;
    private Context context;
    private LoopViewPager viewPager;
    private LinearLayout indicatorLayout;
    private LayoutInflater inflater;

    public CommunityBannerView(Context context) {
        super(context);
        init(context);
    }

    public CommunityBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with stopAutoScroll in onDetachedFromWindow, so the pager scrolls on its own only
        // while the banner is on screen.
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

    public void setOnCommunityBannerClickListener(OnCommunityBannerClickListener listener) {
        // Null is dropped here, so callers cannot unregister by passing null; the previous
        // listener stays active.
        if (listener == null) {
            return;
        }
        this.clickListener = listener;
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.community_banner_view, this);
        inflater = LayoutInflater.from(context);
        viewPager = findViewById(R.id.community_banner_viewpager);
        // Keeps up to three pages on each side of the current one alive, with a 32dp gap between
        // neighbouring pages.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageMargin(DensityUtil.dpToPx(context, 32));
        viewPager.setRatio(3.33f);
        indicatorLayout = (LinearLayout) findViewById(R.id.community_banner_indicator_layout);
    }

    /**
     * Each dot uses a selector drawable, so the setSelected calls in setBanners switch its look;
     * the 1dp side margins space the dots apart.
     */
    private View createIndicatorView() {
        ImageView indicator = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dpToPx(context, 1);
        params.rightMargin = DensityUtil.dpToPx(context, 1);
        indicator.setLayoutParams(params);
        indicator.setImageResource(R.drawable.community_banner_indicator_selector);
        indicator.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return indicator;
    }

    public void setBanners(@NonNull List<CommunityBannerItemBean> data, int index) {
        // Old dots, adapter, pages and indicator listener are all cleared before the new ones are
        // built, so a repeated call starts from an empty pager rather than mixing with earlier
        // banners.
        indicatorLayout.removeAllViews();
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        viewPager.setOnIndicatorChangeListener(null);
        // For example, 3 items give 3 dots with the first one selected; 0 or 1 item hides the dot
        // row entirely.
        int pagerSize = data.size();
        if (pagerSize > 1) {
            for (int i = 0; i < pagerSize; i++) {
                indicatorLayout.addView(createIndicatorView());
            }
            // Marks dot 0 before any onIndicatorSelected callback has come in, so one dot is
            // highlighted from the start.
            indicatorLayout.getChildAt(0).setSelected(true);
            indicatorLayout.setVisibility(VISIBLE);
        } else {
            indicatorLayout.setVisibility(GONE);
        }

        viewPager.setOnIndicatorChangeListener(new LoopViewPager.OnIndicatorChangeListener() {
            @Override
            public void onIndicatorSelected(int pos) {
                // Every dot is reset on each call: the selected one becomes 15dp wide and the rest
                // 5dp, e.g. pos 2 of 4 dots gives widths 5, 5, 15, 5. Reapplying the layout params
                // makes the row lay out again.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    indicatorLayout.getChildAt(i).setSelected(pos == i);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicatorLayout.getChildAt(i).getLayoutParams();
                    params.width = DensityUtil.dpToPx(context, pos == i ? 15 : 5);
                    indicatorLayout.getChildAt(i).setLayoutParams(params);
                }
            }
        });
        viewPager.setAdapter(new BannerPagerAdapter(data));
    }

    private void onBannerClicked() {

    }

    /**
     * Receives the item's non-empty click event, its optional click parameter and its show order
     * as bannerOrder.
     */
    public interface OnCommunityBannerClickListener {
        void onItemClick(@NonNull String clickEvent, @Nullable String param, int bannerOrder);
    }

    private class BannerPagerAdapter extends LoopViewPager.LoopPagerAdapter<CommunityBannerItemBean> {
        /**
         * Overwritten by each createView call, so it holds only the most recently created page.
         */
        private SimpleDraweeView imageView;

        BannerPagerAdapter(List<CommunityBannerItemBean> data) {
            super(data);
        }

        @Override
        public CommunityBannerItemBean copyItem(CommunityBannerItemBean community) {
            return community;
        }

        @Override
        protected View createView(CommunityBannerItemBean item, int position) {
            // Inflated without attaching it to the pager; a null item gets a blank page with no
            // image and no click handling.
            imageView = (SimpleDraweeView) inflater.inflate(R.layout.community_banner_item_view, viewPager, false);
            if (item == null) return imageView;
            String url;
            // Picks the webp URL first, then the thumbnail URL, and otherwise an empty string. The
            // chosen value is passed as both URL arguments of the loader.
            if (!TextUtils.isEmpty(item.getWebpUrl())) {
                url = item.getWebpUrl();
            } else if (!TextUtils.isEmpty(item.getThumbnailUrl())) {
                url = item.getThumbnailUrl();
            } else {
                url = "";
            }
            // Requests the image at full screen width and 103dp high.
            FeedImageLoader.loadImage(DensityUtil.getScreenWidth(context), DensityUtil.dpToPx(context, 103f), url, url, imageView);
            String clickEvent = item.getClickEvent();
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A page whose item has no click event ignores taps completely: neither the
                    // listener nor onBannerClicked is called.
                    if (TextUtils.isEmpty(clickEvent)) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onItemClick(clickEvent, item.getClickParam(), item.getShowOrder());
                    }
                    onBannerClicked();
                }
            });
            return imageView;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Scales a page vertically, linearly from 0.85 at offset -1 or 1 up to 1.0 at offset 0, and
     * holds 0.85 further out; e.g. position -0.5 gives 0.15 × 0.5 + 0.85 = 0.925.
     */
    public class ScaleInPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1) {
                page.setScaleY(0.85f);
            } else if (position <= 0) {
                page.setScaleY((1.00f - 0.85f) * (position + 1) + 0.85f);
            } else if (position <= 1) {
                page.setScaleY((1.00f - 0.85f) * (1 - position) + 0.85f);
            } else {
                page.setScaleY(0.85f);
            }
        }
    }
}
