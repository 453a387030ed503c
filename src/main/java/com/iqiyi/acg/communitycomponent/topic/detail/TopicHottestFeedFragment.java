/*
 * Shows a topic's feed list sorted by heat. It reads the topic id from the fragment arguments and
 * passes it as a string to TopicHottestFeedPresenter for refresh and paging. Its publish callbacks
 * do nothing, and canPublish returns false.
 */
package com.iqiyi.acg.communitycomponent.topic.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.model.TimestampHolder;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.greenrobot.eventbus.EventBus;

public class TopicHottestFeedFragment extends BaseFeedListFragment {
    /**
     * Holds -1 only until onCreate replaces it with the argument value.
     */
    private Long topicId = -1L;
    /**
     * Stores the id in the arguments Bundle under the key topicId, which is the key onCreate reads
     * back.
     */
    public static TopicHottestFeedFragment newInstance(long id){
        TopicHottestFeedFragment fragment = new TopicHottestFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("topicId", id);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void refreshData() {
        // Refresh goes through refreshFeeds, and loading more goes through loadMoreFeeds in the
        // presenter.
        presenter.refreshFeeds(String.valueOf(topicId));
    }

    @Override
    public void loadMoreData() {
        presenter.loadMoreFeeds(String.valueOf(topicId));
    }

    @Override
    public void onPublishUploading(PublishItem item) {

    }

    @Override
    public void onPublishFinished(FeedModel finishBean) {

    }

    @Override
    public void onPublishFailed(PublishItem item) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the id from the arguments lets it outlive fragment recreation; a missing key
        // gives 0.
        topicId = getArguments().getLong("topicId", 0);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // After the base refresh runs, event code 10 is posted on the default EventBus, carrying
        // this topic's id in a TimestampHolder.
        EventBus.getDefault().post(new EventMessage(10,
                new TimestampHolder(topicId)));
    }

    @Override
    public void onCommentUserClick(@NonNull String userId) {

    }

    @Override
    public TopicHottestFeedPresenter getPresenter() {
        // Each call builds a new presenter instance.
        return new TopicHottestFeedPresenter(getContext());
    }

    @Override
    public boolean canPublish() {
        return false;
    }
}
