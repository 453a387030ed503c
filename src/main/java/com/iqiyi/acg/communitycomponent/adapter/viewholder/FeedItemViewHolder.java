/*
 * Thin row wrapper that forwards every call to the FeedItemView found in its layout. The two
 * visibility setters return the holder so the adapter can chain them before bind.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.commonwidget.feed.FeedItemView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class FeedItemViewHolder extends RecyclerView.ViewHolder {

    private FeedItemView feedItemView;

    public FeedItemViewHolder(View itemView) {
        super(itemView);
        feedItemView = itemView.findViewById(R.id.feed_item_view);
    }

    public FeedItemViewHolder setCommentVisible(boolean visible) {
        feedItemView.setCommentVisibility(visible);
        return this;
    }

    public FeedItemViewHolder setFollowVisible(boolean isVisible) {
        feedItemView.setFollowVisibility(isVisible);
        return this;
    }

    /**
     * Only asks the feed view to refresh its follow state; nothing else is stopped here.
     */
    public void pausePlayback() {
        feedItemView.refreshFollowState();
    }

    /**
     * Only asks the feed view to refresh its like state.
     */
    public void resumePlayback() {
        feedItemView.refreshLikeState();
    }

    public void bind(@Nullable FeedModel feed, int position) {
        // A null feed leaves the view showing what it was last bound to.
        if (feed == null) {
            return;
        }
        feedItemView.bind(feed, position);
    }

    /**
     * Asks the feed view to refresh its feed status; no references are cleared here.
     */
    public void recycle() {
        feedItemView.refreshFeedStatus();
    }

    public void setFeedItemListener(FeedItemListener listener) {
        feedItemView.setOnFeedItemListener(listener);
    }
}
