/*
 * Row showing one recommended user in a RecommendUserItemView. Binding, the follow refresh and the
 * feed listener are all forwarded to that view.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.RecommendUserItemView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;

public class RecommendItemViewHolder extends RecyclerView.ViewHolder {

    private RecommendUserItemView recommendView;

    public RecommendItemViewHolder(View itemView) {
        super(itemView);
        recommendView = itemView.findViewById(R.id.recommend_item_view);
    }

    public void bind(@Nullable RecommendUserInfo userInfo, int position) {
        // The user info is forwarded even when null; what happens then is up to the view.
        recommendView.bind(userInfo);
    }

    /**
     * Asks the view to refresh its follow state; no bound data is cleared.
     */
    public void reset() {
        recommendView.refreshFollow();
    }

    public void setFeedItemListener(FeedItemListener listener) {
        recommendView.setOnFeedItemListener(listener);
    }
}
