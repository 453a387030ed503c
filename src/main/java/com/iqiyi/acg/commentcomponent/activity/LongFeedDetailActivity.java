/*
 * Shows one long feed post as a single scrolling list: the post, its content blocks, a topic/tag
 * row, an out link row, and then a comment section built from a hot list and a latest list. The
 * presenter loads the post by the id from the launch bundle. onFeedLoaded rebuilds the list and
 * asks for comments, and onCommentDetailLoaded strips and re-adds the comment rows each time it
 * runs, so local edits (like, delete, send, sort, expand) change the cached lists and then
 * re-render through it. The shared items list is handed to the adapter and changed in place,
 * followed by notifyDataSetChanged. Follow, like and delete changes from elsewhere arrive through
 * onMessageEvent and are mirrored into the post, the title bar and the input bar.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.callback.AlbumFeedCallback;
import com.iqiyi.acg.commentcomponent.adapter.LongFeedDetailAdapter;
import com.iqiyi.acg.commentcomponent.presenter.LongFeedDetailPresenter;
import com.iqiyi.acg.commentcomponent.widget.FeedDetailTitleBar;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentDetailInputView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.DurationItem;
import com.iqiyi.commonwidget.model.ExtraItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.NamedTime;
import com.iqiyi.commonwidget.model.PublishItem;
import com.iqiyi.commonwidget.model.TextHolder;
import com.iqiyi.commonwidget.model.TimedFlagItem;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.dialog2.AcgCommonDialog;
import com.iqiyi.commonwidget.feed.FeedItemListener2;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel.ContentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.AlbumFeedModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentTailBean;
import com.iqiyi.dataloader.beans.community.LongFeedOutLinkItemBean;
import com.iqiyi.dataloader.beans.community.LongFeedTopicTagItemBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicOrTagDataBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.dataloader.comic.ShareUtils;
import com.iqiyi.dataloader.comment.CommentActionRepository;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * 长贴详情页：贴子内容、话题标签、外链以及评论区。
 */
public class LongFeedDetailActivity extends AcgBaseCompatMvpActivity<LongFeedDetailPresenter> implements
        CommentDetailView<LongFeedDetailPresenter>, FeedDetailTitleBar.Callback2,
        FlatCommentDetailInputView.InputActionListener, FeedItemListener2, AlbumFeedCallback, CommentActionListener,
        CloudConfigManager.CloudConfigCallback, CommentActionRepository.CommentActionListener{

    /**
     * Covers the list until the post loads: type 0 while loading, 2 on failure, 3 when the post is
     * empty or deleted.
     */
    LoadingView loadingView;
    /**
     * Shows or hides the author info as the list scrolls, and mirrors the follow state.
     */
    FeedDetailTitleBar titleBar;
    /**
     * Bottom input bar; it receives the post model through setData and is refreshed after like and
     * comment count changes.
     */
    FlatCommentDetailInputView inputView;
    //贴子列表
    CommonPtrRecyclerView recyclerView;
    /**
     * Footer of the load-more list; its loading flag is set from whether the shown comment list is
     * complete.
     */
    private CommonLoadingWeakView loadView;
    /**
     * Gets the items list itself through setItems, so later edits to items show after
     * notifyDataSetChanged.
     */
    LongFeedDetailAdapter adapter;
    //即将回复的目标
    ContentListBean replyTarget;
    /**
     * Used both for the title bar scroll test and for jumping between the post and the comment
     * section.
     */
    LinearLayoutManager layoutManager;
    //标题栏状态：1 显示作者信息，2 隐藏作者信息
    private int sortMode = 1;
    //评论区本身排序方式，0 为热门评论
    int sortType = 0;
    //热门评论展示的条数，每次展开增加5条
    int pageSize = 5;
    //当前贴子的id,总入口
    String feedId;
    //当前展示的贴子
    FeedModel feed;
    //列表中当前所有的条目
    List<Object> items;
    //是否自动滚动到评论区
    boolean scrollToComment;
    //是否自动打开回复
    boolean autoReply;
    //删除等非首屏阻塞操作使用的加载框
    LoadingDialog2 loadingDialog;
    /**
     * Set in onResume; onPause reports the whole seconds since then.
     */
    private long resumeTime;
    //标题栏的高度
    int actionBarHeight;
    //当前的专辑信息
    AlbumFeedModel albumFeed;
    //热门跟最新的评论。
    //最新评论
    CommentDetailModel latestComments;
    //热门评论
    CommentDetailModel hotComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar mode is applied before the base onCreate runs.
        ScreenUtils.setStatusBarMode(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        mPresenter.onBlockClicked("feeddetail");
        setContentView(R.layout.activity_long_feed_detail);
        // initView must run before readIntentExtras, which writes to inputView and starts the post
        // load whose results fill the views found there.
        initView();
        readIntentExtras();
    }

    @Override
    public LongFeedDetailPresenter getPresenter() {
        // Creates a new presenter bound to this view on each call.
        return new LongFeedDetailPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the input view after the base teardown.
        inputView.release();
    }

    @Override
    public void onMessageEvent(EventMessage msg) {
        // Events that arrive while the activity is finishing are ignored, so no views are touched
        // during shutdown.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // 关注用户
            case 20: {
                // Only a follow of this post's author matters; the event's text is compared with
                // feed.getUid().
                LabelHolder uid = (LabelHolder) msg.obj;
                if (uid != null && !TextUtils.isEmpty(uid.getText()) && feed != null
                        && !TextUtils.isEmpty(feed.getUid()) && feed.getUid().equals(uid.getText())) {
                    // Title bar and post both move to MODE_TWO; notifyDataSetChanged redraws the
                    // post row with the new state.
                    titleBar.setAttentionState(FeedItemModes.MODE_TWO);
                    if (feed != null) {
                        feed.setFollowed(true);
                        feed.setFollowState(FeedItemModes.MODE_TWO);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            // 取消关注用户
            case 21: {
                LabelHolder uid = (LabelHolder) msg.obj;
                if (uid != null && !TextUtils.isEmpty(uid.getText()) && feed != null
                        && !TextUtils.isEmpty(feed.getUid()) && feed.getUid().equals(uid.getText())) {
                    // Same match as the follow case, but everything returns to MODE_DEFAULT.
                    titleBar.setAttentionState(FeedItemModes.MODE_DEFAULT);
                    if (feed != null) {
                        feed.setFollowed(false);
                        feed.setFollowState(FeedItemModes.MODE_DEFAULT);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            // 贴子被点赞
            case 22: {
                DurationItem durationItem = (DurationItem) msg.obj;
                // Matches on the page's launch feedId; the duration field carries the new like
                // count, which replaces the local count.
                if (durationItem != null && !TextUtils.isEmpty(durationItem.getText()) && durationItem.getText().equals(feedId)) {
                    feed.setLiked(true);
                    feed.setLikeCount(durationItem.getDuration());
                    refreshFeedView();
                }
                break;
            }
            case 2: {
                // Removes the album item only when the event's text equals the post's current
                // album id.
                TextHolder holder = (TextHolder) msg.obj;
                if (holder != null && feed != null &&
                        !TextUtils.isEmpty(holder.getText()) &&
                        TextUtils.equals(holder.getText(), feed.albumId)) {
                    removeAlbumItem();
                }
                break;
            }
            case 3: {
                NamedTime time = (NamedTime) msg.obj;
                // Needs both the album id and the post id, carried as the time value, to match
                // before removing the album item.
                if (time != null && feed != null && !TextUtils.isEmpty(time.getName()) && TextUtils.equals(time.getName(), feed.albumId) && feed.getFeedid() == time.getTime()) {
                    removeAlbumItem();
                }
                break;
            }
            // 贴子被取消点赞
            case 23: {
                DurationItem durationItem = (DurationItem) msg.obj;
                if (durationItem != null && !TextUtils.isEmpty(durationItem.getText()) && durationItem.getText().equals(feedId)) {
                    feed.setLiked(false);
                    feed.setLikeCount(durationItem.getDuration());
                    refreshFeedView();
                }
                break;
            }
            // 贴子被删除
            case 15: {
                ExtraItem item = (ExtraItem) msg.obj;
                if (item != null && !TextUtils.isEmpty(item.getText()) && item.getText().equals(feedId)) {
                    // A deleted post switches the loading view to its empty state over the list.
                    onDataEmpty();
                }
                break;
            }
            // 评论点赞状态变化
            case 28: {
                TimedFlagItem timedFlagItem = (TimedFlagItem) msg.obj;
                // The flag becomes the 0/1 liked value, and the timestamp field is passed on as
                // the new like count.
                updateCommentLike(timedFlagItem.getText(), timedFlagItem.getFlag() ? 1 : 0, timedFlagItem.getTimestamp());
                break;
            }
            // 评论被删除
            case 29: {
                BaseItem item = (BaseItem) msg.obj;
                // Goes through removeComment, which also lowers the totals and re-renders the
                // section.
                removeComment(item.getText());
                break;
            }
            default:break;
        }
    }

    /**
     * 读取页面参数并开始加载贴子
     */
    void readIntentExtras() {
        // The title bar height is read here because the scroll listener compares the post row's
        // position against it.
        actionBarHeight = getResources().getDimensionPixelSize(R.dimen.community_feed_detail_actionbar_height);
        if(getIntent() != null) {
            // All launch options sit in the VIEW_DATA bundle; onAlbumFeedClick builds the same
            // shape when it opens another post.
            Bundle args = getIntent().getBundleExtra("VIEW_DATA");
            feedId = IntentUtils2.getStringValue(args, "FEED_ID");
            scrollToComment = IntentUtils2.getBooleanValue(args, "FEED_SCROLL_COMMENT", false);
            autoReply = IntentUtils2.getBooleanValue(args, "AUTO_REPLY", false);
        }
        inputView.setCommentString("评论");
        // feedId must be read before this call, since the load request is made with it.
        loadFeedDetail();
        mPresenter.cacheRequest(this);
    }

    @Override
    public void onDataEmpty() {
        // Type 3 is the empty state, set up in initView with the no-result image and hint.
        loadingView.setLoadType(3);
    }

    @Override
    public void onLoadFailed(String error) {
        // Type 2 is the error state; its retry goes through retryListener.
        loadingView.setLoadType(2);
    }

    void initView() {
        //init loading view
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        //init the titlebar
        titleBar = (FeedDetailTitleBar) findViewById(R.id.feedDetailTitleBar);
        titleBar.setIFaceTitleBar(this);

        //init inputview
        inputView = (FlatCommentDetailInputView) findViewById(R.id.commentDetailInputView);
        inputView.setIFaceCommentDetailInputView(this);
        loadingView.setWeakLoading(true);
        // retryListener is a field set up when the activity object is built, so it already exists
        // when initView runs.
        loadingView.setErrorListener(retryListener);
        loadingView.setBackground(R.color.white);
        // Starts in the loading state (type 0) on white until onFeedLoaded hides the view.
        loadingView.setLoadType(0);
        loadingView.setEmptyImg(R.drawable.search_no_result);
        loadingView.setEmptyTextHint(getString(R.string.loadingView_not_exit));
        initRecyclerView();
    }

    /**
     * Pull-to-refresh is turned off; only load-more is wired below.
     */
    void initRecyclerView() {
        recyclerView = (CommonPtrRecyclerView) findViewById(R.id.mRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LongFeedDetailAdapter(this);
        recyclerView.addOnScrollListener(scrollListener);

        recyclerView.setAdapter(adapter);
        loadView = new CommonLoadingWeakView(this);
        recyclerView.setLoadView(loadView);
        recyclerView.setPullRefreshEnable(false);
        recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more asks the presenter for comments with false, the same call the comment
                // count click makes.
                loadComments(false);
            }
        });
    }

    /**
     * 移除头部专辑的条目
     */
    void removeAlbumItem() {
        // The album fields are cleared even when no album item is in the list, so later events and
        // album clicks see no album.
        feed.albumId = "";
        feed.albumTitle = "";
        if(adapter != null && albumFeed != null && mPresenter != null) {
            // The album item is removed by object identity; when albumFeed is unset nothing is
            // taken out, but the list is still redrawn.
            items.remove(albumFeed);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 移除评论区本身和评论区头部
     */
    void removeTransientItems() {
        // Removes every comment row, comment header, comment tail and Integer marker so
        // onCommentDetailLoaded can rebuild the section from scratch; the post rows stay.
        if(items != null) {
            // An iterator is used so rows can be removed during the walk without a concurrent
            // modification error.
            Iterator<Object> iterator = items.iterator();
            while(iterator.hasNext()) {
                Object item = iterator.next();
                if(item instanceof CommentDetailModel.ContentListBean || item instanceof Integer
                        || item instanceof LongFeedDetailCommentHeaderBean ||
                        item instanceof LongFeedDetailCommentTailBean) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 滑动到第一条评论
     */
    void scrollToFirstComment() {
        // Acts as a toggle: when the first visible row is the post (position 0) it jumps to the
        // adapter's comment start index, otherwise back to the top. It only moves when the latest
        // list has entries, even if the hot list is the one shown.
        if(latestComments != null && latestComments.getContentList() != null &&
                latestComments.getContentList().size() > 0) {
            layoutManager.scrollToPositionWithOffset(layoutManager.findFirstVisibleItemPosition() == 0 ?
                    adapter.getCommentStartIndex() : 0, 0);
        }
    }

    /**
     * 判断是否是自己的贴子。只要判断 贴子的uid跟当前源用户的uid是否相等即可。
     */
    boolean isFeedOwner() {
        // Needs a logged-in user and a loaded post; the result picks delete or report as the extra
        // item in the share sheet.
        return mPresenter.isLogin() && feed != null &&
                TextUtils.equals(mPresenter.getCurrentUserId(), feed.getUid() + "");
    }

    /**
     * 删除当前的feed
     */
    public void showDeleteFeedDialog() {
        // Logged-out users are sent to login; on confirm the loading dialog shows and the
        // presenter deletes the post, with the result arriving in onDeleteSuccess or
        // onDeleteFailed.
        if(!mPresenter.isLogin()) {
            mPresenter.login();
            return;
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(R.string.confirm_delete_tip);
        dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog();
                mPresenter.deleteFeed(feedId, LongFeedDetailActivity.this);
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
     * 删除评论。
     */
    void confirmDeleteComment(final String commentId, boolean hot) {
        // The stat block code depends on whether the comment came from the hot list; the click is
        // counted before the login check, so logged-out taps are counted too.
        String model = hot ? "hd0201" : "2500103";
        mPresenter.onShareResult("feeddetail", model, "comment_del", "");
        if(!mPresenter.isLogin()) {
            mPresenter.login();
            return;
        }
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage(R.string.confirm_delete_tip);
        dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mPresenter.reportComment(commentId, LongFeedDetailActivity.this);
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
     * 举报评论或回复
     */
    void reportComment(final String commentId, boolean hot) {
        // Counted before the login check; a logged-in user goes to the report screen with the
        // comment id.
        String model = hot ? "hd0201" : "2500103";
        mPresenter.onShareResult("feeddetail", model, "comment_rep", "");
        if(!mPresenter.isLogin()) {
            mPresenter.login();
            return;
        }
        ComicCommentReportActivity.start(this, commentId, true);
    }

    /**
     * 重新拉取贴子详情
     */
    void loadFeedDetail() {
        // Used for the first load from readIntentExtras and again from retryListener.
        mPresenter.loadFeed(feedId);
    }

    /**
     * Decides on each scroll whether the title bar shows the author info.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if(layoutManager == null) return;
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            // -1 means no row is laid out, so the title bar is left as it is.
            if(firstItem == -1) {
                return;
            } else {
                // Author info stays only while the post row (position 0) is on screen and has
                // moved up by less than the title bar height. Example: with a 120px bar, a top of
                // -100 gives 20 ≥ 0 and shows it; a top of -130 gives -10 and hides it.
                boolean canShow = firstItem < 1 &&  actionBarHeight + layoutManager.findViewByPosition(firstItem).getY() >= 0;
                updateTitleBarState(canShow);
            }
        }
    };


    /**
     * sortMode remembers the last state so the title bar is only touched when the state flips, not
     * on every scroll frame.
     */
    void updateTitleBarState(boolean showUserInfo) {
        if(showUserInfo) {
            if(sortMode != 1) {
                sortMode = 1;
                titleBar.showUserInfo();
            }
        } else {
            if(sortMode != 2) {
                sortMode = 2;
                titleBar.hideUserInfo();
            }
        }
    }

    void refreshFeedView() {
        // Only the input bar is refreshed here; list rows are not notified.
        if(feed != null) {
            inputView.setData(feed);
        }
    }

    @Override
    public void onContentClick() {
        mPresenter.onShareResult("feeddetail", "2500105", "comment_edit", "");
    }

    /*
     *重新构建输入框。
     */
    void resetReplyTarget() {
        // With no target the next send is a top-level comment on the post; state 1 with true is
        // the call this page uses to open the input.
        replyTarget = null;
        inputView.setInputState(1, true);
    }

    void showLoadingDialog() {
        // The dialog is created once and reused for each blocking call.
        if(loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLikeClick() {
        if(feed == null) return;
        // The stat records the intended action, worked out from the state before the toggle.
        String param = !feed.isLiked() ? "feeddetail_like" : "feeddetail_unlike";
        mPresenter.onShareResult("feeddetail", "2500104", param, "");
        if(!mPresenter.isLogin()) {
            mPresenter.login();
            return;
        }

        // The local state changes first, then the request goes out; for example, not liked with 10
        // likes becomes liked with 11 before likeFeed runs. A duplicate-operation error is
        // reconciled in onOperationResult.
        feed.setLiked(!feed.isLiked());
        feed.setLikeCount(feed.getLikeCount() + (feed.isLiked() ? 1 : -1));
        inputView.setData(feed);
        if(feed.isLiked()) {
            mPresenter.likeFeed(feedId, "FEED", feed.getUid());
        } else {
            mPresenter.unlikeFeed(feedId, "FEED", feed.getUid());
        }
    }

    @Override
    public void onInputStateChanged(int state) {
        // When the input closes (state 0) with nothing typed, the reply target is dropped; a typed
        // draft keeps it.
        if(state == 0 && TextUtils.isEmpty(inputView.getContentStr())) {
            replyTarget = null;
        }
    }

    @Override
    public void onBackClick() {
        mPresenter.onShareResult("feeddetail", "2500101", "feeddetail_back", "");
        finish();
    }

    @Override
    public void onMoreClick() {
        mPresenter.onShareResult("feeddetail", "2500101", "feeddetail_more", "");
        showShareDialog();
    }

    public void onShareClick() {
        showShareDialog();
    }

    /**
     * show share  dialog
     */
    public void showShareDialog() {
        // No sheet without a loaded post, because the share bean is built from it.
        if (this.feed == null) {
            return;
        }
        CommonShareBean shareBean = new CommonShareBean(feed, new CommonShareBean.OnShareResultListener() {
            @Override
            public void onShareSuccess(@NonNull String platform) {
                // A successful share triggers the share task behavior under this page's class
                // name.
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(LongFeedDetailActivity.class.getSimpleName(), "BEHAVIOR_SHARE", null);
            }

            @Override
            public void onShareFailed(String platform) {

            }

            @Override
            public void onShareCancel(String platform) {

            }
        }, new CommonShareBean.OnShareItemClickListener() {
            @Override
            public void onSharePlatformClick(String platfrom) {
                // The platform name is turned into a channel key for the stat.
                mPresenter.onShareResult("feeddetail", "hd0202", ShareUtils.getShareChannelKey(platfrom), "");
            }

            @Override
            public void onDeleteClick() {
                showDeleteFeedDialog();
            }

            @Override
            public void onReportClick() {
            }
        });
        MarchManager.RequestBuilder builder = MarchManager.createRequest("ShareComponent", this, "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN");
        builder.putSerializable("EXTRA_COMMON_SHARE_BEAN", shareBean);
        // The extra sheet item is delete for the post's owner and report for anyone else; delete
        // leads to showDeleteFeedDialog.
        builder.putString("EXTRA_APPEND_SHARE_ITEM", isFeedOwner() ? "delete" : "report");
        builder.build().run();
    }

    @Override
    public void onUserClick() {
        mPresenter.onShareResult("feeddetail", "2500102", "feeddetail_user", "");
        if(feed != null && feed.getUser() != null && !TextUtils.isEmpty(feed.getUser().getUid() + "")) {
            // Opens the author's user center with the numeric uid turned into text.
            mPresenter.openUserCenter(feed.getUser().getUid() + "");
        }
    }

    @Override
    public void onAttentionClick() {
        mPresenter.onShareResult("feeddetail", "2500102", "feeddetail_follow", "");
        // Only a positive author uid starts a follow.
        if(feed != null && feed.getUser() != null && feed.getUser().getUid() > 0) {
            onFollowClick(feed.getUser().getUid() + "");
        }
    }

    @Override
    public void onViewOriginalClick() {
        mPresenter.onShareResult("feeddetail", "hd0205", "view_ori", "");
    }

    public void onTopAlbumClick() {
        mPresenter.onShareResult("feeddetail", "hd0203", "top_album", "");
        if(feed != null) {
            Bundle bundle = new Bundle();
            // Opens the album page for the post's current album id, which is empty after
            // removeAlbumItem.
            bundle.putString("ALBUM_ID", feed.albumId);
            ActivityLauncher.launch(this, "album_detail", bundle);
        }
    }

    @Override
    public void onTopicClick() {
        if(feed != null) {
            // Uses the same topic id that onFeedLoaded put into the topic chip.
            mPresenter.openTopicDetail(feed.topicId);
        }
    }

    // The detail's user row (FeedDetailUserView) reports only the user and the follow button.
    @Override
    public void onUserLongClick() {
    }

    @Override
    public void onRootClick() {
    }

    @Override
    public void onDeleteClick() {
        showDeleteFeedDialog();
    }

    // No comment action of this page reports its failure to the view.
    @Override
    public void onCommentActionFailed(String cmtId, Throwable error) {
    }

    @Override
    public void onBottomAlbumClick() {
        mPresenter.onShareResult("feeddetail", "hd0203", "bot_album", "");
    }

    @Override
    public void onUserClick(String uid) {
        onUserClick();
    }

    @Override
    public String getCurrentFeedId() {
        // Returns null before the post loads, otherwise the loaded post's numeric id as text.
        return feed == null ? null : feed.getFeedid() + "";
    }

    @Override
    public void onFollowClick(String uid) {
        // Login is required; the title bar and post move to MODE_ONE first, and onFollowSuccess
        // later sets MODE_TWO while onFollowFailed goes back to MODE_DEFAULT.
        if(!mPresenter.isLogin()) {
            mPresenter.login();
            return;
        }
        titleBar.setAttentionState(FeedItemModes.MODE_ONE);
        mPresenter.deleteComment(uid);
        if(feed != null) {
            feed.setFollowState(FeedItemModes.MODE_ONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSortChanged(int newSortType) {
        // The same sort is ignored; a new one rebuilds the section from the cached lists without a
        // new request.
        if(sortType == newSortType) return;
        sortType = newSortType;
        onCommentDetailLoaded(hotComments, latestComments);
    }

    @Override
    public void onRetry() {
        mPresenter.onShareResult("feeddetail", "hd0201", "comment_more", "");
        // Each expand shows 5 more hot comments (5, 10, 15 and so on) and re-renders from the
        // cached lists.
        pageSize += 5;
        onCommentDetailLoaded(hotComments, latestComments);
    }

    public boolean isValidComment(String commentString) {
        // Blank or whitespace-only text is rejected without a toast.
        if(TextUtils.isEmpty(commentString) || TextUtils.isEmpty(commentString.trim())) {
            return false;
        }
        // The length check uses the untrimmed text, so " ab" (3 chars) passes while "ab" is
        // rejected with a toast.
        if(commentString.length() < 3) {
            ToastUtils2.showToast(this, R.string.input_over_short_toast);
            return false;
        }
        // Network is checked before login, so an offline user sees the network toast, not the
        // login page.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, R.string.network_invalid_error);
            return false;
        } else if (!mPresenter.isLogin()) {
            mPresenter.login();
            return false;
        }
        // A reply target without an id cannot serve as a parent, so the send stops here.
        if(replyTarget != null && TextUtils.isEmpty(replyTarget.getId())) {
            return false;
        }
        return true;
    }

    public ContentListBean buildComment(String content) {
        // Builds the local copy of the comment that addLocalComment shows once the send succeeds;
        // the author is the current user, and a reply also copies the target's user as recipient.
        ContentListBean commentBean = new ContentListBean();
        commentBean.setUserInfo(mPresenter.buildCurrentUserInfo());
        commentBean.setUid(mPresenter.getCurrentUserId());
        if(replyTarget != null) {
            commentBean.setToUserInfo(replyTarget.getUserInfo());
        }
        try {
            // A non-numeric feedId leaves the bean's feed id unset instead of failing the build.
            commentBean.setFeedId(Long.parseLong(feedId));
        } catch (Exception e) {
        }
        commentBean.setIsLike(0);
        commentBean.setContent(content);
        commentBean.setCtime(System.currentTimeMillis());
        // The creation time in milliseconds doubles as a temporary id: a bean created at time t
        // gets the fake id String.valueOf(t).
        commentBean.setFakeId(commentBean.getCtime() + "");
        commentBean.setLikes(0);
        return commentBean;
    }

    @Override
    public void onSendClick(String content) {
        // Stays empty for a top-level comment when the post has not loaded.
        String toUid = "";
        mPresenter.onShareResult("feeddetail", "2500105", "comment_send", "");
        if(isValidComment(content)) {
            // The loading dialog is closed again in onCommentSent or onCommentSendError.
            showLoadingDialog();
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(LongFeedDetailActivity.class.getSimpleName(),
                    "BEHAVIOR_COMMENT_FEED", null);
            ContentListBean commentBean = buildComment(content);
            // A top-level comment uses the post id as parent and the post's author as recipient; a
            // reply uses the target comment's id and its author.
            String parentId = replyTarget == null ? feedId : "" + replyTarget.getId();
            if(replyTarget == null) {
                if(feed != null) {
                    toUid = feed.getUid();
                }
            } else {
                toUid = "" + replyTarget.getUid();
            }
            mPresenter.postComment(feedId, parentId, content, toUid, commentBean, this);
        }
    }

    @Override
    public void onFeedLoaded(FeedModel feed) {
        // A null post leaves the page as it is, loading view included.
        if(feed == null) return;
        this.feed = feed;
        inputView.setData(feed);
        titleBar.setData(feed);
        // The same list object is kept across reloads so the adapter's reference stays valid;
        // clear drops the previous post and comment rows.
        if(items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        // Row order is fixed: post, its content blocks, one combined topic/tag row, the out link
        // row, and later the comment section.
        items.add(feed);
        if(feed.getContents() != null) {
            items.addAll(feed.getContents());
        }
        //加上话题和标签的信息。
        List<TopicOrTagDataBean> dataBeanList = new ArrayList<>();
        // The topic goes first in the chip row and uses the author's icon.
        if(!TextUtils.isEmpty(feed.topicTitle)) {
            dataBeanList.add(new TopicOrTagDataBean(
                    new TopicBean(feed.topicId, feed.topicTitle, feed.getUser().icon)));
        }
        List<FeedTagBean> tags = feed.getTag();
        if(tags != null && tags.size() > 0) {
            for(int i = 0; i < tags.size(); i++) {
                FeedTagBean tagBean = tags.get(i);
                // Tags missing a title or an id are skipped; each kept tag is copied with just its
                // id and title.
                if(tagBean == null ||TextUtils.isEmpty(tagBean.getTitle())
                        || TextUtils.isEmpty(tagBean.getTagId())) continue;
                dataBeanList.add(new TopicOrTagDataBean(new FeedTagBean(tagBean.getTagId(), tagBean.getTitle())));
            }
        }
        // The chip row is only added when there is a topic or at least one usable tag.
        if(dataBeanList.size() > 0) {
            items.add(new LongFeedTopicTagItemBean(dataBeanList));
        }

        if(!TextUtils.isEmpty(feed.outLink)) {
            items.add(new LongFeedOutLinkItemBean(feed.outLink));
        }

        adapter.setItems(items);
        // Hiding the loading view reveals the list.
        loadingView.setVisibility(View.GONE);
        //需要时自动打开回复输入框
        if(autoReply) {
            // Posted to the input view's queue so the input opens after the current work on the
            // main thread.
            inputView.post(new Runnable() {
                @Override
                public void run() {
                    resetReplyTarget();
                }
            });
        }
        // Comments load after the post rows exist so their rows append below them; true marks this
        // first load.
        loadComments(true);
    }

    @Override
    public void onCommentCountClick() {
        // Asks for comments with false, the same call the list's load-more makes.
        loadComments(false);
    }

    @Override
    public void onCommentDetailLoaded(CommentDetailModel hotComments, CommentDetailModel newComments) {
        // Both lists are cached before rendering so sort changes, expands and local edits can
        // re-render without a request.
        this.latestComments = newComments;
        this.hotComments = hotComments;
        // Runs before the null checks, so old comment rows are stripped even when the list is not
        // ready.
        removeTransientItems();
        if(adapter != null && items != null) {
            // sortType 0 shows the hot list; any other value shows the latest list.
            CommentDetailModel commentDetailModel = sortType == 0 ? hotComments : newComments;
            if(commentDetailModel != null && commentDetailModel.getContentList() != null &&
                    commentDetailModel.getContentList().size() > 0) {
                // The header shows the chosen list's total.
                items.add(new LongFeedDetailCommentHeaderBean(false, commentDetailModel.getTotal()));
                if(sortType == 0) {
                    //热门评论只展示前 pageSize 条
                    List<ContentListBean> contentListBeans = commentDetailModel.getContentList();
                    // Example: 12 hot comments with pageSize 5 shows 5 and adds marker 9; after
                    // two expands pageSize is 15, all 12 show, no marker is added and the load
                    // view gets true.
                    int number = Math.min(contentListBeans.size(), pageSize);
                    items.addAll(commentDetailModel.getContentList().subList(0, number));
                    //如果全部显示不完，加上展开更多的条目
                    if(number < contentListBeans.size()) {
                        items.add(Integer.valueOf(9));
                    }
                    // The load view's flag turns true once every hot comment fits.
                    loadView.setLoading(number >= contentListBeans.size());
                } else {
                    items.addAll(commentDetailModel.getContentList());
                    // An unfinished latest list gets a tail row with the total; the load view flag
                    // follows isIsEnd.
                    if(!commentDetailModel.isIsEnd()) {
                        items.add(new LongFeedDetailCommentTailBean(commentDetailModel.getTotal()));
                    }
                    loadView.setLoading(commentDetailModel.isIsEnd());
                }
            } else {
                // An empty chosen list shows a header with total 0 and marker 8 instead of
                // comments.
                items.add(new LongFeedDetailCommentHeaderBean(false, 0));
                items.add(Integer.valueOf(8));
                loadView.setLoading(true);
            }
            adapter.notifyDataSetChanged();
            // The scroll asked for at launch happens on the first render that has rows, and the
            // flag is cleared so later re-renders keep the user's position.
            if(scrollToComment) {
                scrollToComment = false;
                scrollToFirstComment();
            }
        }
        // Ends the list's pending load state on every call, even when the section could not be
        // built.
        recyclerView.stop();
        onCommentsLoaded(true);
    }

    /**
     * Hook with an empty body, called at the end of each render.
     */
    void onCommentsLoaded(boolean success) {}

    @Override
    public void onItemStateChanged(int code, boolean hasMore) {
        // Code 1 adds marker 8 once (contains compares against a boxed 8) and turns load-more off;
        // any other code turns it back on.
        if(code == 1) {
            if(items != null && !items.contains(8)) {
                items.add(Integer.valueOf(8));
                adapter.notifyDataSetChanged();
            }
            recyclerView.setPullLoadEnable(false);
        } else {
            recyclerView.setPullLoadEnable(true);
        }
        recyclerView.stop();
    }

    /**
     * 加载评论
     */
    void loadComments(boolean fetchHot) {
        // fetchHot is passed through to the presenter: true on the first load after the post,
        // false for load-more and the comment count click.
        mPresenter.loadComments(feedId, fetchHot);
    }

    /**
     * 滑动到第一条评论的位置，其实是评论区的头部
     */
    @Override
    public void onCommentIconClick(String commentId) {
        // With no comments this opens the input for a top-level comment; otherwise it toggles
        // between the post and the comment section.
        if(latestComments == null || latestComments.getTotal() == 0) {
            resetReplyTarget();
            return;
        }
        scrollToFirstComment();
    }

    /**
     * 评论删除了
     */
    @Override
    public void onCommentDeleted(String id) {
        // Shows the toast, then removes the comment locally without a reload.
        ToastUtils2.showToast(this, "删除成功");
        removeComment(id);
    }

    /**
     * 从本地的评论列表中移除指定评论
     */
    void removeComment(String id) {
        // Nothing happens unless the latest list is loaded, and the hot list is then left as it is
        // too.
        if(latestComments == null || latestComments.getContentList() == null) return;
        Iterator<ContentListBean> iterator = latestComments.getContentList().iterator();
        int count = 0;
        while(iterator.hasNext()) {
            ContentListBean content = iterator.next();
            if(content == null) continue;
            if(!TextUtils.equals(content.getId(), id)) continue;
            // The removed count includes replies: a comment with 3 replies lowers a total of 10 to
            // 6, and the total never goes below 0.
            count = content.getChildrenList() != null ?
                    content.getChildrenList().getTotal() + 1 : 1;
            // The loop breaks right after removing through the list, so the iterator is not used
            // again after the change.
            latestComments.getContentList().remove(content);
            latestComments.setTotal(latestComments.getTotal() - count >= 0 ?
                    latestComments.getTotal() - count : 0);
            // The post's comment count follows the latest list's total.
            updateCommentCount(latestComments.getTotal());
            break;
        }
        if(hotComments != null && hotComments.getContentList() != null) {
            iterator = hotComments.getContentList().iterator();
            while(iterator.hasNext()) {
                ContentListBean content = iterator.next();
                if(content == null) continue;
                if(!TextUtils.equals(content.getId(), id)) continue;
                hotComments.getContentList().remove(content);
                // The hot total drops by 1 only, clamped at 0, whatever the number of replies.
                hotComments.setTotal(hotComments.getTotal() - 1 >= 0 ?
                        hotComments.getTotal() - 1 : 0);
                break;
            }
        }
        //重新展示评论
        onCommentDetailLoaded(hotComments, latestComments);
    }
    @Override
    public void onCommentDeleteFailed(Throwable throwable, String id) {
        // Network state decides which failure toast appears.
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, R.string.network_invalid_error);
        }else {
            ToastUtils2.showToast(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void onDeleteFailed(String message) {
        // Post deletion showed the loading dialog, so it is closed first.
        dismissLoadingDialog();
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.showToast(this, R.string.network_invalid_error);
        } else {
            ToastUtils2.showToast(this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void onDeleteSuccess(String id) {
        dismissLoadingDialog();
        // Success is only accepted when the loaded post matches the page's feedId; otherwise the
        // failure toast appears and the page stays open.
        if(feed != null && TextUtils.equals(feed.getFeedid() + "", feedId)) {
            // Event 15 carries the post's album id and the feed id.
            EventBus.getDefault().post(new EventMessage(15, new ExtraItem(feed.albumId, feedId)));
            ToastUtils2.showToast(this, "删除成功~");
            PrePublishBean publishBean = new PrePublishBean();
            try {
                // A non-numeric feedId skips both fields, leaving the bean's defaults.
                publishBean.feedId = Long.parseLong(feedId);
                publishBean.setUploadStatu(3);
            } catch (Exception e) {
            }
            notifyFeedDeleted(publishBean);
            // The page closes after the notices, since the post no longer exists.
            finish();
        } else {
            ToastUtils2.showToast(this, R.string.delete_flat_comment_failed);
        }
    }

    /**
     * 通知发布模块删除本地缓存的贴子
     */
    void notifyFeedDeleted(PrePublishBean publishBean) {
        // Two routes: event 9 with a PublishItem of type 3, and a direct request to the publish
        // component to drop its cached copy by id and status.
        EventBus.getDefault().post(new EventMessage(9, new PublishItem(3, publishBean)));
        MarchManager.RequestBuilder builder = MarchManager.createRequest("FeedPublishComponent", this, "ACTION_DELETE_CACHE_FEED");
        builder.putLong("FEED_ID", publishBean.feedId);
        builder.putInt("FEED_STATU", publishBean.getFeedStatu());
        builder.build().run();
    }

    @Override
    public void onAlbumFeedClick(String s, int i) {
        // The position is appended to the stat key, so position 2 gives album_feed2.
        mPresenter.onShareResult("feeddetail", "hd0203", "album_feed" + i, "");
        // An empty id or the current post is ignored; otherwise a new detail page replaces this
        // one.
        if(TextUtils.isEmpty(s) || TextUtils.equals(s, feedId)) return;
        Intent intent = new Intent(this, LongFeedDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("FEED_ID", s);
        intent.putExtra("VIEW_DATA", bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTagClick(FeedTagBean bean) {
        // Tags without an id are ignored.
        if(bean == null || TextUtils.isEmpty(bean.getTagId())) return;
        mPresenter.openFeedTagPage(bean.getTagId());
    }

    @Override
    public void onCommentSent(ContentListBean bean) {
        dismissLoadingDialog();
        // addLocalComment still reads replyTarget to place a reply, and it runs before the input
        // is reset.
        addLocalComment(bean);
        inputView.resetInput();
    }

    void addLocalComment(ContentListBean bean) {
        // Creates empty latest data when comments never loaded, so a first comment can still
        // appear.
        if (latestComments == null) {
            latestComments = new CommentDetailModel();
        }
        if (latestComments.getContentList() == null) {
            latestComments.setContentList(new ArrayList<ContentListBean>());
        }
        // A reply is placed under its parent; a top-level comment goes to the top of the latest
        // list.
        if (replyTarget != null && !TextUtils.isEmpty(replyTarget.getId())) {
            // 回复的是某条评论，更新到评论列表的父评论下
            Iterator<ContentListBean> iterator = latestComments.getContentList().iterator();
            while (iterator.hasNext()) {
                ContentListBean next = iterator.next();
                if (next == null || TextUtils.isEmpty(next.getId())) {
                    continue;
                }
                if (next.getId().equals(replyTarget.getId())) {
                    if (next.getChildrenList() == null) {
                        next.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                    }
                    if (next.getChildrenList().getContentList() == null) {
                        next.getChildrenList().setContentList(new ArrayList<ContentListBean>());
                    }
                    // The reply goes first among the children, and the child total rises by one.
                    next.getChildrenList().setTotal(next.getChildrenList().getTotal() + 1);
                    next.getChildrenList().getContentList().add(0, bean);
                    break;
                }
            }

            // 同时更新热门评论中的父评论
            iterator = hotComments.getContentList().iterator();
            while (iterator.hasNext()) {
                ContentListBean next = iterator.next();
                if (next.getId().equals(replyTarget.getId())) {
                    if (next.getChildrenList() == null) {
                        next.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                    }
                    if (next.getChildrenList().getContentList() == null) {
                        next.getChildrenList().setContentList(new ArrayList<ContentListBean>());
                    }
                    next.getChildrenList().setTotal(next.getChildrenList().getTotal() + 1);
                    next.getChildrenList().getContentList().add(0, bean);
                    break;
                }
            }
        } else {
            // 一级评论
            latestComments.getContentList().add(0, bean);
        }
        // Both cases raise the latest total by 1, for example 7 becomes 8, and that total becomes
        // the post's comment count.
        latestComments.setTotal(latestComments.getTotal() + 1);
        updateCommentCount(latestComments.getTotal());
        // Re-renders the section so the new row shows.
        onCommentDetailLoaded(hotComments, latestComments);
        refreshFeedView();
        ToastUtils2.showToast(LongFeedDetailActivity.this, R.string.send_flat_comment_success);
    }

    void updateCommentCount(int total) {
        // Writes the total into the post model and refreshes the input bar; nothing happens before
        // the post loads.
        if(feed != null) {
            feed.setCommentCount(total);
            refreshFeedView();
        }
    }

    @Override
    public void onCommentSendError(Throwable throwable, ContentListBean bean) {
        dismissLoadingDialog();
        // Error B00005 from the API shows the server's message, or a default text when that
        // message is empty; other errors show the generic failure toast.
        if (throwable instanceof ApiException) {
            if ("B00005".equals(((ApiException) throwable).getErrorCode())) {
                if (TextUtils.isEmpty(((ApiException) throwable).getMessage())) {
                    ToastUtils2.showToast(LongFeedDetailActivity.this, "内容违规，发布失败");
                } else {
                    ToastUtils2.showToast(this, ((ApiException) throwable).getMessage());
                }
                return;
            }
        }

        ToastUtils2.showToast(this, R.string.send_flat_comment_failed);
    }

    public void onFollowSuccess(String uid) {
        // Broadcasts event 20 with the uid, the same code onMessageEvent handles for a follow.
        EventBus.getDefault().post(new EventMessage(20, new LabelHolder(uid)));
        mPresenter.followUser(LongFeedDetailActivity.class.getSimpleName());
        titleBar.setAttentionState(FeedItemModes.MODE_TWO);
        if(feed != null) {
            feed.setFollowed(true);
            feed.setFollowState(FeedItemModes.MODE_TWO);
            adapter.notifyDataSetChanged();
        }
    }

    public void onFollowFailed(String uid, Throwable throwable) {
        // A failure puts the post and the title bar back to not followed.
        ToastUtils2.showToast(this, R.string.community_feed_follow_failed);
        titleBar.setAttentionState(FeedItemModes.MODE_DEFAULT);
        if(feed != null) {
            feed.setFollowed(false);
            feed.setFollowState(FeedItemModes.MODE_DEFAULT);
            adapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onReplyAdded(ContentListBean bean, String s, boolean isHot) {
        // The stat block code depends on whether the row came from the hot list.
        String param = isHot ? "hd0201" : "2500103";

        mPresenter.onShareResult("feeddetail", param, "comment_first", "");
        // A given comment opens its reply page; without one, the input opens instead.
        if(bean != null) {
            mPresenter.openChildComments(bean);
        } else {
            inputView.setInputState(1, true);
        }
    }

    @Override
    public void onReplyRemoved(ContentListBean bean, String s, boolean isHot) {
        // The comment text and id come from bean, and s becomes the action sheet's title.
        showCommentActions(s, bean, bean.getId(), isHot);
    }

    void showCommentActions(String feedId, final ContentListBean commentListBean, final String commentId, final boolean isHot) {
        // Copy is always offered; the second item is delete for own comments and report otherwise.
        if(commentListBean == null) return;

        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this)
                .setTitle(feedId);
        dialog.setFirstItem("复制", clickDialog -> {
            clickDialog.dismiss();
            // The comment text replaces the clipboard contents.
            ClipboardManager clipboard = (ClipboardManager) clickDialog.getContext().getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(commentListBean.getContent());
            ToastUtils2.showToast(clickDialog.getContext(), "复制成功");
        });
        if(isOwnComment(commentListBean.getUid())) {
            dialog.setSecondItem(R.string.acg_common_dialog_delete, clickDialog -> {
                clickDialog.dismiss();
                confirmDeleteComment(commentId, isHot);
            });
        } else {
            dialog.setSecondItem(R.string.acg_common_dialog_report, clickDialog -> {
                clickDialog.dismiss();
                reportComment(commentId, isHot);
            });
        }

        dialog.showSafely();
    }

    @Override
    public void onContentLiked(ContentListBean bean, boolean isHot) {
        String code = isHot ? "hd0201": "2500103";
        mPresenter.onShareResult("feeddetail", code, "comment_sec", "");
        // Counts the click and opens the comment's reply page.
        mPresenter.openChildComments(bean);
    }

    @Override
    public void onContentStateChanged(ContentListBean bean, boolean hot) {
        if(bean == null) return;
        // liked is the state after the toggle: isLike 0 gives 1 - 0 = 1, so the stat says
        // comment_like.
        boolean liked = (1 - bean.getIsLike()) == 1;
        String param = liked ? "comment_like" : "comment_unlike";

        String code = hot ? "hd0201": "2500103";
        mPresenter.onShareResult("feeddetail", code, param, "");
        // Logged-out users are sent to login and the like state is left unchanged.
        if(!mPresenter.isLogin()) {
            mPresenter.login();
            return;
        }
        toggleCommentLike(bean);
    }

    @Override
    public void onUserStateChanged(String uid, boolean hot) {
        String code = hot ? "hd0201": "2500103";
        mPresenter.onShareResult("feeddetail", code, "comment_user", "");
        mPresenter.openUserCenter(uid);
    }

    /**
     * 请求点赞或者取消点赞的评论
     */
    void toggleCommentLike(ContentListBean bean) {
        // The count and flag change and the section re-renders before the request. Unliking never
        // drops below 0: 0 likes stays 0, while 4 becomes 3.
        if(bean == null) return;
        long likes = 0;
        if(bean.getIsLike() == 1) {
            likes = bean.getLikes() - 1 >= 0 ? bean.getLikes() - 1 : 0;
        } else {
            likes = bean.getLikes() + 1;
        }
        bean.setLikes(likes);
        bean.setIsLike(1-bean.getIsLike());
        refreshCommentLike(bean);
        // The new flag picks the request: 1 likes, 0 cancels.
        if(bean.getIsLike() == 1) {
            mPresenter.likeComment(bean.getId(), "COMMENT", bean.getUid());
        } else {
            mPresenter.cancelLikeComment(bean.getId(), "COMMENT", bean.getUid());
        }
    }

    /**
     * 按评论当前的点赞状态刷新评论列表
     */
    void refreshCommentLike(ContentListBean bean) {
        if(bean == null) return;
        // Reapplies the bean's own values so the matching rows in both lists agree.
        updateCommentLike(bean.getId(), bean.getIsLike(), bean.getLikes());
    }

    /**
     * 同步最新与热门评论中某条评论的点赞状态
     */
    private void updateCommentLike(String commentId, int isLike, long likes) {
        // Only top-level rows are searched; a comment found only among replies keeps its old
        // values.
        if(latestComments == null || latestComments.getContentList() == null || TextUtils.isEmpty(commentId)) {
            return;
        }
        for(int i = 0; i < latestComments.getContentList().size(); i++) {
            ContentListBean bean = latestComments.getContentList().get(i);
            if(bean == null) continue;
            if(TextUtils.equals(bean.getId(), commentId)) {
                bean.setLikes(likes);
                bean.setIsLike(isLike);
                break;
            }
        }
        // The hot list may not be loaded yet, in which case only the latest list is updated.
        for(int i = 0; hotComments != null && hotComments.getContentList() != null
                && i < hotComments.getContentList().size(); i++) {
            ContentListBean bean = hotComments.getContentList().get(i);
            if(bean == null) continue;
            if(TextUtils.equals(bean.getId(), commentId)) {
                bean.setLikes(likes);
                bean.setIsLike(isLike);
                break;
            }
        }
        // Re-renders even when no comment matched.
        onCommentDetailLoaded(hotComments, latestComments);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mPresenter == null) return;
        long time = System.currentTimeMillis();
        // Seconds on screen since the last resume, by integer division: 2500 ms reports 2.
        mPresenter.onProgressUpdated("feeddetail", (time - resumeTime) / 1000);
        // Keyboard listening is paired with onResume and stops while the page is paused.
        inputView.stopKeyboardListening();
    }
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        inputView.startKeyboardListening();
    }

    boolean isOwnComment(String uid) {
        return false;
    }

    @Override
    public void onPicClick(FeedContentsBean currentBean, int currentPosition) {
        // The gif flag only picks the stat key.
        if(currentBean.isGif()){
            mPresenter.onShareResult("feeddetail", "2500102", "gif_click", "");
        }else{
            mPresenter.onShareResult("feeddetail", "2500102", "pic_click", "");
        }
        if(feed != null) {
            List<FeedContentsBean> originContents = feed.getImageItems();
            if (originContents != null && originContents.size() > 0) {
                // The photo browser opens on the post's full image list at the clicked item's
                // index; indexOf gives -1 if the item is not in that list.
                mPresenter.openPhotoBrowser(originContents, feedId, originContents.indexOf(currentBean), feed.imgTotal, feed);
            }
        }
    }

    @Override
    public void onVideoClick(String feedId, VideoInfoBean videoInfoBean, int position) {
        // Needs both the video info and a non-empty id.
        if(videoInfoBean == null || !StringUtils.isNotEmpty(feedId)) return;

        Bundle args = new Bundle();
        FeedModel feed = new FeedModel();
        long id = 0;
        try {
            // A non-numeric id is logged and left as 0.
            id = Long.parseLong(feedId);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        feed.setFeedid(id);
        feed.setVideoInfo(videoInfoBean);
        args.putString("ACTION", "ACTION_PLAY");
        args.putSerializable("FEED_CONTENT", feed);
        args.putInt("ORIGIN_FROM", 1);
        // A bare FeedModel holding only the id and the video info goes to the video component with
        // the play action and origin 1; this page then closes.
        MarchManager.RequestBuilder requestBuilder = MarchManager.createBuilder("COMIC_VIDEO_COMPONENT");
        requestBuilder.setContext(this);
        requestBuilder.putAll(args);
        requestBuilder.build().execute();
        finish();
    }

    @Override
    public void onFlatCommentLoaded(FlatCommentBean flatCommentBean) {

    }

    @Override
    public void onConfigLoaded(CloudConfigBean configBean) {

    }

    /**
     * 点赞请求失败时，重复操作的错误按服务端的点赞数同步本地状态
     */
    @Override
    public void onOperationResult(boolean code, ApiException throwable) {
        if(feed == null) return;
        // Only error code B00004 is handled: the total from the error's extra JSON, 1 when
        // missing, replaces the local like count.
        if("B00004".equals(throwable.getErrorCode())) {
            //重复操作，直接刷新即可
            int total = JsonUtils.getIntOrDefault(JsonUtils.parseJsonObject(throwable.getExtraJsonData()), "total", 1);
            // true posts the like event 22, false the unlike event 23, each with the post id and
            // the server total.
            if (code) {
                EventBus.getDefault().post(new EventMessage(22, new DurationItem(feed.feedId + "", total)));
            } else {
                EventBus.getDefault().post(new EventMessage(23, new DurationItem(feed.feedId + "", total)));
            }
            feed.setLiked(code);
            feed.setLikeCount(total);
            refreshFeedView();
        }
    }

    public void onPageReset() {

    }

    @Override
    public void onRequestFinished() {

    }

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without network this only shows a toast; with network it returns to the loading
            // state and reloads the post.
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                loadingView.setLoadType(0);
                loadFeedDetail();
            } else {
                ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };


}
