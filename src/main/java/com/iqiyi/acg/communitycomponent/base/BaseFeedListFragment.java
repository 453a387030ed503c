/*
 * Shows a paged feed list in a RecyclerView with pull-to-refresh, load-more, like, follow, delete,
 * share and photo-browser actions, leaving data loading and publish handling to subclasses. A user
 * action in the adapter calls a listener method here, which checks login, updates the adapter at
 * once and asks the presenter to do the work. The presenter reports back through the FeedListView
 * callbacks, which reconcile the adapter and post EventBus messages; onMessageEvent applies the
 * same messages to this list. onViewCreated must build the views, adapter, PageWrapper and
 * load-more listener before its first refreshData, because every load callback uses them.
 * currentPosition and sharedElementViews link onImageClick, the page-change event and
 * getSharedElementMap.
 */
package com.iqiyi.acg.communitycomponent.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.basewidget.PageWrapper;
import com.iqiyi.acg.basewidget.RecyclerViewLoadMoreOnScrollListener;
import com.iqiyi.acg.basewidget.swiprefresh.SwipeRefreshVPLayout;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.ResultListener2;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.community.FeedPublishButton;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses provide refreshData, loadMoreData, canPublish and the three publish callbacks;
 * everything else is shared feed behaviour driven by the presenter.
 */
public abstract class BaseFeedListFragment extends AcgBaseCompatMvpFragment<BaseFeedListPresenter> implements
        FeedListView {
    private static final String TAG = "BaseFeedListFragment";
    private RecyclerView recyclerView;
    private SwipeRefreshVPLayout refreshLayout;
    private FeedPublishButton publishButton;
    public BaseFeedListAdapter adapter;
    private LoadingView loadingView;
    private RecyclerViewLoadMoreOnScrollListener loadMoreListener;
    private PageWrapper pageWrapper;
    /**
     * Set in onAttach and used for network checks and toasts in the load and delete error
     * handlers.
     */
    private Context context;
    private LinearLayoutManager layoutManager;

    /**
     * 当前点击的图片位置
     */
    private volatile int currentPosition;
    /**
     * Only a successful share does anything: it triggers the share behaviour, keyed by the host
     * activity's simple class name, and only while the fragment still has an activity. Cancel and
     * failure are ignored.
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String platform) {
            if (getActivity() != null) {
            //触发任务组件分享行为
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                        getActivity().getClass().getSimpleName(),
                        "BEHAVIOR_SHARE", null);
            }
        }

        @Override
        public void onShareCancel(String platform) {

        }

        @Override
        public void onShareFailed(String platform) {

        }
    };

    /**
     * Filled only by onImageClick when a shared-element transition is built, and read by
     * getSharedElementMap to pick the view the browser returns to.
     */
    private List<View> sharedElementViews = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private boolean isCurrentUser(@NonNull String userId) {
        // Requires a non-empty presenter user id, so with an empty id no feed counts as the
        // current user's and the long-press menu offers report instead of delete.
        return !TextUtils.isEmpty(presenter.getUserId()) && presenter.getUserId().equals(userId);
    }

    /**
     * Not logged in sends the user to login with no dialog. Otherwise confirming builds a bean
     * with upload status 3 and the parsed id, then deletes the cached copy before the server feed.
     */
    private void confirmDeleteFeed(String feedId) {
        if (!presenter.isLogin()) {
            presenter.gotoLogin();
            return;
        }

        showDeleteDialog(getActivity(), R.string.confirm_delete_tip,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrePublishBean bean = new PrePublishBean();
                        bean.setUploadStatu(3);
                        // A feedId that is not a number is swallowed here, leaving bean.feedId at
                        // its default; both deletes still run.
                        try {
                            bean.feedId = Long.parseLong(feedId);
                        } catch (Exception e) {
                        }
                        //取消发表
                        presenter.deleteCacheFeed(bean);
                        presenter.deleteFeed(feedId);
                    }
                });
    }

    /**
     * Called from onViewCreated, onRefresh and the retry taps on the error and empty views.
     */
    public abstract void refreshData();

    /**
     * Called by the scroll listener built in setupRecyclerView when the list nears its end.
     */
    public abstract void loadMoreData();

    /**
     * Read only once, in updatePublishButton during onViewCreated, so later changes do not show or
     * hide the button.
     */
    public abstract boolean canPublish();

    /**
     * These three are reached only from the publish-status branch of onMessageEvent.
     */
    public abstract void onPublishFinished(FeedModel feed);

    public abstract void onPublishUploading(PublishItem item);

    public abstract void onPublishFailed(PublishItem item);

    //============FeedListView============
    @Override
    public void onLoadSuccess(List<BaseFeedDataBean> feeds, boolean noMoreData) {
        // The footer is updated even when no feeds arrive; a null or empty list leaves the adapter
        // untouched. The loading view and refresh indicator are not changed here.
        updateFooterState(noMoreData);
        if (feeds != null && feeds.size() > 0) {
            adapter.appendFeeds(feeds);
        }
    }

    @Override
    public void onLoadError(Throwable throwable) {
        Log.e(TAG, "onGetDataFailed " + throwable.toString());
        loadingView.hideLoading();
        stopRefresh();
        // The error view appears only when nothing is listed, so a failed load-more keeps the
        // items already shown.
        if (adapter.getItemCount() <= 0) {
            setupErrorView();
        }

        // Code A00003 ends paging: the footer is set to no more data and no toast is shown.
        if (throwable instanceof ApiException && "A00003".equals(((ApiException) throwable).getErrorCode())) {
            updateFooterState(true);
            return;
        }

        if (NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.api_network_error);
        } else {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
        }
        // Leaving hasMore on lets the scroll listener request the next page again.
        updateFooterState(false);
    }

    @Override
    public void onRefreshSuccess(List<BaseFeedDataBean> feeds, boolean noMoreData) {
        loadingView.hideLoading();
        stopRefresh();
        updateFooterState(noMoreData);
        // setFeeds replaces the list; the count is checked afterwards, so a refresh that leaves
        // the adapter with no items shows the empty view.
        adapter.setFeeds(feeds);

        if (adapter.getItemCount() <= 0) {
            showEmptyView();
        }
    }

    @Override
    public void onRefreshError(Throwable throwable) {
        // Only the footer state changes on this path, with the same A00003 rule as onLoadError.
        if (throwable instanceof ApiException && "A00003".equals(((ApiException) throwable).getErrorCode())) {
            updateFooterState(true);
            return;
        }
        updateFooterState(false);
    }

    @Override
    public void onLikeSuccess(String feedId, long currentLikeCount) {
        // Event 22 is the like message that onMessageEvent turns into a count update, so other
        // lists listening on the bus show the same count.
        EventBus.getDefault().post(new EventMessage(22, new DurationItem(feedId, currentLikeCount)));
        adapter.likeFeedWithCount(feedId, currentLikeCount);
    }

    @Override
    public void onLikeError(String feedId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            // B00004 is handled like a success: the count comes from "total" in the extra JSON, or
            // stays 1 when there is no extra data. For example extra data {"total":42} gives 42.
            // Other error codes change nothing.
            if (apiException.getErrorCode().equals("B00004")) {
                long likeCount = 1;
                if (apiException.getExtraJsonData() != null) {
                    likeCount = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(apiException.getExtraJsonData()), "total", likeCount);
                }
                EventBus.getDefault().post(new EventMessage(22, new DurationItem(feedId, likeCount)));
                adapter.likeFeedWithCount(feedId, likeCount);
            }
        }
    }

    @Override
    public void onFollowError(String feedId, Throwable throwable) {
        // Rolls back the MODE_ONE state set optimistically in onFollowUser.
        adapter.updateFollowState(feedId, FeedItemModes.MODE_DEFAULT);
        ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onCommentCountClick(@NonNull String feedId, long currentLikeCount) {
        // Passes true as the second flag and, as the third, whether the like count is zero;
        // onFeedCommentClick passes false for both.
        presenter.openFeedDetail(feedId, true, currentLikeCount == 0);
    }

    @Override
    public void onUnlikeSuccess(String feedId, long currentLikeCount) {
        EventBus.getDefault().post(new EventMessage(23, new DurationItem(feedId, currentLikeCount)));
        adapter.unlikeFeedWithCount(feedId, currentLikeCount);
    }

    @Override
    public void onUnlikeError(String feedId, Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            // Same B00004 handling as onLikeError, but posts event 23 and applies an unlike with
            // the recovered count.
            if (apiException.getErrorCode().equals("B00004")) {
                long likeCount = 1;
                if (apiException.getExtraJsonData() != null) {
                    likeCount = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(apiException.getExtraJsonData()), "total", likeCount);
                }
                EventBus.getDefault().post(new EventMessage(23, new DurationItem(feedId, likeCount)));
                adapter.unlikeFeedWithCount(feedId, likeCount);
            }
        }
    }

    @Override
    public void onFollowSuccess(String userId) {
        // Event 20 makes listening lists switch this user to MODE_TWO. The follow-success toast is
        // shown only when the task component neither consumed the behaviour nor failed, so a task
        // that handles it replaces the generic toast.
        EventBus.getDefault().post(new EventMessage(20, new LabelHolder(userId)));
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(BaseFeedListFragment.class.getSimpleName(),
                "BEHAVIOR_FOLLOW_USER", (source, behavior, consumed, failed) -> {
            if ("BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behavior) && !consumed && !failed) {
                ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_success);
            }
        });
        adapter.updateFollowState(userId, FeedItemModes.MODE_TWO);
    }

    @Override
    public void onDeleteSuccess(String authorId) {
        // Event 15 carries the id so other lists drop the same feed; the local adapter removes the
        // feed matching the id passed in.
        EventBus.getDefault().post(new EventMessage(15, new ExtraItem(null, authorId)));
        ToastUtils2.showToast(getActivity(), R.string.community_feed_delete_mine_success);
        adapter.removeFeed(authorId);
    }

    @Override
    public void onFeedCommentClick(@NonNull String feedId, long currentLikeCount, int position) {
        presenter.openFeedDetail(feedId, false, false);
    }

    @Override
    public void onDeleteError(String feedId, Throwable throwable) {
        // Online, an ApiException shows its own message and any other error shows the generic API
        // error; offline always shows the network-invalid toast.
        if (NetUtils.isNetworkAvailable(context)) {
            if (throwable instanceof ApiException) {
                ApiException apiException = (ApiException) throwable;
                ToastUtils2.showToast(getActivity(), apiException.getMessage());
            } else {
                ToastUtils2.showToast(context, R.string.api_network_error);
            }
        } else {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
        }
    }

    @Override
    public void onPublishEdit(PrePublishBean bean) {
        // Confirming removes only the cached publish entry; no server delete is sent.
        showDeleteDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.deleteCacheFeed(bean);
            }
        });
    }

    @Override
    public void onLikeClick(@NonNull String feedId, @NonNull String uid, boolean isLiked) {
        // Like and unlike update the adapter before the presenter request, so the heart changes at
        // once; the success callbacks then set the server's count.
        if (!presenter.isLogin()) {
            presenter.gotoLogin();
            return;
        }

        if (isLiked) {
            setLikeState(false, feedId);
            presenter.unlikeFeed(feedId, uid);
        } else {
            setLikeState(true, feedId);
            presenter.likeFeed(feedId, uid);
            // Only liking triggers task behaviours: one through the router keyed by this class
            // name, and one through a March request to ACG_TASK_COMPONENT whose bundle names the
            // behaviour. Its result is ignored.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    BaseFeedListFragment.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
            //点赞5个 Feed 行为
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", "ACTION_TRIGGER_BY_BEHAVIOR");
            bundle.putString("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_LIKE_5_FEEDS");
            MarchManager.RequestBuilder task5FeedsBuilder = MarchManager.createBuilder("ACG_TASK_COMPONENT");
            task5FeedsBuilder.setContext(getActivity());
            task5FeedsBuilder.putAll(bundle);
            task5FeedsBuilder.build()
                    .enqueue(new ResultListener2() {
                        @Override
                        public void onResult(MarchResponse response) {
                        }
                    });
        }
    }

    @Override
    public void onFollowUser(@NonNull String userId) {
        if (!presenter.isLogin()) {
            presenter.gotoLogin();
            return;
        }

        // Optimistic MODE_ONE; onFollowSuccess moves it to MODE_TWO and onFollowError back to
        // MODE_DEFAULT.
        adapter.updateFollowState(userId, FeedItemModes.MODE_ONE);
        presenter.followAuthor(userId);
    }

    @Override
    public void onImageClick(@NonNull List<FeedContentsBean> originImageList, int position, String feedId, List<SimpleDraweeView> sharedImageViews, int currentFeedLikeStatus, FeedModel feed) {
        // The position is recorded even when no transition is built, and the old shared views are
        // cleared so a stale list is never returned.
        currentPosition = position;
        sharedElementViews.clear();
        // The view is read only when the position is valid for sharedImageViews; otherwise it is
        // null.
        SimpleDraweeView sharedImageView = (position >= 0 && position < sharedImageViews.size())
                ? sharedImageViews.get(position) : null;

        ActivityOptionsCompat compat = null;

        // A transition is built only on API 21+, with AppState.debugMode on, and a position inside
        // the view list; sharedImageView is non-null there because the same bounds were checked.
        // Otherwise compat stays null and getSharedElementMap later returns an empty map.
        if (Build.VERSION.SDK_INT >= 21 &&
                AppState.debugMode &&
                position >= 0 &&
                !CollectionUtils.isEmpty(sharedImageViews) &&
                position < sharedImageViews.size()) {


            sharedElementViews.addAll(sharedImageViews);
            String transitionName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            sharedImageView.setTransitionName(transitionName);
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedImageView, transitionName);
        }
        // Without a view, width and height go as 0; for example position 3 with three views gives
        // null and 0 by 0, while position 2 uses the third view.
        presenter.openPhotoBrowser(originImageList, position, feedId, currentFeedLikeStatus,
                sharedImageView != null ? sharedImageView.getWidth() : 0,
                sharedImageView != null ? sharedImageView.getHeight() : 0, compat,feed);
    }

    @Override
    public void onAvatarClick(@NonNull String feedId) {
        presenter.openPersonalCenter(feedId);
    }

    @Override
    public void onVideoAction(int position, @NonNull FeedModel feedModel) {
        presenter.openVideoPlayer(position, feedModel);
    }

    @Override
    public void onFeedLongClick(@NonNull final FeedModel feed) {
        // Only delete does anything among the menu callbacks, and it goes through
        // confirmDeleteFeed so the login check and confirmation still apply.
        CommonShareBean commonShareBean = new CommonShareBean(feed, shareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String name) {

            }

            @Override
            public void onDeleteClick() {
                confirmDeleteFeed(feed.feedId + "");
            }

            @Override
            public void onReportClick() {
            }
        });

        // The author's own feed gets the "delete" menu type and any other feed gets "report".
        String type = isCurrentUser(feed.uid + "") ? "delete" : "report";
        presenter.showShareDialog(type, commonShareBean, getActivity());
    }


    //EventBus
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        // Each case casts the payload to the type its sender posts and skips null payloads or
        // empty text; codes not listed are ignored.
        switch (eventMessage.what) {
            case 15:
                //动态被删除后，同步移除
                BaseItem item = (ExtraItem) eventMessage.obj;
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    adapter.removeFeed(item.getText());
                }
                break;
            case 22:
                //点赞成功后，同步其他地方点赞数
                DurationItem durationItem = (DurationItem) eventMessage.obj;
                if (durationItem != null && !TextUtils.isEmpty(durationItem.getText())) {
                    adapter.likeFeedWithCount(durationItem.getText(), durationItem.getDuration());
                }
                break;
            case 23:
                //取消赞后，同步其他地方点赞数
                DurationItem durationItem1 = (DurationItem) eventMessage.obj;
                if (durationItem1 != null && !TextUtils.isEmpty(durationItem1.getText())) {
                    adapter.unlikeFeedWithCount(durationItem1.getText(), durationItem1.getDuration());
                }
                break;
            case 20:
                //关注成功后，同步关注状态
                LabelHolder labelHolder2 = (LabelHolder) eventMessage.obj;
                if (labelHolder2 != null && !TextUtils.isEmpty(labelHolder2.getText())) {
                    adapter.updateFollowState(labelHolder2.getText(), FeedItemModes.MODE_TWO);
                }
                break;
            case 21:
                //取消关注后，同步关注状态
                LabelHolder labelHolder1 = (LabelHolder) eventMessage.obj;
                if (labelHolder1 != null && !TextUtils.isEmpty(labelHolder1.getText())) {
                    adapter.updateFollowState(labelHolder1.getText(), FeedItemModes.MODE_DEFAULT);
                }
                break;
            case 16:
                //图片预览翻页后，记录当前图片位置
                if (((ItemState) eventMessage.obj == null) || !((ItemState) eventMessage.obj).isVisible()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= 21) {
                    currentPosition = ((ItemState) eventMessage.obj).getPosition();
                }
                break;

            case 9:
                //发布状态变化
                PublishItem item1 = (PublishItem) eventMessage.obj;
                if (item1 != null) {
                    PrePublishBean bean = item1.bean;
                    if (bean != null && adapter != null) {
                        if (item1.position == 0) {
                            onPublishFinished(bean.transform());
                        } else if (item1.position == 1) {
                            onPublishUploading(item1);
                        } else if (item1.position == 3) {
                            onPublishFailed(item1);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onTopicClick(long position) {
    }

    //============FeedListView============

    //============SwipeRefreshLayout.OnRefreshLayout============
    @Override
    public void onRefresh() {
        refreshData();
    }
    //============SwipeRefreshLayout.OnRefreshLayout============

    //============LifecycleFragment============
    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmemt_base_feed_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found and set up in this order; setupRecyclerView creates the adapter,
        // PageWrapper and load-more listener that refreshData's callbacks use.
        recyclerView = (RecyclerView) view.findViewById(R.id.base_feed_list_recycle_view);
        refreshLayout = (SwipeRefreshVPLayout) view.findViewById(R.id.base_feed_list_refresh_layout);
        loadingView = (LoadingView) view.findViewById(R.id.base_feed_list_loading_view);
        publishButton = (FeedPublishButton) view.findViewById(R.id.base_feed_list_publish_btn);

        setupRefreshLayout();
        styleLoadingView();
        updatePublishButton();
        setupRecyclerView();

        // Shows the same loading state as showLoadingView while the first refresh runs.
        loadingView.setLoadType(0);
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the task triggers registered under this class's simple name, the key used by
        // onFollowSuccess and onLikeClick.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(BaseFeedListFragment.class.getSimpleName());
    }

    @Override
    public void onLazyLoad() {
        // Scrolls back to the top only when there is content to scroll.
        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Ends every loading indicator and marks the list as having no more pages.
     */
    public void finishLoading() {
        loadingView.hideLoading();
        stopRefresh();

        updateFooterState(true);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * The delete button dismisses the dialog and then runs the given listener; cancel only
     * dismisses.
     */
    public void showDeleteDialog(Activity activity, int message, View.OnClickListener onClickListener) {

        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClickListener.onClick(v);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    //============BaseMainFragment============

    //================================CustomMethod=====================================
    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void styleLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
    }

    private void updatePublishButton() {
        if (canPublish()) {
            publishButton.setVisibility(View.VISIBLE);
            publishButton.setOnFeedPublishClickListener(() -> BaseFeedListFragment.this.onPublishClick());
            // Both flags are written only while still true, so after the first visible button
            // later calls store nothing.
            if (getBooleanPref("COMMUNITY_IS_FIRST_IN_PUBLISH", true)) {
                putBooleanPref("COMMUNITY_IS_FIRST_IN_PUBLISH", false);
            }
            if (getBooleanPref("COMMUNITY_IS_SHOW_PUBLISH_TIP", true)) {
                putBooleanPref("COMMUNITY_IS_SHOW_PUBLISH_TIP", false);
            }
        } else {
            publishButton.setVisibility(View.GONE);
        }
    }

    private void setupRecyclerView() {
        // The RecyclerView gets the PageWrapper, not the adapter itself; the wrapper draws the
        // footer that updateFooterState switches.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadMoreListener = new RecyclerViewLoadMoreOnScrollListener(layoutManager) {
            @Override
            public void loadMore() {
                loadMoreData();
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);

        adapter = new BaseFeedListAdapter(getActivity());
        adapter.setFeedListener(this);

        pageWrapper = new PageWrapper(adapter);
        recyclerView.setAdapter(pageWrapper);
        adapter.notifyDataSetChanged();
    }

    /**
     * true likes and false unlikes the feed in the adapter only, with no request and no count from
     * the server.
     */
    private void setLikeState(boolean boo, String feedId) {
        if (boo) {
            adapter.likeFeed(feedId);
        } else {
            adapter.unlikeFeed(feedId);
        }
    }

    private void updateFooterState(boolean noMoreData) {
        // Both branches keep the listener's first flag true; the second flag and the wrapper's
        // hasMore follow each other, so a no-more footer also stops load-more requests.
        if (noMoreData) {
            pageWrapper.setHasMore(false);
            loadMoreListener.setLoadMoreState(true, false);
        } else {
            pageWrapper.setHasMore(true);
            loadMoreListener.setLoadMoreState(true, true);
        }
    }

    private void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(this);
        // The spinner starts at offset 20 and is pulled to 200, without scaling.
        refreshLayout.setProgressViewOffset(false, 20, 200);
        refreshLayout.setColorSchemeColors(Color.parseColor("#1CDD74"));
    }

    /**
     * Logs the publish state first. A logged-in user with three or more unfinished cached feeds is
     * stopped with a toast: two allows publishing, three blocks it. Logged-out users go to login.
     */
    private void onPublishClick() {
        logPublishState();
        if (presenter.isLogin()) {
            if (presenter.getCacheUnsuccessCount() >= 3) {
                ToastUtils2.showToast(getActivity(), "还有动态在等待处理哦");
                return;
            }

            presenter.publishLongFeed();
        } else {
            presenter.gotoLogin();
        }
    }

    private void setupErrorView() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying needs an attached context and a network; then it shows the loading
                // state and refreshes, otherwise it only toasts.
                if (getContext() != null) {
                    if (NetUtils.isNetworkAvailable(getContext())) {
                        loadingView.setLoadType(0);
                        refreshData();
                    } else {
                        ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            }
        });
    }

    void logPublishState() {
        // Offline, only a note is logged. Online, the publish component is queried synchronously
        // on this thread, and the returned list's entries at indices 1 and 2 are logged as the
        // uploading and fail counts.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            AcgLog.error("FeedCacheManager", getClass().getName() + "    click public feed\n" +
                    "网络未连接");
        } else {
            List cache = (List) MarchManager.createRequest("FeedPublishComponent",
                    getActivity(), "ACTION_GET_ALL_CACHE_COUNT")
                    .build().executeAndGet();
            AcgLog.error("FeedCacheManager", getClass().getName() + "    click public feed   uploadingCount:" + cache.get(1) +
                    "    failCount:" + cache.get(2));

        }

    }

    public void showLoadingView() {
        loadingView.setLoadType(0);
    }

    /**
     * The empty view reuses the same retry rule as the error view: it needs a context and a
     * network, otherwise it toasts.
     */
    public void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    if (NetUtils.isNetworkAvailable(getContext())) {
                        loadingView.setLoadType(0);
                        refreshData();
                    } else {
                        ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                    }
                }
            }
        });
    }

    @TargetApi(21)
    public Map<String, View> getSharedElementMap() {
        ArrayMap<String, View> sharedElementMap = new ArrayMap<>();

        if (currentPosition >= 0 &&
                !CollectionUtils.isEmpty(sharedElementViews)) {
            String transitionName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            View view = sharedElementViews.get((currentPosition < sharedElementViews.size()) ? currentPosition : sharedElementViews.size() - 1);
            if (!TextUtils.isEmpty(transitionName) && view != null) {
                sharedElementMap.put(transitionName, view);
            }
        }

        return sharedElementMap;
    }
}
