/*
 * Defines the callbacks an album detail screen gets for a feed click with its position, a bound
 * view holder, a tab change with its follow flag, and a feed being dragged.
 */
package com.iqiyi.acg.communitycomponent.album.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.dataloader.beans.community.FeedModel;

public interface AlbumDetailCallback {

    void onFeedClicked(@NonNull FeedModel feed, int position);

    void onViewHolderBound(RecyclerView.ViewHolder holder);

    void onTabSelected(String cate, boolean follow);

    void onFeedDragged();
}
