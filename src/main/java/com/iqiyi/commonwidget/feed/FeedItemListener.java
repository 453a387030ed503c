package com.iqiyi.commonwidget.feed;

import android.support.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

/**
 * Callbacks from a feed item to the screen that hosts it.
 */
public interface FeedItemListener {
    void onUserClicked(@NonNull String userId);

    void onTopicClicked(@NonNull String topic);

    void onLinkClicked(@NonNull String url);

    void onFeedClicked(@NonNull FeedModel feed);

    void onCountUpdated(@NonNull String feedId, long count, int type);

    void onFollowChanged(@NonNull String userId, @NonNull String authorId, boolean follow);

    void onImagesClicked(@NonNull List<FeedContentsBean> bean, int position, String feedId, List<SimpleDraweeView> imageViewList, int index, FeedModel model);

    void onItemCountChanged(@NonNull String feedId, long count);

    void onFeedChanged(int authState, @NonNull FeedModel model);

    /**
     * This feed id is a long, while the other callbacks pass it as a String.
     */
    void onItemRemoved(long feedId);

    void onPrePublishSelected(PrePublishBean bean);
}
