/*
 * Shows a compact block of comments for a parent item: up to maxShowCount comment rows, a footer
 * that either links to the full list or reports that there are no comments, and an input trigger
 * that opens a comment or bullet-comment editor. Remote results arrive through onCommentList and
 * onCommentCount, which store the list and total and then redraw the rows and footer.
 * onConfigLoaded decides whether the block is visible and, if it is, asks the presenter for both.
 * Local changes (adding, deleting, and like or delete updates from bus events) edit the same list
 * and count and redraw through the same paths, and they are reported to the hosting context when
 * it implements IFaceCallback and to a separately set callback. The view registers with the
 * default EventBus when it is built, and release unregisters it and cancels the presenter's
 * requests.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.presenter.FlatCommentBlockPresenter;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.acg.runtime.router2.AcgRouterUtils;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.model.BaseItem;
import com.iqiyi.commonwidget.model.TimedFlagItem;
import com.iqiyi.commonwidget.dialog2.AcgCommonDialog;
import com.iqiyi.dataloader.comment.CommentRemoteRepository;
import com.iqiyi.dataloader.config.CloudConfigManager;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts at once as listener for comment operations, presenter results, row clicks and cloud config,
 * so the presenter, the comment service and each row report straight back into this view.
 */
public class FlatComicCommentViewPC extends FrameLayout implements CommentRemoteRepository.CommentOperationListener, FlatCommentBlockPresenter.FlatCommentCallback
        , FlatComicCommentItemPC.ItemClickListener, CloudConfigManager.CloudConfigCallback {
    private Context context;
    private int sourceType;
    boolean isEpisodeSource;
    String parentId;
    String sourceId;

    /**
     * Optional outside listener; release clears it.
     */
    private IFaceCallback callback;
    /**
     * Set by onInputStateChanged and read in the input click handler to choose between the
     * bullet-comment editor and the plain comment editor.
     */
    private volatile boolean isBulletMode;
    /**
     * Editor size passed to the bullet-comment editor; it is only updated while bullet mode is on.
     */
    private int inputWidth;
    private int inputHeight;

    /**
     * Events the view reports outward. Besides the callback set through setIFaceCallback, a
     * context that implements this interface receives deletions, additions and count changes, but
     * not config changes or list loads.
     */
    public interface IFaceCallback {
        void onCommentDeleted(FlatCommentBean bean);

        void onCommentAdded(FlatCommentBean bean);

        void onCommentCountChanged(long count);

        void onCloudConfigChanged(@Nullable CloudConfigBean config);

        void onCommentsLoaded(List<FlatCommentBean> comments);
    }

    TextView inputActionView;

    LinearLayout commentContainer;

    View footerView;
    TextView footerTextView;
    View footerArrowView;

    LoadingView loadingView;

    /**
     * Upper bound on rendered rows, and the count above which the footer offers the full list.
     */
    private int maxShowCount = 5;

    View rootView;
    /**
     * Page and block tags attached to every click event; setRpage and setRblock override them.
     */
    private String rpage = "comicif_1";
    private String rblock = "nrci06";
    List<FlatCommentBean> comments;

    FlatCommentBlockPresenter presenter;
    /**
     * Server total of comments; -1 means not yet known, which stops addComment from incrementing
     * it and gives updateFooterState its separate unknown branch.
     */
    long commentCount = -1;

    /**
     * Null until onConfigLoaded runs; while it is null, shouldFakeWrite returns false and the
     * block stays hidden.
     */
    private CloudConfigBean cloudConfig = null;

    /**
     * Gates the action menu in onCommentAction.
     */
    private boolean menuEnabled = true;
    /**
     * Decides whether the input trigger is visible, whenever a non-empty list loads or
     * setInputBoxEnable is called.
     */
    private boolean inputBoxEnabled = false;

    public FlatComicCommentViewPC(@NonNull Context context) {
        this(context, null);
    }

    public FlatComicCommentViewPC(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatComicCommentViewPC(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // Inflating with this view as root attaches the layout to it, so the returned root is this
        // FrameLayout and later lookups search its children.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_flat_comic_comment_view_pc, this);

        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initViews();
    }

    private void initLoadingView() {
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        loadingView.setBackground(R.color.white);

        loadingView.setEmptyTextHint(context.getString(R.string.loadingview_empty_comment));
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only when online; offline, a toast is shown and the loading view keeps its
                // current state.
                if (NetUtils.isNetworkAvailable(context)) {
                    setLoadingType(0);
                    loadComments();
                } else {
                    ToastUtils2.showToast(context, R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    private void initViews() {
        inputActionView = (TextView) rootView.findViewById(R.id.input_action);

        footerView = rootView.findViewById(R.id.comment_footer);
        footerTextView = (TextView) rootView.findViewById(R.id.comment_footer_txt);
        footerArrowView = rootView.findViewById(R.id.comment_footer_arrow);

        loadingView = (LoadingView) rootView.findViewById(R.id.commentLoadingView);
        commentContainer = (LinearLayout) rootView.findViewById(R.id.comment_container);

        initLoadingView();

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer navigates only when there are more comments than rows, so the
                // empty-state footer and an unknown count (-1) do nothing on tap.
                if (commentCount > maxShowCount) {
                    sendClickEvent("click", rpage, rblock, "comm_more", parentId);
                    openCommentDetail(context, parentId, sourceId, sourceType, false);
                }
            }
        });

        //判断是否登录
        inputActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of the editor. The cast to Activity
                // requires the view to be built with an Activity context. Bullet mode passes the
                // size set by onInputStateChanged.
                if (UserInfoHelper.isLogin()) {
                    if (isBulletMode) {
                        ComicCommentInputActivity.startForDanmaku((Activity) context, parentId, sourceId, sourceType, shouldFakeWrite()
                                , 3, 1000, inputWidth, inputHeight, 1, "\u4e00\u679a\u5f39\u5e55\u5df2\u51c6\u5907\u5c31\u7eea\uff0c\u8bf7\u6c42\u53d1\u5c04!");
                    } else {
                        ComicCommentInputActivity.startForComment((Activity) context, sourceId, parentId, "", "", shouldFakeWrite()
                                , 0, "\u6309\u637a\u4e0d\u4f4f\uff0c\u9a6c\u4e0a\u5410\u4e2a\u69fd~");
                    }
                    AcgLog.debug("commitComment : input_action:  episodeId: " + parentId + "  comicId: " + sourceId);
                    sendClickEvent("click", rpage, rblock, "comm_edit", parentId);
                } else {
                    openLogin();
                }
            }
        });
    }

    /**
     * True only when cloud config has loaded and enables fake writing.
     */
    private boolean shouldFakeWrite() {
        return cloudConfig != null && cloudConfig.isFakeWriteEnable();
    }

    public CloudConfigBean getCloudConfigBean() {
        return this.cloudConfig;
    }

    /**
     * Reports to the hosting context when it implements IFaceCallback and to the outside callback;
     * either one may be absent.
     */
    void notifyCommentCount(long count) {
        if (context != null && context instanceof IFaceCallback) {
            ((IFaceCallback) context).onCommentCountChanged(count);
        }
        if (this.callback != null) {
            this.callback.onCommentCountChanged(count);
        }
    }

    void notifyCommentAdded(FlatCommentBean bean) {
        if (context != null && context instanceof IFaceCallback) {
            ((IFaceCallback) context).onCommentAdded(bean);
        }
        if (this.callback != null) {
            this.callback.onCommentAdded(bean);
        }
    }

    /**
     * Opens the full comment list screen rather than reloading this block.
     */
    public void refreshCommentList() {
        openCommentDetail(context, parentId, sourceId, sourceType, false);
    }

    /**
     * Pairs with the registration in the constructor: cancels pending presenter requests, drops
     * the callback and unregisters from EventBus.
     */
    public void release() {
        if (presenter != null) {
            presenter.cancelRequests();
        }
        if (callback != null) {
            callback = null;
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * Without a parentId nothing can be requested, so the loading view switches to type 3 and the
     * method returns. Otherwise it drops the old list and registers this view with the presenter.
     * Within this view, the fetch itself runs in refreshContent, which onConfigLoaded calls.
     */
    public void loadComments() {
        if (TextUtils.isEmpty(parentId)) {
            setLoadingType(3);
            return;
        }

        if (presenter == null) {
            presenter = new FlatCommentBlockPresenter(context);
        }
        // With the list cleared, refreshList returns early and onCommentCount skips footer updates
        // until fresh comments arrive.
        comments = null;
        initPresenter();
    }

    void hideLoading() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    void setLoadingType(int type) {
        if (loadingView != null) {
            loadingView.setLoadType(type);
        }
    }

    public void setIFaceCallback(IFaceCallback callback) {
        this.callback = callback;
    }

    //0、2:隐藏底部 1:显示查看全部 3:无评论
    void setFooterState(int state) {
        if (footerView == null) return;
        switch (state) {
            case 0:
                footerView.setVisibility(GONE);
                break;
            case 1:
                footerView.setVisibility(VISIBLE);
                String count = NumberFormatter.formatCountShort(commentCount);
                String text = "\u67e5\u770b\u5168\u90e8" + count + "\u6761\u8bc4\u8bba";
                footerTextView.setText(text);
                footerArrowView.setVisibility(VISIBLE);
                break;
            case 2:
                footerView.setVisibility(GONE);
                break;
            case 3:
                if (sourceType == 3 || sourceType == 4) {
                    hideLoading();
                    footerView.setVisibility(VISIBLE);
                    footerTextView.setText(R.string.comment_cartoon_empty);
                    footerArrowView.setVisibility(GONE);
                } else {
                    footerView.setVisibility(GONE);
                    setLoadingType(3);
                }
                break;
        }
    }

    /**
     * Maps a count to a footer state. With maxShowCount 5, 12 gives state 1, 5 or 3 gives state 2
     * and 0 gives state 3. An unknown count (-1) gives state 3 only for source type 3 with no
     * loaded comments, and state 0 otherwise.
     */
    private void updateFooterState(long count) {
        if (count < 0) {
            if (sourceType == 3 && CollectionUtils.isEmpty(comments)) {
                setFooterState(3);
            } else {
                setFooterState(0);
            }
        } else if (count == 0) {
            setFooterState(3);
        } else if (count > maxShowCount) {
            setFooterState(1);
        } else {
            setFooterState(2);
        }
    }

    /**
     * Renders at most maxShowCount rows, one per comment in list order; it does nothing until a
     * list exists.
     */
    void refreshList() {
        if (comments == null) return;

        if (commentContainer != null) {
            commentContainer.setVisibility(View.VISIBLE);

            // All children are removed first, so the reconciliation below starts from zero and
            // creates maxCount new rows, each wired to this view as its click listener.
            commentContainer.removeAllViews();
            int count = commentContainer.getChildCount();

            // For example, 8 comments with maxShowCount 5 give 5 rows, and 2 comments give 2 rows.
            int maxCount = comments.size() > maxShowCount ? maxShowCount : comments.size();
            if (count > maxCount) {
                commentContainer.removeViews(0, count - maxCount);

            } else if (count < maxCount) {
                for (int i = 0; i < maxCount - count; i++) {
                    FlatComicCommentItemPC v = new FlatComicCommentItemPC(context);
                    v.setItemClickListener(this);
                    commentContainer.addView(v);
                }
            }
            // Row i shows comment i. Rows never outnumber the comments, so get(i) stays in range.
            for (int i = 0; i < commentContainer.getChildCount(); i++) {
                ((FlatComicCommentItemPC) commentContainer.getChildAt(i)).setData(comments.get(i));
            }
        }

    }

    /**
     * Stores the id used by every request and click event, then makes sure the presenter exists
     * and has this view registered.
     */
    public void setParentId(String episodeId) {
        this.parentId = episodeId;

        initPresenter();
    }

    /**
     * Source type 1 marks an episode source; that flag is passed along with like requests.
     */
    public void setSourceId(String comicId, int sourceType) {
        this.sourceId = comicId;
        this.sourceType = sourceType;
        isEpisodeSource = this.sourceType == 1;
    }

    public void setMaxShowCount(int count) {
        this.maxShowCount = count;
    }

    //=============== RPage begin =======================
    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRblock(String rblock) {
        this.rblock = rblock;
    }

    /**
     * Events are dropped until a presenter exists, that is, until setParentId or loadComments has
     * run. The last argument is the event's target id and may be null.
     */
    private void sendClickEvent(String type, String rpage, String rblock, String rseat, String r) {
        if (presenter != null) {
            presenter.onCommentEvent(type, rpage, rblock, rseat, parentId, r);
        }
    }
    //=============== RPage end =======================

    private void initPresenter() {
        if (presenter == null) {
            presenter = new FlatCommentBlockPresenter(context);
        }

        //初始化presenter注册监听
        if (presenter != null) {
            presenter.registerListener(this);
        }
    }

    @Override
    public void getFlatCommentError() {

        setLoadingType(2);
        footerView.setVisibility(GONE);
        inputActionView.setVisibility(GONE);
        commentContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == View.VISIBLE) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        }
    }

    /**
     * Delivered on the main thread, so views can be touched directly. Message 28 carries a
     * TimedFlagItem with a comment id and like flag, and its timestamp is used as the like count.
     * Message 29 carries a BaseItem whose text is the id of a deleted comment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        switch (message.what) {
            case 28:
                TimedFlagItem item = (TimedFlagItem) message.obj;
                if (item != null) {
                    updateLikeState(item.getText(), item.getFlag(), item.getTimestamp());
                }
                break;
            case 29:
                BaseItem item1 = (BaseItem) message.obj;
                if (item1 != null) {
                    removeCommentById(item1.getText());
                }
                break;
        }
    }

    @Override
    public void onConfigLoaded(@Nullable CloudConfigBean config) {
        this.cloudConfig = config;
        refreshContent();

        if (callback != null) {
            callback.onCloudConfigChanged(config);
        }
    }

    /**
     * Updates the editor mode and then simulates a tap on the input trigger, so the same login
     * check and editor launch run as for a user tap. Without both sizes, bullet mode falls back to
     * a third of the screen in dp: if the width converts to 360 dp, inputWidth becomes 120.
     * Leaving bullet mode keeps the old sizes.
     */
    public void onInputStateChanged(boolean isBullet, Pair<Integer, Integer> wh) {
        this.isBulletMode = isBullet;
        if (isBulletMode) {
            if (wh != null && wh.first != null && wh.second != null) {
                inputWidth = wh.first;
                inputHeight = wh.second;
            } else {
                inputWidth = ScreenUtils2.px2dp(ScreenUtils.getScreenWidth()) / 3;
                inputHeight = ScreenUtils2.px2dp(ScreenUtils.getScreenHeight()) / 3;
            }
        }

        if (inputActionView != null) {
            inputActionView.performClick();
        }
    }

    //根据云控配置决定是否显示并加载评论
    private void refreshContent() {
        // A null config or disabled display hides the whole view and loads nothing. The display
        // branch needs the presenter to exist already.
        if (cloudConfig != null && cloudConfig.isContentDisplayEnable()) {
            setVisibility(VISIBLE);
            presenter.loadFlatComments(parentId, this);
            presenter.loadCommentCount(parentId, this);
        } else {
            setVisibility(GONE);
        }

    }

    @Override
    public void onItemClick(FlatCommentBean bean) {
        if (presenter != null && bean != null) {
            presenter.openCommentDetail(bean.getId(), false, false, sourceType);
            sendClickEvent("click", rpage, rblock, "comm_check", bean.getId());
        }
    }

    @Override
    public void onReplyClick(FlatCommentBean bean) {
        if (presenter != null && bean != null) {
            presenter.openCommentDetail(bean.getId(), true, bean.getCommentTotal() == 0, sourceType);
            sendClickEvent("click", rpage, rblock, "comm_reply", bean.getId());
        }
    }

    @Override
    public void onAvatarClick(FlatCommentBean bean) {
        sendClickEvent("click", rpage, rblock, "comm_user", null);
    }

    @Override
    public void onLikeChanged(FlatCommentBean bean) {
        if (presenter != null) {
            presenter.getCommentService().likeComment(bean, parentId, isEpisodeSource, this);
            sendClickEvent("click", rpage, rblock, (bean.getIsLike() == 1 ? "comm_like" : "comm_unlike"), bean.getId());

            if (bean != null && bean.getIsLike() == 1) {
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context.getClass().getSimpleName()
                        , "BEHAVIOR_COMMUNITY_5_LIKES", null);
            }
        }
    }

    @Override
    public void onLikeChanged(boolean bol, String id, long count) {

    }

    @Override
    public void onDeleteFailed(FlatCommentBean bean) {
        ToastUtils2.showToast(context, NetUtils.isNetworkAvailable(context) ? "\u5220\u9664\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"
                : "\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
    }

    @Override
    public void onCommentDeleted(FlatCommentBean bean) {
        if (context != null && context instanceof IFaceCallback) {
            ((IFaceCallback) context).onCommentDeleted(bean);
        }
        if (callback != null) {
            callback.onCommentDeleted(bean);
        }
        commentCount--;
        commentCount = commentCount < 0 ? 0 : commentCount;
        onCommentCount(commentCount);
        if (comments != null && comments.contains(bean)) {
            comments.remove(bean);
            refreshList();
        }
        ToastUtils2.showToast(context, "\u5220\u9664\u6210\u529f");
    }

    @Override
    public void onCommentList(List<FlatCommentBean> beans) {
        this.comments = beans;

        if (CollectionUtils.isEmpty(this.comments)) {
            if (commentContainer != null && commentContainer.getChildCount() > 0) {
                commentContainer.removeAllViews();
            }

            setFooterState(3);


        } else {
            inputActionView.setVisibility(inputBoxEnabled ? VISIBLE : GONE);
            hideLoading();
            refreshList();
            updateFooterState(commentCount);
        }

        if (callback != null) {
            callback.onCommentsLoaded(beans);
        }
    }

    @Override
    public void onCommentCount(long count) {
        commentCount = count;

        if (!CollectionUtils.isEmpty(comments)) {
            loadingView.hideLoading();
            updateFooterState(commentCount);
        }

        notifyCommentCount(count < 0 ? 0 : count);

    }

    @Override
    public void onCommentAction(FlatCommentBean bean, boolean isSelf) {
        if (!menuEnabled) return;

        StringBuilder content = new StringBuilder();
        if (bean.getUser() != null && !TextUtils.isEmpty(bean.getUser().getNickName())) {
            content.append(bean.getUser().getNickName()).append("\uff1a");
        }
        content.append(bean.getContent());

        if (context instanceof FragmentActivity) {
            if (actionDialog == null) {
                actionDialog = AcgCommonDialog.createDefault((FragmentActivity)context);
            }

            actionDialog.setTitle(content.toString())
                    .setFirstItem("\u590d\u5236", dialog -> {
                               sendClickEvent("click", rpage, rblock, "comm_copy", null);
                               actionDialog.dismiss();
                               ClipboardManager manager = (ClipboardManager) ((actionDialog).getContext().getSystemService(Context.CLIPBOARD_SERVICE));
                               manager.setText(bean.getContent());
                               ToastUtils2.showToast(actionDialog.getContext(), "\u590d\u5236\u6210\u529f");
                           }
                    ).setSecondItem(isSelf ? R.string.acg_common_dialog_delete : R.string.acg_common_dialog_report,
                    dialog -> {
                        if (isSelf) {
                            sendClickEvent("click", rpage, rblock, "comm_del", null);
                            // Deletion goes through a confirmation dialog; the listener built here
                            // receives this view and the bean.
                            showDeleteDialog(context, R.string.confirm_delete_tip, new FlatCommentPcClickListener(this,bean));
                        } else {
                            sendClickEvent("click", rpage, rblock, "comm_rep", null);
                            // Reporting requires login; logged-out users are sent to login.
                            if (UserInfoHelper.isLogin()) {
                                ComicCommentReportActivity.start(context, bean.getId(), false);
                            } else {
                                openLogin();
                            }

                        }
                        dialog.dismiss();
                    })
                    .showSafely();
        }
        sendClickEvent("click", rpage, rblock, "comm_deal", null);
    }

    AcgCommonDialog actionDialog;
    MessageDialog deleteDialog;

    /**
     * Reuses one MessageDialog built with the first context given. Each call replaces both
     * buttons, so the positive button always dismisses the dialog and then runs the latest
     * listener.
     */
    public void showDeleteDialog(Context context, int textId, View.OnClickListener listener) {
        if (deleteDialog == null) {
            deleteDialog = new MessageDialog(context);
        }
        deleteDialog.setMessage(textId);
        deleteDialog.setPositiveButton("\u5220\u9664", new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                listener.onClick(v);
            }
        });
        deleteDialog.setNegativeButton("\u53d6\u6d88", new OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }


    void openLogin() {
        UserInfoHelper.login(context);
    }

    /**
     * Inserts a locally created bean at the top and redraws through onCommentList. The count grows
     * only when it is known: 7 becomes 8, while -1 stays -1. Listeners hear of the addition last.
     */
    public void addComment(String cType, String cVideoType) {
        FlatCommentBean bean = FlatCommentBean.createBean(parentId, cType, cVideoType);

        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(0, bean);
        onCommentList(comments);
        if (commentCount >= 0) {
            commentCount++;
            onCommentCount(commentCount);
        }
        notifyCommentAdded(bean);
    }

    public void setInputHint(String title) {
        if (inputActionView != null) {
            inputActionView.setText(title);
        }
    }

    /**
     * Applies at once and is applied again each time a non-empty list loads.
     */
    public void setInputBoxEnable(boolean enable) {
        inputBoxEnabled = enable;
        if (inputActionView != null) {
            inputActionView.setVisibility(inputBoxEnabled ? VISIBLE : GONE);
        }
    }

    public void setDividerVisible(boolean visbile) {

    }

    /**
     * 删除评论
     * @param id 评论id
     */
    private void removeCommentById(String id) {
        if (CollectionUtils.isEmpty(comments) || TextUtils.isEmpty(id)) return;

        for (FlatCommentBean bean : comments) {
            if (id.equals(bean.getId())) {
                onCommentDeleted(bean);
                return;
            }
        }
    }

    /**
     * 更新点赞数
     * @param id 评论消息id
     * @param isLike 是否点赞
     * @param likes 点赞数
     */
    private void updateLikeState(String id, boolean isLike, long likes) {
        if (CollectionUtils.isEmpty(comments) || TextUtils.isEmpty(id)) return;
        for (FlatCommentBean bean : comments) {
            if (id.equals(bean.getId())) {
                bean.setIsLike(isLike ? 1 : 0);
                bean.setLikes(likes);
            }
        }
        refreshList();
    }

    /**
     * Packs the ids under parent_id and source_id and dispatches, through MarchManager, a request
     * for the ACTION_COMIC_COMMENT_LIST action of the COMIC_COMMENT_DETAIL component.
     */
    public static void openCommentDetail(Context context, String episodeId, String comicId, int sourceType, boolean showKeyBoard) {
        Bundle bundle = new Bundle();
        bundle.putString("parent_id", episodeId);
        bundle.putString("source_id", comicId);

        MarchManager.RequestBuilder builder = MarchManager.createRequest("COMIC_COMMENT_DETAIL", context,
                "ACTION_COMIC_COMMENT_LIST");
        builder.putAll(bundle);
        builder.build().execute();
    }

    public void setTitleSize(float textSize) {}

    public void setTitleStr(String title) {}


}
