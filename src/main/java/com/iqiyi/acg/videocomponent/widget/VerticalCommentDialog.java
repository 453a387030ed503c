/*
 * Bottom-sheet comment panel laid over a vertical video player, inflated hidden and shown by
 * showForResource, which clears the list and count and reloads whenever the source or resource id
 * changes. Loading goes through a VerticalVideoCommentPresenter created on first use, which calls
 * back into this view as its attached view through showCommentList, showReplyList, setCommentCount
 * and onCommentListEmpty. The latest FlatAllCommentListBean is kept in commentList and edited in
 * place by local actions (a new comment, a new reply, a like toggle), after which showCommentList
 * redraws the whole list. Account actions check login first and otherwise open the login flow, and
 * comment input opens ComicCommentInputActivity, which needs the context to be an Activity.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.videocomponent.listenerAux.GuideView;
import com.iqiyi.acg.videocomponent.listenerAux.VerticalCommentCallback;
import com.iqiyi.acg.videocomponent.adapter.VerticalVideoCommentAdapter;
import com.iqiyi.acg.videocomponent.presenter.VerticalVideoCommentPresenter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel.ContentListBean;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

public class VerticalCommentDialog extends FrameLayout implements View.OnClickListener,
        PtrAbstractLayout.OnRefreshListener, VerticalCommentCallback, GestureCloseView.GestureCloseCallback {

    Context context;
    View contentView;
    PtrSimpleRecyclerView recyclerView;
    TextView commentCountText;
    View closeView;
    View commentInputBox;
    LoadingView loadingView;
    GestureCloseView gestureCloseView;

    /**
     * Ids of the shown content; showForResource compares new ids against them to decide whether to
     * reload, and resourceId is the id the presenter loads comments for.
     */
    private String resourceId;
    private String sourceId;
    private VerticalVideoCommentAdapter adapter;
    private VerticalVideoCommentPresenter presenter;
    private Animation bottomOutAnimation;
    /**
     * Last list passed to showCommentList, null until the first load or local add; its isEnd flag
     * decides whether onLoadMore asks for another page.
     */
    private FlatAllCommentListBean commentList;
    private Animation bottomInAnimation;

    public VerticalCommentDialog(@NonNull Context context) {
        this(context, null);
    }

    public VerticalCommentDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalCommentDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The panel starts hidden and only becomes visible through showForResource.
        setVisibility(View.GONE);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(com.iqiyi.acg.videocomponent.R.layout.vertical_comment_dialog, this);

        initViews();
    }

    /**
     * Visibility changes to GONE first; with isAnim the bottom-out animation is loaded once,
     * cached in bottomOutAnimation and started on later calls too.
     */
    public void hide(boolean isAnim) {
        setVisibility(GONE);
        if (isAnim) {
            if (bottomOutAnimation == null) {
                bottomOutAnimation = AnimationUtils.loadAnimation(context, com.iqiyi.acg.videocomponent.R.anim.bottom_out);
            }
            startAnimation(bottomOutAnimation);
        }
    }

    /**
     * Picks the first state from the ids and network: an empty resourceId shows error state 1, no
     * network shows error state 2, and otherwise the loading type is shown and a first-page load
     * starts.
     */
    void bindResource(String sourceId, String resourceId) {
        this.sourceId = sourceId;
        this.resourceId = resourceId;
        if (TextUtils.isEmpty(resourceId)) {
            loadingView.setLoadType(2);
            setLoadingViewState(1);
        } else if (!NetUtils.isNetworkAvailable(context)) {
            loadingView.setLoadType(2);
            setLoadingViewState(2);
        } else {
            loadingView.setLoadType(0);
            loadComments(true);
        }
    }

    /**
     * Runs once from the constructor after inflation, so the view fields are set before any other
     * method uses them.
     */
    void initViews() {
        commentCountText = contentView.findViewById(com.iqiyi.acg.videocomponent.R.id.comment_count);
        closeView = contentView.findViewById(com.iqiyi.acg.videocomponent.R.id.close);
        commentInputBox = contentView.findViewById(com.iqiyi.acg.videocomponent.R.id.comment_input_box);
        commentInputBox.setOnClickListener(this);
        loadingView = contentView.findViewById(com.iqiyi.acg.videocomponent.R.id.loadingView);
        loadingView.setBackground(com.iqiyi.acg.videocomponent.R.color.transparent);
        loadingView.setWeakLoading(true);
        loadingView.setWeakLoadingDrawable(getResources().getDrawable(com.iqiyi.acg.videocomponent.R.drawable.con_loading_weak_anim));
        gestureCloseView = contentView.findViewById(com.iqiyi.acg.videocomponent.R.id.gesture_close_view);

        recyclerView = contentView.findViewById(com.iqiyi.acg.videocomponent.R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOnRefreshListener(this);

        adapter = new VerticalVideoCommentAdapter(context);
        recyclerView.setAdapter(adapter);

        closeView.setOnClickListener(this);
        loadingView.setErrorListener(errorRetryListener);
        gestureCloseView.setIGestureCloseView(this);
        // Setting even a null click listener marks the panel clickable, so it takes touch events
        // itself and they go on to onTouchEvent.
        setOnClickListener(null);
    }

    /**
     * Sent to the input activity as its fullscreen flag; true only when the context is a GuideView
     * whose guide is currently showing.
     */
    boolean isPlayerFullScreen() {
        return context instanceof GuideView && ((GuideView) context).isGuideShowing();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Returns whether the panel was visible before the call, so the caller can tell whether this
     * call closed it.
     */
    public boolean hideIfShowing() {
        int visibility = getVisibility();
        if (visibility == View.VISIBLE){
            hide(true);
        }
        return visibility == View.VISIBLE;
    }

    /**
     * Retry handler for the loading view's error state: reloads from the first page when online,
     * otherwise only shows a toast and leaves the error state in place.
     */
    View.OnClickListener errorRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(0);
                loadComments(true);
            } else {
                ToastUtils2.showToast(context, R.string.loadingview_network_failed_try_later);
            }
        }
    };

    @Override
    public void onCommentListEmpty() {
        ToastUtils2.showToast(context, getResources().getString(com.iqiyi.acg.videocomponent.R.string.loadingView_failed_try_later));
    }

    @Override
    public VerticalVideoCommentPresenter getPresenter() {
        return null;
    }

    /**
     * Creates the presenter on first use and attaches this view; every caller, including
     * onDetachedFromWindow, goes through here instead of reading the field.
     */
    public VerticalVideoCommentPresenter getVerticalVideoCommentPresenter() {
        if (presenter == null) {
            presenter = new VerticalVideoCommentPresenter(context, "animationif", false);
            presenter.attachView(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            hide(true);
        } else if (v == commentInputBox) {
            if (!getVerticalVideoCommentPresenter().isLogin()) {
                getVerticalVideoCommentPresenter().goToLogin();
                return;
            }
            // The guide overlay is hidden before the input screen opens.
            if (context instanceof GuideView) {
                ((GuideView) context).hideGuide();
            }
            // Casts the context to Activity, so the panel must be hosted in one; the numeric
            // arguments are passed through to the input activity unchanged.
            ComicCommentInputActivity.startForSourceWithHint((Activity) context, resourceId, sourceId, 7,
                    isPlayerFullScreen(),
                    getContext().getString(com.iqiyi.acg.videocomponent.R.string.comment_input_hint_cartoon),
                    10, 4000);
        }

    }

    /**
     * Detaches this view from the presenter when the panel leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getVerticalVideoCommentPresenter().detachView();
    }

    /**
     * Pages only when a list is known and not at its end; otherwise the pull view is told to stop
     * so its load-more state ends.
     */
    @Override
    public void onLoadMore() {
        if (commentList != null && !commentList.isEnd) {
            loadComments(false);
        } else {
            recyclerView.stop();
        }
    }

    @Override
    public void onRefresh() {
        loadComments(true);
    }

    void loadComments(boolean isRefresh) {
        getVerticalVideoCommentPresenter().loadComments(resourceId, isRefresh);
    }

    /**
     * All panel touches go to gestureCloseView, whose close gesture ends in onGestureClose; the
     * default handler runs only if that view was not found in the layout.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureCloseView != null) {
            return gestureCloseView.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Wraps the short-formatted count in parentheses for the header.
     */
    void setComment_count(int commentCount) {
        commentCountText.setText("(" + NumberFormatter.formatCountShort(commentCount) + ")");
    }

    /**
     * Input is normalised before it is stored: a null bean, or a bean with a null contentList,
     * becomes an empty ended list with total 0, so commentList and its contentList are non-null
     * after this call. An empty list shows empty state 0, and a non-empty one hides the loading
     * view. The whole list is set on the adapter again each time, which is how every local edit
     * gets drawn.
     */
    @Override
    public void showCommentList(FlatAllCommentListBean commentListBean) {
        recyclerView.stop();
        if (commentListBean == null) {
            commentListBean = new FlatAllCommentListBean(new ArrayList<FlatCommentBean>(), 0, true);
        }
        if (commentListBean.contentList == null) {
            commentListBean.contentList = new ArrayList<>();
            commentListBean.total = 0;
            commentListBean.isEnd = true;
        }
        commentList = commentListBean;
        if (commentListBean.contentList.size() == 0) {//没有数据
            loadingView.setLoadType(1);
            setLoadingViewState(0);
        } else {
            loadingView.hideLoading();
        }
        setComment_count(commentListBean.total);
        adapter.setComments(commentListBean.contentList);
    }

    public void loadCommentDetail(String commentId) {
        getVerticalVideoCommentPresenter().openPersonalCenter(commentId);
    }

    /**
     * Stops any pull in progress; a value of exactly 1 switches to error state 1 when online or
     * state 2 when offline, and any other value changes nothing more.
     */
    @Override
    public void setCommentCount(int commentCount) {
        recyclerView.stop();
        if (commentCount == 1) {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(2);
                setLoadingViewState(1);
            } else {
                loadingView.setLoadType(2);
                setLoadingViewState(2);
            }
        }
    }

    /**
     * Merges one page of replies into the matching top-level comment: page 1 replaces its replies,
     * later pages append and create the list if needed, and the end flag and page number are
     * stored so the item can ask for the next page. Empty input, an unknown id or no loaded list
     * leave everything unchanged.
     */
    @Override
    public void showReplyList(CommentDetailModel detailModel, String commentId, int pageNum) {
        if (detailModel == null || CollectionUtils.isEmpty(detailModel.getContentList())
                || TextUtils.isEmpty(commentId)) {
            return;
        }
        if (commentList == null || CollectionUtils.isEmpty(commentList.contentList)) {
            return;
        }

        for (FlatCommentBean commentBean : commentList.contentList) {
            if (commentId.equals(commentBean.getId())) {
                if (pageNum == 1) {
                    commentBean.setComments(detailModel.getContentList());
                } else {
                    if (commentBean.getComments() == null) {
                        commentBean.setComments(new ArrayList<ContentListBean>());
                    }
                    commentBean.getComments().addAll(detailModel.getContentList());
                }
                commentBean.setChildEnd(detailModel.isIsEnd());
                commentBean.setChildPageNum(pageNum);
                showCommentList(commentList);
                break;
            }
        }
    }

    /**
     * Login is checked before the null check, so a logged-out user is sent to login even for a
     * null bean. The change is drawn locally before any server reply.
     */
    public void toggleLike(ContentListBean commentBean) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().goToLogin();
            return;
        }
        if(commentBean == null){
            return;
        }
        // Example: 5 likes with isLike 1 become 4, 0 likes with isLike 1 stay 0 because of the
        // clamp, and 5 likes with isLike 0 become 6; 1 - isLike then flips 0 and 1.
        commentBean.setLikes(commentBean.getIsLike() == 1 ?
                commentBean.getLikes() - 1 >= 0 ? commentBean.getLikes() - 1 : 0
                : commentBean.getLikes() + 1);
        commentBean.setIsLike(1 - commentBean.getIsLike());
        if (commentBean.getIsLike() == 1) {
            getVerticalVideoCommentPresenter().sendReply(commentBean.getId(), "COMMENT");
        } else {
            getVerticalVideoCommentPresenter().sendComment(commentBean.getId(), "COMMENT");
        }
        showCommentList(commentList);
    }

    /**
     * Child views of the loading view's error and empty layouts, looked up once on first need and
     * cached.
     */
    ImageView netErrorImage;
    TextView netErrorText;
    ImageView emptyImage;
    TextView emptyText;

    /**
     * Type 0 fills the empty layout with the no-comment image and text, types 1 and 2 fill the
     * network error layout with different images and texts, and any other value does nothing;
     * callers set the matching load type before calling.
     */
    void setLoadingViewState(int type) {
        if (type == 0) {
            initEmptyViews();
            emptyImage.setImageResource(com.iqiyi.acg.videocomponent.R.drawable.player_emptystate_no_comment);
            emptyText.setTextColor(context.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.color_666666));
            emptyText.setText("冲鸭！抢沙发");
        } else if (type == 1) {
            initNetErrorViews();
            netErrorImage.setImageResource(com.iqiyi.acg.videocomponent.R.drawable.player_emptystate_no_network);
            netErrorText.setTextColor(context.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.color_666666));
            netErrorText.setText("终端接触失效（吐魂");
        } else if (type == 2) {
            initNetErrorViews();
            netErrorImage.setImageResource(com.iqiyi.acg.videocomponent.R.drawable.player_emptystate_no_net);
            netErrorText.setTextColor(context.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.color_666666));
            netErrorText.setText("网络对接失败");
        }
    }

    void initNetErrorViews() {
        if (netErrorImage == null) {
            netErrorImage = loadingView.getNetErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.imageView);
        }
        if (netErrorText == null) {
            netErrorText = loadingView.getNetErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.error_tv);
        }
    }

    void initEmptyViews() {
        if (emptyImage == null) {
            emptyImage = loadingView.getCartoonErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.cartoon_empty);
        }
        if (emptyText == null) {
            emptyText = loadingView.getCartoonErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.cartoon_empty_tv);
        }
    }

    /**
     * Inserts a locally built comment at the top, creating the list if none is loaded, raises
     * total by one, redraws and scrolls to the first item so the new comment is in view.
     */
    public void addComment(String commentId, String content) {
        if (commentList == null) {
            commentList = new FlatAllCommentListBean(new ArrayList<FlatCommentBean>(), 0, true);
        }
        if (commentList.contentList == null) {
            commentList.contentList = new ArrayList<>();
        }
        FlatCommentBean commentBean = FlatCommentBean.createBean(resourceId, commentId, content);
        commentList.contentList.add(0, commentBean);
        commentList.total++;
        showCommentList(commentList);
        recyclerView.scrollToFirstItem(false);
    }

    /**
     * A change of either id clears the adapter and count before binding, so earlier comments are
     * not shown under new content; the same ids keep the current content without reloading. The
     * bottom-in animation is loaded once and played on every call.
     */
    public void showForResource(String sourceId, String resourceId) {
        if (!TextUtils.equals(sourceId, this.sourceId) || !TextUtils.equals(resourceId, this.resourceId)) {
            if (adapter != null) {
                adapter.setComments(new ArrayList<FlatCommentBean>());
            }
            setComment_count(0);
            bindResource(sourceId, resourceId);
        }
        if (bottomInAnimation == null) {
            bottomInAnimation = AnimationUtils.loadAnimation(context, com.iqiyi.acg.videocomponent.R.anim.bottom_in);
        }
        setVisibility(VISIBLE);
        startAnimation(bottomInAnimation);
    }

    /**
     * Opens reply input for a top-level comment; its id is passed as both the feed id and the
     * target comment id, and the hint is the author name after an @ sign and followed by a colon.
     */
    public void replyToComment(FlatCommentBean flatCommentBean) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().goToLogin();
            return;
        }
        if (flatCommentBean == null || flatCommentBean.getUser() == null) {
            return;
        }
        ComicCommentInputActivity.startForCommunityReply((Activity) context,
                resourceId,
                flatCommentBean.getId(),
                flatCommentBean.getId(),
                flatCommentBean.getUid(),
                flatCommentBean.getUser().getNickName(), 7,
                isPlayerFullScreen(),
                "@" + flatCommentBean.getUser().getNickName() + ":");

    }

    /**
     * For a reply inside a thread, the feed id and the reply's own id are passed separately, and
     * the target user comes from the reply's user info.
     */
    public void replyToContent(ContentListBean contentListBean) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().goToLogin();
            return;
        }
        if (contentListBean == null || contentListBean.getUserInfo() == null) {
            return;
        }
        ComicCommentInputActivity.startForCommunityReply((Activity) context,
                resourceId + "",
                contentListBean.getFeedId() + "",
                contentListBean.getId(),
                contentListBean.getUserInfo().getUid(),
                contentListBean.getUserInfo().getNickName(), 7,
                isPlayerFullScreen(),
                "@" + contentListBean.getUserInfo().getNickName() + ":");
    }

    @Override
    public void onGestureClose() {
        hide(true);
    }

    /**
     * Login-gated pass-through to the presenter's likeComment.
     */
    public void handleCommentAction(FlatCommentBean flatCommentBean, String resourceType, boolean isReplyComment) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().goToLogin();
            return;
        }
        getVerticalVideoCommentPresenter().likeComment(flatCommentBean, resourceType, isReplyComment);
    }

    /**
     * Login-gated pass-through to the presenter's likeEpisode.
     */
    public void sendEpisodeAction(EpisodeModel episodeModel, String resourceType) {
        if (!getVerticalVideoCommentPresenter().isLogin()) {
            getVerticalVideoCommentPresenter().goToLogin();
            return;
        }
        getVerticalVideoCommentPresenter().likeEpisode(episodeModel, resourceType);
    }

    /**
     * Applies a reply only when sourceId equals the current resourceId; the reply goes first in
     * its parent's list and the parent's reply total rises by one. Null entries are skipped, and
     * with no list or no matching id nothing changes.
     */
    public void addReply(String sourceId, String commentId, String fromUid, String text, String time, String content) {
        if (TextUtils.isEmpty(sourceId) || !sourceId.equals(resourceId)) {
            return;
        }
        if (commentList != null) {
            for (FlatCommentBean commentBean : commentList.contentList) {
                if (commentBean == null || !commentBean.getId().equals(commentId)) {
                    continue;
                }
                if (commentBean.getComments() == null) {
                    commentBean.setComments(new ArrayList<ContentListBean>());
                }
                ContentListBean contentListBean = ContentListBean.createBean(
                        commentId, fromUid, text, time, content);
                commentBean.getComments().add(0, contentListBean);
                commentBean.setCommentTotal(commentBean.getCommentTotal() + 1);
                showCommentList(commentList);
                break;
            }
        }
    }

    /**
     * Requests one page of replies for a feed; the result comes back through showReplyList.
     */
    public void loadCommentPage(String feedId, int pageNum, int pageSize) {
        getVerticalVideoCommentPresenter().loadCommentDetail(feedId, pageNum, pageSize);
    }

}
