/*
 * Feeds tab of the personal center: it requests a user's feed pages from the presenter and keeps
 * the adapter in step with EventBus messages. Those messages add, update or remove feeds and
 * change likes. newInstance stores the user id and the source flag as arguments, and onCreate
 * reads them back.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.community.FeedModel;

public class PersonCenterFeedFragment extends AbsPersonCenterFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentType = 2;
        statisticsPageId = "2100103";
        userId = getArguments().getString("extra_user_id", "");
        // Passed to the adapter in initList, so it must be set here in onCreate.
        fromFeedList = getArguments().getBoolean("from_feed_list_activity", false);
    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        presenter.loadFeeds(userId, isRefresh);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void showFeeds(boolean isRefresh, PersonalFeedBean bean) {
        // isRequesting is cleared first so paging can continue even when the activity is
        // finishing.
        isRequesting = false;

        if (tabAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (isRefresh) {
            showContent();
        }

        // A null bean on refresh clears the feeds and ends paging. A null load-more result leaves
        // the list and isEnd unchanged.
        if (bean == null) {
            if (isRefresh) {
                tabAdapter.setFeeds(null);
                isEnd = true;
            }
        } else {
            if (isRefresh) {
                tabAdapter.setFeeds(bean.feeds);
            } else {
                tabAdapter.appendFeeds(bean.feeds);
            }
            isEnd = bean.isEnd;
        }

        tabAdapter.setHasMore(isEnd);

        if (tabAdapter.getItemCount() == 0) {
            showEmpty(true);
        }
        // Super runs last, after the adapter has been updated.
        super.showFeeds(isRefresh, bean);
    }

    @Override
    public void onEmptyState(String feedId) {
        super.onEmptyState(feedId);

        // feedId must be a decimal number, otherwise Long.valueOf throws NumberFormatException.
        tabAdapter.removeFeedById(Long.valueOf(feedId).longValue());
    }

    @Override
    protected void onPublishEvent(PublishItem item) {
        tabAdapter.removeFeedByStringId(String.valueOf(item.bean.feedId));
        if (tabAdapter.getItemCount() <= 0) {
            // Removing the last feed reuses the null refresh path, which empties the adapter, sets
            // isEnd and shows the empty state.
            showFeeds(true, null);
        }
    }

    @Override
    protected void onFeedChanged(PublishItem item) {
        // Finds the feed that matches the pre-publish bean. A position with no feed returns early.
        int position = tabAdapter.indexOfPrePublish(item.bean);
        FeedModel model = tabAdapter.getFeed(position);
        if (model == null) {
            return;
        }
        model.feedStatu = item.bean.getFeedStatu();
        // Only status 3 copies the bean's feed id onto the model, and the row is redrawn in every
        // case.
        if (item.bean.getFeedStatu() == 3) {
            model.setFeedid(item.bean.feedId);
        }
        tabAdapter.notifyItemChanged(position);
    }

    @Override
    protected void onDeleteEvent(ExtraItem item) {
        if (item != null && !TextUtils.isEmpty(item.getText())) {
            tabAdapter.removeFeedByStringId(item.getText());
        }
    }

    @Override
    protected void onLikeEvent(DurationItem item, boolean isLike) {
        // Events without a feed id text are ignored. getDuration carries the second value posted
        // with the event.
        if (item == null || TextUtils.isEmpty(item.getText())) {
            return;
        }

        if (isLike) {
            tabAdapter.likeFeed(item.getText(), item.getDuration());
        } else {
            tabAdapter.unlikeFeed(item.getText(), item.getDuration());
        }
    }

    @Override
    public void onLikeChanged(String feedId, long uid) {
        super.onLikeChanged(feedId, uid);
        tabAdapter.likeFeed(feedId, uid);
    }

    @Override
    public void onLikeCountChanged(String feedId, long uid) {
        super.onLikeCountChanged(feedId, uid);
        tabAdapter.unlikeFeed(feedId, uid);
    }

    @Override
    protected void onFeedPublished(FeedModel model) {
        if (tabAdapter != null && contentRecyclerView != null && model != null) {
            // Another user's page never shows the new feed. On one's own page, the fake-write
            // config decides between inserting it at the top and scrolling there, or showing a
            // toast.
            if(isOtherUser()) {
                return;
            }
            if(isFakeWriteEnabled()) {
                tabAdapter.addFeedToTop(model);
                contentRecyclerView.scrollToPosition(0);
            } else {
                ToastUtils2.showToast(getActivity(), R.string.feed_publish_fake_disabled_toast);
            }
        }
    }

    public static PersonCenterFeedFragment newInstance(String uid, boolean isFromFeedList) {
        PersonCenterFeedFragment fragment = new PersonCenterFeedFragment();
        Bundle args = new Bundle();

        args.putString("extra_user_id", uid);
        args.putBoolean("from_feed_list_activity", isFromFeedList);

        fragment.setArguments(args);
        return fragment;
    }

}
