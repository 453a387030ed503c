/*
 * Wraps a community banner carousel in a list row. The adapter first hands it a click listener,
 * then a banner list with a touch position, and bindBanners passes both on to the inner
 * CommunityBannerView. The listener reaches the view only when bindBanners runs, so it has to be
 * set before binding.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.community.CommunityBannerView;
import com.iqiyi.commonwidget.community.CommunityBannerView.OnCommunityBannerClickListener;
import com.iqiyi.dataloader.beans.community.CommunityBannerItemBean;

import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder {

    private CommunityBannerView bannerView;
    /**
     * Held until the next bindBanners call; setting it alone does not change what the banner view
     * does on click.
     */
    private OnCommunityBannerClickListener clickListener;

    public BannerViewHolder(View itemView) {
        super(itemView);
        bannerView = itemView.findViewById(R.id.community_banner_view);
    }

    public void setBannerClickListener(@NonNull OnCommunityBannerClickListener listener) {
        clickListener = listener;
    }

    public void bindBanners(@Nullable List<CommunityBannerItemBean> banners, int touchPosition) {
        // A null list returns before anything is touched, so the row keeps whatever banners it
        // showed last.
        if (banners == null) {
            return;
        }

        if (clickListener != null) {
            bannerView.setOnCommunityBannerClickListener(clickListener);
        }
        bannerView.setBanners(banners, touchPosition);
    }
}
