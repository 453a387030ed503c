/*
 * Shows a pull-to-refresh feed list in which only posts whose author has the vip flag are
 * appended, and passes user actions on a feed (like, follow, delete, share, opening images, topics
 * or details) to VerifiedFeedPresenter. The presenter loads pages and reports back through
 * showFeeds, setLoadEnd and the success and error callbacks, which update the BaseFeedListAdapter
 * in place. Follow, like and publish changes are posted on EventBus as EventMessage codes and also
 * received in onMessageEvent, so the list follows changes made elsewhere. onViewCreated must run
 * before any presenter callback, because it builds the adapter and loading views those callbacks
 * use.
 */
package com.iqiyi.acg.communitycomponent.community.verified;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.iqiyi.acg.communitycomponent.base.BaseFeedListAdapter;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * 认证用户的feed内容 内容以FeedModel的方式呈现，需要一个BaseFeedListAdapter
 */
public class VerifiedFeedFragment extends AcgBaseCompatMvpFragment<VerifiedFeedPresenter>
        implements VerifiedFeedView, View.OnClickListener {

    /**
     * Pull-to-refresh list and its footer; they are assigned in onViewCreated and
     * initRecyclerView, and checkLoadMore and setLoadEnd return early while recyclerView is still
     * null.
     */
    private CommonPtrRecyclerView recyclerView;
    private CommonLoadingWeakView loadingWeakView;
    private LoadingView loadingView;

    private LinearLayoutManager layoutManager;
    private BaseFeedListAdapter feedListAdapter;
    private Context context;

    /**
     * Thumbnails from the last image click; getSharedViews picks one of them by photoIndex as the
     * shared-element target.
     */
    private List<View> sharedViews = new ArrayList<>();

    /**
     * Timestamps in milliseconds set by onUserVisibilityChanged when the page becomes visible or
     * hidden.
     */
    private long enterTime;
    private long exitTime;

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
    }

    private void initRecyclerView() {
        // The fragment is the refresh listener, so a pull-down calls onRefresh and reloads from
        // the first page.
        recyclerView.setOnRefreshListener(this);

        recyclerView.setRefreshView(new CommonHeadView(getContext()));
        loadingWeakView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadingWeakView);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Load-more is driven by scrolling rather than by the footer: each scroll event re-checks
        // how close the last visible row is to the end.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });
        // The fragment is registered as feed, login-tip and interested-item listener, so every
        // click callback below comes from this adapter.
        feedListAdapter = new BaseFeedListAdapter(getActivity());
        feedListAdapter.setFeedListener(this);
        feedListAdapter.setLoginTipListener(this);
        feedListAdapter.setInterestedItemListener(this);
        feedListAdapter.setCompactMode(true);
        recyclerView.setAdapter(feedListAdapter);
        feedListAdapter.notifyDataSetChanged();
    }

    private void checkLoadMore() {
        if(recyclerView == null){
            return ;
        }
        // Load-more starts five rows before the end. For example, with 20 rows lastItem is 15, so
        // reaching row 15 triggers it; with 5 rows or fewer lastItem is at most 0 and scrolling
        // never triggers it.
        int lastItem = RecyclerViewUtils.getTotalItemCount(recyclerView.getContentView()) - 5;
        // Requiring the footer to be idle and the fragment to be resumed stops repeated scroll
        // events from starting a second page request while one is running.
        if (lastItem > 0
                && recyclerView.getLastVisiblePosition() >= lastItem
                && isResumed()
                && loadingWeakView.isIdle()) {
            onLoadMore();
        }
    }

    @Override
    public void refreshUserVisible() {
        // Visibility is recomputed only when the parent is an AcgBaseCompatFragment; then it needs
        // the visible hint, not hidden, resumed and a visible parent, and the callback fires only
        // when the combined value changes.
        if (getParentFragment() != null && getParentFragment() instanceof AcgBaseCompatFragment) {
            boolean newVisible = getUserVisibleHint() && !isHidden() && isResumed() && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
            if (newVisible != userVisible) {
                userVisible = newVisible;
                onUserVisibilityChanged(userVisible);
            }
        }
    }

    @Override
    public void showFeeds(List<FeedModel> feeds, boolean isClean) {
        // The loading view is hidden and the refresh finished first, so the list shows up even
        // when the page has no items.
        loadingView.hideLoading();
        setLoadEnd(isClean);
        // On an empty adapter, a titled bean made from the whole page is added before the
        // individual feeds.
        if (feedListAdapter.getItemCount() < 1) {
            List<BaseFeedDataBean> dataBeans = new ArrayList<>(1);
            dataBeans.add(new BaseFeedDataBean(feeds, "最近更新"));
            feedListAdapter.appendFeeds(dataBeans);
        }
        if (feeds != null && feeds.size() > 0) {

            List<BaseFeedDataBean> dataBeans = new ArrayList<>();
            //只运营大V用户需要屏蔽非认证用户
            for (int i = 0; i < feeds.size(); i++) {
                FeedModel item = feeds.get(i);
                if (item != null && item.getUser().vip) {
                    dataBeans.add(new BaseFeedDataBean(item));
                }
            }
            feedListAdapter.appendFeeds(dataBeans);
        }
    }

    @Override
    public void showLoadingView() {
        // Showing the loading state only scrolls the list back to the top through onLazyLoad.
        onLazyLoad();
    }

    @Override
    public void showBehaviorTip(String action) {
        if ("BEHAVIOR_FOLLOW_USER".equals(action)) {
            ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_success);
        }
    }

    //注册删除feed的提示框
    @Override
    public void onPublishEdit(final PrePublishBean bean) {
        // The deletion runs only after the dialog's delete button is pressed, and is skipped when
        // the bean is null.
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    postDeleteFeed(bean);
                }
            }
        });
    }

    @Override
    public void onUserClick(long uid, int age) {
        presenter.openPersonalCenter(String.valueOf(uid));
    }

    @Override
    public void onFollowClick(long uid, boolean follow) {
        // Logged-out users are sent to login and nothing else happens.
        if (!presenter.isLogin()) {
            presenter.login();
            return;
        }
        // follow=true means the author is already followed, so the user is asked to confirm
        // unfollowing; otherwise the follow request is sent and the row switches to MODE_ONE
        // straight away. onFollowed later sets MODE_TWO and onFollowError puts back MODE_DEFAULT.
        if (follow) {
            showUnfollowDialog(String.valueOf(uid));
        } else {
            presenter.followUser(String.valueOf(uid));
            feedListAdapter.updateFollowState(String.valueOf(uid), FeedItemModes.MODE_ONE);
        }
    }

    @Override
    public void onVideoAction(int action, @NonNull FeedModel item) {
        presenter.playVideo(action, item);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Map<String, View> getSharedViews() {
        // Returns an empty map unless an image was clicked, so the caller gets no shared-element
        // target.
        final Map<String, View> map = new ArrayMap<>();
        if (photoIndex >= 0 && !CollectionUtils.isEmpty(sharedViews)) {
            final String name = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            // photoIndex is clamped to the last stored view. For example, photoIndex 5 with 3
            // stored views uses index 2.
            final View view = sharedViews.get(photoIndex < sharedViews.size() ? photoIndex : sharedViews.size() - 1);
            if (!TextUtils.isEmpty(name) && view != null) {
                map.put(name, view);
            }
        }
        return map;
    }

    @Override
    public void onImageClick(@NonNull List<FeedContentsBean> contents, int index, String feedId,
            List<SimpleDraweeView> imageViews, int extra, FeedModel feed) {
        if (index >= 0 && index < contents.size()) {
            contents.get(index).isGif();
        }
        // The clicked index and its thumbnails are stored so getSharedViews can later return the
        // matching view.
        photoIndex = index;
        sharedViews.clear();
        // An index outside imageViews gives a null view, and the browser is then opened with width
        // and height 0.
        ImageView view = (index >= 0 && index < imageViews.size()) ? imageViews.get(index) : null;
        ActivityOptionsCompat options;
        // 共享元素转场动画，仅在支持的系统版本且开启时使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.sharedElementEnabled && index >= 0
                && !CollectionUtils.isEmpty(imageViews) && index < imageViews.size()) {
            sharedViews.addAll(imageViews);
            String name = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            // The transition name is set on the view so it matches the name passed to
            // makeSceneTransitionAnimation.
            view.setTransitionName(name);
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), view, name);
        } else {
            options = null;
        }
        presenter.openPhotoBrowser(contents, index, feedId, extra, view != null ? view.getWidth() : 0,
                view != null ? view.getHeight() : 0, options, feed);
    }

    @Override
    public void onFeedLongClick(@NonNull final FeedModel feed) {
        CommonShareBean shareBean = new CommonShareBean(feed,
                shareResultListener,
                new CommonShareBean.OnShareItemClickListener() {
                    @Override
                    public void onSharePlatformClick(String share) {

                    }

                    @Override
                    public void onDeleteClick() {
                        // The delete entry goes through confirmDeleteFeed, which asks for login
                        // and confirmation before any deletion event is posted.
                        confirmDeleteFeed(feed.feedId + "");
                    }

                    @Override
                    public void onReportClick() {
                    }
                });
        // The share panel gets "delete" when the feed's author is the logged-in user and "report"
        // otherwise.
        presenter.shareFeed(isCurrentUser(feed.uid + "") ? "delete" : "report", shareBean, getActivity());
    }

    @Override
    public void onTopicClick(long topicId) {
        presenter.openTopicDetail(topicId);
    }

    @Override
    public void onLikeClick(@NonNull String feedId, @NonNull String uid, boolean followed) {
        if (!presenter.isLogin()) {
            presenter.login();
            return;
        }
        // The adapter shows the new like state before the request is sent; onLikeSuccess and
        // onUnlikeSuccess then set the count the server returned.
        if (followed) {
            updateFollowState(false, feedId);
            presenter.unlikeFeed(feedId, uid);
        } else {
            updateFollowState(true, feedId);
            presenter.likeFeed(feedId, uid);
        }
    }

    @Override
    public void onFollowUser(@NonNull String uid) {
        if (!presenter.isLogin()) {
            presenter.login();
            return;
        }
        // Same optimistic step as onFollowClick: the row shows MODE_ONE while the follow request
        // runs.
        feedListAdapter.updateFollowState(uid, FeedItemModes.MODE_ONE);
        presenter.followUser(uid);
    }

    @Override
    public void onAvatarClick(@NonNull String uid) {
        presenter.openPersonalCenter(uid);
    }

    @Override
    public void onCommentUserClick(@NonNull String uid) {
        presenter.openPersonalCenter(uid);
    }

    @Override
    public void onLazyLoad() {
        // Scrolls to the top only when there are rows to show; with no view or an empty adapter it
        // does nothing.
        if (recyclerView != null && feedListAdapter != null && feedListAdapter.getItemCount() > 0) {
            recyclerView.getContentView().scrollToPosition(0);
        }
    }

    @Override
    public void onFeedCommentClick(@NonNull String feedId, long commentCount, int position) {
        presenter.openFeedDetail(feedId, false, false);
    }

    @Override
    public void onLoginClick() {
        presenter.login();
    }

    private boolean isCurrentUser(@NonNull String uid) {
        // Returns false while the presenter has no user id, so logged-out users never get the
        // delete option.
        return !TextUtils.isEmpty(presenter.getUserId()) && presenter.getUserId().equals(uid);
    }

    //注册确认删除动态
    private void confirmDeleteFeed(final String feedId) {
        if (!presenter.isLogin()) {
            presenter.login();
            return;
        }
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a bean carrying only upload status 3 and the feed id, the fields
                // postDeleteFeed reads.
                PrePublishBean bean = new PrePublishBean();
                bean.setUploadStatu(3);
                try {
                    // A feed id that does not parse as a long is ignored and feedId keeps its
                    // existing value; the deletion is still posted.
                    bean.feedId = Long.parseLong(feedId);
                } catch (Exception e) {
                    //ignore
                }
                postDeleteFeed(bean);
            }
        });
    }

    void postDeleteFeed(PrePublishBean bean) {
        // Posts event 9 with a PublishItem built from 3 and the bean; onMessageEvent removes the
        // feed from the list when the item's position is 3.
        EventBus.getDefault().post(new EventMessage(9,
                new PublishItem(3, bean)));
        //通知发布组件删除缓存的feed
        MarchManager.RequestBuilder builder = MarchManager.createRequest("FeedPublishComponent",
                context, "ACTION_DELETE_CACHE_FEED");
        builder.putLong("FEED_ID", bean.feedId);
        builder.putInt("FEED_STATU", bean.getFeedStatu());
        builder.build().execute();
    }

    @Override
    public void onFollowError(String uid, Throwable throwable) {
        ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_failed);
        // Resets the row set to MODE_ONE in onFollowClick or onFollowUser back to the not-followed
        // mode.
        feedListAdapter.updateFollowState(uid, FeedItemModes.MODE_DEFAULT);
    }

    @Override
    public void onUnfollowError(String uid, Throwable throwable) {
        ToastUtils2.showToast(getActivity(), R.string.community_feed_unfollow_failed);
    }

    @Override
    public void onLikeError(String uid, Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            // Only error code B00004 is handled: the total from the error's extra JSON (1 when
            // absent or unreadable) is broadcast as event 22 and written to the adapter, as in
            // onLikeSuccess; any other error leaves the optimistic state as it is.
            if (e.getErrorCode().equals("B00004")) {
                long count = 1;
                if (e.getExtraJsonData() != null) {
                    count = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(e.getExtraJsonData()), "total", 1L);
                }
                EventBus.getDefault().post(new EventMessage(22,
                        new DurationItem(uid, count)));
                feedListAdapter.likeFeedWithCount(uid, count);

            }
        }
    }

    @Override
    public void onLikeSuccess(String uid, long count) {
        // Event 22 lets other screens update the count; this fragment's own onMessageEvent writes
        // the same count again.
        EventBus.getDefault().post(new EventMessage(22,
                new DurationItem(uid, count)));
        feedListAdapter.likeFeedWithCount(uid, count);
    }

    @Override
    public void onUnlikeError(String uid, Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException e = (ApiException) throwable;
            // Same handling as onLikeError but with event 23 and the unlike update.
            if (e.getErrorCode().equals("B00004")) {
                long count = 1;
                if (e.getExtraJsonData() != null) {
                    count = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(e.getExtraJsonData()), "total", 1L);
                }
                EventBus.getDefault().post(new EventMessage(23,
                        new DurationItem(uid, count)));
                feedListAdapter.unlikeFeedWithCount(uid, count);
            }
        }
    }

    @Override
    public void onUnlikeSuccess(String uid, long count) {
        EventBus.getDefault().post(new EventMessage(23,
                new DurationItem(uid, count)));
        feedListAdapter.unlikeFeedWithCount(uid, count);
    }

    /**
     * 分享的回调
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String request) {
            if (getActivity() != null) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity().getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }
        }

        @Override
        public void onShareCancel(String s) {

        }

        @Override
        public void onShareFailed(String s) {

        }
    };

    public void showConfirmDialog(Activity activity, int messageId, final View.OnClickListener listener) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(messageId);
        // The delete button closes the dialog before running the caller's action; cancel only
        // closes it.
        dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onClick(v);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void showUnfollowDialog(String uid) {
        MessageDialog dialog = new MessageDialog(getActivity());
        // The dialog only sends the unfollow request; the row changes later in onUnfollowed.
        dialog.setMessageSize(17);
        dialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        dialog.setPositiveButton(R.string.dialog_un_follow_sure, (v) -> {
            dialog.dismiss();
            presenter.unfollowUser(uid);
        });
        dialog.setNegativeButton(R.string.dialog_un_follow_cancel, (v) -> {
            dialog.dismiss();
        });
    }

    /**
     * open=true marks the feed with this id as liked in the adapter, false as unliked.
     */
    private void updateFollowState(boolean open, String uid) {
        if (open) {
            feedListAdapter.likeFeed(uid);
        } else {
            feedListAdapter.unlikeFeed(uid);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The user info listener is removed under the class's simple name.
        UserInfoHelper.unregisterUserInfoListener(VerifiedFeedFragment.class.getSimpleName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for postDeleteFeed, which builds its cross-component request with it.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.follow_feed_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Order matters: the views must be found before initRecyclerView and initLoadingView use
        // them, and the first load is requested last so showFeeds finds the adapter ready.
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.follow_feed_recycle_view);
        loadingView = view.findViewById(R.id.follow_feed_loading_view);
        initRecyclerView();
        initLoadingView();
        loadingView.setLoadType(0);
        presenter.loadFeeds(true);
    }


    @Override
    public void onRefresh() {
        // Clears the red-dot status kept under "FollowFeedFragment" before reloading from the
        // first page.
        RedDotManager.getInstance().updateStatus("FollowFeedFragment", false);
        if (presenter != null) {
            presenter.loadFeeds(true);
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadFeeds(false);
    }

    @Override
    public void setLoadEnd(boolean hasNext) {
        if (recyclerView != null) {
            recyclerView.stop();
            loadingWeakView.setLoading(hasNext);
        }
    }

    @Override
    public void onFollowed(String uid) {
        // Broadcasts event 20 with the uid so other lists can mark the author as followed; this
        // fragment also gets it and sets MODE_TWO again.
        EventBus.getDefault().post(new EventMessage(20, new LabelHolder(uid)));
        presenter.triggerFollowBehavior();
        feedListAdapter.updateFollowState(uid, FeedItemModes.MODE_TWO);
    }

    @Override
    public void onCommentCountClick(String feedId, long commentCount) {
        // Opens the detail page on its comments; the last flag is true only when the feed has no
        // comments.
        presenter.openFeedDetail(feedId, true, commentCount == 0);

    }

    @Override
    public void onUnfollowed(String uid) {
        // Event 21 resets the follow mode on every listening list, this one included.
        EventBus.getDefault().post(new EventMessage(21, new LabelHolder(uid)));
        feedListAdapter.updateFollowState(uid, FeedItemModes.MODE_DEFAULT);
    }

    @Override
    public void onLoadError(Throwable throwable) {
        // A failed page load ends the refresh and sets the footer loading state to false.
        setLoadEnd(false);
    }

    @Override
    public VerifiedFeedPresenter getPresenter() {
        // Creates a new presenter built from the current context.
        return new VerifiedFeedPresenter(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserVisibilityChanged(boolean userVisible) {
        super.onUserVisibilityChanged(userVisible);
        // Visible time is measured from the last show to the next hide, clamped at zero and cut to
        // whole seconds. For example, enter 1000 ms and exit 4500 ms give 3500 ms, which becomes 3
        // s.
        if (userVisible) {
            enterTime = System.currentTimeMillis();
        } else {
            exitTime = System.currentTimeMillis();
            long duration = exitTime - enterTime;
            duration = duration < 0 ? 0 : duration;

            duration = duration / 1000;
        }
    }

    /**
     * Written from onImageClick and event 16 and read by getSharedViews; it is volatile, so a
     * value written on one thread is seen by a read on another.
     */
    private volatile int photoIndex;

    @Override
    public void onMessageEvent(EventMessage message) {
        switch (message.what) {
            // Events 20 and 21 carry the uid in a LabelHolder; an empty uid is ignored.
            case 20: {
                LabelHolder labelHolder = (LabelHolder) message.obj;
                if (labelHolder == null || TextUtils.isEmpty(labelHolder.getText())) {
                    return;
                }
                feedListAdapter.updateFollowState(labelHolder.getText(), FeedItemModes.MODE_TWO);
                break;
            }
            case 21: {
                LabelHolder labelHolder = (LabelHolder) message.obj;
                if (labelHolder == null || TextUtils.isEmpty(labelHolder.getText())) {
                    return;
                }
                feedListAdapter.updateFollowState(labelHolder.getText(), FeedItemModes.MODE_DEFAULT);
                break;
            }
            case 9: {
                // Publish events are handled only when the payload is a PublishItem, the user is
                // logged in, the bean is set and the adapter exists.
                if (!(message.obj instanceof PublishItem)) {
                    break;
                }
                PublishItem item = (PublishItem) message.obj;
                if (!presenter.isLogin()) {
                    break;
                }
                if (item.bean == null || feedListAdapter == null) {
                    break;
                }
                // Position 0: scroll to the top, then either switch the presenter from state 3 to
                // 2 or insert or update the published feed in the list.
                if (item.position == 0) {
                    onLazyLoad();
                    if (presenter.getState() == 3) {
                        presenter.pushState(2);
                    } else {
                        FeedModel model = item.bean.transform();
                        feedListAdapter.addOrUpdateFeed(model);
                    }
                } else if (item.position == 1) {
                    if (presenter.getState() == 3) {
                        presenter.pushState(2);
                    } else {
                        // Position 1: the row is found by preFeedId; when the new status is 3 the
                        // row takes the bean's feedId, and the status is always copied before the
                        // row is redrawn. An unknown id changes nothing.
                        final int position = feedListAdapter.indexOfFeedId(item.bean.preFeedId + "");
                        if (position >= 0) {
                            FeedModel model = feedListAdapter.getFeedModel2(position);
                            if (model != null) {
                                if (item.bean.getFeedStatu() == 3) {
                                    model.setFeedid(item.bean.feedId);
                                }
                                model.feedStatu = item.bean.getFeedStatu();
                                feedListAdapter.refreshItemLike(position);
                            }
                        }
                    }
                } else if (item.position == 3) {
                    // Position 3: the feed is removed by id, and the presenter state is set to 3
                    // only if a row was actually removed.
                    if (feedListAdapter.removeFeed(String.valueOf(item.bean.feedId))) {
                        presenter.pushState(3);
                    }
                }

                break;
            }
            case 23: {
                // Events 22 and 23 carry a feed id and a count in a DurationItem; the count is
                // written to the adapter as liked or unliked.
                DurationItem item = (DurationItem) message.obj;
                if (item == null || TextUtils.isEmpty(item.getText())) {
                    return;
                }
                feedListAdapter.unlikeFeedWithCount(item.getText(), item.getDuration());
                break;
            }
            case 22: {
                DurationItem item = (DurationItem) message.obj;
                if (item == null || TextUtils.isEmpty(item.getText())) {
                    return;
                }
                feedListAdapter.likeFeedWithCount(item.getText(), item.getDuration());
                break;
            }
            case 15: {
                // Event 15 removes the feed whose id is the ExtraItem text.
                BaseItem item = (ExtraItem) message.obj;
                if (item == null || TextUtils.isEmpty(item.getText())) {
                    return;
                }
                feedListAdapter.removeFeed(item.getText());
                break;
            }
            case 16: {
                // Event 16 updates photoIndex from a visible ItemState on Lollipop or later, so
                // getSharedViews returns the thumbnail at that position.
                ItemState item = (ItemState) message.obj;
                if (item != null && item.isVisible()) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        return;
                    }
                    photoIndex = item.getPosition();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
