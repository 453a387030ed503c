/*
 * Shows a tag's feeds newest first and keeps the list in step with the user's own publishing.
 * Callbacks from the publish flow update a feed's status, add a finished feed that carries this
 * tag, or remove a failed one. The tag id travels in the fragment arguments from the isCurrentUser
 * factory to onCreate, then to FeedTagNewestFeedPresenter on each refresh and load-more.
 */
package com.iqiyi.acg.communitycomponent.tag;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.model.TitleHolder;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

import org.greenrobot.eventbus.EventBus;

public class FeedTagNewestFeedFragment extends BaseFeedListFragment {
    private String tagId = "";

    /**
     * Use this to build the fragment, since onCreate reads the tag id from the arguments set here.
     */
    public static FeedTagNewestFeedFragment isCurrentUser(String tagId) {
        FeedTagNewestFeedFragment feedTagHottestFeedFragment = new FeedTagNewestFeedFragment();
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
    public void onLoadError(Throwable e) {
        // The presenter's cached feeds are added before the base error handling, so locally kept
        // feeds can still show when the request fails.
        adapter.addFeedModels(presenter.getCacheFeedList());
        super.onLoadError(e);
    }

    @Override
    public boolean canPublish() {
        return false;
    }

    @Override
    public void onPublishUploading(PublishItem publishItem) {
        // The row is matched by the feed's pre-publish id; if no row matches, the update is
        // ignored.
        BaseFeedDataBean itemBean = adapter.findBeanByFeedId(String.valueOf(publishItem.bean.preFeedId));
        if(itemBean != null && itemBean.getFeedModel() != null) {
            FeedModel feedModel = itemBean.getFeedModel();
            // status 3: the cached feed has been published
            if(publishItem.bean.getFeedStatu() == 3) {
                // The row takes the feed id produced by publishing, and event 24 is posted for
                // this tag, as on refresh.
                feedModel.setFeedid(publishItem.bean.feedId);
                EventBus.getDefault().post(new EventMessage(24, new TitleHolder(tagId)));
            }
            feedModel.feedStatu = publishItem.bean.getFeedStatu();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPublishFinished(FeedModel feedModel) {
        onLazyLoad();

        // Emptiness is read before the feed is added, so finishLoading runs only when this feed
        // becomes the first item.
        boolean isAdapterEmpty = adapter.getItemCount() == 0;

        // Only feeds whose tag list contains this tag are added; others are ignored.
        if(feedModel != null && feedModel.getTag() != null && feedModel.getTag().contains(new FeedTagBean(tagId))){
            adapter.addOrUpdateFeed(feedModel);

            if(isAdapterEmpty) {
                finishLoading();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getString("feed_tag_id", "");
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        EventBus.getDefault().post(new EventMessage(24, new TitleHolder(tagId)));

    }

    @Override
    public FeedTagNewestFeedPresenter getPresenter() {
        return new FeedTagNewestFeedPresenter(getContext());
    }

    @Override
    public void onCommentUserClick(@NonNull String userId) {

    }

    @Override
    public void onPublishFailed(PublishItem publishItem) {
        adapter.removeFeed(String.valueOf(publishItem.bean.feedId));
        // Removing the last row switches to the empty view.
        if(adapter.getItemCount() <= 0) {
            showEmptyView();
        }
    }
}
