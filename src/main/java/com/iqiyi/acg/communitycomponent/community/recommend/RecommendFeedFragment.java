/*
 * Shows recommended community posts in a two-column staggered list and keeps that list in step
 * with the user's actions through a presenter. onViewCreated wires up the views, registers an idle
 * handler that may show a loading state, and requests the first page. Results come back through
 * showRecommendPage, showFeeds, showError and onRequestError, which fill the adapter or switch to
 * an empty or error view. Scrolling near the end asks for more feeds. Taps arrive through the
 * listener interfaces the fragment registers on the adapter; their outcomes update the adapter and
 * post EventMessage broadcasts that onMessageEvent applies the same way.
 */
package com.iqiyi.acg.communitycomponent.community.recommend;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicsViewHolder;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.community.CommunityBannerView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.comic.ShareUtils;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendPageData;
import com.iqiyi.dataloader.beans.community.TopicTag;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

public class RecommendFeedFragment extends AcgBaseCompatMvpFragment<RecommendFeedFragmentPresenter>
        implements RecommendFeedView {
    private CommonPtrRecyclerView recyclerView;
    private CommonLoadingWeakView loadMoreView;
    private LoadingView loadingView;
    public RecommendFeedListAdapter adapter;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Index into transitionViews of the picture used for the shared-element transition.
     * onImageClick and event 16 write it; getSharedViews clamps it to the list before reading.
     */
    private volatile int currentPicPosition;
    /**
     * Photo views of the last clicked feed. onImageClick fills it only on Lollipop or later with
     * AppState.debugMode on; otherwise it stays empty and getSharedViews returns an empty map.
     */
    private List<View> transitionViews = new ArrayList<>();
    /**
     * Stays true until the first page or first request error arrives, or until the delayed idle
     * runnable clears it. The idle handler checks it to decide whether to show the loading state
     * at all.
     */
    private AtomicBoolean pendingInitialLoad = new AtomicBoolean(true);
    /**
     * Set when the page becomes visible; onUserVisibilityChanged subtracts it from pageEndTime to
     * get the stay time.
     */
    private long pageStartTime;
    private long pageEndTime;

    // Shows the loading state once the main thread is idle, unless data has arrived meanwhile
    private MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            // While the first load is still pending, the loading view is posted 70 ms later, so a
            // quick response can cancel it through stopIdleLoad before anything shows.
            if (pendingInitialLoad.get() && loadingView != null) {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared whether or not the loading state was shown, so
                        // runnables posted by later idle calls do nothing.
                        if (pendingInitialLoad.get()) {
                            setLoadingType(0);
                        }
                        pendingInitialLoad.set(false);
                    }
                }, 70L);
            }
            // Returning true keeps the handler registered after each idle call; once the flag is
            // false, further idle calls post nothing.
            return true;
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Called from the first result or error callback. It clears the flag so a pending delayed
     * runnable skips setLoadingType, and it unregisters the idle handler. It returns early once
     * the flag is already false.
     */
    private void stopIdleLoad() {
        if (!pendingInitialLoad.get()) {
            return;
        }
        pendingInitialLoad.set(false);
        Looper.myQueue().removeIdleHandler(idleHandler);
    }

    /**
     * Registers the idle handler only while the first load is still pending.
     */
    private void startIdleLoad() {
        if (!pendingInitialLoad.get()) {
            return;
        }
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views must be found before the init methods below, which dereference them.
        recyclerView = (CommonPtrRecyclerView) view.findViewById(R.id.feed_recycle_view);
        loadingView = (LoadingView) view.findViewById(R.id.feed_list_loading_view);
        initRefreshView();
        initRecyclerView();
        initLoadingView();
        // The idle handler is registered before the request is made, so a result delivered at once
        // can still remove it through stopIdleLoad.
        startIdleLoad();
        presenter.loadRecommendPage();
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
    }

    private void initRecyclerView() {
        // Two columns, scrolling vertically.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollStopped();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step re-checks the distance to the end; checkLoadMore's guards keep
                // repeated calls from stacking requests.
                checkLoadMore();
            }
        });
        adapter = new RecommendFeedListAdapter(getActivity());
        // The casts require the fragment to implement each listener interface; if one is missing,
        // the cast throws when the view is created.
        adapter.setFeedListener((FeedItemListener) this);
        adapter.setTopicsListener((TopicsViewHolder.TopicActionListener) this);
        adapter.setBannerListener((CommunityBannerView.OnCommunityBannerClickListener) this);
        adapter.setInterestedItemListener((InterestedItemView.UserActionListener) this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void onScrollStopped() {
    }

    /**
     * Installs the pull-down header and the footer view. finishRefresh later changes the footer
     * through setLoading, and checkLoadMore reads it through isIdle.
     */
    private void initRefreshView() {
        recyclerView.setOnRefreshListener(this);
        recyclerView.setRefreshView(new CommonHeadView(getContext()));
        loadMoreView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadMoreView);
    }


    /**
     * Pull-to-refresh calls the presenter's loadMoreRecommendPage, the same call the empty and
     * error retry taps make.
     */
    @Override
    public void onRefresh() {
        presenter.loadMoreRecommendPage();
    }

    // Loads the next page when the last visible item is within five of the end
    private void checkLoadMore() {
        if (recyclerView == null)
            return;
        RecyclerView rcView = recyclerView.getContentView();
        int count = RecyclerViewUtils.getTotalItemCount(rcView);
        if (count > 0) {
            int position = recyclerView.getLastVisiblePosition();
            // For example, with count 20 any last-visible position from 15 on counts as the
            // bottom. With count 3 the threshold is -2, so every position qualifies.
            boolean isReachBottom = position >= count - 5;
            // Loading only while resumed and while the footer is idle keeps repeated scroll events
            // from firing duplicate requests.
            if (isReachBottom && isResumed() && loadMoreView.isIdle()) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Asks the presenter for the next page; it arrives in showFeeds, and a failure arrives in
        // showError.
        if (presenter != null) {
            presenter.loadFeeds();
        }
    }

    /**
     * Type 3 with the empty image. A tap retries only when a context is present and the network is
     * available, setting type 0 before reloading; otherwise it shows a toast, or does nothing when
     * the fragment is detached.
     */
    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(v -> {
            if (null != getContext() && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(0);
                presenter.loadMoreRecommendPage();
            } else {
                if (null != getContext()) {
                    ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Same retry rule as the empty view, shown with type 2.
     */
    private void showErrorView() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(v -> {
            if (null != getContext() && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(0);
                presenter.loadMoreRecommendPage();
            } else {
                if (null != getContext()) {
                    ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Null-safe because the idle runnable may call it while loadingView is not set.
     */
    public void setLoadingType(int type) {
        if (loadingView != null) {
            loadingView.setLoadType(type);
        }
    }

    @Override
    public RecommendFeedFragmentPresenter getPresenter() {
        // Builds the presenter bound to the host activity.
        return new RecommendFeedFragmentPresenter(getActivity());
    }


    @Override
    protected void onUserVisibilityChanged(boolean isVisible) {
        super.onUserVisibilityChanged(isVisible);
        if (isVisible) {
            // Each time the page becomes visible, the presenter's onFollowChanged receives the
            // "community" tag.
            presenter.onFollowChanged("community");
        }
        if (isVisible) {
            pageStartTime = System.currentTimeMillis();
        } else {
            pageEndTime = System.currentTimeMillis();
            // Stay time in milliseconds. For example, a start of 1000 and an end of 4500 give
            // 3500. A negative difference, as when the clock moves back, is reported as 0.
            long stayInTime = pageEndTime - pageStartTime;
            if (stayInTime < 0) {
                stayInTime = 0;
            }
            presenter.onShare("", "", "communitytm", "",
                    stayInTime);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Map<String, View> getSharedViews() {
        ArrayMap<String, View> viewArrayMap = new ArrayMap<>();
        // Returns an empty map when no position is set or no transition views were collected.
        if (currentPicPosition >= 0 && !CollectionUtils.isEmpty(transitionViews)) {
            String shareName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            // The position is clamped to the last view. For example, position 5 with three views
            // uses index 2.
            View view = transitionViews.get(currentPicPosition < transitionViews.size() ?
                    currentPicPosition : (transitionViews.size() - 1));
            if (!TextUtils.isEmpty(shareName) && view != null) {
                viewArrayMap.put(shareName, view);
            }
        }
        return viewArrayMap;
    }

    public void scrollToTop() {
        // Does nothing on an empty list or before the views exist.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToFirstItem(false);
        }
    }


    @Override
    public void onReplyAdded(String replyId, String commentId, String toName) {
        ToastUtils2.showToast(getActivity(), commentId);
    }

    @Override
    public void onUserFollowed(String followId) {
        // Posts what=20 with the followed id; onMessageEvent case 20 applies the same MODE_TWO
        // update, so other lists receiving the broadcast match this one.
        EventBus.getDefault().post(new EventMessage(20,
                new LabelHolder(followId)));
        // Reports the follow, triggers the presenter's follow behavior, then marks every item of
        // that user as MODE_TWO in this adapter.
        presenter.share("2200101", "feedlist_follow", "followdone", "");
        presenter.triggerFollowBehavior();
        adapter.updateFollowState(followId, FeedItemModes.MODE_TWO);
    }

    @Override
    public void onDeleteSuccess(String followId) {
        if ("BEHAVIOR_FOLLOW_USER".equals(followId)) {
            ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_success);
        }
    }

    @Override
    public void onLoadError(String s, Throwable throwable) {
        ToastUtils2.showToast(getActivity(), R.string.community_feed_unfollow_failed);
    }

    @Override
    public void onDeleteFeedSuccessful(String feedId) {
        // Broadcasts the deletion as what=15, shows the success toast and drops the feed from this
        // adapter.
        EventBus.getDefault().post(new EventMessage(15, new ExtraItem(null, feedId)));
        ToastUtils2.showToast(getActivity(), R.string.community_feed_delete_mine_success);
        adapter.removeFeed(feedId);
    }

    @Override
    public void onLikeCountChanged(String feedId, long likeCount) {
        // Broadcasts the new like count as what=22; case 22 of onMessageEvent reads the count back
        // from the item's duration.
        EventBus.getDefault().post(new EventMessage(22, new DurationItem(feedId,
                likeCount)));
        presenter.share("2200101", "", "feedlikedone", feedId);
        // Two task triggers run here: one through the router with this class's simple name, and
        // one as a March request to ACG_TASK_COMPONENT whose response is ignored.
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(RecommendFeedFragment.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
        bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
        builder.setContext(getActivity());
        builder.putAll(bundle);
        builder.build().enqueue(new ResultListener2() {
            @Override
            public void onResult(MarchResponse response) {
            }
        });
        // The adapter is updated last with the count the server returned.
        adapter.likeFeedWithCount(feedId, likeCount);
    }

    @Override
    public void onFeedLikeCountUpdated(String feedId, long likeCount) {
        // Mirror of onLikeCountChanged: broadcasts what=23 and applies the unlike with the
        // returned count.
        EventBus.getDefault().post(new EventMessage(23, new DurationItem(feedId,
                likeCount)));
        adapter.unlikeFeedWithCount(feedId, likeCount);
    }

    @Override
    public void onDeleteFeed(String feedId) {
        // Broadcasts what=21, which case 21 of onMessageEvent turns into the same MODE_DEFAULT
        // update.
        EventBus.getDefault().post(new EventMessage(21,
                new LabelHolder(feedId)));
        adapter.updateFollowState(feedId, FeedItemModes.MODE_DEFAULT);
    }

    @Override
    public void onCommentAdded(String feedId, String replyId, String commentId) {
        adapter.updateFollowState(feedId, FeedItemModes.MODE_DEFAULT);
        ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onFollowFailed(String feedId, String errorCode) {
        // The error code A00003 closes the footer with true; any other code closes it with false.
        if ("A00003".equals(errorCode)) {
            finishRefresh(true);
        } else {
            finishRefresh(false);
        }
    }

    @Override
    public void onPublishEdit(PrePublishBean bean) {

    }

    @Override
    public void onMessageEvent(EventMessage event) {
        // Each case casts event.obj to the type this fragment posts for that code: LabelHolder for
        // 20 and 21, ExtraItem for 15, DurationItem for 22 and 23, with the like count in its
        // duration. A null object or empty text is ignored.
        switch (event.what) {
            case 20:
                LabelHolder addHolder = (LabelHolder) event.obj;
                if (addHolder != null && !TextUtils.isEmpty(addHolder.getText())) {
                    adapter.updateFollowState(addHolder.getText(), FeedItemModes.MODE_TWO);
                }
                break;
            case 21:
                LabelHolder removeHolder = (LabelHolder) event.obj;
                if (removeHolder != null && !TextUtils.isEmpty(removeHolder.getText())) {
                    adapter.updateFollowState(removeHolder.getText(), FeedItemModes.MODE_DEFAULT);
                }
                break;
            case 15:
                BaseItem item = (ExtraItem) event.obj;
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    adapter.removeFeed(item.getText());
                }
                break;
            case 22:
                DurationItem addLikeItem = (DurationItem) event.obj;
                if (addLikeItem != null && !TextUtils.isEmpty(addLikeItem.getText())) {
                    adapter.likeFeedWithCount(addLikeItem.getText(),
                            addLikeItem.getDuration());
                }
                break;
            case 23:
                DurationItem minusLikeItem = (DurationItem) event.obj;
                if (minusLikeItem != null && !TextUtils.isEmpty(minusLikeItem.getText())) {
                    adapter.unlikeFeedWithCount(minusLikeItem.getText(),
                            minusLikeItem.getDuration());
                }
                break;
            case 16:
                ItemState changeItemState = (ItemState) event.obj;
                // Picture position updates from the browser are taken only while the item is
                // visible and on API 21 or later; otherwise the method returns and keeps the old
                // position.
                if (changeItemState == null || !changeItemState.isVisible()
                        || Build.VERSION.SDK_INT < 21) {
                    return;
                }
                currentPicPosition = changeItemState.getPosition();
                break;
            default:
                break;
        }
    }

    /**
     * Returns false while the presenter has no user id, so a logged-out user never matches a feed
     * author.
     */
    private boolean isCurrentUser(@NonNull String feedUserId) {
        return !TextUtils.isEmpty(presenter.getUserId()) && presenter.getUserId().equals(feedUserId);
    }

    @Override
    public void onUnlikeError(String feedId, Throwable throwable) {
        // Only an ApiException with code B00004 is handled; any other error leaves the list
        // unchanged.
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getErrorCode().equals("B00004")) {
                ApiException e = (ApiException) throwable;
                long likeCount;
                if (e.getExtraJsonData() != null) {
                    // The count comes from the "total" field of the error's extra JSON, with 1 as
                    // the default. For example, an extra of {"total":12} gives 12, and no extra
                    // data gives 1.
                    likeCount = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(((ApiException) throwable).getExtraJsonData()),
                            "total", 1);
                } else {
                    likeCount = 1;
                }
                // The feed is marked liked again with that count, both here and through the
                // what=22 broadcast.
                EventBus.getDefault().post(new EventMessage(22, new DurationItem(feedId,
                        likeCount)));
                adapter.likeFeedWithCount(feedId, likeCount);
            }
        }
    }

    @Override
    public void onLikeError(String feedId, Throwable throwable) {
        // Mirror of onUnlikeError: on B00004 the feed is marked unliked with the server's total,
        // and the change is broadcast as what=23.
        if (throwable instanceof ApiException) {
            if (((ApiException) throwable).getErrorCode().equals("B00004")) {
                ApiException e = (ApiException) throwable;
                long likeCount;
                if (e.getExtraJsonData() != null) {
                    likeCount = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(((ApiException) throwable).getExtraJsonData()),
                            "total", 1);
                } else {
                    likeCount = 1;
                }
                EventBus.getDefault().post(new EventMessage(23, new DurationItem(feedId,
                        likeCount)));
                adapter.unlikeFeedWithCount(feedId, likeCount);
            }
        }
    }

    /**
     * Passed into every CommonShareBean built in onFeedLongClick. Only a successful share does
     * anything: it triggers BEHAVIOR_SHARE using the host activity's simple class name, and only
     * while the fragment is attached.
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String channel) {
            if (getActivity() != null) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity().getClass()
                        .getSimpleName(), "BEHAVIOR_SHARE", null);
            }
        }

        @Override
        public void onShareCancel(String channel) {

        }

        @Override
        public void onShareFailed(String channel) {

        }
    };

    @Override
    public void onRequestError(Throwable t) {
        // Ends the first-load loading state just as a successful result would, so the idle
        // runnable cannot show it afterwards.
        stopIdleLoad();
        loadingView.hideLoading();
        recyclerView.stop();
        // A00003 closes the footer with true. Any other error shows the error view only when the
        // list is empty, so content already on screen stays.
        if (t instanceof ApiException && "A00003".equals(((ApiException) t).getErrorCode())) {
            finishRefresh(true);
        } else {
            if (adapter.getItemCount() <= 0) {
                showErrorView();
            }
        }
    }

    /**
     * Stops the pull header and passes the flag to the footer. Callers pass the page's isEnd
     * value, or true for A00003 and for an empty list. The footer is created together with the
     * list, so one null check covers both.
     */
    public void finishRefresh(boolean success) {
        if (recyclerView != null) {
            recyclerView.stop();
            loadMoreView.setLoading(success);
        }
    }

    @Override
    public void refreshUserVisible() {
        // Only runs when the parent is an AcgBaseCompatFragment, because visibility also depends
        // on the parent's userVisible.
        if (getParentFragment() == null || !(getParentFragment() instanceof AcgBaseCompatFragment))
            return;
        boolean isVisible = getUserVisibleHint() && !isHidden() && isResumed()
                && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
        // The callback fires only on a change, so every start time is paired with one end time.
        if (isVisible != userVisible) {
            userVisible = isVisible;
            onUserVisibilityChanged(userVisible);
        }
    }

    @Override
    public void showRecommendPage(RecommendPageData recommendPageData) {
        stopIdleLoad();
        loadingView.hideLoading();
        recyclerView.stop();
        // A cached page is dropped when the list already has items, so a cache that arrives after
        // fresh data cannot replace it.
        if (adapter.getItemCount() > 0 && recommendPageData.isFromCache()) {
            return;
        }
        List<BaseFeedDataBean> pageData = recommendPageData.getBaseFeedDataBean();
        // A non-empty page replaces all items.
        if (pageData.size() > 0) {
            adapter.setFeedItems(pageData);
            finishRefresh(recommendPageData.isEnd());
        }
        // If the list is still empty after this, the footer is closed and the empty view is shown.
        if (adapter.getItemCount() <= 0) {
            finishRefresh(true);
            showEmptyView();
        }
    }

    @Override
    public void showFeeds(List<FeedModel> feedModels, boolean isEnd) {
        // The footer is updated before anything else, so even an empty or null page ends the
        // load-more state.
        finishRefresh(isEnd);
        if (feedModels != null && feedModels.size() > 0) {
            List<BaseFeedDataBean> pageData = new ArrayList<>();
            for (int i = 0; i < feedModels.size(); i++) {
                FeedModel model = feedModels.get(i);
                // Null models are skipped; the others are wrapped and appended after the existing
                // items.
                if (model != null) {
                    pageData.add(new BaseFeedDataBean(model));
                }
            }
            adapter.appendFeedItems(pageData);
        }
    }

    @Override
    public void showError(String msg, String code) {
        // A later page failed: the list keeps what it shows, stops its footer and tells why.
        if (recyclerView != null) {
            recyclerView.stop();
        }
        // The toast needs an attached activity and a non-empty message.
        if (getActivity() != null && !TextUtils.isEmpty(msg)) {
            ToastUtils2.showToast(getActivity(), msg);
        }
    }

    @Override
    public void onUnlikeSuccess(String feedId) {
        adapter.unlikeFeed(feedId);
    }


    @Override
    public void onMoreClick() {
        // Reports the tap, then makes the same presenter call as the topic_list link in
        // onLinkClick.
        presenter.onCommentAdded("2200102", "topic_more");
        presenter.onRefreshComplete();
    }

    @Override
    public void onTopicClick(TopicTag tagEntity, int position) {
        // Only tags of type 0 open a detail page, and their id must be a decimal number for
        // Long.parseLong.
        if (tagEntity.getType() == 0) {
            presenter.onCommentAdded("2200102", "topic_card" + position);
            presenter.openTopicDetail(Long.parseLong(tagEntity.getId()));
        }
    }

    @Override
    public void onItemClick(@NonNull String type, @Nullable String linkModule, int position) {
        // Reports the banner position, then routes the banner's link type and module through
        // onLinkClick.
        presenter.onCommentAdded("hd0101", "community_banner" + position);
        onLinkClick(type, linkModule);
    }

    @Override
    public void onUserClick(long userId, int position) {
        presenter.onCommentAdded("2200103", "user_card" + position);
        presenter.openPersonalCenter(String.valueOf(userId));
    }

    /**
     * Login comes first. A checked state means the user is already followed, so a confirmation
     * dialog is built instead of unfollowing directly.
     */
    @Override
    public void onFollowClick(long userId, boolean isChecked) {
        if (!presenter.isLogin()) {
            presenter.goToLogin();
            return;
        }
        if (isChecked) {
            presenter.onCommentAdded("2200103", "uc_unfollow");
            confirmUnfollow(String.valueOf(userId));
        } else {
            presenter.onCommentAdded("2200103", "uc_follow");
            presenter.toggleFollow(String.valueOf(userId));
            // The follow request is sent and the items are set to MODE_ONE before any result;
            // onUserFollowed later sets MODE_TWO.
            adapter.updateFollowState(String.valueOf(userId), FeedItemModes.MODE_ONE);
        }
    }

    @Override
    public void onAvatarClick(@NonNull String userId) {
        presenter.onFeedDeleted("feedlist_user");
        presenter.openPersonalCenter(userId);
    }

    @Override
    public void onCommentUserClick(@NonNull String userId) {
        presenter.openPersonalCenter(userId);
    }

    @Override
    public void onFollowUser(@NonNull String userId) {
        // Same login gate as onFollowClick; here the adapter is set to MODE_ONE before the follow
        // request goes out.
        if (!presenter.isLogin()) {
            presenter.goToLogin();
            return;
        }
        presenter.onFeedDeleted("feedlist_follow");
        adapter.updateFollowState(userId, FeedItemModes.MODE_ONE);
        presenter.toggleFollow(userId);
    }

    @Override
    public void onCommentCountClick(@NonNull String feedId, long commentCount) {
        presenter.onFeedDeleted("feedlist_comment");
        // The last argument is true only when the feed has no comments.
        presenter.openCommentDetail(feedId, true, commentCount == 0L);
    }

    @Override
    public void onTopicClick(long topicId) {
        presenter.onFeedDeleted("feedlist_topic");
        presenter.openTopicDetail(topicId);
    }

    public void onFeedClick(@NonNull String feedId) {

    }

    @Override
    public void onFeedCommentClick(@NonNull String feedId, long commentCount, int position) {
        presenter.onFeedDeleted("feedlist_detail");
        presenter.openCommentDetail(feedId, false, false);
    }

    @Override
    public void onFeedLongClick(@NonNull FeedModel entity) {
        presenter.onFeedDeleted("longclick");
        // A platform tap reports the channel key, delete goes through confirmDeleteFeed, and
        // report does nothing.
        CommonShareBean.OnShareItemClickListener itemClickListener = new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String channel) {
                presenter.onFeedDeleted(ShareUtils.getShareChannelKey(channel));
            }

            @Override
            public void onDeleteClick() {
                confirmDeleteFeed(entity.feedId + "");
            }

            @Override
            public void onReportClick() {

            }
        };
        // The sheet is built in delete mode for the current user's own feed and in report mode for
        // anyone else's.
        presenter.shareFeed(isCurrentUser(entity.uid + "") ? "delete" : "report",
                new CommonShareBean(entity, shareResultListener, itemClickListener), getActivity());
    }

    private void confirmDeleteFeed(String feedId) {
        // Login is required before the dialog is built; its confirm button passes the feed id to
        // presenter.loadFeedModel.
        if (!presenter.isLogin()) {
            presenter.goToLogin();
            return;
        }
        showDeleteDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadFeedModel(feedId);
            }
        });
    }

    private void confirmUnfollow(String id) {
        MessageDialog dialog = new MessageDialog(getActivity());
        // The confirm button dismisses the dialog, then passes the user id to
        // presenter.deleteFeed; cancel only dismisses.
        dialog.setMessageSize(17);
        dialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        dialog.setPositiveButton(R.string.dialog_un_follow_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.deleteFeed(id);
            }
        });
        dialog.setNegativeButton(R.string.dialog_un_follow_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onLikeClick(@NonNull String feedId, @NonNull String feedAuthorId, boolean didILike) {
        // Login is required. The adapter is updated through updateLikeIcon before the request, so
        // the tap shows at once; the error callbacks reset the state from the server's total.
        if (!presenter.isLogin()) {
            presenter.goToLogin();
            return;
        }
        if (didILike) {
            presenter.onFeedDeleted("feedlist_unlike");
            updateLikeIcon(false, feedId);
            presenter.likeFeed(feedId, feedAuthorId);
        } else {
            presenter.onFeedDeleted("feedlist_like");
            updateLikeIcon(true, feedId);
            presenter.unlikeFeed(feedId, feedAuthorId);
        }
    }

    @Override
    public void onVideoAction(int position, @NonNull FeedModel feedModel) {
        presenter.onFeedDeleted("feedlist_play");
        presenter.openVideoPlayer(position, feedModel);
    }

    @Override
    public void onImageClick(@NonNull List<FeedContentsBean> results, int selectedIndex, String currentFeedId,
                           final List<SimpleDraweeView> photoViews, int contentType, FeedModel model) {
        boolean isGif = false;
        // The GIF check and the photo view lookup both bound-check selectedIndex, so an
        // out-of-range index reports a picture click and opens the browser without a view.
        if (selectedIndex >= 0 && selectedIndex < results.size()) {
            isGif = results.get(selectedIndex).isGif();
        }
        presenter.onFeedDeleted(isGif ? "gif_click" : "pic_click");
        currentPicPosition = selectedIndex;
        // Old transition views are cleared on every click; new ones are added only when the scene
        // transition is built.
        transitionViews.clear();
        final ImageView photoView = (selectedIndex >= 0 && selectedIndex < photoViews.size())
                ? photoViews.get(selectedIndex) : null;
        ActivityOptionsCompat compat = null;
        // The scene transition is built only on Lollipop or later with AppState.debugMode on and a
        // valid index; otherwise compat stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && AppState.debugMode && selectedIndex >= 0
                && !CollectionUtils.isEmpty(photoViews) && selectedIndex < photoViews.size()) {
            transitionViews.addAll(photoViews);
            String shareName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            photoView.setTransitionName(shareName);
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    photoView, shareName);
        }
        // Width and height are 0 when no photo view matched the index.
        presenter.openPhotoBrowser(results, selectedIndex, currentFeedId, contentType,
                photoView != null ? photoView.getWidth() : 0,
                photoView != null ? photoView.getHeight() : 0, compat, model);
    }

    /**
     * The confirm button dismisses the dialog before running the caller's listener; cancel only
     * dismisses.
     */
    public void showDeleteDialog(Activity activity, int messageId, final View.OnClickListener onClickListener) {
        final MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessage(messageId);
        messageDialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                onClickListener.onClick(v);
            }
        });

        messageDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }

    private void onLinkClick(@NonNull String linkType, @Nullable String linkModule) {
        // Link types not listed here are ignored, and so is an empty module, except for
        // topic_list, which needs none. For topic_detail the module must parse as a long.
        switch (linkType) {
            case "community_detail":
                if (!TextUtils.isEmpty(linkModule)) {
                    presenter.openCommentDetail(linkModule, false, false);
                }
                break;
            case "personal_center":
                if (!TextUtils.isEmpty(linkModule)) {
                    presenter.openPersonalCenter(linkModule);
                }
                break;
            case "topic_list":
                presenter.onRefreshComplete();
                break;
            case "topic_detail":
                if (!TextUtils.isEmpty(linkModule)) {
                    presenter.openTopicDetail(Long.parseLong(linkModule));
                }
                break;
            case "h5":
                if (!TextUtils.isEmpty(linkModule)) {
                    presenter.openH5Page(linkModule);
                }
                break;
        }
    }

    /**
     * Changes only the adapter's like flag; counts are updated by the like-count callbacks.
     */
    private void updateLikeIcon(boolean isLike, String feedId) {
        if (isLike) {
            adapter.likeFeed(feedId);
        } else {
            adapter.unlikeFeed(feedId);
        }
    }

}
