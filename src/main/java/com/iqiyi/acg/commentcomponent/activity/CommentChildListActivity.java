/*
 * Shows one root comment as a header row with its replies listed below it, and lets the user like,
 * reply to, copy, report or delete entries through a CommentPresenter. onCreate reads the root
 * comment from the intent bundle, initView wires the views, and initData seeds rootCommentId,
 * parentUid, replyTarget and childrenList before the first loadComments(true). Presenter callbacks
 * such as showComments, showSendSuccess and showDeleteSuccess write back into childrenList, and
 * refreshList pushes it to the adapter and the title. isLoading guards the scroll listener and
 * onLoadMore against starting a second page request, and replyTarget decides which comment a sent
 * reply is addressed to.
 */
package com.iqiyi.acg.commentcomponent.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.FlatCommentListAdapter;
import com.iqiyi.acg.commentcomponent.presenter.CommentPresenter;
import com.iqiyi.acg.commentcomponent.widget.ComicCommentListInputView;
import com.iqiyi.acg.commentcomponent.widget.flat.FlatCommentItem;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.dialog.LoadingDialog2;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.TimedFlagItem;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.dialog2.AcgCommonDialog;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.SendCommentlModel;
import com.iqiyi.dataloader.config.CloudConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleListView;

public class CommentChildListActivity extends AcgBaseCompatActivity implements View.OnClickListener, ComicCommentListInputView.IFaceCommentListInputView, CommentPresenter.CommentView, CommentActionListener, PtrAbstractLayout.OnRefreshListener {

    /**
     * Passed into the CommentPresenter and gates logEvent; in showSendSuccess it also forces a
     * sent reply to be inserted into the list locally.
     */
    private boolean isCommunity; // 是否从社区进来

    /**
     * Created lazily by the first loadComments call; handlers that null-check it do nothing before
     * that point.
     */
    private CommentPresenter presenter;

    /**
     * Root comment taken from the intent. loadComments dereferences it only when rootCommentId is
     * non-empty, and initData sets that id only from a non-null parentComment.
     */
    private CommentDetailModel.ContentListBean parentComment;

    private FlatCommentListAdapter adapter;

    /**
     * Header row bound to parentComment; it is bound again whenever a page arrives or the root's
     * like state changes.
     */
    private FlatCommentItem flatCommentItem;

    View backButton;
    View moreButton;
    TextView titleView;
    PtrSimpleListView listView;

    CommonLoadingWeakView loadMoreView;
    ComicCommentListInputView inputView;

    /**
     * Stays empty when no parent comment arrived, which makes loadComments show the full-page
     * error instead of sending a request.
     */
    private String rootCommentId = "";
    /**
     * Handed to the adapter together with each reply list in refreshList.
     */
    private String parentUid = "";

    /**
     * Current reply model. initData swaps in the root comment's own children list when it has one,
     * and the presenter callbacks then change it in place.
     */
    private CommentDetailModel.ContentListBean.ChildrenListBean childrenList = new CommentDetailModel.ContentListBean.ChildrenListBean();

    /**
     * Filled asynchronously by loadCloudConfig. While it is still null, showSendSuccess decides on
     * isCommunity alone.
     */
    private CloudConfigBean cloudConfig;

    private LoadingDialog2 loadingDialog;
    /**
     * Set when a page request starts and cleared by showComments or showLoadError.
     */
    private boolean isLoading;
    /**
     * Set in onResume; onPause reports the seconds elapsed since then.
     */
    private long resumeTime;

    /**
     * Comment that the next sent reply is addressed to; it starts as parentComment and is switched
     * by onReplyAdded.
     */
    private CommentDetailModel.ContentListBean replyTarget;
    /**
     * Local copy of the reply in flight, matched to the server answer by its fake id.
     */
    private CommentDetailModel.ContentListBean pendingComment;

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Prefetches when the last visible row is within two rows of the end. For example,
            // rows 10 to 17 visible out of 20 gives 10 + 8 = 18 >= 18. isLoading is set before the
            // call so that later scroll events skip.
            if (presenter != null && childrenList != null && !childrenList.isEnd()
                    && (firstVisibleItem + visibleItemCount >= totalItemCount - 2) && !isLoading) {
                isLoading = !isLoading;
                loadComments(false);
            }
        }
    };
    private MessageDialog confirmDialog;

    @Override
    public void onReplyAdded(CommentDetailModel.ContentListBean data, String parentId, boolean likeChange) {
        // 一级回复，二级回复
        if (data != null && (data == parentComment || TextUtils.equals(data.getId(), rootCommentId))) {
            logEvent("2500201", "comment_first");
        } else {
            logEvent("2500201", "comment_sec");
        }
        // Opens the input and addresses the next reply to the tapped comment.
        setReplyTarget(data, likeChange);

    }

    @Override
    public void onContentLiked(CommentDetailModel.ContentListBean data, boolean likeChange) {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void onUserStateChanged(String userId, boolean likeChange) {
        logEvent("2500201", "comment_user");

        // Opens the personal center page for the tapped user's id.
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        ActivityLauncher.launch(this, "personal_center", bundle);
    }

    @Override
    public void onContentStateChanged(CommentDetailModel.ContentListBean data, boolean likeChange) {
        if (presenter == null) {
            return;
        }
        if (data == null) {
            return;
        }
        // An anonymous user is sent to login, and the like state is left untouched.
        if (!UserInfoHelper.isLogin()) {
            requestLogin();
            return;
        }
        // Optimistic toggle: a liked comment loses one like, floored at zero (0 stays 0),
        // otherwise it gains one. 1 - isLike then flips 1 to 0 and 0 to 1.
        data.setLikes(data.getIsLike() == 1 ? (data.getLikes() - 1 >= 0 ? data.getLikes() - 1 : 0) : data.getLikes() + 1);
        data.setIsLike(1 - data.getIsLike());
        // The display is updated before the request is sent, so it does not wait for the server.
        updateComment(data);
        // Branches on the already flipped flag, so 1 here means the user has just liked the
        // comment.
        if (data.getIsLike() == 1) {
            logEvent("2500201", "comment_like");
            presenter.likeComment(data.getId(), "COMMENT", data.getUid());
            // 赞成就
            AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior
                    (CommentChildListActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
        } else {
            logEvent("2500201", "comment_unlike");
            presenter.unlikeComment(data.getId(), "COMMENT", data.getUid());
        }
    }

    /**
     * Only a non-empty page updates the list; an empty page clears isLoading and marks the list
     * as ended, and a null response just hides the loading view.
     */
    @Override
    public void showComments(CommentDetailModel oldComments, CommentDetailModel comments) {
        hideLoading();
        if (comments == null) {
            return;
        }
        List<CommentDetailModel.ContentListBean> detailModels = comments.getContentList();
        if (CollectionUtils.isEmpty(detailModels)) {
            isLoading = false;
            childrenList.setEnd(true);
            return;
        }
        isLoading = false;
        // Each page carries the root's like count, which is copied into parentComment before the
        // header is bound again.
        parentComment.setLikes(comments.getLikes());
        flatCommentItem.setData(parentComment);
        // The content list is replaced by the one in this response rather than appended to.
        childrenList.setContentList(comments.getContentList());
        childrenList.setTotal(comments.getTotal());
        childrenList.setEnd(comments.isIsEnd());
        refreshList();
    }

    @Override
    public void showSendSuccess(String fakeId, SendCommentlModel response) {
        if (response == null) {
            return;
        }
        if (childrenList == null) {
            return;
        }
        dismissLoadingDialog();
        // && binds tighter than ||, so the reply is shown locally when the cloud flag is on, or
        // whenever the screen was opened from the community, even before any cloud config exists.
        if (cloudConfig != null && cloudConfig.isFakeWriteEnable() || isCommunity) {

            // Only the reply this screen built is inserted, and only when the callback's fake id
            // matches. It takes the server's comment id, goes to the top of the list and raises
            // the total by one.
            if (pendingComment != null && TextUtils.equals(pendingComment.getFakeId(), fakeId)) {
                pendingComment.setId(response.getCommentId());
                // A null list is replaced with a new one so that the first reply can still be
                // inserted.
                List<CommentDetailModel.ContentListBean> contentList = childrenList.getContentList() == null ? new ArrayList<>() : childrenList.getContentList();
                contentList.add(0, pendingComment);
                childrenList.setContentList(contentList);
                childrenList.setTotal(childrenList.getTotal() + 1);
                refreshList();
            }
            ToastUtils2.showToast(this, "回复成功");
        } else {
            ToastUtils2.showToast(this, "回复成功，审核通过后所有人可见");
        }
        // After any successful send, the next reply is addressed to the root comment again.
        replyTarget = parentComment;
        updateHint();

    }

    /**
     * Must run after initView, because it binds flatCommentItem, titleView and inputView.
     */
    private void initData() {
        if (parentComment != null) {
            flatCommentItem.setData(parentComment);
            rootCommentId = parentComment.getId();
            parentUid = parentComment.getUid();
            replyTarget = parentComment;
            if (parentComment.getChildrenList() != null) {
                // Reuses the children that came with the root and marks them ended. The scroll
                // prefetch and onLoadMore therefore request nothing until a loaded page sets the
                // end flag from the server.
                childrenList = parentComment.getChildrenList();
                childrenList.setEnd(true);
                // The title shows the short-form total before any page has loaded.
                titleView.setText(NumberFormatter.formatCountShort(parentComment.getChildrenList().getTotal()) + "条回复");
            }
            updateHint();
        }
        // Runs even when parentComment is null; the empty rootCommentId then produces the
        // full-page error.
        loadComments(true);

        // The config arrives later; until then showSendSuccess relies on isCommunity.
        loadCloudConfig();
    }

    @Override
    public CommentPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void onReplyRemoved(CommentDetailModel.ContentListBean data, String parentId, boolean likeChange) {
        // Opens the copy plus delete-or-report dialog for the given comment.
        showCommentOptions(data, likeChange);
    }

    /**
     * Must run before initData and before any loadComments, since later steps use these views
     * without null checks.
     */
    private void initView() {
        inputView = (ComicCommentListInputView) findViewById(R.id.comicCommentListInputView);
        backButton = findViewById(R.id.actionbar_back);
        moreButton = findViewById(R.id.actionbar_more);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        inputView.setIFaceCommentListInputView(this);
        initListView();
        initLoadingView();
    }

    LoadingView loadingView;

    private void initLoadingView() {
        loadingView = (LoadingView)findViewById(R.id.loading_view);
        loadingView.setBackground(R.color.white);
        loadingView.setErrorListener(retryListener);
        loadingView.setEmptyTextHint(getResources().getString(R.string.loadingview_empty_comment));
        loadingView.setEmptyListener(retryListener);
        // Without network the error state shows at once; otherwise the loading state stays up
        // until the first callback hides it.
        setLoadingVisible(!NetUtils.isNetworkAvailable(this));
    }

    /**
     * true selects load type 2 and false selects type 0. Both leave the view visible, so only
     * hideLoading removes it.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setLoadType(2);
        } else {
            loadingView.setLoadType(0);
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A retry asks for a full reload only when the device is online; otherwise it only
            // shows a toast.
            if(NetUtils.isNetworkAvailable(getApplicationContext())){
                loadingView.setLoadType(0);
                loadComments(true);
            }else {
                ToastUtils2.showToast(getApplicationContext(), R.string.loadingview_network_failed_try_later);
            }
        }
    };

    private void initListView() {
        listView = (PtrSimpleListView) findViewById(R.id.list_view);
        listView.addOnScrollListener(scrollListener);
        // Pull-to-refresh is turned off; paging comes only through onLoadMore and the scroll
        // listener.
        listView.setPullRefreshEnable(false);
        listView.setOnRefreshListener(this);
        loadMoreView = new CommonLoadingWeakView(this);
        listView.setLoadView(loadMoreView);
        // The root comment is a header row above the replies, and taps on it reach this activity's
        // callbacks.
        flatCommentItem = new FlatCommentItem(this);
        flatCommentItem.setBackgroundColor(getResources().getColor(R.color.white));
        flatCommentItem.setChildEnable(false);
        flatCommentItem.setOnFlatCommentItemListener(CommentChildListActivity.this);
        flatCommentItem.setLineVisible(View.GONE);
        listView.addHeaderView(flatCommentItem);
        if (adapter == null) {
            adapter = new FlatCommentListAdapter(this);
        }
        refreshAdapterView();
        listView.setAdapter(adapter);
    }

    void loadCloudConfig() {
        // The callback only stores the bean; nothing else waits for it.
        CloudConfigManager.getInstance().requestCloudConfig(cloudConfigBean -> {
            this.cloudConfig = cloudConfigBean;
        }, false);
    }

    private void refreshAdapterView() {
    }

    /**
     * The first call builds the presenter, ties it to this activity's lifecycle and attaches the
     * view; all later calls reuse it.
     */
    private void loadComments(boolean reload) {
        if (presenter == null) {
            presenter = new CommentPresenter(this, isCommunity, this);
            presenter.setLifecycleOwner(this);
            getLifecycle().addObserver(presenter);
            presenter.attachView(this);
        }
        // With no root id or no network, no request is sent. A reload or a missing id gives type 1
        // (the full-page error); otherwise type 2 only stops the footer. For example, scrolling
        // offline with a valid id gives 2.
        if (TextUtils.isEmpty(rootCommentId) || !NetUtils.isNetworkAvailable(this)) {
            // 1：整页加载失败，2：加载更多失败
            showLoadError(reload || TextUtils.isEmpty(rootCommentId) ? 1 : 2);
            return;
        }
        isLoading = true;
        // The feed id and root id select the thread; reload is passed on to the presenter
        // unchanged.
        presenter.loadComments(parentComment.getFeedId(), rootCommentId, reload);
    }

    @Override
    public void showLoadError(int loadViewType) {
        isLoading = false;
        // Any type other than 1 just stops the list's loading footer.
        if (loadViewType == 1) {
            setLoadingVisible(true);
        } else {
            listView.stop();
        }
    }

    /**
     * A one-item dialog titled with the author and text, offering delete or report depending on
     * isOwnComment.
     */
    private void showCommentMenu(CommentDetailModel.ContentListBean comment, boolean isParent) {
        if (comment == null) {
            return;
        }
        // Computed once before the dialog is built, so the item label and its action always agree.
        final boolean isOwnComment = isOwnComment(comment);
        AcgCommonDialog.createDefault(this).setTitle(buildDialogTitle(comment))
                .setFirstItem(isOwnComment ? "删除" : "举报", dialog -> {
                    if (isOwnComment) {
                        logEvent("2500201", "comment_del");
                        deleteComment(comment.getId());
                    } else {
                        logEvent("2500201", "comment_rep");
                        reportComment(comment.getId());
                    }
                    dialog.dismiss();
                }).showSafely();
    }

    /**
     * A two-item variant: copy first, then delete or report.
     */
    private void showCommentOptions(final CommentDetailModel.ContentListBean comment, boolean isParent) {
        if (comment == null) {
            return;
        }
        final boolean isOwnComment = isOwnComment(comment);
        AcgCommonDialog.createDefault(this).setTitle(buildDialogTitle(comment))
                .setFirstItem("复制", dialog -> {
                    logEvent("2500201", "comment_copy");
                    dialog.dismiss();
                    // The clipboard and the toast both use the dialog's context.
                    ClipboardManager manager = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setText(comment.getContent());
                    ToastUtils2.showToast(dialog.getContext(), "复制成功");
                })
                .setSecondItem(isOwnComment ? "删除" : "举报", dialog -> {
                    if (isOwnComment) {
                        logEvent("2500201", "comment_del");
                        deleteComment(comment.getId());
                    } else {
                        logEvent("2500201", "comment_rep");
                        reportComment(comment.getId());
                    }
                    dialog.dismiss();
                }).showSafely();
    }

    @Override
    public void requestLogin() {
        // Does nothing before the presenter exists.
        if (presenter != null) {
            presenter.login();
        }
    }

    @Override
    public void onEditClick() {
        // 编辑评论
        logEvent("2500202", "comment_edit");
    }

    @Override
    public void onSendClick() {
        // 发送评论
        logEvent("2500202", "comment_send");
    }

    @Override
    public void onInputStateChanged(int op) {
        // When the state code is 0 and the input is empty, the reply target resets to the root
        // comment; a non-empty draft keeps its target.
        if (op == 0) {
            if (inputView != null && TextUtils.isEmpty(inputView.getContentStr())) {
                replyTarget = parentComment;
                updateHint();
            }
        }
    }

    @Override
    public void onSendComment(String content) {
        // Without a target, the text is dropped silently.
        if (childrenList == null || replyTarget == null) {
            return;
        }
        if (presenter != null) {
            // The local copy is built before the request so that its fake id can travel with it
            // and be matched in showSendSuccess or showSendError.
            showLoadingDialog();
            pendingComment = buildLocalComment(content);
            presenter.sendComment(replyTarget.getFeedId() + "", replyTarget.getId(), content, replyTarget.getUid(), pendingComment.getFakeId());
        }
    }

    @Override
    public void showSendError(Throwable e, String fakeId) {
        dismissLoadingDialog();
        // One server error code shows the server's own message; any other failure shows a generic
        // retry toast.
        if (e instanceof ApiException && TextUtils.equals("B00005", ((ApiException) e).getErrorCode())) {
            ToastUtils2.showToast(this, ((ApiException) e).getMessage());
        } else {
            ToastUtils2.showToast(this, "回复失败，请稍后重试");
        }
    }

    private void updateHint() {
        // The hint stays as it was when the target has no user info.
        if (replyTarget != null && replyTarget.getUserInfo() != null && inputView != null) {
            inputView.setHint("回复 " + replyTarget.getUserInfo().getNickName() + ":");
        }
    }

    private void showLoadingDialog() {
        // Created once and reused for sends and deletes.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean isOwnComment(CommentDetailModel.ContentListBean data) {
        return false;
    }

    /**
     * The nickname is added only when user info exists, but the full-width colon and the content
     * are always appended, so a missing nickname gives "：text".
     */
    private String buildDialogTitle(CommentDetailModel.ContentListBean data) {
        StringBuilder sb = new StringBuilder();
        if (data.getUserInfo() != null) {
            sb.append(data.getUserInfo().getNickName());
        }
        sb.append("：" + data.getContent());
        return sb.toString();
    }

    private void setReplyTarget(CommentDetailModel.ContentListBean sub, boolean isChildList) {
        inputView.setInputState(1, true);
        replyTarget = sub;
        updateHint();
    }

    private void logEvent(String pos, String eventName) {
        // Events are reported only for community entries, and only once the presenter exists.
        if (presenter != null && isCommunity) {
            presenter.reportComment("commentdetail", pos, eventName);
        }
    }

    /**
     * Builds the local reply with the current user as author, the target's author as addressee and
     * zero likes. The creation time doubles as the fake id, so a ctime of 123456 gives the fakeId
     * "123456".
     */
    CommentDetailModel.ContentListBean buildLocalComment(String content) {
        CommentDetailModel.ContentListBean copyData = new CommentDetailModel.ContentListBean();
        // Reached only from onSendComment after its presenter null check.
        copyData.setUserInfo(presenter.createUserInfo());
        if (replyTarget != null) {
            copyData.setToUserInfo(replyTarget.getUserInfo());
        }
        copyData.setIsLike(0);
        copyData.setContent(content);
        copyData.setCtime(System.currentTimeMillis());
        copyData.setFakeId("" + copyData.getCtime());
        copyData.setLikes(0);
        copyData.setUid(UserInfoHelper.getUserId());
        return copyData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comic_comment_child_list);
        if (getIntent() != null) {
            // The bundle is expected under PARENT_COMMENT; initView and then initData run in that
            // order.
            Bundle bundle = getIntent().getBundleExtra("PARENT_COMMENT");
            isCommunity = bundle.getBoolean("IS_COMMUNITY", false);
            parentComment = (CommentDetailModel.ContentListBean) bundle.getSerializable("COMMENT_OBJECT");
            initView();
            initData();
        } else {
            setLoadingVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter cleanup runs only if a load ever created it.
        if (presenter != null) {
            presenter.detachView();
            presenter.cancelRequests();
        }
        if (inputView != null) {
            inputView.onHostDestroy();
        }
    }

    @Override
    public void showDeleteError(String commentId) {
        dismissLoadingDialog();
        // The toast text depends on whether the network is up at the moment of failure.
        ToastUtils2.showToast(this, NetUtils.isNetworkAvailable(this) ? "删除失败，请稍后重试" : "网络未连接，请检查网络设置");
    }

    @Override
    public void onClick(View view) {
        // Compares by identity against the action bar views found in initView.
        if (view == backButton) {
            finish();
        } else if (view == moreButton) {
            showParentMenu();
        }
    }

    private void showParentMenu() {
        showCommentMenu(parentComment, false);
    }

    public void deleteComment(String commentId) {
        // Deletion always goes through a confirmation dialog first.
        showDeleteConfirm(commentId);
    }

    public void reportComment(String commentId) {
        // Reporting needs a logged-in user; otherwise login is requested.
        if (UserInfoHelper.isLogin()) {
            ComicCommentReportActivity.start(this, commentId, true);
        } else {
            requestLogin();
        }
    }

    private void showDeleteConfirm(final String cmdId) {
        // The dialog is reused, and its buttons are bound again on each call so that they act on
        // the latest id.
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
        }
        confirmDialog.setMessage(R.string.confirm_delete_tip);
        confirmDialog.setPositiveButton("确定", view -> {
            // The loading dialog stays up until showDeleteSuccess or showDeleteError dismisses it.
            showLoadingDialog();
            if (presenter != null) {
                presenter.deleteComment(cmdId);
            }
            confirmDialog.dismiss();
        });
        confirmDialog.setNegativeButton("取消", view -> confirmDialog.dismiss());
        confirmDialog.show();
    }

    @Override
    public void showDeleteSuccess(String commentId) {
        dismissLoadingDialog();
        ToastUtils2.showToast(this, "删除成功~");
        // 从评论列表中删除评论
        if (TextUtils.equals(commentId, rootCommentId)) {
            Intent intent = new Intent();
            EventBus.getDefault().post(new EventMessage(29, new BaseItem(commentId)));
            finish();
        } else if (childrenList != null){
            if (!CollectionUtils.isEmpty(childrenList.getContentList())) {
                // The match is removed during the for-each and the loop breaks at once, so
                // iteration never continues over the changed list. The total drops by one, floored
                // at zero.
                for (CommentDetailModel.ContentListBean child : childrenList.getContentList()) {
                    if (child != null && TextUtils.equals(child.getId(), commentId)) {
                        childrenList.getContentList().remove(child);
                        childrenList.setTotal(childrenList.getTotal() - 1 >= 0 ? childrenList.getTotal() - 1 : 0);
                        refreshList();
                        break;
                    }
                }
            }
        }
    }

    /**
     * The single place where the title and the adapter are synced from childrenList; it is skipped
     * while either is null.
     */
    private void refreshList() {
        if (childrenList == null || adapter == null) {
            return;
        }
        titleView.setText(NumberFormatter.formatCountShort(childrenList.getTotal()) + "条回复");
        List<CommentDetailModel.ContentListBean> data = childrenList.getContentList();
        adapter.setData2(data, parentUid);
        refreshAdapterView();
    }

    private void updateComment(CommentDetailModel.ContentListBean data) {
        String commentId = data.getId();
        // A root change binds the header again and posts event 28 with the id, like state and
        // count. A reply was changed in place, so a list refresh is enough.
        if (TextUtils.equals(commentId, rootCommentId)) {
            parentComment = data;
            flatCommentItem.setData(parentComment);
            // 同步点赞状态
            EventBus.getDefault().post(new EventMessage(28,
                    new TimedFlagItem(commentId, data.getIsLike() == 1, data.getLikes())));
        } else {
            refreshList();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // 加载更多评论子评论
        if (presenter != null && childrenList != null) {

            // Once the list has ended, the footer is set and the list is stopped; otherwise a page
            // loads under the same isLoading guard as the scroll prefetch.
            if (childrenList.isEnd()) {
                // 没有更多了
                loadMoreView.setLoading(true);
                // 停止加载
                listView.stop();

            } else if (!childrenList.isEnd() && !isLoading){
                isLoading = !isLoading;
                loadComments(false);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (inputView != null) {
            inputView.onHostPause();
        }
        if (presenter != null) {
            // Whole seconds since the last onResume, so 90500 ms gives 90.
            long diff = (System.currentTimeMillis() - resumeTime) / 1000;
            presenter.updateCount("commentdetail", diff);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inputView != null) {
            inputView.onHostResume();
        }
        // Marks the start of the visible period that onPause measures.
        resumeTime = System.currentTimeMillis();
    }
}
