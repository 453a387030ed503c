/*
 * Base fragment for one paged list tab of a user's personal center, built on a RecyclerView with a
 * PersonalCenterTabAdapter. A subclass sets fragmentType, userId and fromFeedList in onCreate,
 * which runs before onViewCreated builds the adapter from them, and then triggers the first
 * loadData(true). Each subclass's loadData calls super first, which raises isRequesting, then asks
 * the presenter for data. The presenter answers through showFeeds, showLikes, showComments or
 * onLoadError, and these clear isRequesting so that scroll-driven onLoadMore can fetch the next
 * page until isEnd is set. Adapter clicks go to the presenter, and EventBus messages arriving in
 * onMessageEvent are handed to empty protected hooks that subclasses override.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListFragment;
import com.iqiyi.acg.communitycomponent.personalcenter.FeedOnScrollListener;
import com.iqiyi.acg.communitycomponent.personalcenter.PersonalCenterActivity;
import com.iqiyi.acg.communitycomponent.personalcenter.adapter.PersonalCenterTabAdapter;
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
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
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.dataloader.beans.PersonalCommentBean;
import com.iqiyi.dataloader.beans.PersonalFeedBean;
import com.iqiyi.dataloader.beans.PersonalLikeBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedInfoBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

public abstract class AbsPersonCenterFragment extends AcgBaseCompatMvpFragment<AbsPCFragmentPresenter> implements PersonalCenterView,
        PtrAbstractLayout.OnRefreshListener, FeedItemListener, PersonalCenterTabAdapter.ActionListener {

    /**
     * Tag used for the load-more log line.
     */
    private final String logTag = AbsPersonCenterFragment.class.getSimpleName();

    protected RecyclerView contentRecyclerView;
    protected PersonalCenterTabAdapter tabAdapter;

    /**
     * Set by the subclass in onCreate and passed to the adapter and to presenter.likeComment, so
     * it must be set before onViewCreated runs.
     */
    protected int fragmentType = 0;
    protected String userId;
    public String statisticsPageId;
    /**
     * Written from setFilterState and from onShieldToggled, then sent to the presenter as the
     * toggle's new value.
     */
    protected volatile boolean isFilterEnabled = false;
    protected boolean fromFeedList = false;

    private CloudConfigBean cloudConfig;

    //分页相关
    protected boolean isRequesting = false;
    /**
     * Starts true, so onLoadMore does nothing until a first page reports more data.
     */
    protected boolean isEnd = true;

    /**
     * Views of the last clicked image set, reused by the exit transition callback to find the view
     * to animate back to.
     */
    private List<View> sharedElementViews = new ArrayList<>();
    /**
     * Index of the image to return to. onImageClick sets it, and a type 16 event updates it when
     * the browser reports its visible item.
     */
    private volatile int currentPosition;

    private boolean isFirstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The exit shared element remapping is only installed on Lollipop or later and only when
        // AppState.debugMode is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode) {
            setExitSharedElementCallback(new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    super.onMapSharedElements(names, sharedElements);
                    // With no stored views or a negative index, the default mapping is kept.
                    if (currentPosition < 0 || CollectionUtils.isEmpty(sharedElementViews)) {
                        return;
                    }
                    names.clear();
                    sharedElements.clear();

                    // An index past the end is clamped to the last view. For example, with
                    // currentPosition 5 and 3 stored views, index 2 is used.
                    View view = sharedElementViews.get((currentPosition < sharedElementViews.size()) ? currentPosition : sharedElementViews.size() - 1);
                    // The key must match the transition name that onImageClick gives the clicked
                    // view.
                    sharedElements.put(getResources().getString(R.string.share_elements_photo_browser_item_pic), view);
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_personal_center_fragment_abs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentRecyclerView = (RecyclerView) view.findViewById(R.id.sns_list_content);

        initList();
        setupViews();

        // The first page is requested only after the list and adapter exist, because the response
        // is written into tabAdapter.
        loadData(true);
    }

    protected void initList() {
        LinearLayoutManagerWorkaround layoutManager = new LinearLayoutManagerWorkaround(getActivity());
        contentRecyclerView.setLayoutManager(layoutManager);
        // The scroll listener calls back into onLoadMore, which itself checks isRequesting and
        // isEnd.
        contentRecyclerView.addOnScrollListener(new FeedOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                AbsPersonCenterFragment.this.onLoadMore();
            }
        });
        //启用NestedScroll
        contentRecyclerView.setNestedScrollingEnabled(true);
        tabAdapter = new PersonalCenterTabAdapter(fragmentType, userId, fromFeedList);
        // The footer position is set to 0 before the adapter is attached.
        tabAdapter.setFooterPosition(0);
        tabAdapter.setListener(this);
        tabAdapter.setFeedCallback(this);
        contentRecyclerView.setAdapter(tabAdapter);
    }

    protected abstract void setupViews();

    public void setCloudConfig(CloudConfigBean bean) {
        this.cloudConfig = bean;
    }

    public boolean isFakeWriteEnabled() {
        // Returns false until setCloudConfig has been given a bean, so a missing config counts as
        // disabled.
        return cloudConfig != null && cloudConfig.isFakeWriteEnable();
    }

    @Override
    public AbsPCFragmentPresenter getPresenter() {
        // A new presenter is built for the hosting activity each time this is called.
        return new AbsPCFragmentPresenter(getActivity());
    }


    @Override
    public void onRefresh() {
    }

    protected void onStartLoad() {
    }

    /**
     * Subclasses override this, call super first so isRequesting is raised, and then issue the
     * presenter request. Only a refresh runs the onStartLoad hook.
     */
    public void loadData(boolean refresh) {
        isRequesting = true;
        if (refresh) {
            onStartLoad();
        }
    }

    @Override
    public void onLoadMore() {

        // Blocks overlapping requests and any request after the last page. For example, if isEnd
        // is true after a short first page, scrolling does nothing.
        if (!isRequesting && !isEnd) {
            AcgLog.log(logTag, "getContentData");
            loadData(false);
        }
    }

    protected boolean isOtherUser() {
        // Compares the logged-in id with the page owner's id, so the answer depends on userId
        // having been set from the arguments.
        return !UserInfoHelper.getUserId().equals(userId);
    }

    public void setUserId(String userId) {
        // Before a presenter exists the call is ignored entirely, and the new id is not even
        // stored. Otherwise the id is stored and the list reloads from the first page.
        if (presenter != null) {
            this.userId = userId;
            loadData(true);
        }
    }

    public void setFilterState(int state) {
        // Only state 1 counts as enabled. The raw state is still passed to the adapter unchanged.
        isFilterEnabled = state == 1;
        if (tabAdapter != null) {
            tabAdapter.setShieldType(state);
        }
    }

    @Override
    public void onShieldToggled(boolean open) {
        // Without a network the toggle is refused with a toast, and neither isFilterEnabled nor
        // the presenter changes.
        if (!NetUtils.checkNetworkAvailable()) {
            ToastUtils2.showToast(getActivity(), R.string.loadingview_network_failed_try_later);
            return;
        }

        isFilterEnabled = open;
        presenter.likeComment(fragmentType, isFilterEnabled);
    }

    @Override
    public void onFeedCommentClick(@NonNull String userId, long duration, int position) {
        presenter.openFeedDetail(getActivity(), userId, false, false);
    }

    @Override
    public void onCommentCountClick(String id, long duration) {
        // The last flag is true only when duration is exactly 0.
        presenter.openFeedDetail(getActivity(), id, true, duration == 0);
    }

    @Override
    public void onCommentedFeedClick(FeedInfoBean feedInfoBean) {
        presenter.openFeedDetail(getActivity(), feedInfoBean.feedId, true, false);
    }

    @Override
    public void onNoticeReceived(String userId) {
        // 回传关注事件
        EventBus.getDefault().post(new EventMessage(20, new LabelHolder(userId)));

        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                BaseFeedListFragment.class.getSimpleName(),
                "BEHAVIOR_FOLLOW_USER", (appId, behaviorName, isCancel, isSuccess) -> {
                    // The task callback ignores other behaviors and shows the success toast only
                    // when the result is neither cancelled nor successful.
                    if(!"BEHAVIOR_FOLLOW_USER".equalsIgnoreCase(behaviorName)) {
                        return;
                    }
                    if (isCancel || isSuccess) {
                        return;
                    }

                    ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_success);
                });
    }

    protected void showEmpty(boolean success) {
        hideLoadingState();

        // Clears every adapter item and records whether the empty state comes from a successful
        // load or from a failure.
        tabAdapter.clearAll();
        tabAdapter.setLoadTypeFlag(success);
    }

    protected void showContent() {
        contentRecyclerView.setVisibility(View.VISIBLE);
        hideLoadingState();
    }

    private void hideLoadingState() {
    }

    @Override
    public void onErrorRetry() {
        // Retry needs a network, otherwise it only shows a toast, and it always reloads from the
        // first page.
        if (!NetUtils.checkNetworkAvailable()) {
            ToastUtils2.showToast(getActivity(), R.string.loadingview_network_failed_try_later);
            return;
        }
        loadData(true);
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        // isFirstLoad only flips to false the first time the tab becomes visible.
        if (isVisibleToUser && isFirstLoad) {
            isFirstLoad = false;
        }

        refreshState();
    }

    @Override
    public void showFeeds(boolean isRefresh, PersonalFeedBean bean) {
        refreshState();
    }

    @Override
    public void showLikes(boolean isRefresh, PersonalLikeBean bean) {
        refreshState();
    }

    @Override
    public void showComments(boolean isRefresh, PersonalCommentBean bean) {
    }

    @Override
    public void onEmptyState(String feedId) {
        // Skipped only when the activity exists and is finishing. A detached fragment with a null
        // activity still posts and toasts.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        // Posts type 15 with the feed id, which onMessageEvent routes to onDeleteEvent.
        EventBus.getDefault().post(new EventMessage(15, new ExtraItem(null, feedId)));
        ToastUtils2.showToast(getActivity(), R.string.community_feed_delete_mine_success);
    }

    @Override
    public void onTagChanged(String errorCode, String msg) {
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        ToastUtils2.showToast(getActivity(), msg);
    }

    @Override
    public void onLoadError(boolean isRefresh, Throwable error) {
        // isRequesting is always cleared so that a failed load-more can be retried by scrolling.
        // The view changes only for a failed refresh.
        isRequesting = false;
        if (isRefresh) {
            // Error code "A00004" is shown as a successful empty list, and every other error is
            // shown as a failed one.
            if (error instanceof ApiException && TextUtils.equals(((ApiException) error).getErrorCode(), "A00004")) {
                showEmpty(true);
            } else {
                showEmpty(false);
            }
        }
    }

    @Override
    public void onImageClick(@NonNull List<FeedContentsBean> beans, int position, String feedId, List<SimpleDraweeView> sharedElements, int sharedElementPosition, FeedModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("COMIC_PHOTO_CONTENT_POSITION", position);
        // The feed id and the image count come from model rather than from the feedId argument.
        bundle.putString("COMIC_PHOTO_CONTENT_FEED_ID", "" + model.feedId);
        bundle.putBoolean("COMIC_PHOTO_CONTENT_IS_NEED_DETAIL", true);
        bundle.putInt("CONTENT_TOTAL", model.imgTotal);
        bundle.putSerializable("CONTENT_FEED_MODEL", model);
        bundle.putParcelableArrayList("COMIC_PHOTO_CONTENT_LIST", new ArrayList<>(beans));
        // The clicked index is recorded and old views are dropped on every click, even when no
        // transition is set up.
        currentPosition = position;
        sharedElementViews.clear();
        // A transition is prepared only when position is inside sharedElements. For example,
        // position 2 with 3 views qualifies, but position 3 does not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode && position >= 0 && !CollectionUtils.isEmpty(sharedElements)
            && position < sharedElements.size()) {
            sharedElementViews.addAll(sharedElements);
            bundle.putBoolean("KEY_TRANSITION_ANIM_ENABLE", true);
            SimpleDraweeView clickedItemView = sharedElements.get(position);

            // The clicked view's current size is passed so the browser can size its opening
            // animation.
            int transitionAnimImageWidth = clickedItemView.getWidth();
            int transitionAnimImageHeight = clickedItemView.getHeight();
            String transName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            clickedItemView.setTransitionName(transName);
            bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_WIDTH", transitionAnimImageWidth);
            bundle.putInt("KEY_TRANSITION_ANIM_IMAGE_HEIGHT", transitionAnimImageHeight);
            ActivityOptionsCompat activityOptions =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), clickedItemView, transName);
            bundle.putBundle("KEY_TRANSITION_ANIM_OPTION_BUNDLE", activityOptions.toBundle());
        }

        // The photo browser is opened as a component request that carries the whole bundle.
        MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMIC_PHOTO_BROWSER_COMPONENT");
        builder.setContext(getActivity());
        builder.putAll(bundle);
        builder.build().run();
    }

    @Override
    public void onLikeChanged(String circleId, long feedId) {
        // Posts type 22, which onMessageEvent routes to onLikeEvent with isLike true.
        EventBus.getDefault().post(new EventMessage(22, new DurationItem(circleId, feedId)));

        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                PersonalCenterActivity.class.getSimpleName(),
                "BEHAVIOR_COMMUNITY_5_LIKES", null);
    }

    @Override
    public void onLikeError(String circleId, Throwable error) {
        ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_failed);
    }

    @Override
    public void onLikeCountChanged(String feedId, long uid) {
        // Posts type 23, which onMessageEvent routes to onLikeEvent with isLike false.
        EventBus.getDefault().post(new EventMessage(23, new DurationItem(feedId, uid)));
    }

    private boolean isCurrentUser(@NonNull String uid) {
        // An empty presenter user id never matches, so the long-press dialog then offers report.
        return !TextUtils.isEmpty(presenter.getUserId()) && presenter.getUserId().equals(uid);
    }

    @Override
    public void onAvatarClick(@NonNull String uid) {
        presenter.openPersonalCenter(uid);
    }

    /**
     * Only a successful share triggers a behavior, named after the runtime subclass rather than
     * this base class.
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String platform) {
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    AbsPersonCenterFragment.this.getClass().getSimpleName(),
                    "BEHAVIOR_SHARE", null);
        }

        @Override
        public void onShareCancel(String platform) {

        }

        @Override
        public void onShareFailed(String platform) {

        }
    };

    @Override
    public void onCommentUserClick(@NonNull String uid) {
        presenter.openPersonalCenter(uid);
    }

    @Override
    public void onFollowUser(@NonNull String uid) {
        // Without a login the user is sent to login. Otherwise the uid goes to the presenter and
        // the adapter is set to MODE_ONE at once, without waiting for a result.
        if (!UserInfoHelper.isLogin()) {
            presenter.goToLogin();
            return;
        }

        presenter.deleteComment(uid);

        tabAdapter.setFollowStateByUid(uid, FeedItemModes.MODE_ONE);
    }

    private void confirmDeleteFeed(String uid) {
        if (!UserInfoHelper.isLogin()) {
            presenter.goToLogin();
            return;
        }

        // Login is checked before the dialog is built. The presenter delete runs only from the
        // positive button, after the dialog is dismissed.
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, R.string.delete, R.string.cancel,
                view -> presenter.deleteFeed(uid));
    }

    @Override
    public void onFeedLongClick(@NonNull FeedModel model) {
        CommonShareBean shareBean = new CommonShareBean(model, shareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onReportClick() {
            }

            @Override
            public void onDeleteClick() {
                //执行删除逻辑
                confirmDeleteFeed("" + model.feedId);
            }

            @Override
            public void onSharePlatformClick(String platform) {

            }
        });
        // The dialog mode is "delete" when the feed's uid matches the presenter's user id, and
        // "report" otherwise.
        presenter.showShareDialog(
                isCurrentUser("" + model.uid) ? "delete" : "report",
                shareBean, getActivity());
    }

    @Override
    public void onLikeClick(@NonNull String feedId, @NonNull String uid, boolean isCancel) {
        // Liking requires login. isCancel chooses between unliking and liking.
        if (!UserInfoHelper.isLogin()) {
            presenter.goToLogin();
            return;
        }

        if (isCancel) {
            presenter.unlikeFeed(feedId, uid);
        } else {
            presenter.likeFeed(feedId, uid);
        }
    }

    @Override
    public void onTopicClick(long topicId) {
        Bundle params = new Bundle();
        params.putLong("topicId", topicId);
        ActivityLauncher.launch(getActivity(), "topic_detail", params);
    }

    @Override
    public void onVideoAction(int position, @NonNull FeedModel feedModel) {

    }

    @Override
    public void onPublishEdit(PrePublishBean bean) {
        showConfirmDialog(getActivity(), R.string.confirm_delete_tip, R.string.delete, R.string.cancel,
                view -> presenter.removeCachedFeed(bean));
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        AcgLog.error("feeddev", "onMessageEvent(), type = " + message.what);
        // Maps EventBus types to the protected hooks. Types 20, 22, 23 and 15 match those posted
        // by this class.
        switch (message.what) {
            case 20:
                onFollowEvent((LabelHolder) message.obj, true);
                break;
            case 21:
                onFollowEvent((LabelHolder) message.obj, false);
                break;
            case 9:
                PublishItem item = (PublishItem) message.obj;
                if (item == null || item.bean == null) {
                    return;
                }

                // The position field selects the action: 0 passes the transformed bean to
                // onFeedPublished, 1 goes to onFeedChanged, 3 goes to onPublishEvent, and any
                // other value is ignored.
                if (item.position == 0) {
                    onFeedPublished(item.bean.transform());
                } else if (item.position == 1) {
                    onFeedChanged(item);
                } else if (item.position == 3) {
                    onPublishEvent(item);
                }
                break;
            case 15:
                onDeleteEvent((ExtraItem) message.obj);
                break;
            case 22:
                onLikeEvent((DurationItem) message.obj, true);
                break;
            case 23:
                onLikeEvent((DurationItem) message.obj, false);
                break;
            case 16:
                ItemState itemState = (ItemState) message.obj;
                // Only a visible item state on Lollipop or later moves currentPosition, so the
                // exit callback maps back to the image the browser last showed.
                if (itemState == null || !itemState.isVisible() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
                currentPosition = itemState.getPosition();
                break;
            default:
                break;
        }
    }

    protected void onFollowEvent(LabelHolder holder, boolean isFollowed) {

    }

    protected void onDeleteEvent(ExtraItem item) {

    }

    protected void onPublishEvent(PublishItem item) {

    }

    protected void onLikeEvent(DurationItem item, boolean isLike) {

    }

    protected void onFeedChanged(PublishItem item) {
    }

    protected void onFeedPublished(FeedModel model) {

    }

    private void refreshState() {
    }

    /**
     * Builds a 17-size message dialog. The positive button dismisses it before running okListener,
     * and the negative button only dismisses it.
     */
    private void showConfirmDialog(Activity activity, @StringRes final int messageId, @StringRes final int okRes, @StringRes final int cancelRes,
                                   final View.OnClickListener okListener) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessageSize(17);
        messageDialog.setMessage(messageId);
        messageDialog.setPositiveButton(okRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
                okListener.onClick(v);
            }
        });
        messageDialog.setNegativeButton(cancelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
    }
}
