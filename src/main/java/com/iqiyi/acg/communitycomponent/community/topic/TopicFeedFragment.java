/*
 * Shows a two-column staggered feed for one community operation tab and hands data loading and
 * navigation to a TopicFeedPresenter built from the fragment arguments. getPresenter reads the
 * title, tab position and a JSON operation bean from the arguments. onViewCreated then wires the
 * list, its refresh header and load-more footer, and asks the presenter for a first refresh. The
 * presenter reports back through onLoadSuccess, onRefreshSuccess, onLoadMoreSuccess and the error
 * callbacks, which fill the shared BaseFeedListAdapter and switch the LoadingView. Taps from the
 * adapter's item listeners become presenter navigation or follow and like calls, with adapter
 * updates, EventBus messages and Pingback2 tracking keyed by the tab position.
 */
package com.iqiyi.acg.communitycomponent.community.topic;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.LoginTipViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.TopicsViewHolder;
import com.iqiyi.acg.communitycomponent.adapter.viewholder.VideoViewHolder;
import com.iqiyi.acg.communitycomponent.base.BaseFeedListAdapter;
import com.iqiyi.acg.communitycomponent.listener.ItemActionListener;
import com.iqiyi.acg.communitycomponent.widget.InterestedItemView;
import com.iqiyi.acg.communitycomponent.widget.InterestedUserView;
import com.iqiyi.acg.componentmodel.state.ItemState;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.reddot.RedDotManager;
import com.iqiyi.acg.runtime.util.PinyinConverter;
import com.iqiyi.acg.runtime.config.PageKeys;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpFragment;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.community.CommunityBannerView;
import com.iqiyi.commonwidget.feed.FeedItemListener;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.commonwidget.ptr.head.CommonHeadView;
import com.iqiyi.dataloader.providers.video.SmallVideoFeedManager;
import com.iqiyi.dataloader.beans.community.BaseFeedDataBean;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.InterestedUserListBean;
import com.iqiyi.dataloader.beans.community.TopicTag;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommunityOperationBean;
import com.iqiyi.dataloader.beans.purecomic.comic.SmallVideoBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;

/**
 * Acts as the one listener for the refresh layout and for each kind of item the adapter shows, so
 * any item action arrives here and is forwarded to the presenter.
 */
public class TopicFeedFragment extends AcgBaseCompatMvpFragment<TopicFeedPresenter> implements View.OnClickListener, PtrAbstractLayout.OnRefreshListener,
        FeedItemListener, LoginTipViewHolder.LoginTipListener, InterestedItemView.UserActionListener, InterestedUserView.ChangeUserListener,
        TopicsViewHolder.TopicActionListener, VideoViewHolder.VideoClickListener {
    /**
     * Set in onAttach; deleteDraftFeed passes it to MarchManager, so deleting a draft needs the
     * fragment to have been attached.
     */
    private Context context;
    private CommonPtrRecyclerView recyclerView;
    private LoadingView loadingView;
    private BaseFeedListAdapter adapter;
    private CommonLoadingWeakView loadMoreView;
    private StaggeredGridLayoutManager layoutManager;
    private String title;
    /**
     * Holds the thumbnails of the last image tap, but only when a shared-element transition was
     * built; onImageClick clears it first on each tap.
     */
    private List<View> imageViews = new ArrayList<>();

    /**
     * Wall-clock marks taken when the page becomes visible and hidden; their difference is the
     * stay time sent with event "30".
     */
    private long startTime, endTime;

    /**
     * Parsed from the "operation_bean" argument in getPresenter and passed to the presenter; left
     * null when there are no arguments.
     */
    private CommunityOperationBean operationBean;
    /**
     * Tab position from the arguments, appended to "community_tab_" to form the rpage of the
     * pingbacks; e.g. "3" gives "community_tab_3".
     */
    private String position = "";

    /**
     * Sends a feed click pingback with the adapter position as rseat and the feed id as referrer;
     * e.g. position "3", pos 5 and id "abc" give rpage community_tab_3, rseat "5", referrer "abc".
     * The title is turned into pinyin for sjpid.
     */
    private void trackFeedClick(String feedId, int pos) {
        String rpage = "community_tab_" + position;
        Pingback2.create().builder()
                .setRpage(rpage)
                .setRseat("" + pos)
                .setReferrer(feedId)
                .setSjpid(PinyinConverter.toPinyin(title))
                .setTitle("20")
                .sendClick();
    }

    /**
     * Ends the pull-to-refresh animation; the null check covers presenter callbacks that arrive
     * before onViewCreated has assigned the list.
     */
    private void stopRefresh() {
        if (recyclerView != null) {
            recyclerView.stop();
        }
    }

    /**
     * Load type 0 is also the type the empty and error retry handlers set again before they
     * refresh.
     */
    private void setupLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
    }

    /**
     * Builds the refresh header, the load-more footer, the layout, the scroll listener and the
     * adapter with all its listeners; it must run after recyclerView is found, and before any
     * presenter callback, because those callbacks use adapter and loadMoreView.
     */
    private void setupRecyclerView() {
        recyclerView.setOnRefreshListener(this);
        CommonHeadView headLoadingView = new CommonHeadView(getContext());
        headLoadingView.setLoadingVisible(true);
        recyclerView.setRefreshView(headLoadingView);
        loadMoreView = new CommonLoadingWeakView(getContext());
        recyclerView.setLoadView(loadMoreView);
        // Two spans laid out vertically, so feeds fill two columns.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Each scroll event checks whether the end is near, so loading more is started by plain
        // scrolling and not only by the footer.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                checkLoadMore();
            }
        });
        adapter = new BaseFeedListAdapter(getActivity());
        adapter.setCompactMode(true);
        adapter.setAutoPlay(true);
        adapter.setFeedListener(this);
        adapter.setLoginTipListener(this);
        adapter.setInterestedItemListener(this);
        adapter.setInterestedUserListener(this);
        adapter.setTopicsListener(this);
        adapter.setVideoListener(this);
        // Gives the adapter the same rpage string this fragment uses for its own pingbacks.
        adapter.onFeedClick(getStatisticsTab());
        adapter.setBannerListener(new CommunityBannerView.OnCommunityBannerClickListener() {
            @Override
            public void onItemClick(@NonNull String type, @Nullable String id, int bannerPosition) {
                // Each banner type maps to one presenter route; all but topic_list need a
                // non-empty id, and an unknown type does nothing. For topic_detail the id must be
                // a decimal number, since Long.parseLong throws NumberFormatException otherwise;
                // e.g. "123" opens topic 123.
                switch (type) {
                    case "community_detail":
                        if (!TextUtils.isEmpty(id)) {
                            presenter.openFeedDetail(id, false, false);
                        }
                        break;
                    case "topic_detail":
                        if (!TextUtils.isEmpty(id)) {
                            presenter.openTopicDetail(Long.parseLong(id));
                        }
                        break;
                    case "topic_list":
                        presenter.openCategoryRank();
                        break;
                    case "h5":
                        if (!TextUtils.isEmpty(id)) {
                            presenter.openH5(id);
                        }
                        break;
                    case "personal_center":
                        if (!TextUtils.isEmpty(id)) {
                            presenter.openPersonalCenter(id);
                        }
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Exposure pingbacks go out only while userVisible is true, so items bound while the tab
        // is hidden are not reported.
        adapter.setStatListener(new ItemActionListener() {
            @Override
            public void onItemAction(String block, int pos, int seat, String referrer) {
                if (TopicFeedFragment.this.userVisible) {
                    trackBannerExposure(block, pos, seat, referrer);
                }
            }
        });
    }

    /**
     * Exposure pingback with title "36"; block, position, seat and referrer come straight from the
     * adapter's stat callback.
     */
    private void trackBannerExposure(String block, int pos, int seat, String referrer) {
        Pingback2.create().builder()
                .setTitle("36")
                .setRpage(getStatisticsTab())
                .setBlock(block)
                .setPosition(pos + "")
                .setReferrer(referrer)
                .setSjpid(PinyinConverter.toPinyin(title))
                .setRseat(seat + "")
                .sendClick();
    }

    /**
     * Starts loading more when the last visible item lies within five of the end: with 20 items, a
     * last visible position of 15 or more triggers it. Lists of five or fewer items never trigger.
     * The fragment must also be resumed and the footer must report idle.
     */
    private void checkLoadMore() {
        if(recyclerView == null) {
            return;
        }
        int totalCount = RecyclerViewUtils.getTotalItemCount(recyclerView.getContentView());
        if (totalCount - 5 > 0 && recyclerView.getLastVisiblePosition() >= totalCount - 5 && isResumed() && loadMoreView.isIdle()) {
            onLoadMore();
        }
    }

    /**
     * Switches to load type 3 with the empty image; a tap refreshes fully only when the network is
     * available, otherwise it shows a toast. It does nothing once getContext returns null.
     */
    private void showEmptyView() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        loadingView.setEmptyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getContext() != null && NetUtils.isNetworkAvailable(getContext())){
                    loadingView.setLoadType(0);
                    presenter.refresh(true);
                }else if(getContext()!=null){
                    ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Same retry behaviour as the empty view, with load type 2; only onLoadError calls it, and
     * only when the adapter is empty.
     */
    private void showErrorView() {
        loadingView.setLoadType(2);
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getContext() != null && NetUtils.isNetworkAvailable(getContext())){
                    loadingView.setLoadType(0);
                    presenter.refresh(true);
                } else if(getContext()!=null){
                    ToastUtils2.showToast(getContext(), R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    @Override
    protected void onUserVisibilityChanged(boolean isVisibleToUser) {
        super.onUserVisibilityChanged(isVisibleToUser);
        // Each visibility change, either way, reaches the page tracking, which sends one of two
        // events.
        trackPageVisible(isVisibleToUser);
    }

    /**
     * On show it sends event "22", sets PageKeys.pendingBlock and records the start time. On hide
     * it sends event "30" with the elapsed milliseconds, clamped to 0 if the clock went back; e.g.
     * shown at 1000 and hidden at 4500 reports "3500".
     */
    private void trackPageVisible(boolean visible) {
        if (visible) {
            trackEvent(position, "22", null);
            PageKeys.pendingBlock = "community_tab_" + position;
        }
        if (visible) {
            startTime = System.currentTimeMillis();
        } else {
            endTime = System.currentTimeMillis();
            long tm = endTime - startTime;
            if (tm < 0) {
                tm = 0;
            }
            trackEvent(position, "30", tm + "");
        }
    }

    /**
     * tm is null for the visible event and a millisecond count for the hidden one; the title
     * argument of the builder carries the event code.
     */
    private void trackEvent(String position, String event, String tm) {
        String r_Page = "community_tab_" + position;
        Pingback2.create().builder()
                .setRpage(r_Page)
                .setTm(tm)
                .setTitle(event)
                .setSjpid(PinyinConverter.toPinyin(title))
                .sendClick();
    }

    /**
     * Visible means the hint is set, the fragment is not hidden, it is resumed and its parent is
     * userVisible too. The change handler runs only when this differs from the stored value, so
     * repeated calls send no duplicate pingbacks. Without an AcgBaseCompatFragment parent it
     * returns and leaves the state as it was.
     */
    @Override
    public void refreshUserVisible() {
        if (getParentFragment() == null || !(getParentFragment() instanceof AcgBaseCompatFragment)) {
            return;
        }
        boolean visible = getUserVisibleHint() && !isHidden() && isResumed() && ((AcgBaseCompatFragment) getParentFragment()).userVisible;
        if (visible != userVisible) {
            userVisible = visible;
            onUserVisibilityChanged(userVisible);
        }
    }

    /**
     * Same rpage string that trackFeedClick and trackEvent build inline.
     */
    public String getStatisticsTab() {
        return "community_tab_" + position;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onMoreClick() {
        presenter.openCategoryRank();
    }

    /**
     * Adds to the current list instead of replacing it; video items are removed first so the new
     * feeds follow the rest. An empty list still updates the footer.
     */
    public void onRefreshSuccess(List<BaseFeedDataBean> feeds, boolean canLoadMore) {
        setLoadComplete(canLoadMore);
        if(!CollectionUtils.isEmpty(feeds)) {
            adapter.removeVideoItems();
            adapter.appendFeeds(feeds);
        }
    }

    /**
     * Appends a page; null or empty pages change only the footer state.
     */
    public void onLoadMoreSuccess(List<BaseFeedDataBean> feeds, boolean canLoadMore) {
        setLoadComplete(canLoadMore);
        if(!CollectionUtils.isEmpty(feeds)) {
            adapter.appendFeeds(feeds);
        }
    }

    /**
     * Replaces every feed, hides the loader and stops the header; a null or empty result shows the
     * empty view instead.
     */
    public void onLoadSuccess(List<BaseFeedDataBean> feeds, boolean canLoadMore) {
        loadingView.hideLoading();
        stopRefresh();
        setLoadComplete(canLoadMore);
        if(feeds != null && feeds.size() > 0) {
            adapter.setFeeds(feeds);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SmallVideoFeedManager videoFeedManager = SmallVideoFeedManager.getInstance();
        // Re-append the short video feeds and jump back to the one being watched
        if ("8".equals(presenter.getSource()) && !CollectionUtils.isEmpty(videoFeedManager.getFeeds())) {
            adapter.removeVideoItems();
            // Taken after the video items are removed, so it is the index where the first re-added
            // video lands; adding the manager's current index reaches the watched one, e.g. 12
            // other items and index 3 scroll to 15.
            int itemCount = adapter.getItemCount();
            adapter.appendFeeds(presenter.toFeedBeans(videoFeedManager.getFeeds()));
            recyclerView.getContentView().scrollToPosition(itemCount + videoFeedManager.getCurrentIndex());
        }
    }

    /**
     * Views are looked up before setup, and the refresh comes last, because its callbacks use the
     * adapter that setupRecyclerView creates.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.follow_feed_recycle_view);
        loadingView = view.findViewById(R.id.follow_feed_loading_view);
        setupRecyclerView();
        setupLoadingView();
        // Registered under the class simple name; onDestroyView unregisters with the same key.
        UserInfoHelper.registerUserInfoListener(TopicFeedFragment.class.getSimpleName(), transitionCallback);
        presenter.refresh(true);
    }

    /**
     * Opens the detail with both flags false, unlike onCommentCountClick, and also sends a feed
     * click pingback.
     */
    @Override
    public void onFeedCommentClick(@NonNull String id, long count, int pos) {
        presenter.openFeedDetail(id, false, false);
        trackFeedClick(id, pos);
    }

    /**
     * Only resets the footer; items already shown stay as they are.
     */
    public void onLoadMoreError(Throwable e) {
        setLoadComplete(false);
    }

    /**
     * Keeps feeds that are already shown and shows the error view only when the adapter is empty;
     * for source "8" it also shows a load-failure toast.
     */
    public void onLoadError(Throwable e) {
        loadingView.hideLoading();
        stopRefresh();
        setLoadComplete(false);
        if(adapter.getItemCount() <= 0) {
            showErrorView();
        }
        if ("8".equals(presenter.getSource())) {
            ToastUtils2.showToast(getActivity(), "数据加载失败");
        }
    }

    @Override
    public void onLoginClick() {
        presenter.login();
    }

    /**
     * Requires login first. The item is set to MODE_ONE before the request, and onFollowUserError
     * sets it back to MODE_DEFAULT if the follow fails.
     */
    @Override
    public void onFollowUser(@NonNull String id) {
        if (!presenter.isLogin()) {
            presenter.login();
            return;
        }
        adapter.updateFollowState(id, FeedItemModes.MODE_ONE);
        presenter.followUser(id);
    }

    @Override
    public void onAvatarClick(@NonNull String id) {
        presenter.openPersonalCenter(id);
    }

    @Override
    public void onCommentUserClick(@NonNull String id) {
        presenter.openPersonalCenter(id);
    }

    @Override
    public void onCommentCountClick(@NonNull String id, long count) {
        // The third argument is true only when the comment count is zero.
        presenter.openFeedDetail(id, true, count == 0);
    }

    /**
     * Uses the tapped thumbnail when pos lies within imageViews. Its width and height go to the
     * browser, or 0 and 0 when none exists; e.g. pos 4 with three views passes 0 by 0.
     */
    @Override
    public void onImageClick(@NonNull List<FeedContentsBean> images, int pos, String feedId,
                             List<SimpleDraweeView> imageViews, int originImagePos, FeedModel feedItem) {
        if (pos >= 0 && pos < images.size()) {
            images.get(pos).isGif();
        }
        this.imageViews.clear();
        // imageView is null when pos is outside imageViews.
        ImageView imageView = (pos >= 0 && pos < imageViews.size()) ? imageViews.get(pos) : null;
        ActivityOptionsCompat compat = null;
        // The shared-element transition is built only on Lollipop or newer with AppState.debugMode
        // set, otherwise compat stays null; the bounds checks match those for imageView, so it is
        // non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && AppState.debugMode && pos >= 0 && !CollectionUtils.isEmpty(imageViews) && pos < imageViews.size()) {
            this.imageViews.addAll(imageViews);
            String transitionName = getResources().getString(R.string.share_elements_photo_browser_item_pic);
            imageView.setTransitionName(transitionName);
            compat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView, transitionName);
        }
        presenter.openPhotoBrowser(images, pos, feedId, originImagePos, imageView != null ? imageView.getWidth() : 0, imageView != null ? imageView.getHeight() : 0, compat, feedItem);
    }

    /**
     * Requires login. isLiked is the state before the tap, so true leads to an unlike; the adapter
     * is updated before the presenter call.
     */
    @Override
    public void onLikeClick(@NonNull String id, @NonNull String title, boolean isLiked) {
        if (!presenter.isLogin()) {
            presenter.login();
            return;
        }
        if (isLiked) {
            setFollowState(false, id);
            presenter.unlikeFeed(id, title);
        } else {
            setFollowState(true, id);
            presenter.likeFeed(id, title);
        }
    }

    /**
     * true calls the adapter's likeFeed, false its unlikeFeed.
     */
    private void setFollowState(boolean value, String id) {
        if (value) {
            adapter.likeFeed(id);
        } else {
            adapter.unlikeFeed(id);
        }
    }

    /**
     * Stops the header, passes canLoadMore to the footer's setLoading and sets pull-load to its
     * opposite; e.g. canLoadMore true disables pull-load. Before the views exist it does nothing.
     */
    public void setLoadComplete(boolean canLoadMore) {
        if (recyclerView != null) {
            recyclerView.stop();
            loadMoreView.setLoading(canLoadMore);
            recyclerView.setPullLoadEnable(!canLoadMore);
        }
    }

    public void showInterestedUsers(InterestedUserListBean feedBean) {
        // Hands the bean to the adapter as it is; the presenter calls this, including after
        // onChangeUserClick asks for a new set.
        adapter.setInterestedUsers(feedBean);
    }

    /**
     * Posts EventMessage 9 with a PublishItem of type 3, then asks FeedPublishComponent through
     * MarchManager to delete the cached feed by id and status.
     */
    void deleteDraftFeed(PrePublishBean bean) {
        PublishItem item = new PublishItem(3, bean);
        EventBus.getDefault().post(new EventMessage(9, item));
        MarchManager.RequestBuilder request = MarchManager.createRequest("FeedPublishComponent", context, "ACTION_DELETE_CACHE_FEED");
        request.putLong("FEED_ID", bean.feedId);
        request.putInt("FEED_STATU", bean.getFeedStatu());
        request.build().run();
    }

    @Override
    public void onVideoAction(int position, @NonNull FeedModel model) {
        presenter.playVideo(position, model);
    }

    @Override
    public void onTopicClick(long id) {

    }

    /**
     * Dispatches on message.what: 22 and 23 set like counts, 15 removes a feed, 20 and 21 set
     * follow modes MODE_TWO and MODE_DEFAULT. A null obj or empty text is ignored. Each case casts
     * obj to its expected type, so another type throws ClassCastException.
     */
    @Override
    public void onMessageEvent(EventMessage message) {
        switch (message.what) {
            case 16:
                ItemState state = (ItemState) message.obj;
                if (state == null || !state.isVisible() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
                state.getPosition();
                break;
            case 22:
                DurationItem item = (DurationItem) message.obj;
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    adapter.likeFeedWithCount(item.getText(), item.getDuration());
                }
                break;
            case 23:
                item = (DurationItem) message.obj;
                if (item != null && !TextUtils.isEmpty(item.getText())) {
                    adapter.unlikeFeedWithCount(item.getText(), item.getDuration());
                }
                break;
            case 15:
                BaseItem extraItem = (ExtraItem) message.obj;
                if (extraItem != null && !TextUtils.isEmpty(extraItem.getText())) {
                    adapter.removeFeed(extraItem.getText());
                }
                break;
            case 21:
                LabelHolder holder = (LabelHolder) message.obj;
                if (holder != null && !TextUtils.isEmpty(holder.getText())) {
                    adapter.updateFollowState(holder.getText(), FeedItemModes.MODE_DEFAULT);
                }
                break;
            case 20:
                holder = (LabelHolder) message.obj;
                if (holder != null && !TextUtils.isEmpty(holder.getText())) {
                    adapter.updateFollowState(holder.getText(), FeedItemModes.MODE_TWO);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation first; a null bean is ignored even when the user confirms.
     */
    @Override
    public void onPublishEdit(PrePublishBean bean) {
        showDeleteDialog(getActivity(), R.string.confirm_delete_tip, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    deleteDraftFeed(bean);
                }
            }
        });
    }

    /**
     * The delete button dismisses the dialog before running the listener, and cancel only
     * dismisses it.
     */
    public void showDeleteDialog(Activity activity, int messageRes, final View.OnClickListener listener) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessage(messageRes);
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

    /**
     * Clears the red dot status stored under "FollowFeedFragment", then does a full refresh; the
     * null check covers a pull before the presenter exists.
     */
    @Override
    public void onRefresh() {
        RedDotManager.getInstance().updateStatus("FollowFeedFragment", false);
        if (presenter != null) {
            presenter.refresh(true);
        }
    }

    @Override
    public void onLoadMore() {
        // refresh(false) pages onward, while refresh(true) is used for the first load, pull
        // refresh and retries.
        presenter.refresh(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for deleteDraftFeed.
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout holds the list and loading view ids that onViewCreated looks up.
        return inflater.inflate(R.layout.follow_feed_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener registered in onViewCreated under the same key.
        UserInfoHelper.unregisterUserInfoListener(TopicFeedFragment.class.getSimpleName());
    }

    /**
     * Does nothing while the list is empty; otherwise it scrolls to the top and, for source "8",
     * starts an automatic refresh.
     */
    @Override
    public void onLazyLoad() {
        if(recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.getContentView().scrollToPosition(0);
            if ("8".equals(presenter.getSource())) {
                recyclerView.doAutoRefresh();
            }
        }
    }

    /**
     * Only the "BEHAVIOR_FOLLOW_USER" type gets a success toast.
     */
    public void onFollowSuccess(String type) {
        if ("BEHAVIOR_FOLLOW_USER".equals(type)) {
            ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_success);
        }
    }

    /**
     * Posts EventMessage 23 with the id and total, and applies the same count through the
     * adapter's unlikeFeedWithCount.
     */
    public void onFollowUserChanged(String id, long total) {
        EventMessage message = new EventMessage(23, new DurationItem(id, total));
        EventBus.getDefault().post(message);
        adapter.unlikeFeedWithCount(id, total);
    }

    /**
     * Posts EventMessage 22 with the id and total, and applies the same count through the
     * adapter's likeFeedWithCount.
     */
    public void onFollowStateChanged(String id, long total) {
        EventMessage message = new EventMessage(22, new DurationItem(id, total));
        EventBus.getDefault().post(message);
        adapter.likeFeedWithCount(id, total);
    }

    public void onUnfollowError(String id, Throwable e) {
        ToastUtils2.showToast(getActivity(), R.string.community_feed_unfollow_failed);
    }

    /**
     * Sets the follow mode back to MODE_DEFAULT, undoing the MODE_ONE set before the request.
     */
    public void onFollowUserError(String id, Throwable e) {
        ToastUtils2.showToast(getActivity(), R.string.community_feed_follow_failed);
        adapter.updateFollowState(id, FeedItemModes.MODE_DEFAULT);
    }

    /**
     * Handles only an ApiException with code "B00004"; other errors are ignored. The count comes
     * from "total" in the extra JSON, defaulting to 1, and the feed is then marked liked with it;
     * e.g. {"total":7} gives 7.
     */
    public void onFollowApiError(String id, Throwable e) {
        if (e instanceof ApiException) {
            String code = ((ApiException) e).getErrorCode();
            if (code.equals("B00004")) {
                long duration = 1;
                if (((ApiException) e).getExtraJsonData() != null) {
                    duration = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(((ApiException) e).getExtraJsonData()), "total", 1);
                }
                EventBus.getDefault().post(new EventMessage(22, new DurationItem(id, duration)));
                adapter.likeFeedWithCount(id, duration);
            }
        }
    }

    /**
     * Mirrors onFollowApiError with EventMessage 23 and the adapter's unlikeFeedWithCount.
     */
    public void onUnfollowApiError(String id, Throwable e) {
        if (e instanceof ApiException) {
            String code = ((ApiException) e).getErrorCode();
            if (code.equals("B00004")) {
                long duration = 1;
                if (((ApiException) e).getExtraJsonData() != null) {
                    duration = JsonUtils.getLongOrDefault(JsonUtils.parseJsonObject(((ApiException) e).getExtraJsonData()), "total", 1);
                }
                EventBus.getDefault().post(new EventMessage(23, new DurationItem(id, duration)));
                adapter.unlikeFeedWithCount(id, duration);
            }
        }
    }

    /**
     * Posts EventMessage 20, asks the presenter to trigger its follow-user task, and sets the id
     * to MODE_TWO.
     */
    public void onFeedDeleted(String id) {
        EventMessage message = new EventMessage(20, new LabelHolder(id));
        EventBus.getDefault().post(message);
        presenter.triggerFollowUserTask();
        adapter.updateFollowState(id, FeedItemModes.MODE_TWO);
    }

    /**
     * Posts EventMessage 21 and sets the id back to MODE_DEFAULT.
     */
    public void onFollowCancelled(String id) {
        EventMessage message = new EventMessage(21, new LabelHolder(id));
        EventBus.getDefault().post(message);
        adapter.updateFollowState(id, FeedItemModes.MODE_DEFAULT);
    }

    /**
     * Wraps the feed in a share bean whose item callbacks do nothing here; share results go to
     * shareResultListener, and the presenter opens the share with "report".
     */
    @Override
    public void onFeedLongClick(@NonNull FeedModel item) {
        CommonShareBean shareBean = new CommonShareBean(item, shareResultListener, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String platform) {
            }

            @Override
            public void onReportClick() {

            }

            @Override
            public void onDeleteClick() {

            }
        });
        presenter.shareContent("report", shareBean, getActivity());
    }

    /**
     * Sets title, position and operationBean from the arguments as a side effect, so they are
     * filled only after the presenter is built; without arguments the presenter gets a null bean.
     */
    @Override
    public TopicFeedPresenter getPresenter() {
        if (getArguments() != null) {
            this.title = getArguments().getString("operation_title");
            this.position = getArguments().getString("operation_position");
            String json = getArguments().getString("operation_bean");
            operationBean = new Gson().fromJson(json, CommunityOperationBean.class);
        }
        return new TopicFeedPresenter(getContext(), operationBean);
    }

    /**
     * Fluent setter; getPresenter overwrites the title whenever arguments are present.
     */
    public TopicFeedFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Confirming calls unfollowUser; the adapter's follow state is left to later callbacks such as
     * onFollowCancelled.
     */
    private void showUnfollowDialog(String id) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setMessageSize(17);
        dialog.setMessage(R.string.un_follow_confirm_dialog_tip);
        dialog.setPositiveButton(R.string.dialog_un_follow_sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                presenter.unfollowUser(id);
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
    public void onVideoClick(SmallVideoBean.FeedsBean item, int position) {
        presenter.openShortPlayer(item);
        // The numeric id is turned into a string for the referrer.
        trackFeedClick(item.getId() + "", position);
    }

    /**
     * Requires login. choice true goes through the unfollow confirmation; false follows at once,
     * calling the presenter before updating the adapter.
     */
    @Override
    public void onFollowClick(long uid, boolean choice) {
        if (!presenter.isLogin()) {
            presenter.login();
            return;
        }
        if (choice) {
            showUnfollowDialog(String.valueOf(uid));
        } else {
            presenter.followUser(String.valueOf(uid));
            adapter.updateFollowState(String.valueOf(uid), FeedItemModes.MODE_ONE);
        }
    }

    @Override
    public void onUserClick(long uid, int position) {
        presenter.openPersonalCenter(String.valueOf(uid));
    }

    @Override
    public void onChangeUserClick() {
        // Asks the presenter for another set of suggested users, which comes back through
        // showInterestedUsers.
        presenter.loadInterestedUsers();
    }

    @Override
    public void onTopicClick(TopicTag topicItem, int position) {
        // Only type 0 tags open a topic, and their id must parse as a long.
        if (topicItem.getType() == 0) {
            presenter.openTopicDetail(Long.parseLong(topicItem.getId()));
        }
    }

    /**
     * Registered in onViewCreated; login changes reported to it cause no action.
     */
    private UserInfoCallback transitionCallback = new UserInfoCallback() {
        @Override
        public void onResult(boolean loginChange, AcgUserInfo oldUser, AcgUserInfo newUser) {

        }
    };

    /**
     * On success it reports "BEHAVIOR_SHARE" under the hosting activity's simple name, and skips
     * this once detached; cancel and failure are ignored.
     */
    private CommonShareBean.OnShareResultListener shareResultListener = new CommonShareBean.OnShareResultListener() {
        @Override
        public void onShareSuccess(@NonNull String platform) {
            if (getActivity() != null) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(getActivity().getClass().getSimpleName(), "BEHAVIOR_SHARE", null);
            }
        }

        @Override
        public void onShareCancel(String platform) {

        }

        @Override
        public void onShareFailed(String platform) {

        }
    };

}
