/*
 * Topic-tab row whose item view is itself a TopicBannerView. bind hands it the banner list from
 * the tab data, and the tab listener is not kept.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.widget.OnTopicActionListener;
import com.iqiyi.commonwidget.community.TopicBannerView;
import com.iqiyi.dataloader.beans.community.TopicTabDataBean;

public class TopicBannerViewHolder extends BaseTopicTabViewHolder {

    private TopicBannerView bannerView;

    @Override
    public void bind(@Nullable TopicTabDataBean dataBean) {
        // Both the data and its banner list must be non-null; otherwise the banners already shown
        // stay.
        if (dataBean != null && dataBean.getTopicBannerBeans() != null) {
            bannerView.setBanners(dataBean.getTopicBannerBeans());
        }
    }

    @Override
    public void setTopicTabListener(OnTopicActionListener listener) {

    }

    /**
     * The banner is the row's item view itself.
     */
    protected TopicBannerViewHolder(TopicBannerView bannerView) {
        super(bannerView);
        this.bannerView = bannerView;
    }
}
