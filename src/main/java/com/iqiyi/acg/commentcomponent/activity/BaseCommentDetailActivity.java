/*
 * Hosts a comment-detail screen: a pinned-section list of hot and regular comments under a
 * subclass-supplied header, a title bar and a reply input. onCreate reads the feed id and flags
 * from the intent bundle, builds the views, then asks the presenter to load comments. Presenter
 * callbacks store both CommentDetailModel objects, and refreshList pushes them into
 * CommentSectionAdapter. Local edits (deletes, sent replies, like toggles, EventBus messages)
 * mutate those same two models in place and then call refreshList again. Subclasses supply the
 * header, adapter setup, menus, counts and delete/report actions through the abstract hooks.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.CommentSectionAdapter;
import com.iqiyi.acg.commentcomponent.presenter.BaseFeedDetailPresenter;
import com.iqiyi.acg.commentcomponent.widget.CommonPtrPinnedSectionListView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentDetailInputView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentListEmptyView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentTitleBar;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.LabelHolder;
import com.iqiyi.commonwidget.model.TimedFlagItem;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.dialog2.AcgCommonDialog;
import com.iqiyi.commonwidget.feed.FeedItemModes;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.comment.CommentActionRepository;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import org.velreren.basecore.utils.IntentUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Abstract base for feed comment-detail screens, typed on the presenter it drives through
 * mPresenter. It answers the title bar, input view, comment item actions, cloud config and
 * comment-action repository callbacks, so most user input and network results flow back through
 * its methods.
 */
public abstract class BaseCommentDetailActivity<T extends BaseFeedDetailPresenter> extends AcgBaseCompatMvpActivity<T>
        implements CommentDetailView<T>, FlatCommentTitleBar.TitleBarListener, FlatCommentDetailInputView.InputActionListener,
        CommentActionListener, CloudConfigManager.CloudConfigCallback, CommentActionRepository.CommentActionListener {
    /**
     * Read from the VIEW_DATA bundle key SOURCE_PAGE, defaulting to 0 when the key is absent.
     */
    public int sourcePage;
    /**
     * Feed id from the VIEW_DATA bundle; it is passed to every loadComments call and parsed as a
     * long for locally built comments.
     */
    public String feedId;
    /**
     * Guards load-more so only one paged request is in flight; cleared when data arrives or an
     * item-state error is reported.
     */
    private boolean loadingMore = false;
    /**
     * One-shot flag from the intent: the first successful load scrolls to the comments and then
     * clears it.
     */
    private boolean scrollToComment;

    /**
     * Cached cloud config; addLocalComment inserts sent comments into the list only when this is
     * set and fake-write is enabled.
     */
    private CloudConfigBean cloudConfig;

    /**
     * Read from the VIEW_DATA bundle key AUTO_REPLY, defaulting to false.
     */
    public boolean autoReply;

    /**
     * Comment the next send replies to; null means a top-level comment. Cleared by
     * resetReplyTarget, or when the input state becomes 0 with empty text.
     */
    public CommentDetailModel.ContentListBean replyTarget;
    /**
     * Title bar height in pixels (56dp converted in initData), used by the scroll listener to
     * decide when the header has scrolled under the bar.
     */
    private int titleBarHeight;
    private CommonPtrPinnedSectionListView commentListView;
    /**
     * Paged regular comments from the last load; local deletes, likes and sent comments change
     * this object directly.
     */
    private CommentDetailModel commentModel;
    /**
     * Hot comments shown above the regular ones; it may be null, and refreshList then gives the
     * adapter a null list and a total of 0.
     */
    private CommentDetailModel hotCommentModel;
    private CommonLoadingWeakView loadMoreView;
    private Context context;
    private LoadingDialog2 loadingDialog;
    public LoadingView loadingView;
    public FlatCommentTitleBar titleBar;
    public FlatCommentDetailInputView inputView;
    private View headerView;
    public FlatCommentListEmptyView headerErrorView;
    public CommentSectionAdapter commentAdapter;

    /**
     * totalStayTime adds up foreground time across resume/pause pairs, measured from
     * pageStartTime. For example, resumed at 1000 ms and paused at 4000 ms adds 3000 ms.
     */
    private long totalStayTime, pageStartTime;
    /**
     * Last mode shown by the title bar, kept so showTitleText or showUserInfo runs only when the
     * mode actually changes, not on every scroll frame.
     */
    private int titleBarState = STATE_TITLE;
    private static final int STATE_TITLE = 1, STATE_USER_INFO = 2;

    /**
     * Shared by the loading view's error and empty states. It reloads from the first page only
     * when the network is up; otherwise it shows a toast and leaves the view as it is.
     */
    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(getApplicationContext())) {
                loadingView.setLoadType(0);
                showLoadingState();
                mPresenter.loadComments(feedId, true);
            } else {
                ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    /**
     * Drives the title bar and the input reply mode from the list position; the scroll-state
     * callback is left empty.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Title text shows while the first visible row is the header and its top has not
            // passed above the bar height. For example, with a 168 px bar and header y of -100,
            // 168 + (-100) = 68 >= 0, so the title stays; at y -200 the result is negative and
            // user info shows.
            updateTitleBarState(firstVisibleItem < 1 && (titleBarHeight + headerView.getY()) >= 0);
            if (inputView != null) {
                // Reply mode is on only while the header row is the first visible item.
                inputView.setReplyMode(firstVisibleItem == 0);
            }
        }
    };


    /**
     * Removes a deleted comment, matched by id, from both the regular and hot lists, adjusts their
     * totals, then redraws.
     */
    private void removeComment(String id) {
        if (commentModel == null || commentModel.getContentList() == null) {
            return;
        }
        for (CommentDetailModel.ContentListBean commentItem : commentModel.getContentList()) {
            if (commentItem == null || !TextUtils.equals(commentItem.getId(), id)){
                continue;
            }
            // A regular comment takes its replies with it. A comment with 4 replies in a total of
            // 10 leaves 10 - 5 = 5; with a total of 3 the result is clamped to 0 rather than going
            // negative.
            int deleteCount = 1;
            if (commentItem.getChildrenList() != null) {
                deleteCount += commentItem.getChildrenList().getTotal();
            }
            // Removing inside the for-each is followed at once by break, so the iterator is never
            // advanced after the change.
            commentModel.getContentList().remove(commentItem);
            commentModel.setTotal(commentModel.getTotal() - deleteCount >= 0 ? commentModel.getTotal() - deleteCount : 0);
            updateCommentCount(commentModel.getTotal());
            break;
        }
        // Hot entries drop only themselves: the hot total falls by exactly 1, floored at 0, with
        // no reply count.
        if (hotCommentModel != null && hotCommentModel.getContentList() != null) {
            for (CommentDetailModel.ContentListBean commentItem : hotCommentModel.getContentList()) {
                if (commentItem == null || !TextUtils.equals(commentItem.getId(), id)){
                    continue;
                }
                hotCommentModel.getContentList().remove(commentItem);
                hotCommentModel.setTotal(hotCommentModel.getTotal() - 1 >= 0 ? hotCommentModel.getTotal() - 1 : 0);
                break;
            }
        }
        refreshList();
    }

    /**
     * True only when logged in and both ids are non-empty and equal; an empty current-user id
     * never matches, even against an empty comment id.
     */
    private boolean isOwnComment(String commentUserId) {
        return mPresenter.isLogin()
                && !TextUtils.isEmpty(mPresenter.getCurrentUserId())
                && !TextUtils.isEmpty(commentUserId)
                && TextUtils.equals(commentUserId, mPresenter.getCurrentUserId());
    }

    /***
     * init the list view arguments, including header view
     */
    private void initListViewAttrs() {
        // Header and adapter setup run here, before initView looks up the loading view, title bar
        // and input view. The subclass hooks createHeaderView and setupAdapter must therefore not
        // touch those fields.
        commentListView = (CommonPtrPinnedSectionListView) findViewById(R.id.pinnedListView);
        commentListView.addOnScrollListener(scrollListener);
        headerView = createHeaderView();
        commentListView.addHeaderView(headerView);
        // Pull-to-refresh is off; only load-more at the bottom triggers paging.
        commentListView.setPullRefreshEnable(false);
        loadMoreView = new CommonLoadingWeakView(this);
        commentListView.setLoadView(loadMoreView);
        commentListView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // At the end of the data this only resets the footer and stops the list animation.
                // It passes true, matching what onCommentDetailLoaded passes for an ended model.
                if (commentModel != null && commentModel.isIsEnd()) {
                    loadMoreView.setLoading(true);
                    commentListView.stop();
                    return;
                }
                if (commentModel == null || commentModel.isIsEnd() || loadingMore) {
                    return;
                }
                // Set before the request so repeated load-more callbacks are ignored;
                // onCommentDetailLoaded and onItemStateChanged clear it.
                loadingMore = !loadingMore;
                mPresenter.loadComments(feedId, false);
            }
        });

        // The activity registers itself as the adapter's item listener, so taps on comments come
        // back through onReplyAdded, onReplyRemoved, onContentStateChanged and the other item
        // callbacks.
        commentAdapter = new CommentSectionAdapter(this);
        commentAdapter.setListener(this);

        setupAdapter();
        commentListView.setAdapter(commentAdapter);
    }

    /***
     * show loading progress dialog
     */
    private void showLoadingDialog() {
        // The dialog is created lazily once and reused for every send and delete.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(context);
        }
        loadingDialog.show();
    }

    /***
     * dismiss loading progress dialog
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Does nothing until the header exists and the regular list has at least one comment.
     */
    private void scrollToFirstComment() {
        if (headerView == null) {
            return;
        }
        if (commentModel != null
                && commentModel.getContentList() != null && commentModel.getContentList().size() > 0) {
            // Toggles the selection: from the top it jumps to row 1, the first row after the
            // header; from anywhere else it returns to row 0.
            commentListView.setSelection(commentListView.getFirstVisiblePosition() == 0 ? 1 : 0);
        }
    }

    @Override
    public void onRetry() {
        commentAdapter.setExpanded(true);
    }

    /**
     * Validation runs in order: text, network, login, reply target. The first failure returns
     * false, so a logged-out user with valid text is sent to login without any toast.
     */
    public boolean checkInputValid(String content) {
        //输入框检查
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            // Blank or whitespace-only input fails without a toast.
            return false;
        } else if (content.length() < 3) {
            ToastUtils2.showToast(context, R.string.input_over_short_toast);
            return false;
        }

        //网络检查
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
            return false;
        }

        //登录检查
        if (!mPresenter.isLogin()) {
            mPresenter.login();
            return false;
        }

        //评论ID检查
        if (replyTarget != null && TextUtils.isEmpty(replyTarget.getId())) {
            return false;
        }

        return true;
    }

    /**
     * Builds a comment object from the current user and input text so it can be shown before the
     * server returns. Its fake id is its creation time in milliseconds as a decimal string.
     */
    public CommentDetailModel.ContentListBean buildLocalComment(String content) {
        CommentDetailModel.ContentListBean localComment = new CommentDetailModel.ContentListBean();
        localComment.setUserInfo(mPresenter.buildCurrentUserInfo());
        localComment.setUid(mPresenter.getCurrentUserId());
        if (replyTarget != null) {
            localComment.setToUserInfo(replyTarget.getUserInfo());
        }
        // A feed id that is null or not numeric is ignored, which leaves the feed id at the bean's
        // default.
        try {
            localComment.setFeedId(Long.parseLong(feedId));
        } catch (Exception e) {
        }
        localComment.setIsLike(0);
        localComment.setContent(content);
        localComment.setCtime(System.currentTimeMillis());
        localComment.setFakeId(localComment.getCtime() + "");
        localComment.setLikes(0L);
        return localComment;
    }

    /**
     * Returns the input to a top-level comment; inputView must already be initialised.
     */
    public void resetReplyTarget() {
        replyTarget = null;
        inputView.setInputState(1, true);
    }

    @Override
    public void onBackClick() {
        finish();
    }

    /***
     * show empty holder view
     */
    @Override
    public void onDataEmpty() {
        // Switches the loading view into its empty mode, then lets the subclass decide how the
        // empty state is shown.
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);
        showEmptyView();
    }

    /***
     * show load failure holder view
     */
    @Override
    public void onLoadFailed(String error) {
        loadingView.setLoadType(2);
    }

    /***
     * confirm and delete the current content
     */
    public void showDeleteDialog() {
        if (!mPresenter.isLogin()) {
            mPresenter.login();
        } else {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.confirm_delete_tip);
            messageDialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    showLoadingDialog();
                    performDelete();
                }
            });
            messageDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
        }
    }

    /***
     * show comment options menu
     */
    public void showCommentMenu() {
        // Copy puts getCopyText on the clipboard. The second item is delete when the subclass
        // reports ownership and report otherwise, so exactly one of the two appears.
        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this).setTitle(getDialogTitle());
        dialog.setFirstItem("复制", (AcgCommonDialog.FirstItemListener) dialog1 -> {
            dialog1.dismiss();
            ClipboardManager cmb = (ClipboardManager) dialog1.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(getCopyText());
            ToastUtils2.showToast(dialog1.getContext(), "复制成功");
        });
        if (isCurrentUserComment()) {
            dialog.setSecondItem(R.string.acg_common_dialog_delete, (AcgCommonDialog.SecondItemListener) dialog12 -> {
                dialog12.dismiss();
                showDeleteDialog();
            });
        } else {
            dialog.setSecondItem(R.string.acg_common_dialog_report, (AcgCommonDialog.SecondItemListener) dialog13 -> {
                dialog13.dismiss();
                reportContent();
            });
        }
        dialog.showSafely();
    }

    /***
     * show options menu without the copy item
     */
    public void showFeedMenu() {
        // Same choice as showCommentMenu but without copy, so the single item is delete or report.
        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this).setTitle(getDialogTitle());
        if (isCurrentUserComment()) {
            dialog.setFirstItem(R.string.acg_common_dialog_delete, (AcgCommonDialog.FirstItemListener) dialog12 -> {
                dialog12.dismiss();
                showDeleteDialog();
            });
        } else {
            dialog.setFirstItem(R.string.acg_common_dialog_report, (AcgCommonDialog.FirstItemListener) dialog13 -> {
                dialog13.dismiss();
                reportContent();
            });
        }
        dialog.showSafely();
    }

    /***
     * refresh the list view content by model
     */
    void refreshList() {
        // An empty or missing regular list is reported as item-state type 1, which adds the error
        // header. Otherwise the extra header is removed when more than the main header is present.
        if (commentModel == null || commentModel.getContentList() == null||commentModel.getContentList().size() <= 0) {
            onItemStateChanged(1, true);
        } else {
            if (commentListView.getHeaderViewsCount() > 1) {
                commentListView.removeHeaderView2(headerErrorView);
            }
        }

        if (commentModel != null && commentModel.getContentList() != null) {
            // Only non-null regular data reaches the adapter; a null hot model is passed as a null
            // list with total 0.
            commentAdapter.setData(hotCommentModel == null ? null : hotCommentModel.getContentList(), hotCommentModel == null ? 0 : hotCommentModel.getTotal(),
                    commentModel.getContentList(), commentModel.getTotal());

        }
        // Runs even when the adapter was not updated, so subclasses must handle a null
        // commentModel in their count text.
        updateHeaderCount();
    }

    void updateTitleBarState(boolean showTitle) {
        if (showTitle) {
            if (titleBarState != STATE_TITLE) {
                titleBarState = STATE_TITLE;
                titleBar.showTitleText();
            }
        } else {
            if (titleBarState != STATE_USER_INFO) {
                titleBarState = STATE_USER_INFO;
                titleBar.showUserInfo();
            }
        }
    }

    /**
     * Views must be looked up before initData, which calls showLoadingState and starts the first
     * load.
     */
    void initView() {
        initListViewAttrs();
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        titleBar = (FlatCommentTitleBar) findViewById(R.id.commentTitleBar);
        titleBar.setIFaceTitleBar(this);
        inputView = (FlatCommentDetailInputView) findViewById(R.id.commentDetailInputView);
        inputView.setIFaceCommentDetailInputView(this);
        // initInputView runs after the input view listener is attached and before the loading view
        // is configured.
        initInputView();
        loadingView.setErrorListener(retryListener);
        loadingView.setEmptyListener(retryListener);
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
        initExtraViews();
    }

    /**
     * The 56dp bar height is converted first so the scroll listener sees a real value. The
     * first-page load (true) starts after the loading state is shown.
     */
    private void initData() {
        titleBarHeight = ScreenUtils2.dp2px(this, 56.0F);
        mPresenter.getUserTaskList();
        mPresenter.cacheRequest(this);
        showLoadingState();
        mPresenter.loadComments(feedId, true);
    }

    /**
     * show loading view
     */
    public abstract void showLoadingState();

    /***
     * init input view
     */
    public abstract void initInputView();

    /***
     * create header view
     * @return header view
     */
    public abstract View createHeaderView();

    /***
     * setup list adapter
     */
    public abstract void setupAdapter();

    /***
     * create empty header
     */
    public abstract void createEmptyHeader();

    /***
     * init extra views
     */
    public abstract void initExtraViews();

    /***
     * show empty view
     */
    public abstract void showEmptyView();

    /***
     * update header text
     */
    public abstract void updateHeaderCount();

    /***
     * update comment count text in bar
     * @param count comment count
     */
    public abstract void updateCommentCount(int count);

    /***
     * title of the options dialog
     * @return the title string
     */
    public abstract String getDialogTitle();

    /***
     * what's the text to copy?
     * @return the copy text
     */
    public abstract String getCopyText();

    /***
     * whether the current user is the owner of the comment, logic implemented by subclass
     * @return true if owner, false not
     */
    public abstract boolean isCurrentUserComment();

    /***
     * report the current content
     */
    public abstract void reportContent();

    /**
     * delete the current content after the user confirmed
     */
    public abstract void performDelete();

    @Override
    public void onOperationResult(boolean isHot, ApiException apiException) {
        // Every operation result goes to the subclass handler, whether it reports success or
        // failure.
        handleLoadFailed(isHot, apiException);
    }

    public abstract void handleLoadFailed(boolean isHot, ApiException apiException);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_comment_detail);
        // The context field is set before initView and initData, since the loading dialog and
        // toasts use it.
        context = this;

        //read arguments
        if (getIntent() != null) {
            // A missing bundle is handled inside IntentUtils, which falls back to the given
            // default values.
            Bundle data = getIntent().getBundleExtra("VIEW_DATA");
            feedId = IntentUtils.getStringExtra(data, "FEED_ID");
            scrollToComment = IntentUtils.getBooleanExtra(data, "FEED_SCROLL_COMMENT", false);
            autoReply = IntentUtils.getBooleanExtra(data, "AUTO_REPLY", false);
            sourcePage = IntentUtils.getIntExtra(data, "SOURCE_PAGE", 0);
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the task-trigger subscription registered under this class's simple name, the
        // same key onCommentSent uses when triggering.
        AcgRouterUtils.INSTANCE.releaseTriggerTaskDisposable(getClass().getSimpleName());
        if (inputView != null) {
            inputView.release();
        }
    }

    /**
     * Event 29 carries a BaseItem whose text is a comment id, as posted by onDeleteSuccess. Event
     * 28 carries a TimedFlagItem whose flag becomes isLike (1 or 0) and whose timestamp is used as
     * the like count.
     */
    @Override
    public void onMessageEvent(EventMessage eventMessage) {
        switch (eventMessage.what) {
            case 29:
                removeComment(((BaseItem) eventMessage.obj).getText());
                break;
            case 28:
                TimedFlagItem item = ((TimedFlagItem) eventMessage.obj);
                updateLikeStatus(item.getText(), item.getFlag() ? 1 : 0, item.getTimestamp());
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the last onResume; it relies on onResume having set pageStartTime
        // first.
        totalStayTime += System.currentTimeMillis() - pageStartTime;
        if (inputView != null) {
            inputView.stopKeyboardListening();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a new stay-time interval and resumes keyboard tracking for the input view.
        pageStartTime = System.currentTimeMillis();
        if (inputView != null) {
            inputView.startKeyboardListening();
        }
    }

    @Override
    public void onContentClick() {
        //do nothing
    }

    @Override
    public void onSendClick(String content) {
        // Only the progress dialog is shown here; it is dismissed in onCommentSent and
        // onCommentSendError.
        showLoadingDialog();
    }

    @Override
    public void onInputStateChanged(int state) {
        // Closing the input (state 0) with no typed text drops the reply target, so the next send
        // is a top-level comment.
        if (state == 0 && TextUtils.isEmpty(inputView.getContentStr())) {
            replyTarget = null;
        }
    }

    @Override
    public void onCommentIconClick(String feedId) {
        // With no comments, the tap resets the input to a top-level comment; otherwise it scrolls
        // the list to the comments.
        if (commentModel == null || commentModel.getTotal() == 0) {
            resetReplyTarget();
        } else {
            scrollToFirstComment();
        }
    }

    @Override
    public void onFollowClick(String userId) {
        // The attention state is set before the follow request; onFeedFollowed and onFollowFailed
        // set the final state.
        titleBar.setAttentionState(FeedItemModes.MODE_ONE);
        mPresenter.followUser(userId);
    }

    @Override
    public void onUserClick(String userId) {
        // Empty user ids are ignored so no user center opens for a missing id.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mPresenter.openUserCenter(userId);
    }

    @Override
    public void onFeedLoaded(FeedModel feedModel) {

    }

    @Override
    public void onRequestFinished() {
    }

    // No comment action of these screens reports its failure to the view.
    @Override
    public void onCommentActionFailed(String cmtId, Throwable error) {
    }

    @Override
    public void onFlatCommentLoaded(FlatCommentBean commentModel) {

    }

    @Override
    public void onCommentDetailLoaded(CommentDetailModel hotModel, CommentDetailModel commentModel) {
        // Clearing loadingMore first lets the next load-more pass again, even when the model is
        // null.
        loadingMore = false;
        this.commentModel = commentModel;
        this.hotCommentModel = hotModel;
        if (this.commentModel != null) {
            // The footer is told whether paging has ended, and the list's load animation is
            // stopped before the data is redrawn.
            loadMoreView.setLoading(this.commentModel.isIsEnd());
            commentListView.stop();
            refreshList();
            // The scroll happens only after refreshList, so the list already holds the rows to
            // select.
            if (scrollToComment) {
                scrollToComment = !scrollToComment;
                scrollToFirstComment();
            }
        }
    }

    /**
     * The item menu mirrors showCommentMenu but acts on one comment: copy takes the comment's own
     * content, and delete or report is chosen by isOwnComment on the comment's uid.
     */
    private void showCommentOptions(String eventTitle, CommentDetailModel.ContentListBean contentListBean, String id, boolean isHot) {
        if (contentListBean == null) {
            return;
        }
        AcgCommonDialog dialog = AcgCommonDialog.createDefault(this).setTitle(eventTitle);
        dialog.setFirstItem("复制", (AcgCommonDialog.FirstItemListener) dialog1 -> {
            dialog1.dismiss();
            ClipboardManager cmb = (ClipboardManager) dialog1.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(contentListBean.getContent());
            ToastUtils2.showToast(dialog1.getContext(), "复制成功");
        });
        if (isOwnComment(contentListBean.getUid())) {
          dialog.setSecondItem(R.string.acg_common_dialog_delete, (AcgCommonDialog.SecondItemListener) dialog12 -> {
              dialog12.dismiss();
              confirmDeleteComment(id, isHot);
          });
        } else {
            dialog.setSecondItem(R.string.acg_common_dialog_report, (AcgCommonDialog.SecondItemListener) dialog13 -> {
                dialog13.dismiss();
                reportComment(id, isHot);
            });
        }
        dialog.showSafely();
    }

    /**
     * Login comes first; the report screen opens only for a logged-in user.
     */
    public void reportComment(String commentId, boolean isCommentInside) {
        if (!mPresenter.isLogin()) {
            mPresenter.login();
        } else {
            ComicCommentReportActivity.start(this, commentId, true);
        }
    }

    /***
     * confirm is delete comment, and delete it if confirmed
     * @param commentId comment id
     * @param isCommentInside is delete comment inside
     */
    public void confirmDeleteComment(final String commentId, final boolean isCommentInside) {
        // Asks for login first; once logged in, a confirmation dialog runs the presenter call only
        // on the positive button.
        if (!mPresenter.isLogin()) {
            mPresenter.login();
        } else {
            final MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(R.string.confirm_delete_tip);
            messageDialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    // The activity passes itself as the repository listener, so results come back
                    // through onCommentDeleted or onCommentDeleteFailed.
                    mPresenter.reportComment(commentId, BaseCommentDetailActivity.this);
                }
            });
            messageDialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
        }
    }


    @Override
    public void onUserStateChanged(String userId, boolean isComment) {
        mPresenter.openUserCenter(userId);
    }

    public void onFeedFollowed(String userId) {
        // Broadcasts event 20 with the user id wrapped in a LabelHolder, then sets the title bar
        // to the followed state.
        EventBus.getDefault().post(new EventMessage(20, new LabelHolder(userId)));
        mPresenter.followUser(getClass().getSimpleName());
        titleBar.setAttentionState(FeedItemModes.MODE_TWO);
    }

    public void onFollowFailed(String userId, Throwable e) {
        ToastUtils2.showToast(BaseCommentDetailActivity.this, R.string.community_feed_follow_failed);
        // Returns the title bar to its default attention state after the toast.
        titleBar.setAttentionState(FeedItemModes.MODE_DEFAULT);
    }

    @Override
    public void onDeleteSuccess(String commentId) {
        dismissLoadingDialog();
        // The list is not changed here; this activity updates it when it receives event 29 in
        // onMessageEvent, as do any other subscribers.
        EventBus.getDefault().post(new EventMessage(29, new BaseItem(commentId)));
    }

    @Override
    public void onDeleteFailed(String commentId) {
        dismissLoadingDialog();
        // The toast tells a missing network apart from other failures.
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
        } else {
            ToastUtils2.showToast(BaseCommentDetailActivity.this, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void onConfigLoaded(CloudConfigBean bean) {
        cloudConfig = bean;
    }

    private void addLocalComment(CommentDetailModel.ContentListBean localComment) {
        // Fake write inserts the sent comment into the list immediately; without it only a toast
        // confirms the send.
        if (cloudConfig != null && cloudConfig.isFakeWriteEnable()) {
            if (commentModel == null) {
                commentModel = new CommentDetailModel();
            }
            if (commentModel.getContentList() == null) {
                commentModel.setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
            }
            // A reply goes at the front of the children of the matching top-level comment in the
            // regular list. The reply count grows by 1, and missing child containers are created
            // first.
            if (replyTarget != null && !TextUtils.isEmpty(replyTarget.getId())) {
                for (CommentDetailModel.ContentListBean comment : commentModel.getContentList()) {
                    if (comment == null || TextUtils.isEmpty(comment.getId()) || !comment.getId().equals(replyTarget.getId())) {
                        continue;
                    }
                    if (comment.getChildrenList() == null) {
                        comment.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                    }
                    if (comment.getChildrenList().getContentList() == null) {
                        comment.getChildrenList().setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                    }
                    comment.getChildrenList().setTotal(comment.getChildrenList().getTotal() + 1);
                    comment.getChildrenList().getContentList().add(0, localComment);
                    break;
                }
                // The same comment object is also put first among the children of the matching hot
                // comment, so both views show it.
                if (hotCommentModel != null && hotCommentModel.getContentList() != null) {
                    for (CommentDetailModel.ContentListBean comment : hotCommentModel.getContentList()) {
                        if (!comment.getId().equals(replyTarget.getId())) {
                            continue;
                        }
                        if (comment.getChildrenList() == null) {
                            comment.setChildrenList(new CommentDetailModel.ContentListBean.ChildrenListBean());
                        }
                        if (comment.getChildrenList().getContentList() == null) {
                            comment.getChildrenList().setContentList(new ArrayList<CommentDetailModel.ContentListBean>());
                        }
                        comment.getChildrenList().setTotal(comment.getChildrenList().getTotal() + 1);
                        comment.getChildrenList().getContentList().add(0, localComment);
                        break;
                    }
                }
            } else {
                // A top-level comment is put at the front of the regular list.
                commentModel.getContentList().add(0, localComment);
            }
            // The regular total grows by 1 for replies too, matching removeComment, which
            // subtracts reply counts from that total.
            commentModel.setTotal(commentModel.getTotal() + 1);
            updateCommentCount(commentModel.getTotal());
            refreshList();
            ToastUtils2.showToast(context, R.string.send_flat_comment_success);
        } else {
            ToastUtils2.showToast(context, R.string.send_flat_comment_success_no_write);
        }
    }

    @Override
    public void onCommentSent(CommentDetailModel.ContentListBean contentBean) {
        // Runs in order: dismiss the dialog, show the comment locally, clear the input, then
        // trigger the comment task behavior under this class's name.
        dismissLoadingDialog();
        addLocalComment(contentBean);
        inputView.resetInput();
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(BaseCommentDetailActivity.class.getSimpleName(), "BEHAVIOR_COMMENT_FEED", null);
    }

    @Override
    public void onCommentSendError(Throwable e, CommentDetailModel.ContentListBean contentBean) {
        dismissLoadingDialog();
        // Error code B00005 shows the server message, or a fixed message saying the content broke
        // the rules and publishing failed when that message is empty. Every other error shows the
        // generic send failure.
        if (e instanceof ApiException) {
            ApiException apiException = ((ApiException) e);
            if ("B00005".equals(apiException.getErrorCode())) {
                if (TextUtils.isEmpty(apiException.getMessage())) {
                    ToastUtils2.showToast(BaseCommentDetailActivity.this, "内容违规，发布失败");
                } else {
                    ToastUtils2.showToast(BaseCommentDetailActivity.this, apiException.getMessage());
                }
                return;
            }
        }
        ToastUtils2.showToast(BaseCommentDetailActivity.this, R.string.send_flat_comment_failed);
    }

    @Override
    public void onCommentDeleted(String commentId) {
        ToastUtils2.showToast(BaseCommentDetailActivity.this, "删除成功");
        // Removes the comment locally; no event is posted from this path.
        removeComment(commentId);
    }

    @Override
    public void onCommentDeleteFailed(Throwable e, String commentId) {
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, R.string.network_invalid_error);
        } else {
            ToastUtils2.showToast(context, R.string.delete_flat_comment_failed);
        }
    }

    @Override
    public void onItemStateChanged(int type, boolean isFeedDeleted) {
        // Any state change ends a pending load-more and stops the list animation, so paging can be
        // retried.
        loadingMore = false;
        commentListView.stop();
        if (type == 1) {
            // The empty header is created once, on first need. The code expects createEmptyHeader
            // to assign headerErrorView, and its retry sets error type 0 and reloads the first
            // page.
            if (headerErrorView == null) {
                createEmptyHeader();
                headerErrorView.setErrorListener(v -> {
                    headerErrorView.setErrorType(0);
                    mPresenter.loadComments(feedId, true);
                });
            }
            // At most one extra header is added: the main header counts as 1, so a second add is
            // skipped.
            if (commentListView.getHeaderViewsCount() < 2) {
                commentListView.addHeaderView(headerErrorView);
            }
            // A deleted feed shows error type 3; anything else shows type 2.
            headerErrorView.setErrorType(isFeedDeleted ? 3 : 2);
        }
    }

    @Override
    public void onContentLiked(CommentDetailModel.ContentListBean contentBean, boolean isComment) {
        mPresenter.openChildComments(contentBean);
    }

    @Override
    public void onReplyAdded(CommentDetailModel.ContentListBean replyTarget, String feedId, boolean inHotMode) {
        setReplyTarget(replyTarget, inHotMode);
    }

    @Override
    public void onReplyRemoved(CommentDetailModel.ContentListBean replyTarget, String feedId, boolean inHotMode) {
        // Passes the feedId argument as the menu title and uses the bean's own id for delete or
        // report.
        showCommentOptions(feedId, replyTarget, replyTarget.getId(), inHotMode);
    }

    @Override
    public void onContentStateChanged(CommentDetailModel.ContentListBean contentBean, boolean isFeed) {
        // Likes need login; a logged-out tap only starts login and changes nothing.
        if (!mPresenter.isLogin()) {
            mPresenter.login();
        } else {
            toggleLike(contentBean);
        }
    }

    /***
     * set new reply target and scroll the list to it
     * @param target target
     * @param inHotMode is in hot mode
     */
    public void setReplyTarget(CommentDetailModel.ContentListBean target, boolean inHotMode) {
        // Clicking a comment makes it the reply target and puts its author's nickname in the input
        // hint.
        replyTarget = target;
        inputView.setInputState(1, true);
        if (target != null && target.getUserInfo() != null) {
            inputView.setHint("回复" + target.getUserInfo().getNickName() + ":");
        }
        // Scrolls only for regular comments. The selection is the item index plus a fixed offset
        // of 2, plus 1 more when a hot model exists. For example, index 3 with hot comments
        // selects 1 + 3 + 2 = 6.
        if (!inHotMode && commentModel != null && commentModel.getContentList() != null) {
            int shiftNum = 0;
            for (int i = 0; i < commentModel.getContentList().size(); i++) {
                if (TextUtils.equals(target.getId(), commentModel.getContentList().get(i).getId())) {
                    if (hotCommentModel != null) {
                        shiftNum = 1;
                    }
                    commentListView.setSelection(shiftNum + i + 2);
                    break;
                }
            }
        }
    }

    public void toggleLike(CommentDetailModel.ContentListBean contentBean) {
        if (contentBean == null) {
            return;
        }
        // Optimistic toggle: a liked comment loses one like, floored at 0, and an unliked one
        // gains one. For example, isLike 1 with 0 likes keeps 0 likes and sets isLike to 0.
        contentBean.setLikes(contentBean.getIsLike() == 1 ?
                contentBean.getLikes() - 1 >= 0 ? contentBean.getLikes() - 1 : 0
                : contentBean.getLikes() + 1);
        // 1 - isLike flips between 0 and 1, assuming the flag holds only those values.
        contentBean.setIsLike(1 - contentBean.getIsLike());
        updateLikeState(contentBean);
        // The request is chosen from the new state, after the list has already been redrawn with
        // it.
        if (contentBean.getIsLike() == 1) {
            mPresenter.likeComment(contentBean.getId(), "COMMENT", contentBean.getUid());
        } else {
            mPresenter.cancelLikeComment(contentBean.getId(), "COMMENT", contentBean.getUid());
        }
    }


    private void updateLikeState(CommentDetailModel.ContentListBean contentModel) {
        if (contentModel == null) {
            return;
        }
        updateLikeStatus(contentModel.getId(), contentModel.getIsLike(), contentModel.getLikes());
    }

    /**
     * Updates the first comment with this id in each list, so a comment shown in both hot and
     * regular lists stays consistent, then redraws. An empty id or missing regular list returns
     * before the hot list is checked.
     */
    private void updateLikeStatus(String id, int isLike, long likes) {
        if (commentModel == null || commentModel.getContentList() == null || TextUtils.isEmpty(id)) {
            return;
        }
        for (int i = 0; i < commentModel.getContentList().size(); i++) {
            CommentDetailModel.ContentListBean comment = commentModel.getContentList().get(i);
            if (comment == null || !TextUtils.equals(comment.getId(), id)) {
                continue;
            }
            commentModel.getContentList().get(i).setLikes(likes);
            commentModel.getContentList().get(i).setIsLike(isLike);
            break;
        }
        if (hotCommentModel != null && hotCommentModel.getContentList() != null) {
            for (int i = 0; i < hotCommentModel.getContentList().size(); i++) {
                CommentDetailModel.ContentListBean comment = hotCommentModel.getContentList().get(i);
                if (comment == null || !TextUtils.equals(comment.getId(), id)) {
                    continue;
                }
                hotCommentModel.getContentList().get(i).setLikes(likes);
                hotCommentModel.getContentList().get(i).setIsLike(isLike);
                break;
            }
        }
        refreshList();
    }

}
