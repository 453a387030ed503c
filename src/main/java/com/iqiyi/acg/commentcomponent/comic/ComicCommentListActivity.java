/*
 * Shows the comments attached to one parent id, loaded through ComicCommentListPresenter and
 * rendered by ComicCommentListAdapter in a RecyclerView. onCreate reads the intent extras, picks
 * the page title and pingback block ids from the source page, builds the views and asks the
 * presenter for the feed. The presenter answers through showComments for the hot list,
 * showAllComments for paged results, and the error and empty callbacks. Scrolling near the bottom
 * pages in further results, guarded by isLoadingMore, while isLoading and isLoadingViewShown drive
 * the loading and empty views. Comment actions open copy, delete or report dialogs, and likes and
 * deletions are posted as EventBus messages 28 and 29, which onMessageEvent applies to the
 * adapter.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.adapter.ComicCommentListAdapter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.dialog2.AcgCommonDialog;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.TimedFlagItem;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.comment.CommentRemoteRepository;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.WrapScrollListener;

public class ComicCommentListActivity extends AcgBaseCompatMvpActivity<ComicCommentListPresenter> implements ComicCommentListView,
        FlatComicCommentItem.ItemClickListener, CommentRemoteRepository.CommentOperationListener,
        PtrAbstractLayout.OnRefreshListener, CloudConfigManager.CloudConfigCallback {
    /**
     * Intent extra keys read by readIntentExtras; EXTRA_SOURCE_PAGE defaults to 1 when absent.
     */
    public static String EXTRA_SHOW_INPUT_VIEW = "show_input_view";
    public static String EXTRA_SOURCE_PAGE = "source_page";
    public static String EXTRA_PARENT_ID = "parent_id";
    public static String EXTRA_SOURCE_ID = "source_id";

    private String parentId;
    private String sourceId;

    /**
     * Source page code; initPageConfig handles 1 to 5 and treats any other value like 1, and only
     * 1 selects the comic input hint.
     */
    int sourcePage;

    private boolean showInputView;

    CommonPtrRecyclerView recyclerView;
    CommonLoadingWeakView loadingWeakView;
    TextView commentInputButton;
    LoadingView loadingView;//loading view
    View emptyView;

    MessageDialog confirmDialog;

    private ComicCommentListAdapter adapter;
    private FlatAllCommentListBean commentListBean;
    private CloudConfigBean cloudConfig;

    /**
     * isLoading records that one empty result has already arrived; see handleEmptyResult.
     */
    private boolean isLoading;
    /**
     * Set while a page request is pending so the scroll listener doesn't request again; cleared by
     * a non-empty showAllComments or by showNetworkError.
     */
    private boolean isLoadingMore;
    /**
     * Holds the last value passed to updateLoadState and is cleared by hideLoading.
     */
    private boolean isLoadingViewShown;

    /**
     * Makes the normal-block visibility pingback fire at most once per activity instance.
     */
    private boolean blockReported;

    /**
     * Pingback page and block ids for the default comic page; initPageConfig overwrites them for
     * source pages 3, 4 and 5.
     */
    private String pageRpage = "commhm";
    private String awesomeBlock = "hdcm0101";
    private String normalBlock = "hdcm0102";
    private String emptyBlock = "hdcm0103";

    /**
     * Drives paging and a one-time visibility pingback from list scroll positions; only onScroll
     * does any work.
     */
    WrapScrollListener scrollListener = new WrapScrollListener<View>() {
        @Override
        public void onScroll(View view, int firstVisiblePos, int visibleItemCount, int totalItemCount) {
            if (mPresenter != null && commentListBean != null) {
                // Requests more once the last visible item is within five of the end. Example:
                // totalItemCount 30, firstVisiblePos 20 and visibleItemCount 6 give 26 >= 25, so
                // onLoadMore runs unless the list has ended or a page is already loading.
                if (!commentListBean.isEnd && firstVisiblePos + visibleItemCount >= totalItemCount - 5 &&
                        !isLoadingMore) {
                    onLoadMore();
                }
            }

            if (!blockReported && totalItemCount > 0 && commentListBean != null && commentListBean.contentList != null) {
                // Fires when the unseen items below the viewport number no more than
                // contentList.size() - 1. Example: 10 loaded comments, 15 items in total, and
                // first position 0 with 6 visible leave 9 unseen, and 9 <= 9 reports the block.
                if (totalItemCount - (firstVisiblePos + visibleItemCount) <= commentListBean.contentList.size() - 1) {
                    blockReported = true;
                    sendPingback("blockv", pageRpage, normalBlock, null, parentId);
                }
            }
        }

        @Override
        public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onRecyclerViewScroll(RecyclerView view, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(View view, int scrollState) {

        }
    };

    /**
     * Two empty results in a row are needed before the empty view shows. The first only sets
     * isLoading and refreshes the loading view if it is up; the second hides loading, shows
     * emptyView and stops the list. Both showComments and showAllComments land here, so one empty
     * hot list alone doesn't show the empty view. The retry listeners in updateLoadState reset
     * isLoading, which starts the count again.
     */
    private void handleEmptyResult() {
        if (!isLoading) {
            isLoading = true;
            if (isLoadingViewShown) {
                updateLoadState(true);
            }
        } else {
            hideLoading();
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.stop();
        }
    }

    /**
     * Must run after setContentView, since initPageConfig looks up the title view, and before
     * initView, since the adapter is built with parentId.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
         sourcePage = intent.getIntExtra(EXTRA_SOURCE_PAGE, 1);
        parentId = intent.getStringExtra(EXTRA_PARENT_ID);
        sourceId = intent.getStringExtra(EXTRA_SOURCE_ID);
        showInputView = intent.getBooleanExtra(EXTRA_SHOW_INPUT_VIEW, false);
        initPageConfig();
    }

    /**
     * Pull-to-refresh is disabled, so more results come only from the scroll listener, with
     * loadingWeakView as the footer.
     */
    private void initRecyclerView() {
        recyclerView = (CommonPtrRecyclerView) findViewById(R.id.commentList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setOnRefreshListener(this);
        recyclerView.setPullRefreshEnable(false);
        loadingWeakView = new CommonLoadingWeakView(this);
        recyclerView.setLoadView(loadingWeakView);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new ComicCommentListAdapter(this, parentId);
        recyclerView.setAdapter(adapter);
    }

    private void initLoadingView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
        loadingView.setEmptyTextHint(getString(R.string.loadingview_empty_comment));
        // Offline at start shows the retry state at once; online sets load type 0, and the loading
        // view is made visible either way.
        updateLoadState(!NetUtils.isNetworkAvailable(this));

        // emptyView is found here, before any callback can touch it, because initView calls this
        // method first.
        emptyView = findViewById(R.id.empty_view);
    }

    private boolean isFakeWriteEnabled() {
        // False until onConfigLoaded delivers a non-null config.
        return cloudConfig != null && cloudConfig.isFakeWriteEnable();
    }

    private void initPageConfig() {
        // Only the title and the pingback ids depend on sourcePage. 3 has its own ids, 4 and 5
        // share one set and differ only in title, and 1, 2 and any other value keep the comic ids,
        // with 2 keeping the initial title.
        String pageName = "本章评论";
        switch (sourcePage) {
            case 3:
                pageName = "评论";
                this.pageRpage = "ani_commentlist";
                awesomeBlock = "hddc0201";
                normalBlock = "hddc0202";
                emptyBlock = "hddc0203";
                break;
            case 4:
                pageName = "全文评论";
                this.pageRpage = "nov_commentlist";
                awesomeBlock = "hdnc0101";
                normalBlock = "hdnc0102";
                emptyBlock = "hdnc0103";
                break;
            case 5:
                pageName = "本章评论";
                this.pageRpage = "nov_commentlist";
                awesomeBlock = "hdnc0101";
                normalBlock = "hdnc0102";
                emptyBlock = "hdnc0103";
                break;
            case 1:
                pageName = "全文评论";
                break;
            case 2:
                break;
            default:
                pageName = "全文评论";
                break;
        }
        ((TextView) findViewById(R.id.actionBar_tv_title)).setText(pageName);
    }

    /**
     * A user who isn't logged in is sent to login instead; the hint text follows the same
     * sourcePage == 1 rule as the input button.
     */
    private void openCommentInput() {
        if (UserInfoHelper.isLogin()) {
            ComicCommentInputActivity.startForSourceWithHint(this, parentId, sourceId,
                    sourcePage, isFakeWriteEnabled(),
                    getString(sourcePage == 1 ? R.string.comment_input_hint_comic : R.string.comment_input_hint_episode),
                    10, 4000);
        } else {
            UserInfoHelper.login(this);
        }
    }

    /**
     * Each call also reports the empty block as visible, so this pingback goes out on every
     * successful load and every locally added comment.
     */
    private void hideLoading() {
        isLoadingViewShown = false;
        loadingView.hideLoading();
        emptyView.setVisibility(View.GONE);
        sendPingback("blockv", pageRpage, emptyBlock, "", "");
    }

    /**
     * initLoadingView runs first so loadingView and emptyView exist before the list and buttons
     * are wired.
     */
    private void initView() {
        initLoadingView();

        findViewById(R.id.actionBar_back).setOnClickListener(view -> finish());
        initRecyclerView();
        commentInputButton = (TextView) findViewById(R.id.commentInputButton);
        commentInputButton.setText(sourcePage == 1 ? R.string.comment_input_hint_comic : R.string.comment_input_hint_episode);
        commentInputButton.setOnClickListener(view -> {
            sendPingback("click", pageRpage, emptyBlock, "comm_edit", null);
            openCommentInput();
        });
        findViewById(R.id.iv_divider_actionbar).setVisibility(View.GONE);
    }

    /**
     * With loading true, offline shows load type 2 with a retry listener, online with a pending or
     * shown load shows type 3 with an empty-state listener, and online otherwise keeps the current
     * type. Either listener reloads the feed and resets both flags only once the network is back,
     * and shows a toast otherwise. The loading view is made visible in every branch, and
     * isLoadingViewShown takes the passed value.
     */
    private void updateLoadState(boolean loading) {
        if (loading) {
            if (!NetUtils.isNetworkAvailable(this)) {
                //Network not available, show retry msg
                loadingView.setLoadType(2);
                loadingView.setErrorListener(view -> {
                    if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                        mPresenter.loadForFeed(parentId);
                        isLoading = false;
                        isLoadingViewShown = false;
                    } else {
                        ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                    }
                });
            } else if (isLoadingViewShown || isLoading) {
                loadingView.setLoadType(3);
                loadingView.setEmptyListener(view -> {
                    if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                        mPresenter.loadForFeed(parentId);
                        isLoading = false;
                        isLoadingViewShown = false;
                    } else {
                        ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
                    }
                });
            }
        } else {
            loadingView.setLoadType(0);
        }

        isLoadingViewShown = loading;
        loadingView.setVisibility(View.VISIBLE);

    }

    @Override
    public void showEmptyState() {
        // Shows the empty state only when nothing is listed, so comments already on screen stay
        // visible.
        if (adapter==null||adapter.getSectionCount()==0){
            updateLoadState(true);
        }
    }

    void goLogin() {
        UserInfoHelper.login(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 10001 with both a feed id and content inserts the new comment locally
        // without reloading, and hideLoading removes any empty view.
        if (resultCode == 10001 && data != null) {
            String feedId = data.getStringExtra("key_comment_feed_id");
            String commentContent = data.getStringExtra("key_comment_content");
            if (!TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(commentContent)) {
                if (adapter != null) {
                    adapter.addComment(feedId, commentContent);
                }
                hideLoading();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_comment_list);
        // Extras must be read before the feed loads, because loadForFeed needs parentId.
        readIntentExtras();
        mPresenter.registerListener(this);
        initView();
        mPresenter.loadForFeed(parentId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // With no list yet or the last page reached, the list is stopped and the footer gets true,
        // the same value showAllComments passes when isEnd is set.
        if (commentListBean == null || commentListBean.isEnd) {
            recyclerView.stop();
            loadingWeakView.setLoading(true);
            return;
        }
        if (!isLoadingMore) {
            isLoadingMore = true;
            mPresenter.loadCommentPage(false);
        }
    }

    @Override
    public void onMessageEvent(EventMessage message) {
        // 28 carries a like change and 29 a deleted comment id, matching what onLikeChanged and
        // onCommentDeleted post, so any sender of these messages updates this list the same way.
        if (message.what == 28) {
            TimedFlagItem flagItem = (TimedFlagItem) message.obj;
            if (adapter != null && flagItem != null && !TextUtils.isEmpty(flagItem.getText())) {
                adapter.updateLike(flagItem.getText(), flagItem.getFlag(), flagItem.getTimestamp());
            }
        } else if (message.what == 29) {
            BaseItem item = (BaseItem) message.obj;
            if (adapter != null && item != null) {
                adapter.removeCommentById(item.getText());
            }
        }

    }

    @Override
    public void showNetworkError() {
        // Clearing isLoadingMore lets the next scroll retry the page; the load state is shown only
        // when the list is empty.
        isLoadingMore = false;
        recyclerView.stop();
        if (adapter==null||adapter.getSectionCount()==0) {
            updateLoadState(true);
        }
    }

    @Override
    public void showComments(List<FlatCommentBean> comments) {
        // An empty hot list counts toward the two-step empty check; a non-empty one hides the
        // loading view before binding.
        if (CollectionUtils.isEmpty(comments)) {
            handleEmptyResult();
            return;
        } else {
            hideLoading();
        }

        if (adapter != null) {
            adapter.setHotList(comments);
            sendPingback("blockv", pageRpage, awesomeBlock, null, parentId);
        }
    }

    @Override
    public void onDeleteFailed(FlatCommentBean comment) {
        // Online, the failure is shown as a delete failure; offline, as a load failure.
        ToastUtils2.showToast(this,
                NetUtils.isNetworkAvailable(this) ? R.string.comic_comment_delete_failed : R.string.load_failed_again_toast);
    }

    @Override
    public ComicCommentListPresenter getPresenter() {
        // Creates a new presenter on each call.
        return new ComicCommentListPresenter(this);
    }

    @Override
    public void showAllComments(FlatAllCommentListBean commentList) {
        // An empty page goes through the same empty check and returns before commentListBean is
        // replaced.
        if (CollectionUtils.isEmpty(commentList.contentList)) {
            handleEmptyResult();
            return;
        } else {
            hideLoading();
        }
        isLoadingMore = false;

        // Kept for the scroll listener and onLoadMore, which read isEnd and contentList from it.
        commentListBean = commentList;
        if (adapter != null) {
            adapter.setAllComments(commentList);
        }
        recyclerView.stop();
        // The footer receives isEnd directly.
        loadingWeakView.setLoading(commentList.isEnd);
    }

    @Override
    public void onCommentAction(FlatCommentBean comment, boolean isOwner) {
        if (comment == null) {
            return;
        }
        // The dialog title is the nickname, a full-width colon and the content, e.g. nick：hello;
        // without a nickname it is only the content.
        StringBuilder builder = new StringBuilder();
        if (comment.getUser() != null && !TextUtils.isEmpty(comment.getUser().getNickName())) {
            builder.append(comment.getUser().getNickName());
            builder.append("：");
        }
        builder.append(comment.getContent());
        // Owners get a delete option and everyone else a report option; both dialogs also offer
        // copy.
        if (isOwner) {
            showDeleteDialog(comment, builder.toString());
        } else {
            showReportDialog(comment, builder.toString());
        }
        sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock, "comm_deal", comment.getId());
    }

    @Override
    public void onReplyClick(FlatCommentBean comment) {
        if (mPresenter != null && comment != null) {
            // The third argument is true when the comment has no replies; onItemClick passes false
            // for both flags.
            mPresenter.openCommentDetail(comment.getId(), true, comment.getCommentTotal() == 0, sourcePage);
            sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock, "comm_reply", comment.getId());
        }
    }

    @Override
    public void onItemClick(FlatCommentBean comment) {
        if (mPresenter != null && comment != null) {
            mPresenter.openCommentDetail(comment.getId(), false, false, sourcePage);
            sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock, "comm_check", comment.getId());
        }
    }

    @Override
    public void onLikeChanged(FlatCommentBean comment) {
        // The event name follows getIsLike(), with 1 giving comm_like, so it reflects the like
        // state the comment holds when this is called.
        sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock,
                comment.getIsLike() == 1 ? "comm_like" : "comm_unlike",
                comment.getId());
        if (mPresenter != null) {
            // This activity is passed as the CommentRemoteRepository.CommentOperationListener, and
            // sourcePage == 1 is passed as a flag.
            mPresenter.getDataLoader().likeComment(comment, parentId,
                    sourcePage == 1, this);
            // Also notifies the task component of a like behavior, keyed by this class's simple
            // name.
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(
                    ComicCommentListActivity.class.getSimpleName(),
                    "BEHAVIOR_COMMUNITY_5_LIKES",
                    null
            );
        }
    }

    public void showDeleteDialog(FlatCommentBean comment, String content) {
        AcgCommonDialog
                .createDefault(this)
                .setTitle(content)
                .setFirstItem("复制", new AcgCommonDialog.FirstItemListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Copy sends its pingback and closes the dialog, then puts only the
                        // comment text, without the nickname, on the clipboard.
                        sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock, "comm_copy", comment.getId());
                        dialog.dismiss();
                        //copy to clipboard
                        ClipboardManager cmb = (ClipboardManager) dialog.getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        cmb.setText(comment.getContent());
                        ToastUtils2.showToast(dialog.getContext(), "复制成功");
                    }
                })
                .setSecondItem(R.string.acg_common_dialog_delete, new AcgCommonDialog.SecondItemListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock, "comm_del", comment.getId());
                        // Deletion needs a second confirmation; CommentItemClickListener runs only
                        // when the confirm dialog's positive button is pressed.
                        showConfirmDialog(ComicCommentListActivity.this, R.string.confirm_delete_tip,
                                new CommentItemClickListener(ComicCommentListActivity.this, comment));
                        dialog.dismiss();
                    }
                }).showSafely();
    }

    public void showReportDialog(FlatCommentBean comment, String content) {
        AcgCommonDialog
                .createDefault(this)
                .setTitle(content)
                .setFirstItem("复制", new AcgCommonDialog.FirstItemListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock, "comm_copy", comment.getId());
                        dialog.dismiss();
                        //copy to clipboard
                        ClipboardManager cmb = (ClipboardManager) dialog.getContext().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                        cmb.setText(comment.getContent());
                        ToastUtils2.showToast(dialog.getContext(), "复制成功");
                    }
                })
                .setSecondItem(R.string.acg_common_dialog_report, new AcgCommonDialog.SecondItemListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock, "comm_rep", comment.getId());
                        // Reporting needs a logged-in user, so login opens otherwise; the dialog
                        // closes in both cases.
                        if (UserInfoHelper.isLogin()) {
                            ComicCommentReportActivity.start(ComicCommentListActivity.this, comment.getId(), false);
                        } else {
                            goLogin();
                        }
                        dialog.dismiss();
                    }
                }).showSafely();
    }

    @Override
    public void onAvatarClick(FlatCommentBean comment) {
        // Only reports the click; no navigation happens here.
        sendPingback("click", pageRpage, comment.isAwesomeComment() ? awesomeBlock : normalBlock, "comm_user", comment.getId());
    }

    /**
     * One MessageDialog is created lazily and reused. The message and both buttons are reset on
     * each call, so the positive button always runs the latest listener, while the dialog keeps
     * the activity it was first built with.
     */
    public void showConfirmDialog(Activity activity, int msgRes, final View.OnClickListener listener) {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(activity);
        }
        confirmDialog.setMessage(msgRes);
        confirmDialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before running the listener, so the dialog is closed whatever the
                // listener does.
                confirmDialog.dismiss();
                listener.onClick(v);
            }
        });
        confirmDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Does nothing while mPresenter is null; the fifth report argument is always empty.
     */
    private void sendPingback(String type, String pageRpage, String blockRseat, String rSeat, String feedId) {
        if (mPresenter != null) {
            mPresenter.reportEvent(type, pageRpage, blockRseat, rSeat, "", feedId);
        }
    }

    @Override
    public void onCommentDeleted(FlatCommentBean comment) {
        ToastUtils2.showToast(this, R.string.comment_delete_success);
        // The deletion is posted before the local checks, so it goes out even when this activity's
        // adapter or list is gone.
        EventBus.getDefault().post(new EventMessage(29, new BaseItem(comment.getId())));

        if (adapter == null || recyclerView == null) {
            return;
        }
        adapter.removeComment(comment);
        // When the last comment is removed, the empty view appears directly, without the two-step
        // check.
        if (adapter.getSectionCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLikeChanged(boolean isLiked, String feedId, long time) {
        // Posts the result as message 28, which onMessageEvent turns into an adapter like update.
        EventBus.getDefault().post(new EventMessage(28, new TimedFlagItem(feedId, isLiked, time)));
    }

    /**
     * Empty because pull-to-refresh is disabled in initRecyclerView.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onConfigLoaded(@Nullable CloudConfigBean bean) {
        this.cloudConfig = bean;
        // Opens the input once, when the intent asked for it and the config allows content
        // display; clearing showInputView stops later config loads from reopening it.
        if (cloudConfig != null && cloudConfig.isContentDisplayEnable() && showInputView) {
            showInputView = false;
            openCommentInput();
        }
    }
}
