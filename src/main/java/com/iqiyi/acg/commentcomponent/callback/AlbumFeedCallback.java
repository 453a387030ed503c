package com.iqiyi.acg.commentcomponent.callback;

import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;

/**
 * What the rows of a long feed's detail page ask of the page that hosts them (the rows reach it
 * through their Context): the feed now shown, and the taps on its album, images, link, topic,
 * tags and comment rows. Names as LongFeedDetailActivity implements them.
 */
public interface AlbumFeedCallback {
    /** Id of the feed the page shows; the album row marks that entry as selected. */
    String getCurrentFeedId();

    /** An entry of the album row without video; position counts from 1. */
    void onAlbumFeedClick(String feedId, int position);

    /** An entry of the album row that holds a video; position counts from 1. */
    void onVideoClick(String feedId, VideoInfoBean videoInfo, int position);

    /** The album row's title. */
    void onBottomAlbumClick();

    /** An image of the feed's content, with its position among the content rows. */
    void onPicClick(FeedContentsBean bean, int position);

    /** The link to the original post. */
    void onViewOriginalClick();

    /** The feed's topic chip. */
    void onTopicClick();

    /** One of the feed's tags. */
    void onTagClick(FeedTagBean bean);

    /** The comment title row's sort switch: 0 hot first, 1 newest first. */
    void onSortChanged(int sortType);

    /** The comment count row under the comments. */
    void onCommentCountClick();
}
