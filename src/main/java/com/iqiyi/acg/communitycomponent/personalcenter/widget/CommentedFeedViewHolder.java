/*
 * Wraps one `CommentedFeedItemView` for a `RecyclerView` list. It remembers the click listener so
 * every `bind` re-applies it along with the new data.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.CommentedFeedBean;

public class CommentedFeedViewHolder extends RecyclerView.ViewHolder {

    CommentedFeedItemView feedItemView;

    public CommentedFeedViewHolder(View itemView) {
        super(itemView);
        feedItemView = (CommentedFeedItemView) itemView.findViewById(R.id.item_commented_feed);
    }

    public void bind(CommentedFeedBean bean) {
        // `instanceof` also fails on null, so nothing is bound when the layout lookup found no
        // item view.
        if (feedItemView instanceof CommentedFeedItemView) {
            feedItemView.setData(bean);
            feedItemView.setCommentedFeedListener(listener);
        }
    }

    private CommentedFeedItemView.CommentedFeedListener listener;

    public void setListener(CommentedFeedItemView.CommentedFeedListener listener) {
        this.listener = listener;
        feedItemView.setCommentedFeedListener(this.listener);
    }
}
