/*
 * Shows a tag's feeds ordered by heat. The isCurrentUser factory stores the tag id in the fragment
 * arguments, onCreate reads it back, and it is passed to FeedTagHottestFeedPresenter on every
 * refresh and load-more. Publishing is disabled and the publish callbacks do nothing here.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.model.TitleHolder;
import com.iqiyi.dataloader.beans.community.FeedModel;

import org.greenrobot.eventbus.EventBus;

public class FeedTagHottestFeedFragment extends BaseFeedListFragment  {
    private String tagId = "";

    /**
     * Fragments must be built through this factory, since onCreate reads the tag id from the
     * arguments it sets.
     */
    public static FeedTagHottestFeedFragment isCurrentUser(String tagId) {
        FeedTagHottestFeedFragment feedTagHottestFeedFragment = new FeedTagHottestFeedFragment();
        Bundle args = new Bundle();
        args.putString("feed_tag_id", tagId);
        feedTagHottestFeedFragment.setArguments(args);

        return feedTagHottestFeedFragment;
    }

    @Override
    public void refreshData() {
        presenter.refreshFeeds(tagId);
    }

    @Override
    public void loadMoreData() {
        presenter.loadMoreFeeds(tagId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to an empty tag id.
        tagId = getArguments().getString("feed_tag_id", "");
    }

    @Override
    public boolean canPublish() {
        return false;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Each pull-to-refresh also posts event code 24 carrying a TitleHolder for this tag, the
        // same message the newest-feeds fragment posts.
        EventBus.getDefault().post(new EventMessage(24, new TitleHolder(tagId)));

    }

    @Override
    public FeedTagHottestFeedPresenter getPresenter() {
        return new FeedTagHottestFeedPresenter(getContext());
    }

    @Override
    public void onCommentUserClick(@NonNull String userId) {

    }

    @Override
    public void onPublishFinished(FeedModel feedModel) {

    }

    @Override
    public void onPublishUploading(PublishItem publishItem) {

    }

    @Override
    public void onPublishFailed(PublishItem publishItem) {

    }

}
