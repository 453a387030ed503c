/*
 * Shows a topic's feeds sorted by time and keeps that list in step with the user's own publishing.
 * Refresh and paging go to TopicNewestFeedPresenter, using the topic id read from the arguments.
 * The publish callbacks update the adapter: an uploading item changes the status of its matching
 * placeholder feed, a finished feed is added if it belongs to this topic, and a failed one is
 * removed, with the empty view shown once nothing is left.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.model.TimestampHolder;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopicNewestFeedFragment extends BaseFeedListFragment {
    /**
     * Holds -1 until onCreate reads the argument.
     */
    private Long topicId = -1L;
    public static TopicNewestFeedFragment newInstance(long id){
        TopicNewestFeedFragment fragment = new TopicNewestFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("topicId", id);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void refreshData() {
        presenter.refreshFeeds(String.valueOf(topicId));
    }

    @Override
    public void loadMoreData() {
        presenter.loadMoreFeeds(String.valueOf(topicId));
    }

    @Override
    public void onLoadError(Throwable error) {
        // Cached feeds from the presenter go back into the adapter before the base error handling
        // runs.
        adapter.addFeedModels(presenter.getCacheFeedList());
        super.onLoadError(error);
    }

    @Override
    public void onPublishUploading(PublishItem item) {
        // The placeholder is looked up by the item's preFeedId; an item with no matching entry, or
        // with an entry lacking a model, is ignored.
        BaseFeedDataBean beanWrapper = adapter.findBeanByFeedId(String.valueOf(item.bean.preFeedId));
        if (beanWrapper == null || beanWrapper.getFeedModel() == null) {
            return;
        }
        FeedModel feedBean = beanWrapper.getFeedModel();
        // At status 3 the placeholder takes the item's feedId, so a later lookup by feedId such as
        // the one in onPublishFailed can find it, and event code 10 is posted for this topic.
        if(item.bean.getFeedStatu() == 3){
            feedBean.setFeedid(item.bean.feedId);
            EventBus.getDefault().post(new EventMessage(10,
                    new TimestampHolder(topicId)));
        }
        // The status is copied in every case, and then the whole list is redrawn.
        feedBean.feedStatu = item.bean.getFeedStatu();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPublishFinished(FeedModel finishBean) {
        onLazyLoad();
        // Emptiness is sampled after onLazyLoad and before the feed is added; finishLoading runs
        // only if the list was empty at that point.
        boolean loadMore = adapter.getItemCount() == 0;
        // A finished feed that belongs to another topic is not added.
        if (finishBean != null && finishBean.topicId == topicId) {
            adapter.addOrUpdateFeed(finishBean);
            if (loadMore) {
                finishLoading();
            }
        }
    }

    @Override
    public void onPublishFailed(PublishItem item) {
        adapter.removeFeed(String.valueOf(item.bean.feedId));
        // Example: removing the only feed leaves a count of 0, and the empty view is shown.
        if (adapter.getItemCount() <= 0) {
            showEmptyView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing topicId argument gives 0.
        topicId = getArguments().getLong("topicId", 0);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Each refresh also posts event code 10 with this topic's id.
        EventBus.getDefault().post(new EventMessage(10,
                new TimestampHolder(topicId)));
    }

    @Override
    public void onCommentUserClick(@NonNull String userId) {

    }

    @Override
    public TopicNewestFeedPresenter getPresenter() {
        // Each call builds a new presenter instance.
        return new TopicNewestFeedPresenter(getContext());
    }

    @Override
    public boolean canPublish() {
        return false;
    }

    @Override
    public void onImageClick(@NonNull List<FeedContentsBean> contents, int position, String feedId, List<SimpleDraweeView> views, int contentType, FeedModel bean) {
        super.onImageClick(contents, position, feedId, views, contentType, bean);
        if(position >= 0 && position < contents.size() && contents.get(position).isGif()) {
        }
    }
}
