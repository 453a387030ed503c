/*
 * Callbacks that search list items use to report back to their host while binding or when the user
 * acts. They cover loading and empty states, the default word, bind hooks for hot, feed, user,
 * result, suggest and video items, follow and like counts, and the follow dialog. SearchAdapter
 * passes one instance to every view model it binds.
 */
package com.iqiyi.acg.searchcomponent.adapter;

import android.support.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.search.SearchHotData;
import com.iqiyi.dataloader.beans.search.SearchResultData;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.List;

/**
 * 搜索列表中各Item所产生事件的回调
 */
public interface SearchItemCallback {
    void showLoading();
    void hideLoading();
    void showDefaultWord(String defaultWord);
    void showEmptyState();
    void bindHotItem(SearchHotData.InnerDataBean bean, int pos);
    void bindFeedItem(String keyword, int pos, @NonNull FeedModel bean);
    void bindUserItem(String keyword, FeedUserBean bean, int pos, int type);
    /**
     * flag takes a SearchItemModelType value identifying which result kind is being bound.
     */
    void bindResultItem(String keyword, SearchResultData.SearchResultBean bean, @SearchItemModelType int flag, String biz_rseat, int pos);
    void bindSuggestItem(String keyword, @NonNull String suggest, @NonNull String biz_rseat, boolean biz_recommend);
    void setFollowState(String cid, int state);
    void updateTitle(String title, @NonNull String biz_rseat);
    void setFollowCount(String pid, long followCount);
    void showFollowDialog(String biz_rpage, @NonNull String user_id);
    void bindVideoItem(String keyword, VideoDetailBean videoDetailBean, int playerPosition, int albumOrVideoSourceType);
    void bindFeedContents(String keyword, @NonNull List<FeedContentsBean> bean, int contentType, String entranceType, List<SimpleDraweeView> images, int feedPosition, FeedModel model);
    /**
     * itemType takes a SearchItemModelType value, matching the types SearchAdapter filters
     * payloads by.
     */
    void markItemChanged(String key, @SearchItemModelType int itemType);
    void updateLikeCount(String status, @NonNull String feedId, long likeNumber);
    void bindLikeCount(String status, @NonNull String feedId, long likeNumber);
}
