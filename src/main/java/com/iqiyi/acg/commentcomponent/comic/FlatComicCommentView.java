/*
 * A comment block view that shows the first few flat comments of one parent item, with a title, an
 * input entry, a footer linking to the full list and a loading view. The host calls setSourceId
 * and setParentId, which creates the presenter and registers this view as its listener. When cloud
 * config arrives, onConfigLoaded either hides the view or asks the presenter for the comment list
 * and the total count. Those results return through onCommentList and onCommentCount, in either
 * order, and both rebuild rows and pick the footer state. EventBus messages keep deletes and likes
 * in step with other screens, and the host must call release to cancel requests and unregister.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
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
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.NetworkUtils2;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens to four sources: comment operations from the repository, list and count results from the
 * presenter, clicks from each row item, and cloud config loading.
 */
public class FlatComicCommentView extends FrameLayout implements CommentRemoteRepository.CommentOperationListener,
        FlatCommentBlockPresenter.FlatCommentCallback, FlatComicCommentItem.ItemClickListener,
        CloudConfigManager.CloudConfigCallback {
    /**
     * Used for inflating, dialogs and starting screens; the input click casts it to Activity, and
     * the action dialog is only built when it is a FragmentActivity.
     */
    private Context context;
    View rootView;
    TextView titleView;
    TextView footerView;
    TextView inputView;
    MessageDialog actionDialog;
    LoadingView loadingView;
    LinearLayout commentContainer;
    FlatCommentBlockPresenter presenter;
    /**
     * Last list from the presenter, which may hold more entries than are shown. It is null before
     * the first result and after loadComments, and deletes and like updates change it in place.
     */
    List<FlatCommentBean> commentList;

    /**
     * Caps the rows rendered and sets the footer threshold: with the default 5 and a count of 12,
     * the footer offers the full list.
     */
    private int maxShowCount = 5;
    boolean isSourceTypeOne;
    private int sourceType;

    private String inputHint;

    //统计用
    private String rpage = "comicif_1";
    private String rblock = "nrci06";
    //更多评论页需要parentId
    String parentId;
    String sourceId;
    /**
     * -1 means no count has arrived yet; updateFooterState treats any negative value that way.
     */
    long commentCount = -1;
    View divider;
    private IFaceCallback iFaceCallback;

    /**
     * Null until onConfigLoaded; while null, refreshContent hides the view and isFakeWriteEnabled
     * returns false.
     */
    private CloudConfigBean cloudConfig = null;
    /**
     * Created lazily once and reused; its title and both items are set again on every long-press
     * action.
     */
    AcgCommonDialog acgDialog = null;

    /**
     * When false, onCommentAction returns before building a dialog or sending any statistic.
     */
    private boolean copyEnabled = true;
    /**
     * Starts false, so the input entry stays hidden until setInputBoxEnable(true); onCommentList
     * applies it again on each non-empty result.
     */
    private boolean inputEnabled = false;

    public FlatComicCommentView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    public FlatComicCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * inflate with this as root attaches the layout and returns this view, so rootView is the view
     * itself. The isRegistered check avoids EventBus rejecting a second registration, and release
     * undoes it.
     */
    public FlatComicCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_flat_comic_comment_view, this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
    }

    private boolean isFakeWriteEnabled() {
        return cloudConfig != null && cloudConfig.isFakeWriteEnable();
    }


    /**
     * Creates the presenter only if missing, but registers this view as listener on every call;
     * setParentId and loadComments both call it.
     */
    private void initPresenter() {
        if (presenter == null) {
            presenter = new FlatCommentBlockPresenter(context);
        }
        if (presenter != null) {
            presenter.registerListener(this);
        }
    }

    /**
     * Uses presenter without a null check, so setParentId or loadComments must run before the
     * config arrives. Both requests use parentId, and their results return separately to
     * onCommentList and onCommentCount.
     */
    private void refreshContent() {
        if (this.cloudConfig != null && this.cloudConfig.isContentDisplayEnable()) {//评论区开关
            setVisibility(View.VISIBLE);
            presenter.loadFlatComments(parentId, this);
            presenter.loadCommentCount(parentId, this);
        } else {
            setVisibility(View.GONE);
        }
    }

    public CloudConfigBean getCloudConfigBean() {
        return cloudConfig;
    }

    /**
     * Puts the loading view in type 2 and hides input, footer and rows; retry is handled by the
     * error listener set in initLoadingView.
     */
    @Override
    public void getFlatCommentError() {
        setLoadingType(2);
        inputView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        commentContainer.setVisibility(View.GONE);
    }

    /**
     * A null or empty list clears any rows and shows the empty footer state. Otherwise rows are
     * rebuilt and the footer is chosen from commentCount, which may still be -1 if the count has
     * not arrived.
     */
    @Override
    public void onCommentList(List<FlatCommentBean> commentList) {
        this.commentList = commentList;
        if (CollectionUtils.isEmpty(this.commentList)) {
            if (commentContainer != null && commentContainer.getChildCount() > 0) {
                commentContainer.removeAllViews();
            }
            setFooterState(3);
        } else {
            inputView.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
            hideLoadingView();
            refreshCommentList();
            updateFooterState(commentCount);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * While visible, children are measured with an UNSPECIFIED height so the block can grow to its
     * full content height; otherwise the height is capped AT_MOST the given size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getVisibility() == View.VISIBLE) {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
        } else {
            super.onMeasure(widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        }
    }

    /**
     * Runs on the main thread, so it may touch views. event.obj is cast without a type check: case
     * 29 expects a BaseItem whose text is a comment id, and case 28 a TimedFlagItem whose text,
     * flag and timestamp go to updateLikeState as id, like state and like count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(EventMessage event) {
            switch (event.what) {
                case 29://评论被删除
                    BaseItem deleteItem = (BaseItem) event.obj;
                    if (deleteItem != null) {
                        deleteCommentById(deleteItem.getText());
                    }
                    break;
                case 28://点赞，取消点赞
                    TimedFlagItem likeItem = (TimedFlagItem) event.obj;
                    if (likeItem != null) {
                        updateLikeState(likeItem.getText(), likeItem.getFlag(), likeItem.getTimestamp());
                    }
                    break;
            }
        }

    public void setDividerVisible(boolean visible) {
        if (divider != null) {
            divider.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * State 1 builds its text from commentCount, so the count must be set first. The empty state
     * depends on sourceType: 3 and 4 show the empty text in the footer, while other types hide the
     * footer and switch the loading view to type 3. Unknown flags change nothing.
     */
    void setFooterState(int flag) {
        if (footerView == null) {
            return;
        }
        switch (flag) {
            case 0://none
            case 2://list
                footerView.setVisibility(View.GONE);
                break;
            case 1://more
                footerView.setVisibility(VISIBLE);
                footerView.setPadding(footerView.getPaddingLeft(), ScreenUtils2.dp2px(context, 15.0F),
                        footerView.getPaddingRight(), ScreenUtils2.dp2px(context, 30.0F));
                footerView.setText("查看全部" + NumberFormatter.formatCountShort(commentCount) + "条评论");
                footerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comiccomment_all, 0);
                break;
            case 3://empty
                if (sourceType == 3 || sourceType == 4) {
                    hideLoadingView();
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setPadding(footerView.getPaddingLeft(), ScreenUtils2.dp2px(context, 10.0F),
                            footerView.getPaddingRight(), ScreenUtils2.dp2px(context, 20.0F));
                    footerView.setText(R.string.comment_cartoon_empty);
                    footerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    footerView.setVisibility(View.GONE);
                    setLoadingType(3);
                }
                break;
            default:
                break;
        }
    }

    /**
     * release clears this reference.
     */
    public void setIFaceCallback(IFaceCallback iFaceCallback) {
        this.iFaceCallback = iFaceCallback;
    }

    public void setInputBoxEnable(boolean enabled) {
        inputEnabled = enabled;
        if (this.inputView != null) {
            this.inputView.setVisibility(inputEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A non-empty hint makes the input click use startForSourceWithHint instead of startForSource.
     */
    public void setInputHint(String hintStr) {
        inputHint = hintStr;
        if (this.inputView != null) {
            this.inputView.setText(inputHint);
        }
    }

    void setLoadingType(int type) {
        if (loadingView != null) {
            loadingView.setLoadType(type);
        }
    }

    /**
     * Does not redraw; the new cap applies on the next refreshCommentList or footer update.
     */
    public void setMaxShowCount(int maxShowCount) {
        this.maxShowCount = maxShowCount;
    }

    /**
     * Must come before the cloud config callback, since refreshContent needs the presenter. The id
     * also goes into every statistic and into the full-list intent.
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;

        initPresenter();

    }

    public void setRblock(String rblock) {
        this.rblock = rblock;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    /**
     * sourceType 1 sets isSourceTypeOne for likeComment, and types 3 and 4 change how the empty
     * footer looks. The type is also passed to the input, detail and list screens.
     */
    public void setSourceId(String sourceId, int sourceType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        isSourceTypeOne = sourceType == 1;
    }

    public void setTitleSize(float size) {
        if (titleView != null) {
            titleView.setTextSize(size);
        }
    }

    public void setTitleStr(String titleStr) {
        if (this.titleView != null) {
            this.titleView.setText(titleStr);
        }
    }

    /**
     * With maxShowCount 5, a total of 12 gives state 1 (view all), 3 gives state 2 and 0 gives
     * state 3 (empty).
     */
    private void updateFooterState(long totalNum) {
        if (totalNum < 0) {//count not loaded yet
            // While the count is unknown, only sourceType 3 with no comments shows the empty
            // state; otherwise the footer stays hidden until the count arrives.
            if (sourceType == 3 && CollectionUtils.isEmpty(commentList)) {
                setFooterState(3);
            } else {
                setFooterState(0);
            }
        } else if (totalNum == 0) {
            setFooterState(3);
        } else if (totalNum > maxShowCount) {
            setFooterState(1);
        } else {
            setFooterState(2);
        }
    }

    /**
     * Retry from the error state only proceeds with a network connection; without one, a toast is
     * shown and the error state stays.
     */
    private void initLoadingView() {
        loadingView.setWeakLoading(true);
        loadingView.setLoadType(0);
        loadingView.setBackground(R.color.white);
        loadingView.setEmptyTextHint(context.getString(R.string.loadingview_empty_comment));//没评论
        loadingView.setErrorListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtils.isNetworkAvailable(context)) {
                    setLoadingType(0);
                    loadComments();//comment list reload
                } else {
                    ToastUtils2.showToast(context, R.string.loadingview_network_failed_try_later);
                }
            }
        });
    }

    /**
     * Looks up all child views; the click listeners below read commentCount, inputHint and the
     * config at click time, not at setup.
     */
    private void initViews() {
        divider = rootView.findViewById(R.id.head_divider);
        titleView = (TextView) rootView.findViewById(R.id.comment_view_title);
        inputView = (TextView) rootView.findViewById(R.id.input_action);
        footerView = (TextView) rootView.findViewById(R.id.comment_footer);
        loadingView = (LoadingView) rootView.findViewById(R.id.commentLoadingView);
        commentContainer = (LinearLayout) rootView.findViewById(R.id.comment_container);

        initLoadingView();
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the condition for footer state 1, so a click on the empty-state footer
                // or while the count is -1 does nothing.
                if (commentCount > maxShowCount) { // 点击更多时再跳转，故加一个判断
                    sendStatistics("click", rpage, rblock, "comm_more", parentId);
                    startCommentList(context, parentId, sourceId, sourceType, false);
                }
            }
        });

        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(inputHint)) {
                    // The Activity cast fails if the view was inflated with a non-Activity
                    // context.
                    ComicCommentInputActivity.startForSource((Activity) context, parentId, sourceId, sourceType, isFakeWriteEnabled(), 10,
                            4000);
                } else {
                    ComicCommentInputActivity.startForSourceWithHint((Activity) context, parentId, sourceId, sourceType, isFakeWriteEnabled(), inputHint, 10,
                            4000);
                }

                sendStatistics("click", rpage, rblock, "comm_edit",parentId);
            }
        });
    }

    /**
     * Notifies the hosting context if it implements IFaceCallback, then the separately set
     * callback.
     */
    void notifyCountChanged(long totalNum) {

        if (context != null && context instanceof IFaceCallback) {
            ((IFaceCallback) context).onCountChanged(totalNum);
        }
        if (iFaceCallback != null) {
            iFaceCallback.onCountChanged(totalNum);
        }
    }

    /**
     * An empty parentId only switches the loading view to type 3. Otherwise the cached list is
     * dropped and the presenter is ensured and registered again.
     */
    public void loadComments() {
        if (TextUtils.isEmpty(parentId)) {
            setLoadingType(3);
        } else {
            if (presenter == null) {
                presenter = new FlatCommentBlockPresenter(context);
            }
            commentList = null;
            initPresenter();
        }
    }

    void hideLoadingView() {
        if (loadingView != null) {
            loadingView.hideLoading();
        }
    }

    /**
     * 打开登录界面
     */
    void openLogin() {
        UserInfoHelper.login(context);
    }

    @Override
    public void onAvatarClick(FlatCommentBean commentBean) {
        sendStatistics("click", rpage, rblock, "comm_user", null);
    }

    /**
     * The title is "nickname：content" when a nickname exists, for example "A：hi", otherwise only
     * the content. The dialog needs a FragmentActivity context, but the "comm_deal" statistic is
     * sent in either case.
     */
    @Override
    public void onCommentAction(FlatCommentBean commentBean, boolean delete) {
        if (!copyEnabled) {
            return;
        }

        StringBuilder titleText = new StringBuilder();
        if (commentBean.getUser() != null && !TextUtils.isEmpty(commentBean.getUser().getNickName())) {
            titleText.append(commentBean.getUser().getNickName()).append("：");
        }
        titleText.append(commentBean.getContent());

        if (context instanceof FragmentActivity) {
            if (acgDialog == null) {
                acgDialog = AcgCommonDialog.createDefault(((FragmentActivity) context));
            }
            acgDialog.setTitle(titleText.toString())
                    .setFirstItem("复制", acgCommonDialog -> {
                        sendStatistics("click", rpage, rblock, "comm_copy", null);
                        acgDialog.dismiss();
                        // Copies only the comment content, not the nickname prefix shown in the
                        // title.
                        ClipboardManager cm = (ClipboardManager) acgDialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(commentBean.getContent());
                        ToastUtils2.showToast(acgDialog.getContext(), "复制成功");

                    }).setSecondItem(delete ? R.string.acg_common_dialog_delete : R.string.acg_common_dialog_report, acgCommonDialog -> {
                if (delete) {
                    sendStatistics("click", rpage, rblock, "comm_del", null);
                    // The delete listener runs only after the user confirms in the message dialog.
                    showDeleteMenu(context, R.string.confirm_delete_tip, new FlatCommentClickListener(this, commentBean));//删除菜单
                } else {
                    sendStatistics("click", rpage, rblock, "comm_rep", null);
                    // Reporting requires a logged-in user; otherwise the login screen opens and no
                    // report screen is started.
                    if (UserInfoHelper.isLogin()) {
                        ComicCommentReportActivity.start(context, commentBean.getId(), false);
                    } else {
                        openLogin();
                    }
                }
                acgCommonDialog.dismiss();
            }).showSafely();
        }

        sendStatistics("click", rpage, rblock, "comm_deal", null);

    }

    /**
     * One dialog is reused, and its buttons are set again on each call so they act on the latest
     * listener. The positive button dismisses before calling it.
     */
    public void showDeleteMenu(Context context, int messageResId, final View.OnClickListener listener) {
        if (actionDialog == null) {
            actionDialog = new MessageDialog(context);
        }
        actionDialog.setMessage(messageResId);
        actionDialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                listener.onClick(v);
            }
        });
        actionDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
            }
        });
        actionDialog.show();
    }

    /**
     * Opens the detail screen for the comment and records its id as the statistic's extra id.
     */
    @Override
    public void onItemClick(FlatCommentBean commentBean) {
        if (presenter != null && commentBean != null) {//打开评论详情
            presenter.openCommentDetail(commentBean.getId(), false, false, sourceType);
            sendStatistics("click", rpage, rblock, "comm_check", commentBean.getId());
        }
    }

    /**
     * Stores the raw count but sends listeners 0 for negative values. The footer is only updated
     * here if the list already arrived; otherwise onCommentList does it.
     */
    @Override
    public void onCommentCount(long totalNum) {
        commentCount = totalNum;
        if (!CollectionUtils.isEmpty(commentList)) {
            loadingView.hideLoading();
            updateFooterState(commentCount);
        }
        notifyCountChanged(totalNum < 0 ? 0 : totalNum);
    }

    /**
     * A null config is stored, hides the view through refreshContent, and is still passed to the
     * callback.
     */
    @Override
    public void onConfigLoaded(@Nullable CloudConfigBean cloudConfigBean) {
        cloudConfig = cloudConfigBean;
        refreshContent();

        if (iFaceCallback != null) {
            iFaceCallback.onCloudConfigChanged(cloudConfig);
        }
    }


    /**
     * Reached from the repository and from deleteCommentById for EventBus deletes. The count is
     * decremented with a floor of 0 and routed through onCommentCount, so with count 6 and cap 5
     * the footer moves from state 1 to state 2. Rebuilding the list then lets a sixth cached
     * comment fill the freed row.
     */
    @Override
    public void onCommentDeleted(FlatCommentBean commentBean) {
        if (context != null && context instanceof IFaceCallback) {
            ((IFaceCallback) context).onCommentDeleted(commentBean);
        }
        if (iFaceCallback != null) {
            iFaceCallback.onCommentDeleted(commentBean);
        }
        commentCount--;
        commentCount = commentCount < 0 ? 0 : commentCount;
        onCommentCount(commentCount);

        if (commentList != null && commentList.contains(commentBean)) {
            commentList.remove(commentBean);
            refreshCommentList();
        }
        ToastUtils2.showToast(context, "删除成功");
    }

    /**
     * The toast text depends on whether a network connection exists at the time of failure.
     */
    @Override
    public void onDeleteFailed(FlatCommentBean commentBean) {
        ToastUtils2.showToast(context, NetUtils.isNetworkAvailable(context) ? "删除失败，请稍后重试" : "网络未连接，请检查网络设置");
    }

    @Override
    public void onReplyClick(FlatCommentBean commentBean) {
        if (presenter != null && commentBean != null) {//点击回复 打开指定评论的回复列表 跳转到详情
            // The third argument is true when the comment has no replies yet.
            presenter.openCommentDetail(commentBean.getId(), true, commentBean.getCommentTotal() == 0, sourceType);
            sendStatistics("click", rpage, rblock, "comm_reply", commentBean.getId());
        }
    }

    @Override
    public void onLikeChanged(FlatCommentBean commentBean) {//点击
        if (presenter != null) {
            // The statistic below reads getIsLike after likeComment has been called, and a liked
            // state also triggers the like-behaviour task.
            presenter.getCommentService().likeComment(commentBean, parentId, isSourceTypeOne, this);
            sendStatistics("click", rpage, rblock, commentBean.getIsLike() == 1 ? "comm_like" : "comm_unlike", commentBean.getId());
            if (commentBean != null && commentBean.getIsLike() == 1) {
                //评论点赞任务
                AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(context.getClass().getSimpleName(), "BEHAVIOR_COMMUNITY_5_LIKES", null);
            }

        }
    }

    /**
     * The result of likeComment is not used by this view.
     */
    @Override
    public void onLikeChanged(boolean isSuccess, String commentId, long likes) {}

    /**
     * Rows are rebuilt from scratch on each call: the container is emptied, then min(list size,
     * maxShowCount) new items are added and bound in list order. For example, 8 comments with a
     * cap of 5 give 5 rows, and only the first row hides its separator line.
     */
    void refreshCommentList() {
        if (commentList == null)
            return;
        if (commentContainer != null) {
            commentContainer.setVisibility(View.VISIBLE);
            commentContainer.removeAllViews();
            int itemSize = commentContainer.getChildCount();
            int newSize = commentList.size() > maxShowCount ? maxShowCount : commentList.size();
            if (itemSize > newSize) {
                commentContainer.removeViews(0, itemSize - newSize);
            } else if (itemSize < newSize) {
                for (int i = 0; i < newSize - itemSize; i++) {
                    FlatComicCommentItem commentItem = new FlatComicCommentItem(context);
                    commentItem.setItemClickListener(this);
                    commentContainer.addView(commentItem);
                }
            }
            for (int i = 0; i < commentContainer.getChildCount(); i++) {
                ((FlatComicCommentItem) commentContainer.getChildAt(i)).setData(commentList.get(i));
                ((FlatComicCommentItem) commentContainer.getChildAt(i)).setLineVisibility(i != 0);
            }
        }
    }

    /**
     * After this the view gets no EventBus messages and no callback notifications, and pending
     * presenter requests are cancelled.
     */
    public void release() {
        if (presenter != null) {
            presenter.cancelRequests();
        }

        if (iFaceCallback != null) {
            iFaceCallback = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends nothing when the presenter is null. The field parentId is always included, and
     * mParentId carries a comment id or null.
     */
    private void sendStatistics(String type, String rpage, String rblock, String rseat, String mParentId) {
        if (presenter != null) {
            presenter.onCommentEvent(type, rpage, rblock, rseat, parentId, mParentId);
        }
    }

    /**
     * The context must be able to start an activity; isPopup is sent as the show-input extra.
     */
    public static void startCommentList(Context context, String mParentId, String sourceId, int sourceType, boolean isPopup) {
        Intent intent = new Intent(context, ComicCommentListActivity.class);
        intent.putExtra(ComicCommentListActivity.EXTRA_PARENT_ID, mParentId);
        intent.putExtra(ComicCommentListActivity.EXTRA_SOURCE_ID, sourceId);
        intent.putExtra(ComicCommentListActivity.EXTRA_SHOW_INPUT_VIEW, isPopup);
        intent.putExtra(ComicCommentListActivity.EXTRA_SOURCE_PAGE, sourceType);
        context.startActivity(intent);
    }

    /**
     * Stops at the first matching id and goes through onCommentDeleted, so count, callbacks and
     * rows update as for a delete done here.
     */
    private void deleteCommentById(String id) {
        if (CollectionUtils.isEmpty(commentList) || TextUtils.isEmpty(id))
            return;
        for (FlatCommentBean commentBean : commentList) {
            if (id.equals(commentBean.getId())) {
                onCommentDeleted(commentBean);
                return;
            }
        }
    }

    /**
     * Updates every entry with the id, then rebuilds the rows even if nothing matched.
     */
    private void updateLikeState(String id, boolean likeState, long likes) {

        if (CollectionUtils.isEmpty(commentList) || TextUtils.isEmpty(id))
            return;
        for (FlatCommentBean commentBean : commentList) {
            if (id.equals(commentBean.getId())) {
                commentBean.setIsLike(likeState ? 1 : 0);
                commentBean.setLikes(likes);
            }
        }
        refreshCommentList();
    }

    /**
     * Implemented by the hosting context, by an object set through setIFaceCallback, or both, and
     * notified of count, config and delete changes.
     */
    public interface IFaceCallback {
        void onCountChanged(long commentCount);

        void onCloudConfigChanged(@Nullable CloudConfigBean cloudConfigBean);

        void onCommentDeleted(FlatCommentBean flatCommentBean);
    }
}
