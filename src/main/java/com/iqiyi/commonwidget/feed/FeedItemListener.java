package com.iqiyi.commonwidget.feed;

import android.support.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.List;

/**
 * Callbacks from a feed item to the screen that hosts it.
 * (Methods named as FeedItemView, the item that fires them, calls them.)
 */
public interface FeedItemListener {
    void onAvatarClick(@NonNull String userId);

    void onCommentUserClick(@NonNull String userId);

    void onFollowUser(@NonNull String userId);

    void onFeedLongClick(@NonNull FeedModel feed);

    void onFeedCommentClick(@NonNull String feedId, long commentCount, int position);

    void onLikeClick(@NonNull String feedId, @NonNull String authorId, boolean liked);

    void onImageClick(@NonNull List<FeedContentsBean> bean, int position, String feedId, List<SimpleDraweeView> imageViewList, int total, FeedModel model);

    void onCommentCountClick(@NonNull String feedId, long count);

    /**
     * action: 1 the item's body, 2 the video area, 3 the comment counter of a video feed.
     */
    void onVideoAction(int action, @NonNull FeedModel model);

    /**
     * The topic id is a long, while the other callbacks pass ids as Strings.
     */
    void onTopicClick(long topicId);

    void onPublishEdit(PrePublishBean bean);
}
