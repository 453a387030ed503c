/*
 * Shows the feeds a user has liked, as one tab of the personal center. `newInstance` stores the
 * user id in the arguments, and `onCreate` reads it back along with the fragment type and
 * statistics page id. `loadData` asks the shared presenter for liked feeds, and the presenter
 * answers through `showLikes`, which replaces or extends the `tabAdapter` list. The remaining
 * overrides turn like, follow, delete and notice callbacks into in-place updates of single adapter
 * entries. `isRequesting`, `isEnd`, `userId` and `tabAdapter` are state shared with the base
 * fragment.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.PersonalLikeBean;

public class PersonCenterLikeFragment extends AbsPersonCenterFragment {


    /**
     * The user id travels through the arguments bundle under the key `onCreate` reads, so the
     * fragment can be rebuilt with its arguments intact.
     */
    public static PersonCenterLikeFragment newInstance(String userId) {
        PersonCenterLikeFragment fragment = new PersonCenterLikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_user_id", userId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showLikes(boolean isRefresh, PersonalLikeBean likeBean) {
        // Cleared before the early return, so a late response to a finishing activity still
        // releases the request flag.
        isRequesting = false;
        if (tabAdapter == null || getActivity().isFinishing()) {
            return;
        }
        if (isRefresh) {
            showContent();
        }
        // A null bean on refresh clears the list and marks the end. A null bean on load-more
        // changes nothing and keeps the previous `isEnd`.
        if (likeBean == null) {
            if (isRefresh) {
                tabAdapter.setFeeds(null);
                isEnd = true;
            }
        } else {
            if (isRefresh) {
                tabAdapter.setFeeds(likeBean.contentList);
            } else {
                tabAdapter.appendFeeds(likeBean.contentList);
            }
            isEnd = likeBean.isEnd;
        }

        tabAdapter.setHasMore(isEnd);

        // For example, a refresh that returns an empty `contentList` leaves the adapter with zero
        // items, so the empty state is shown.
        if (tabAdapter.getItemCount() == 0) {
            showEmpty(true);
        }
        super.showLikes(isRefresh, likeBean);
    }

    @Override
    public void onLikeChanged(String entityId, long count) {
        super.onLikeChanged(entityId, count);
        tabAdapter.likeFeed(entityId, count);
    }

    @Override
    public void onLikeError(String entityId, Throwable e) {
        super.onLikeError(entityId, e);
        // On a like error, the entry keyed by `entityId` is set back to `MODE_DEFAULT`.
        tabAdapter.setFollowStateByUid(entityId, FeedItemModes.MODE_DEFAULT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fragmentType = 1;
        statisticsPageId = "hdzg0101";

        Bundle bundle = getArguments();
        // A missing key yields an empty string instead of null, so later presenter calls get a
        // non-null id.
        userId = bundle.getString("extra_user_id", "");
    }

    @Override
    protected void setupViews() {

    }

    @Override
    public void loadData(boolean isRefresh) {
        super.loadData(isRefresh);
        // Runs after the base `loadData`, then asks for the liked feeds of the user id read in
        // `onCreate`.
        presenter.loadLikedFeeds(userId, isRefresh);
    }

    @Override
    public void onNoticeReceived(String id) {
        super.onNoticeReceived(id);
        // The entry whose id matches the notice is put into `MODE_TWO`.
        tabAdapter.setFollowStateByUid(id, FeedItemModes.MODE_TWO);
    }

    @Override
    protected void onFollowEvent(LabelHolder labelHolder, boolean isFollow) {
        // The label text is used as the user id. An absent holder or empty text leaves the adapter
        // untouched.
        if (labelHolder != null && !TextUtils.isEmpty(labelHolder.getText())) {
            tabAdapter.setFollowedByUid(labelHolder.getText(), isFollow);
        }
    }

    @Override
    protected void onLikeEvent(DurationItem durationItem, boolean isLike) {
        // The item text is the feed id and the duration carries the new like count, passed to
        // `likeFeed` or `unlikeFeed` depending on `isLike`.
        if (durationItem != null && !TextUtils.isEmpty(durationItem.getText())) {
            if (isLike) {
                tabAdapter.likeFeed(durationItem.getText(), durationItem.getDuration());
            } else {
                tabAdapter.unlikeFeed(durationItem.getText(), durationItem.getDuration());
            }
        }
    }

    @Override
    protected void onDeleteEvent(ExtraItem extraItem) {
        if (extraItem != null && !TextUtils.isEmpty(extraItem.getText())) {
            tabAdapter.removeFeedByStringId(extraItem.getText());
        }
    }

    @Override
    public void onLikeCountChanged(String feedId, long count) {
        super.onLikeCountChanged(feedId, count);
        // Passes the feed id and count to `unlikeFeed` after the base class has handled the
        // change.
        tabAdapter.unlikeFeed(feedId, count);
    }
}
