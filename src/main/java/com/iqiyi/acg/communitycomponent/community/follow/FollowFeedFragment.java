/*
 * Shows a pull-to-refresh feed list that FollowFeedPresenter fills through the FollowFeedView
 * callbacks: followed feeds for logged-in users and a recommended-user list otherwise. The
 * presenter loads data and calls back into showFeeds, showRecommendUsers, the append methods or
 * the error methods, which fill BaseFeedListAdapter and switch the LoadingView between its
 * loading, empty and error types. Taps from the adapter, such as like, follow, delete, image and
 * comment, go to the presenter. Their results update the adapter and are posted on EventBus as
 * EventMessage codes, which onMessageEvent also applies to this list. Login changes reselect the
 * tab, and scrolling near the end triggers load-more.
 */
package com.iqiyi.acg.communitycomponent.community.follow;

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
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.RecommendUserInfo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * The fragment is its own refresh, feed, login-tip and interested-item listener, so every list and
 * adapter callback below arrives here and is handed to the presenter.
 */
public class FollowFeedFragment extends AcgBaseCompatMvpFragment<FollowFeedPresenter> implements FollowFeedView, View.OnClickListener {

    private CommonPtrRecyclerView ptrRecyclerView;
    private CommonLoadingWeakView loadWeakView;
    private LoadingView loadingView;

    private BaseFeedListAdapter feedAdapter;
    private LinearLayoutManager layoutManager;
    private Context context;
    private long resumeTime;
    private long pauseTime;
    /**
     * Set to the tapped position in onImageClick and updated by event 16 while a visible item
     * reports its position; getSharedViews reads it to pick the view for the return transition.
     */
    private volatile int currentImageIndex;    //当前图片索引

    /**
     * Filled with the tapped feed's picture views only when onImageClick builds a scene
     * transition; otherwise it is cleared and stays empty, so getSharedViews returns no elements.
     */
    private List<View> transitionViews = new ArrayList<>();

    /**
     * Registered in onViewCreated and unregistered in onDestroyView under the class's simple name;
     * failed user-info callbacks are ignored.
     */
    private UserInfoCallback loginStateListener = (success, oldInfo, newInfo) -> {
        if(!success){
            return;
        }
        boolean oldLoginState = oldInfo.isLogin;
        boolean newLoginState = newInfo.isLogin;

        // 排除 “未登录-->未登录” 以及 ”登录且userId相同“
        if ((newLoginState ^ oldLoginState) || (oldLoginState && !oldInfo.userId.equals(newInfo.userId))) {
            // Example: logged out to logged in gives false XOR true, which is true, so the tab is
            // reselected; user A to user B passes the second clause; A to A fails both and keeps
            // the current tab.
            initState();
        }
    };

    /**
     * Passed into each CommonShareBean built in onFeedLongClick. Only a successful share has an
     * effect: it reports the share behavior to the task component, keyed by the hosting activity's
     * simple class name. Cancel and failure do nothing.
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String shareType) {
            if (getActivity() != null) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity().getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }
        }

        @Override
        public void onShareCancel(String shareType) {

        }

        @Override
        public void onShareFailed(String shareType) {

        }
    };

    static {
        Boolean.valueOf(true);
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
    }

    /**
     * Must run after the views are found in onViewCreated, because setEndReached, checkLoadMore
     * and every presenter callback use loadWeakView and feedAdapter, which are created here. Each
     * scroll step rechecks whether to preload the next page.
     */
    private void initRecyclerView() {
        ptrRecyclerView.setOnRefreshListener(this);
        ptrRecyclerView.setRefreshView(new CommonHeadView(getContext()));
        loadWeakView = new CommonLoadingWeakView(getContext());
        ptrRecyclerView.setLoadView(loadWeakView);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        ptrRecyclerView.setLayoutManager(layoutManager);
        ptrRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });

        feedAdapter = new BaseFeedListAdapter(getActivity());
        feedAdapter.setCompactMode(false);
        feedAdapter.setFeedListener(this);
        feedAdapter.setLoginTipListener(this);
        feedAdapter.setInterestedItemListener(this);

        ptrRecyclerView.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
    }

    private void checkLoadMore() {
        if (ptrRecyclerView == null) return;
        // The trigger sits five items before the end. With 25 items the threshold is 20, so
        // load-more starts once the last visible position reaches 20. Lists of five or fewer items
        // give a threshold of 0 or less and never trigger from scrolling.
        int totalCount = RecyclerViewUtils.getTotalItemCount(ptrRecyclerView.getContentView()) - 5;
        if (totalCount > 0 && ptrRecyclerView.getLastVisiblePosition() >= totalCount) {
            // Requests only while the page is resumed and the footer reports idle, so repeated
            // scroll events while a page is pending do not start another request.
            if (isResumed() && loadWeakView.isIdle()) {
                // 预加载数量不足时，判断是否可以加载更多
                onLoadMore();
            }
        }
    }

    /**
     * Builds a new presenter bound to the current context each time it is called.
     */
    @Override
    public FollowFeedPresenter getPresenter() {
        return new FollowFeedPresenter(getContext());
    }

    /**
     * Shows load type 3 with the empty image. A tap reloads feeds only when the network is
     * available, resetting to type 0 first as onViewCreated does; otherwise a retry-later toast
     * appears. The getContext checks cover taps that arrive after the fragment is detached.
     */
    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(view -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(0);
                presenter.loadFeeds();
            } else {
                if (getContext() != null) {
                    ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Uses the same retry rule as showEmptyView, but with load type 2 and no image.
     */
    private void showErrorView() {
        loadingView.setLoadType(2);

        loadingView.setErrorListener(view -> {
            if (getContext() != null && NetUtils.isNetworkAvailable(getContext())) {
                loadingView.setLoadType(0);
                presenter.loadFeeds();
            } else {
                if (getContext() != null) {
                    ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Run by loginStateListener after the login state or the user changes, to pick the tab that
     * suits the new state.
     */
    private void initState() {
        // 已登录用户关注列表显示/未登录用户显示推荐列表
        if (presenter.isLogin()) {
            // 当前为无关注列表显示状态，不需要switch
            if (presenter.getCurrentTab().intValue() == 3) {
                return;
            }
            presenter.selectTab(2);
        } else {
            presenter.selectTab(1);
        }
    }

    /**
     * Logged-out users are sent to login instead of seeing the dialog. On confirm, a bean with
     * upload status 3 and the parsed id goes out through postDeleteCache, then the presenter is
     * asked to fetch the same feed id.
     */
    private void showDeleteConfirm(final String feedId) {
        if (!presenter.isLogin()) {
            presenter.openLogin();
            return;
        }
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrePublishBean bean = new PrePublishBean();
                bean.setUploadStatu(3);
                // A non-numeric id leaves feedId unchanged, and the delete event is still posted.
                try {
                    bean.feedId = Long.parseLong(feedId);
                } catch (Exception e) {
                }

                postDeleteCache(bean);
                presenter.fetchFeed(feedId);

            }

        });
    }

    /**
     * Each visible phase logs a page event and stamps resumeTime. Hiding reports the elapsed time
     * as a communitytm duration; for example, shown at 10000 ms and hidden at 13500 ms reports
     * 3500. A negative gap is clamped to 0.
     */
    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);

        if (isVisibleToUser) {
            presenter.onPageEvent("community_follow");
        }

        if (isVisibleToUser) {
            resumeTime = System.currentTimeMillis();
        } else {
            pauseTime = System.currentTimeMillis();
            long duration = pauseTime - resumeTime;
            if (duration < 0) {
                duration = 0;
            }
            presenter.reportEvent("", "", "communitytm", "", duration);
        }
    }

    /**
     * Visibility combines this fragment's hint, hidden and resumed state with the parent's
     * userVisible, so the page counts as visible only while the parent is. The change handler
     * fires only on a real change, which prevents duplicate duration reports. A missing parent, or
     * one of another type, leaves the state untouched.
     */
    @Override
    public void refreshUserVisible() {
        if (getParentFragment() == null) {
            return;
        }
        if (getParentFragment() instanceof AcgBaseCompatFragment) {
            boolean visibleToUser = getUserVisibleHint() && !isHidden() && isResumed() && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
            if (visibleToUser != userVisible) {
                userVisible = visibleToUser;
                onUserVisibilityChanged(userVisible);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for postDeleteCache and the toasts in onFeedFetchError.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.follow_feed_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Uses the same key that onViewCreated registered with.
        UserInfoHelper.unregisterUserInfoListener(FollowFeedFragment.class.getSimpleName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The next page depends on what the list holds: more recommended users if recommendation rows
     * are present, otherwise more follow feeds.
     */
    @Override
    public void onLoadMore() {
        if (feedAdapter.hasRecommendItem()){
            presenter.loadMoreRecommendUsers();
        }else {
            presenter.loadMore();
        }
    }

    @Override
    public void onRefresh() {
        // Clears this page's red dot before reloading. The presenter null check covers a refresh
        // that comes before the presenter exists.
        RedDotManager.getInstance().updateStatus("FollowFeedFragment", false);
        if (presenter != null) {
            presenter.loadFeeds();
        }
    }

    /**
     * Order matters: views are found, the list and loading view are set up, loading type 0 is
     * shown, the tab is chosen from the login state, and only then does the login listener start
     * delivering changes.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ptrRecyclerView = (CommonPtrRecyclerView) view.findViewById(R.id.follow_feed_recycle_view);
        loadingView = (LoadingView) view.findViewById(R.id.follow_feed_loading_view);

        initRecyclerView();
        initLoadingView();
        loadingView.setLoadType(0);
        presenter.onTabChanged(presenter.isLogin() ? 2 : 1);
        UserInfoHelper.registerUserInfoListener(FollowFeedFragment.class.getSimpleName(), loginStateListener);
    }

    @Override
    public void showLoadingView() {
        onLazyLoad();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Map<String, View> getSharedViews() {
        ArrayMap<String, View> sharedElements = new ArrayMap<>();
        if (currentImageIndex >= 0 && !CollectionUtils.isEmpty(transitionViews)) {
            String videoDesc = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            int index = (currentImageIndex < transitionViews.size()) ? currentImageIndex : (transitionViews.size() - 1);
            View videoItem = transitionViews.get(index);
            if (!TextUtils.isEmpty(videoDesc) && videoItem != null) {
                sharedElements.put(videoDesc, videoItem);
            }
        }
        return sharedElements;
    }

    @Override
    public void showRecommendUsers(List<RecommendUserInfo> recommendUserInfoList, boolean reachEnd) {
        loadingView.hideLoading();
        stopRefresh();
        setEndReached(reachEnd);
        if (recommendUserInfoList != null && recommendUserInfoList.size() > 0) {
            List<BaseFeedDataBean> dataBeans = new ArrayList<>();
            if (!(presenter.isLogin())) {
                dataBeans.add(new BaseFeedDataBean(23));
            }
            dataBeans.add(new BaseFeedDataBean(20));
            for (int i = 0; i < recommendUserInfoList.size(); i++) {
                RecommendUserInfo userInfo = recommendUserInfoList.get(i);
                if (userInfo != null) {
                    dataBeans.add(new BaseFeedDataBean(userInfo));
                }
            }
            feedAdapter.setFeeds(dataBeans);
            if (!reachEnd && recommendUserInfoList.size()<=3) {
                presenter.loadMoreRecommendUsers();
            }
        } else {
            if (feedAdapter.getItemCount() <= 0) {
                showEmptyView();
            }
        }
    }

    @Override
    public void showFeeds(List<BaseFeedDataBean> feedModels) {
        loadingView.hideLoading();
        stopRefresh();
        if (feedModels != null && feedModels.size() > 0) {
            feedAdapter.setFeeds(feedModels);
        }
    }

    @Override
    public void appendRecommendUsers(List<RecommendUserInfo> recommendUserInfoList, boolean reachEnd) {
        setEndReached(reachEnd);
        if (recommendUserInfoList != null && recommendUserInfoList.size() > 0) {
            List<BaseFeedDataBean> feedModelList = new ArrayList<>();
            for (int i = 0; i < recommendUserInfoList.size(); i++) {
                RecommendUserInfo userInfo = recommendUserInfoList.get(i);
                if (userInfo != null) {
                    feedModelList.add(new BaseFeedDataBean(userInfo));
                }
            }
            feedAdapter.appendFeeds(feedModelList);
        }
    }

    @Override
    public void appendFeeds(List<FeedModel> feedModels, boolean reachEnd) {
        setEndReached(reachEnd);
        if (feedModels != null && feedModels.size() > 0) {
            List<BaseFeedDataBean> feedModelList = new ArrayList<>();
            for (int i = 0; i < feedModels.size(); i++) {
                FeedModel feedModel = feedModels.get(i);
                if (feedModel != null) {
                    feedModelList.add(new BaseFeedDataBean(feedModel));
                }
            }
            feedAdapter.appendFeeds(feedModelList);
        }
    }

    @Override
    public void showFeedsError(Throwable t) {
        loadingView.hideLoading();
        stopRefresh();
        setEndReached(false);
        // 当请求关注数据接口返回列表数据为空时，说明用户无关注页面，进入无关注状态显示。
        if (t instanceof ApiException && ((ApiException) t).getErrorCode().equals("followFeedEmpty")) {
            presenter.selectTab(3);
        } else {
            // Cached feeds are added first, so the error view appears only when even the cache
            // gives no rows.
            feedAdapter.addFeedModels(presenter.getCachedFeeds());
            if (feedAdapter.getItemCount() <= 0) {
                showErrorView();
            }
        }
    }

    @Override
    public void onRecommendError(Throwable t) {
        loadingView.hideLoading();
        stopRefresh();
        setEndReached(false);
        if (feedAdapter.getItemCount() <= 0) {
            showErrorView();
        }
    }

    @Override
    public void onLoadMoreRecommendError(Throwable t) {
        setEndReached(false);
    }

    @Override
    public void onLoadMoreFeedError(Throwable t) {
        setEndReached(false);
    }

    @Override
    public void onFeedFetchError(Throwable t) {
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_error_tip);
        } else {
            ToastUtils2.showToast(context, R.string.network_api_exception);
        }
    }

    @Override
    public void onFeedCommentClick(@NonNull String feedId, long commentCount, int position) {
        presenter.openFeedDetail(feedId, false, false);
    }

    @Override
    public void onFeedFetched(String feedId) {
        EventBus.getDefault().post(new EventMessage(15,
                new ExtraItem(null, feedId)));
        ToastUtils2.showToast(getActivity(), R.string.community_feed_delete_mine_success);
        boolean empty = feedAdapter.removeFeed(feedId);
        if (empty) {
            presenter.selectTab(3);
        }
    }

    @Override
    public void onFollowSuccess(String uId) {
        EventBus.getDefault().post(new EventMessage(20, new LabelHolder(uId)));
        presenter.triggerFollowBehavior();
        feedAdapter.updateFollowState(uId, FeedItemModes.MODE_TWO);
    }

    @Override
    public void onUnfollowSuccess(String feedId) {
        EventBus.getDefault().post(new EventMessage(21, new LabelHolder(feedId)));
        feedAdapter.updateFollowState(feedId, FeedItemModes.MODE_DEFAULT);
    }

    @Override
    public void onLikeSuccess(String feedId, long totalCount) {
        EventBus.getDefault().post(new EventMessage(22,
                new DurationItem(feedId, totalCount)));
        feedAdapter.likeFeedWithCount(feedId, totalCount);
    }

    @Override
    public void onUnlikeSuccess(String feedId, long totalCount) {
        EventBus.getDefault().post(new EventMessage(23,
                new DurationItem(feedId, totalCount)));
        feedAdapter.unlikeFeedWithCount(feedId, totalCount);
    }

    @Override
    public void onFollowError(String feedId, Throwable t) {
        ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_failed);
        feedAdapter.updateFollowState(feedId, FeedItemModes.MODE_DEFAULT);
    }

    @Override
    public void onUnfollowError(String feedId, Throwable t) {
        ToastUtils2.showToast(getActivity(), R.string.community_feed_unfollow_failed);
    }

    @Override
    public void onLikeError(String feedId, Throwable t) {
        if (t instanceof ApiException &&
                ((ApiException) t).getErrorCode().equals("B00004")) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(((ApiException) t).getExtraJsonData());
            long total = 1;
            if (jsonObject != null) {
                total = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(((ApiException) t).getExtraJsonData()), "total", 1);
            }
            EventBus.getDefault().post(new EventMessage(22,
                    new DurationItem(feedId, total)));
            feedAdapter.likeFeedWithCount(feedId, total);
        }
    }

    @Override
    public void onUnlikeError(String feedId, Throwable t) {
        if (t instanceof ApiException &&
                ((ApiException) t).getErrorCode().equals("B00004")) {
            JSONObject jsonObject = JsonUtils.parseJsonObject(((ApiException) t).getExtraJsonData());
            long total = 1;
            if (jsonObject != null) {
                total = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(((ApiException) t).getExtraJsonData()), "total", 1);
            }
            EventBus.getDefault().post(new EventMessage(23,
                    new DurationItem(feedId, total)));
            feedAdapter.unlikeFeedWithCount(feedId, total);
        }
    }

    @Override
    public void onFollowUser(@NonNull String uId) {
        if (!presenter.isLogin()) {
            presenter.openLogin();
            return;
        }
        feedAdapter.updateFollowState(uId, FeedItemModes.MODE_ONE);
        presenter.followUser(uId);
    }

    @Override
    public void onAvatarClick(@NonNull String uId) {
        presenter.openPersonalCenter(uId);
    }

    @Override
    public void onCommentUserClick(@NonNull String uId) {
        presenter.openPersonalCenter(uId);
    }

    /**
     * An empty user id never matches, so logged-out users always get the report action.
     */
    private boolean isCurrentUser(@NonNull String posterId) {
        return !TextUtils.isEmpty(presenter.getUserId()) && presenter.getUserId().equals(posterId);
    }

    @Override
    public void onCommentCountClick(@NonNull String feedId, long commentCount) {
        // A comment count of 0 is passed as the third flag to the presenter's detail call.
        presenter.openFeedDetail(feedId, true, commentCount == 0);
    }

    @Override
    public void onFeedLongClick(@NonNull FeedModel feedModel) {
        CommonShareBean mShareBean = new CommonShareBean(feedModel, shareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onDeleteClick() {
                showDeleteConfirm("" + feedModel.feedId);
            }

            @Override
            public void onReportClick() {
            }

            @Override
            public void onSharePlatformClick(String platform) {
            }
        });
        String actionName = "report";
        if (isCurrentUser("" + feedModel.uid)) {
            actionName = "delete";
        }
        presenter.showShareDialog(actionName, mShareBean, getActivity());
    }

    /**
     * The positive button dismisses the dialog before running the listener, and the negative
     * button only dismisses it.
     */
    public void showConfirmDialog(Activity activity, int messageId, final View.OnClickListener listener) {
        final MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(messageId);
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

    @Override
    public void onLikeClick(@NonNull String feedId, @NonNull String uId, boolean isLike) {
        if (!presenter.isLogin()) {
            presenter.openLogin();
            return;
        }
        if (isLike) {
            updateFollowItem(false, feedId);
            presenter.unlikeFeed(feedId, uId);
        } else {
            updateFollowItem(true, feedId);
            presenter.likeFeed(feedId, uId);
        }
    }

    @Override
    public void onTopicClick(long topicId) {
        presenter.openTopicDetail(topicId);
    }

    @Override
    public void onLoginClick() {
        presenter.openLogin();
    }

    @Override
    public void onPublishEdit(final PrePublishBean deletedBean) {
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletedBean != null) {
                    postDeleteCache(deletedBean);
                }
            }
        });
    }

    @Override
    public void onVideoAction(int mode, @NonNull final FeedModel model) {
        presenter.playVideo(mode, model);
    }

    @Override
    public void onImageClick(@NonNull List<FeedContentsBean> contentsBeans, int position, final String feedId, List<SimpleDraweeView> pictureList, int videoMode, final FeedModel feedModel) {
        if (position >= 0 && position < contentsBeans.size()) {
            FeedContentsBean contentsBean = contentsBeans.get(position);
            boolean gif = contentsBean.isGif();

        }

        // Recorded before the transition check, and the old views are cleared, so a previous
        // feed's views are never used for the return animation.
        currentImageIndex = position;
        transitionViews.clear();
        // The thumbnail is read only when the position is valid for pictureList; otherwise it is
        // null.
        ImageView finalPicView = (position >= 0 && !CollectionUtils.isEmpty(pictureList) && position < pictureList.size())
                ? pictureList.get(position) : null;

        ActivityOptionsCompat compat = null;
        // A scene transition is built only on Lollipop or newer, with AppState.debugMode set and a
        // valid picture position; otherwise compat stays null and transitionViews stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode && position >= 0 &&
                !CollectionUtils.isEmpty(pictureList) && position < pictureList.size()) {
            transitionViews.addAll(pictureList);

            String transitionName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            finalPicView.setTransitionName(transitionName);

            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), finalPicView, transitionName);
        }
        // The browser receives 0 for width and height when there is no thumbnail view.
        presenter.openPhotoBrowser(contentsBeans, position, feedId, videoMode,
                finalPicView != null ? finalPicView.getWidth() : 0,
                finalPicView != null ? finalPicView.getHeight() : 0, compat, feedModel);
    }

    @Override
    public void onFollowClick(long uId, boolean isFollowed) {
        if (!presenter.isLogin()) {
            presenter.openLogin();
        } else if (isFollowed) {
            showUnfollowDialog(String.valueOf(uId));
        } else {
            presenter.followUser(String.valueOf(uId));
            feedAdapter.updateFollowState(String.valueOf(uId), FeedItemModes.MODE_ONE);
        }
    }

    /**
     * Confirming dismisses the dialog and asks the presenter to unfollow. The row changes only
     * when onUnfollowSuccess arrives.
     */
    private void showUnfollowDialog(final String uId) {
        final MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessageSize(17);
        dialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        dialog.setPositiveButton(R.string.dialog_un_follow_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.unfollowUser(uId);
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
    public void onUserClick(long topicId, int mFollowType) {
        presenter.openPersonalCenter(String.valueOf(topicId));
    }


    @Override
    public void onLazyLoad() {
        if (ptrRecyclerView != null && feedAdapter != null && feedAdapter.getItemCount() > 0) {
            ptrRecyclerView.getContentView().scrollToPosition(0);
        }
    }

    /**
     * true likes the row and false unlikes it, without a count, as the instant update before the
     * request.
     */
    private void updateFollowItem(boolean mLike, String feedId) {
        if (mLike) {
            feedAdapter.likeFeed(feedId);
        } else {
            feedAdapter.unlikeFeed(feedId);
        }
    }

    /**
     * Posts event 9 with a PublishItem at position 3, which onMessageEvent handles by removing the
     * row. It also asks FeedPublishComponent through MarchManager to delete the cached feed by id
     * and status.
     */
    void postDeleteCache(PrePublishBean bean) {
        EventBus.getDefault().post(new EventMessage(9,
                new PublishItem(3, bean)));

        MarchManager.RequestBuilder builder = MarchManager.createRequest(
                "FeedPublishComponent", context, "ACTION_DELETE_CACHE_FEED");
        builder.putLong("FEED_ID", bean.feedId);
        builder.putInt("FEED_STATU", bean.getFeedStatu());
        builder.build().execute();
    }

    private void stopRefresh() {
        if (ptrRecyclerView != null) {
            ptrRecyclerView.stop();
        }
    }

    @Override
    public void setEndReached(boolean reachEnd) {
        if (ptrRecyclerView != null) {
            ptrRecyclerView.stop();
            loadWeakView.setLoading(reachEnd);
        }
    }

    @Override
    public void onMessageEvent(EventMessage event) {
        switch (event.what) {
            case 22: // like
                DurationItem likeItem = (DurationItem) event.obj;
                if (likeItem != null && !TextUtils.isEmpty(likeItem.getText())) {
                    feedAdapter.likeFeedWithCount(likeItem.getText(), likeItem.getDuration());
                }
                break;
            case 23: // unlike
                DurationItem unlikeItem = (DurationItem) event.obj;
                if (unlikeItem != null && !TextUtils.isEmpty(unlikeItem.getText())) {
                    feedAdapter.unlikeFeedWithCount(unlikeItem.getText(), unlikeItem.getDuration());
                }
                break;
            case 20: // follow
                LabelHolder followItem = (LabelHolder) event.obj;
                if (followItem != null && !TextUtils.isEmpty(followItem.getText())) {
                    feedAdapter.updateFollowState(followItem.getText(), FeedItemModes.MODE_TWO);
                }
                break;
            case 21: // cancel follow
                LabelHolder unfollowItem = (LabelHolder) event.obj;
                if (unfollowItem != null && !TextUtils.isEmpty(unfollowItem.getText())) {
                    feedAdapter.updateFollowState(unfollowItem.getText(), FeedItemModes.MODE_DEFAULT);
                }
                break;
            case 15: // feed removed
                ExtraItem extraItem = (ExtraItem) event.obj;
                if (extraItem != null && !TextUtils.isEmpty(extraItem.getText())) {
                    feedAdapter.removeFeed(extraItem.getText());
                }
                break;
            case 9: // publish state
                // Non-PublishItem payloads and logged-out users leave the list unchanged.
                if (!(event.obj instanceof PublishItem)) {
                    return;
                }

                PublishItem item = (PublishItem) event.obj;
                if (!presenter.isLogin()) return;

                if (item.bean != null && feedAdapter != null) {
                    switch (item.position) {
                        // Scrolls to the top. In tab 3 the page switches to tab 2 instead of
                        // inserting; otherwise the bean is converted and added, or updated in
                        // place.
                        case 0:
                            onLazyLoad();
                            if (presenter.getCurrentTab().intValue() == 3) {
                                presenter.selectTab(2);
                            } else {
                                FeedModel localFeedModel = item.bean.transform();
                                feedAdapter.addOrUpdateFeed(localFeedModel);
                            }
                            break;
                        case 1:
                            if (presenter.getCurrentTab().intValue() == 3) {
                                presenter.selectTab(2);
                            } else {
                                // The row is found by preFeedId. For status 3 its id becomes the
                                // bean's feedId; the status is copied either way and the row is
                                // redrawn. If no row matches, nothing changes.
                                int idx = feedAdapter.indexOfFeedId(item.bean.preFeedId + "");
                                if (idx >= 0) {
                                    FeedModel feedModel = feedAdapter.getFeedModel2(idx);
                                    if (feedModel != null) {
                                        if (item.bean.getFeedStatu() == 3) {
                                            feedModel.setFeedid(item.bean.feedId);
                                        }
                                        feedModel.feedStatu = item.bean.getFeedStatu();

                                        feedAdapter.refreshItemLike(idx);
                                    }
                                }
                            }
                            break;
                        case 3:
                            // Removes the row with the bean's feedId, and moves to tab 3 when no
                            // rows remain.
                            boolean isEmpty = feedAdapter.removeFeed(String.valueOf((item.bean != null) ? item.bean.feedId : 0));
                            if (isEmpty) {
                                presenter.selectTab(3);
                            }
                            break;
                    }
                }
                break;
            case 16: // image index changed
                ItemState state = (ItemState) event.obj;
                // Only visible states on Lollipop or newer move the index that getSharedViews
                // reads.
                if (state != null && state.isVisible() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    currentImageIndex = state.getPosition();
                }
                break;

        }
    }

    @Override
    public void onBehaviorTriggered(String behavior) {
        // Only the follow behavior shows a toast; every other behavior is ignored.
        if ("BEHAVIOR_FOLLOW_USER".equals(behavior)) {
            ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_success);
        }
    }
}
