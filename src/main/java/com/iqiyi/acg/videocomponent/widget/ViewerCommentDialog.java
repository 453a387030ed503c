/*
 * Runs a slide-in comment panel for one feed. show(feed) resets the list and loads comments
 * through a lazily created BaseFeedDetailPresenter, whose callbacks (onCommentDetailLoaded,
 * onItemStateChanged, onCommentDeleted) drive the view. The hot and regular CommentDetailModel
 * fields are the shared state: posting, replying, liking and deleting all patch them in place,
 * then call onCommentDetailLoaded again to rebuild the flat item list and section headers.
 * Replying takes two steps: replyToComment records replyTarget and opens the input screen, then
 * addComment builds the new comment from that target before onCommentSent clears it.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.iqiyi.acg.basewidget.MessageDialog;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.activity.CommentDetailView;
import com.iqiyi.acg.commentcomponent.presenter.BaseFeedDetailPresenter;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.http.ApiException;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.videocomponent.listenerAux.GuideView;
import com.iqiyi.acg.videocomponent.adapter.ViewerCommentAdapter;
import com.iqiyi.commonwidget.dialog2.AcgCommonDialog;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.iqiyi.dataloader.comment.CommentActionRepository;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel.ContentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;

/**
 * Also serves as the presenter's view, the listener for the list's refresh and load-more, and the
 * callback target of the swipe-to-close child view.
 */
public class ViewerCommentDialog extends FrameLayout implements View.OnClickListener,
        PtrAbstractLayout.OnRefreshListener,
        CommentDetailView,
        CommentActionRepository.CommentActionListener,
        GestureCloseView.GestureCloseCallback {
    /**
     * Kept separately because several paths cast it to Activity, FragmentActivity or GuideView, so
     * the panel must be inflated with an activity context for those casts to succeed.
     */
    private Context context;

    View rootView;
    View closeView;
    View commentInputBox;
    PtrSimpleRecyclerView listView;
    StickyRecyclerHeadersDecoration headersDecoration;
    ViewerCommentAdapter adapter;
    GestureCloseView gestureCloseView;
    Animation showAnimation;
    Animation hideAnimation;
    LoadingView loadingView;
    ImageView cartoonEmptyImage;
    TextView cartoonEmptyText;
    ImageView netErrorImage;
    TextView netErrorText;
    TextView netErrorActionText;

    /**
     * String form of the shown feed's id, built with "" + getFeedid(); show compares against it to
     * decide whether a reload is needed, and createComment parses it back to a long.
     */
    String feedId;
    FeedModel feed;
    /**
     * Hot-comment section model, shown above the regular section; replaced wholesale by each
     * onCommentDetailLoaded and patched in place by like, send and delete.
     */
    CommentDetailModel hotComments;
    /**
     * Regular-comment section model; onCommentSent creates it if absent, so a first local post
     * works even before any load has returned.
     */
    CommentDetailModel comments;
    /**
     * Comment being replied to, set only by replyToComment and read by createComment and
     * onCommentSent; onCommentSent resets it to null, so each reply target applies to one sent
     * comment.
     */
    ContentListBean replyTarget;
    /**
     * Created on first use by getFlatCommentPresenter; read it only through that method so it is
     * never null when used.
     */
    BaseFeedDetailPresenter presenter;

    /**
     * Flattened rows handed to the adapter: hot entries first, then regular entries, rebuilt from
     * scratch on every onCommentDetailLoaded.
     */
    List<Object>items = new ArrayList<>();

    public ViewerCommentDialog(@NonNull Context context) {
        this(context, null);
    }

    public ViewerCommentDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Retry handler attached to the LoadingView's error state; with a connection it reloads from
     * the first page including hot comments, otherwise it only shows a toast and leaves the error
     * view up.
     */
    OnClickListener retryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(0);
                loadComments(true);
            } else {
                ToastUtils2.showToast(context,R.string.loadingview_network_failed_try_later);
            }
        }
    };

    /**
     * All constructors end here: the panel starts hidden, inflates its layout into itself and
     * wires the child views, so show must be called before anything appears.
     */
    public ViewerCommentDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        this.context = context;
        // Passing this as the root attaches the inflated layout to the FrameLayout, so rootView is
        // this view and the findViewById calls in initViews search the panel itself.
        rootView = LayoutInflater.from(this.context).inflate(com.iqiyi.acg.videocomponent.R.layout.viewer_comment_dialog, this);
        initViews();
    }

    void initViews() {
        closeView = rootView.findViewById(com.iqiyi.acg.videocomponent.R.id.close);
        commentInputBox = rootView.findViewById(com.iqiyi.acg.videocomponent.R.id.comment_input_box);
        commentInputBox.setOnClickListener(this);
        loadingView = rootView.findViewById(com.iqiyi.acg.videocomponent.R.id.loadingView);
        // The loading indicator is made transparent and switched to its weak-loading style so the
        // spinner sits over the panel rather than covering it with a solid background.
        loadingView.setBackground(com.iqiyi.acg.videocomponent.R.color.transparent);
        loadingView.setWeakLoading(true);
        loadingView.setWeakLoadingDrawable(getResources().getDrawable(com.iqiyi.acg.videocomponent.R.drawable.con_loading_weak_anim));
        gestureCloseView = rootView.findViewById(com.iqiyi.acg.videocomponent.R.id.gesture_close_view);
        listView = rootView.findViewById(com.iqiyi.acg.videocomponent.R.id.list);
        adapter = new ViewerCommentAdapter(context);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context));
        // Pull-to-refresh is turned off, so onRefresh is not triggered by a pull on the list;
        // loading more still goes through onLoadMore.
        listView.setPullRefreshEnable(false);

        headersDecoration = new StickyRecyclerHeadersDecoration(adapter);
        listView.addItemDecoration(headersDecoration);
        // The sticky header decoration caches header views; onChanged fires after adapter.setItems
        // and similar full refreshes, and dropping the cache there keeps section headers in step
        // with the rebuilt rows.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                headersDecoration.invalidateHeaders();
            }
        });

        listView.setOnRefreshListener(this);
        closeView.setOnClickListener(this);
        loadingView.setErrorListener(retryClickListener);

        // Registers this panel so the gesture view's close callback reaches onGestureClose, which
        // hides the panel with its slide-out animation.
        gestureCloseView.setIGestureCloseView(this);

        // Under Android's View.setOnClickListener, passing null still marks the view clickable
        // while attaching no action.
        setOnClickListener((OnClickListener)null);
    }

    /**
     * True only when the hosting activity is a GuideView that currently shows its guide; the flag
     * is passed to the comment input screen.
     */
    boolean isInPlayer() {
        if (context instanceof GuideView) {
            return ((GuideView)context).isGuideShowing();
        }

        return false;
    }

    /**
     * Returns whether the panel was visible before the call, so a caller such as a back-press
     * handler can tell if the press was used to close it.
     */
    public boolean dismissIfShowing() {
        int v = getVisibility();
        if (v == VISIBLE) {
            hide(true);
        }

        return v == VISIBLE;
    }

    /**
     * A different feed id clears the old rows before loading, so stale comments never show under a
     * new feed; showing the same feed again only replays the slide-in animation and keeps the
     * loaded data.
     */
    public void show(FeedModel feed) {
        // A null feed gives an empty id, which setData turns into the error state rather than a
        // request.
        String targetFeedId = "";
        if (feed != null) {
            targetFeedId += feed.getFeedid();
        }

        // TextUtils.equals treats null and "" as different, so the first show with a null feed
        // still enters setData while feedId is null, and that call sets feedId to "".
        if (!TextUtils.equals(targetFeedId, feedId)) {
            if (adapter != null) {
                adapter.setItems(new ArrayList<>());
            }
            setData(feed);
        }

        // The slide-in animation is loaded once and reused on later shows.
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(context, com.iqiyi.acg.videocomponent.R.anim.bottom_in);
        }
        setVisibility(VISIBLE);
        startAnimation(showAnimation);
    }

    /**
     * Visibility goes to GONE at once, and the slide-out animation, when requested, is started
     * afterwards on the hidden view; hide(false) only hides.
     */
    public void hide(boolean withAnim) {
        setVisibility(GONE);
        if (withAnim) {
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(context, com.iqiyi.acg.videocomponent.R.anim.bottom_out);
            }
            startAnimation(hideAnimation);
        }
    }

    /**
     * Empties only the local row list and the adapter's section headers; the adapter's rows change
     * when setItems is next called, as onCommentDetailLoaded does right after this.
     */
    void clearComments() {
        if (items != null) {
            items.clear();
        }
        if (adapter != null) {
            adapter.clearHeaders();
        }
    }

    /**
     * Chooses among three start states: no feed id shows error state 1, no network shows error
     * state 2, and otherwise comments load from the first page with hot comments included.
     */
    void setData(FeedModel feed) {
        this.feed = feed;
        if (this.feed != null) {
            // Concatenating with "" yields the id in text form whatever type getFeedid returns,
            // and gives "" when no feed is set.
            feedId = "" + this.feed.getFeedid();
        } else {
            feedId = "";
        }

        if (TextUtils.isEmpty(feedId)) {
            loadingView.setLoadType(2);
            setLoadingViewState(1);
        } else {
            if (!NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(2);
                setLoadingViewState(2);
            } else {
                loadingView.setLoadType(0);
                loadComments(true);
            }
        }
    }

    /**
     * The interface's presenter accessor returns null; this class reaches its presenter through
     * getFlatCommentPresenter.
     */
    @Override
    public BaseFeedDetailPresenter getPresenter(){
        return null;
    }

    /**
     * Lazily creates the presenter with this view attached, so its loading, liking, deleting and
     * user queries report back into this panel's callbacks.
     */
    public BaseFeedDetailPresenter getFlatCommentPresenter(){
        if (presenter == null) {
            presenter = new BaseFeedDetailPresenter(context, "animationif", true);
            presenter.attachView(this);
        }

        return presenter;
    }

    /**
     * loadHots is true for the first page (show, retry, refresh) and false for paging from
     * onLoadMore.
     */
    void loadComments(boolean loadHots) {
        getFlatCommentPresenter().loadComments(feedId, loadHots);
    }


    @Override
    public void onClick(View v) {
        // Closing also tells the presenter about the close action through onShareResult with fixed
        // tags, the same call that the copy, report and delete actions use with their own tags.
        if (v == closeView) {
            hide(true);
            getFlatCommentPresenter().onShareResult("v-viewer", "hdvv0106", "comment_close", "");
        } else if (v == commentInputBox) {
            // The guide is hidden before the input screen opens; removeComment shows it again
            // after a deletion.
            if (context instanceof GuideView) {
                ((GuideView) context).hideGuide();
            }
            // A top-level comment on the feed passes the feed id as both the feed and target ids,
            // plus the feed owner's uid or "" when no feed is set.
            ComicCommentInputActivity.startForFeedReply((Activity)context,
                    feedId, feedId, feed != null ? feed.getUid() : "", 6, isInPlayer(), getContext().getString(com.iqiyi.acg.videocomponent.R.string.comment_input_hint_cartoon), true);
        }
    }

    @Override
    public void onDataEmpty() {

    }

    /**
     * Stops the list's refresh or load-more indicator for every result, but changes the
     * LoadingView only when errorType is 1, picking state 1 or state 2 by whether a network is
     * available.
     */
    @Override
    public void onItemStateChanged(int errorType, boolean isRefresh) {
        listView.stop();

        if (errorType == 1) {
            if (NetUtils.isNetworkAvailable(context)) {
                loadingView.setLoadType(2);
                setLoadingViewState(1);
            } else {
                loadingView.setLoadType(2);
                setLoadingViewState(2);
            }
        }
    }

    @Override
    public void onFeedLoaded(FeedModel feed) {

    }

    /**
     * Only states 0, 1 and 2 do anything; each first looks up the LoadingView subviews it styles,
     * so calling this before those views are needed is safe.
     */
    void setLoadingViewState(int state) {
        if (state == 0) {//显示生态图
            initCartoonErrorViews();
            cartoonEmptyImage.setImageResource(com.iqiyi.acg.videocomponent.R.drawable.player_emptystate_no_comment);
            cartoonEmptyText.setTextColor(context.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.color_666666));
            cartoonEmptyText.setText("冲鸭！抢沙发");
        } else if (state == 1) {//网络接触失效
            initNetErrorViews();
            netErrorImage.setImageResource(com.iqiyi.acg.videocomponent.R.drawable.player_emptystate_no_network);
            netErrorText.setTextColor(context.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.color_666666));
            netErrorText.setText("终端接触失效（吐魂");
            netErrorActionText.setTextColor(context.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.color_666666));
            netErrorActionText.setBackgroundResource(com.iqiyi.acg.videocomponent.R.drawable.loading_error_action_button_666666);
        } else if (state == 2) {//网络无网络

            initNetErrorViews();
            netErrorImage.setImageResource(com.iqiyi.acg.videocomponent.R.drawable.player_emptystate_no_net);
            netErrorText.setTextColor(context.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.color_666666));
            netErrorText.setText("网络对接失败");
            netErrorActionText.setTextColor(context.getResources().getColor(com.iqiyi.acg.videocomponent.R.color.color_666666));
            netErrorActionText.setBackgroundResource(com.iqiyi.acg.videocomponent.R.drawable.loading_error_action_button_666666);
        }
    }

    /**
     * Looks up the empty-state image and text inside the LoadingView's cartoon error view once and
     * caches them in fields.
     */
    void initCartoonErrorViews() {
        if (cartoonEmptyImage == null) {
            cartoonEmptyImage = (ImageView) loadingView.getCartoonErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.cartoon_empty);
        }

        if (cartoonEmptyText == null) {
            cartoonEmptyText = (TextView) loadingView.getCartoonErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.cartoon_empty_tv);
        }
    }

    /**
     * Looks up and caches the three subviews of the LoadingView's network error view once, so
     * states 1 and 2 can restyle them on each call.
     */
    void initNetErrorViews() {
        if (netErrorImage == null) {
            netErrorImage = (ImageView) loadingView.getNetErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.imageView);
        }

        if (netErrorText == null) {
            netErrorText = (TextView) loadingView.getNetErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.error_tv);
        }

        if (netErrorActionText == null) {
            netErrorActionText = (TextView) loadingView.getNetErrorView().findViewById(com.iqiyi.acg.videocomponent.R.id.tv_action_error);
        }
    }

    /**
     * A comment without user info is ignored because the input hint needs the author's nickname,
     * for example "回复" followed by the nickname and a colon.
     */
    public void replyToComment(ContentListBean comment) {
        if (comment == null || comment.getUserInfo() == null) {
            return;
        }
        replyTarget = comment;
        // The comment's id becomes the reply target and its uid, joined to "" to give text, the
        // target user; replyTarget stays set until onCommentSent uses it.
        ComicCommentInputActivity.startForFeedReply((Activity)context, feedId,
                replyTarget == null ? feedId : replyTarget.getId(),
                replyTarget == null ? feed != null ? feed.getUid() : "" : "" + replyTarget.getUid(), 6, isInPlayer(), "回复" + comment.getUserInfo().getNickName() + ":", true);

    }

    /**
     * Passes the comment id to the presenter's openUserCenter; no local state changes.
     */
    public void loadCommentReplies(String commentId) {
        getFlatCommentPresenter().openUserCenter(commentId);
    }

    /**
     * Builds the new comment from current user data and the pending replyTarget, then inserts it
     * locally through onCommentSent; call it before anything else clears replyTarget.
     */
    public void addComment(String commentId, String content) {
        onCommentSent(createComment(commentId, content));
    }

    /**
     * Builds a comment that can be shown straight away: the current user as author, no likes, and
     * a creation time of now.
     */
    CommentDetailModel.ContentListBean createComment(String commentId, String content) {
        CommentDetailModel.ContentListBean comment = new CommentDetailModel.ContentListBean();
        comment.setId(commentId);
        comment.setUserInfo(getFlatCommentPresenter().buildCurrentUserInfo());
        comment.setUid(getFlatCommentPresenter().getCurrentUserId());
        // For a reply, the target's author and id are recorded so the row can show whom it
        // answers.
        if (replyTarget != null) {
            comment.setToUserInfo(replyTarget.getUserInfo());
            comment.setEntityId(replyTarget.getId());
        }
        // An id that is not numeric, including the "" of a feed-less panel, throws here; the
        // exception is swallowed and the feed id is simply left unset.
        try {
            comment.setFeedId(Long.parseLong(feedId));
        } catch (Exception ignore) {}
        comment.setIsLike(0);
        comment.setContent(content);
        comment.setCtime(System.currentTimeMillis());
        // The fake id is the creation time in milliseconds as text, for example "1700000000000",
        // so two comments built in the same millisecond would share it.
        comment.setFakeId("" + comment.getCtime());
        comment.setLikes(0L);
        return comment;
    }

    /**
     * Updates the UI first and calls the server after: the count and flag change at once, then a
     * like or cancel request goes out, and a failed request does not undo the local change.
     */
    public void toggleLike(CommentDetailModel.ContentListBean comment) {
        if (comment == null) {
            return;
        }
        // Worked values: liked with 5 likes drops to 4; not liked with 5 rises to 6; liked with 0
        // stays 0 because the decrement is clamped.
        comment.setLikes(comment.getIsLike() == 1 ? comment.getLikes() - 1L >= 0L ? comment.getLikes() - 1L : 0L : comment.getLikes() + 1L);
        // 1 - isLike swaps 0 and 1, so the flag must hold only those two values.
        comment.setIsLike(1 - comment.getIsLike());
        updateLikeState(comment);
        // The branch reads the flag already swapped, so isLike 1 here means the user has just
        // liked the comment.
        if (comment.getIsLike() == 1) {
            getFlatCommentPresenter().likeComment(comment.getId(), "COMMENT", comment.getUid());
        } else {
            // the like taken back: the repository's cancelLike, in the presenter's argument order
            new CommentActionRepository().cancelLike(comment.getId(), "COMMENT", comment.getUid())
                    .subscribe(new com.iqiyi.acg.api.BaseObserver<com.iqiyi.dataloader.beans.community.LikeBean>() {
                        @Override
                        public void onNext(com.iqiyi.dataloader.beans.community.LikeBean likeBean) {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Copies the count and flag into the matching top-level entry of each section, so a comment
     * shown in both hot and regular lists stays consistent; replies nested under a comment are not
     * searched.
     */
    void updateLikeState(CommentDetailModel.ContentListBean target) {
        if (target == null) {
            return;
        }

        String id = target.getId();
        // With no regular list or no id, nothing is copied and no redraw happens, even if the
        // comment sits in the hot list.
        if (comments == null || comments.getContentList() == null || TextUtils.isEmpty(id)) {
            return;
        }

        // Only the first entry with the same id in each list is updated.
        for (int i = 0; i < comments.getContentList().size(); i++) {
            CommentDetailModel.ContentListBean t = comments.getContentList().get(i);
            if (t == null) {
                continue;
            }

            if (TextUtils.equals(t.getId(), id)) {
                t.setLikes(target.getLikes());
                t.setIsLike(target.getIsLike());
                break;
            }
        }

        if (hotComments != null && hotComments.getContentList() != null) {
            for (int i = 0; i < hotComments.getContentList().size(); i++) {
                CommentDetailModel.ContentListBean t = hotComments.getContentList().get(i);
                if (t == null) {
                    continue;
                }

                if (TextUtils.equals(t.getId(), id)) {
                    t.setLikes(target.getLikes());
                    t.setIsLike(target.getIsLike());
                    break;
                }
            }
        }
        // Replays the current models through the load callback to rebuild rows and headers from
        // the patched data.
        onCommentDetailLoaded(hotComments, comments);
    }

    /*====================加评论回调 start =====================  */
    @Override
    public void onCommentSent(ContentListBean comment) {
        // Without a reply target the comment goes to the top of the regular list; with one, it
        // goes to the top of the child list of the first top-level comment that is the target or
        // holds the target among its replies, in each section where one is found.
        if (comments == null) {
            comments = new CommentDetailModel();
        }

        if (comments.getContentList() == null) {
            comments.setContentList(new ArrayList<>());
        }

        // A target with an empty id counts as no target, so the comment is posted at the top
        // level.
        if (replyTarget == null || TextUtils.isEmpty(replyTarget.getId())) {
            comments.getContentList().add(0, comment);
        } else {
            // Replies are only one level deep: a reply to a reply joins the same parent as its
            // target, not a deeper list.
            for (CommentDetailModel.ContentListBean c : comments.getContentList()) {
                if (c == null || TextUtils.isEmpty(c.getId())) {
                    continue;
                }

                boolean shouldAdd = false;
                if (TextUtils.equals(c.getId(), replyTarget.getId())) {
                    shouldAdd = true;
                } else {
                    // Null-safe read of the reply list; a missing ChildrenListBean or content list
                    // counts as no replies.
                    List<ContentListBean> childs = c.getChildrenList() == null || c.getChildrenList().getContentList() == null ? null : c.getChildrenList().getContentList();
                    if (childs != null) {
                        for (ContentListBean t : childs) {
                            if (t != null && TextUtils.equals(t.getId(), replyTarget.getId())) {
                                shouldAdd = true;
                                break;
                            }
                        }
                    }
                }

                if (shouldAdd) {
                    if (c.getChildrenList() == null) {
                        c.setChildrenList(new ContentListBean.ChildrenListBean());
                    }

                    if (c.getChildrenList().getContentList() == null) {
                        c.getChildrenList().setContentList(new ArrayList<>());
                    }

                    // The parent's reply total rises by one with the inserted reply, for example
                    // from 3 to 4, so its count matches what is shown.
                    c.getChildrenList().setTotal(c.getChildrenList().getTotal() + 1);

                    c.getChildrenList().getContentList().add(0, comment);
                    break;
                }
            }

            // The same insertion is repeated in the hot section, so a reply to a comment shown in
            // both sections appears under each copy.
            if (hotComments != null && hotComments.getContentList() != null) {
                for (CommentDetailModel.ContentListBean c : hotComments.getContentList()) {
                    if (c == null || TextUtils.isEmpty(c.getId())) {
                        continue;
                    }

                    boolean shouldAdd = false;
                    if (TextUtils.equals(c.getId(), replyTarget.getId())) {
                        shouldAdd = true;
                    } else {
                        List<ContentListBean> childs = c.getChildrenList() == null || c.getChildrenList().getContentList() == null ? null : c.getChildrenList().getContentList();
                        if (childs != null) {
                            for (ContentListBean t : childs) {
                                if (t != null && TextUtils.equals(t.getId(), replyTarget.getId())) {
                                    shouldAdd = true;
                                    break;
                                }
                            }
                        }
                    }

                    if (shouldAdd) {
                        if (c.getChildrenList() == null) {
                            c.setChildrenList(new ContentListBean.ChildrenListBean());
                        }

                        if (c.getChildrenList().getContentList() == null) {
                            c.getChildrenList().setContentList(new ArrayList<>());
                        }

                        c.getChildrenList().setTotal(c.getChildrenList().getTotal() + 1);

                        c.getChildrenList().getContentList().add(0, comment);
                        break;
                    }
                }
            }
        }
        // Clearing the target here ends the reply, so the next sent comment is top-level unless
        // replyToComment is called again.
        replyTarget = null;
        // The regular section's total rises by one for every sent comment, whether it is a reply
        // or top-level.
        comments.setTotal(comments.getTotal() + 1);
        onCommentDetailLoaded(hotComments, comments);
    }

    @Override
    public void onCommentSendError(Throwable e, ContentListBean comment) {

    }

    /*====================加评论回调 end =====================  */

    @Override
    public void onLoadMore() {
        // Load-more asks only for the next page of regular comments.
        loadComments(false);
    }

    @Override
    public void onRefresh() {
        // Refresh requests the first page again with hot comments included.
        loadComments(true);
    }

    @Override
    public void onFlatCommentLoaded(FlatCommentBean flatCommentBean) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch on the panel is handed to the gesture view, which decides whether a swipe
        // closes the panel; the normal View handling runs only if that child is missing.
        if (gestureCloseView != null) {
            return gestureCloseView.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onGestureClose() {
        // Called by the gesture view once a close swipe completes.
        hide(true);
    }

    @Override
    public void onCommentDetailLoaded(CommentDetailModel hotComments, CommentDetailModel comments) {
        // The presenter's onCommentUpdated is called only while one of the models has never been
        // set and the incoming hot section is non-null, which ties it to the first loads.
        if (this.comments == null || this.hotComments == null) {
            if (hotComments != null) {
                getFlatCommentPresenter().onCommentUpdated("v-viewer", "hdvf0110");
            }
        }
        // The incoming models replace the stored ones; local edits pass the same objects back in,
        // so their patches stay in effect.
        this.comments = comments;
        this.hotComments = hotComments;
        // Rows and headers are cleared before rebuilding, so each call shows exactly the two
        // sections passed in, never rows left from earlier loads.
        clearComments();
        if (adapter != null && items != null) {
            // An empty or missing section adds neither rows nor a header, so the header count
            // matches the number of non-empty sections, from zero to two.
            if (hotComments != null && hotComments.getContentList() != null && hotComments.getContentList().size() > 0) {
                items.addAll(hotComments.getContentList());
                adapter.addHeader(new LongFeedDetailCommentHeaderBean(hotComments.isHot(), hotComments.getTotal()));
            }

            if (comments != null && comments.getContentList() != null && comments.getContentList().size() > 0) {
                items.addAll(comments.getContentList());
                adapter.addHeader(new LongFeedDetailCommentHeaderBean(comments.isHot(), comments.getTotal()));
            }

            // Hands the rebuilt rows to the adapter; the data observer then resets the cached
            // sticky headers.
            adapter.setItems(items);
        }
        listView.stop();

        // No rows at all, for example after the last comment is deleted, switches the LoadingView
        // to empty state 0; otherwise the loading overlay is hidden.
        if (items.size() == 0) {
            loadingView.setLoadType(1);
            setLoadingViewState(0);
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    public void onLoadFailed(String error) {

    }

    @Override
    public void onRequestFinished() {

    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching the presenter when the panel leaves the window stops it from calling back into
        // a detached view; getFlatCommentPresenter creates one first if none exists.
        super.onDetachedFromWindow();
        getFlatCommentPresenter().detachView();
    }

    /**
     * The type string becomes the options dialog's title.
     */
    public void showCommentOptions(ContentListBean commentBean, String type) {
        if (commentBean == null) {
            return;
        }

        showCommentOptionsDialog(type, commentBean, commentBean.getId());
    }

    void showCommentOptionsDialog(String type, final ContentListBean commentBean, final String commentId) {
        if (commentBean == null) {
            return;
        }

        // The cast requires the host context to be a FragmentActivity.
        AcgCommonDialog dialog = AcgCommonDialog.createDefault((FragmentActivity)context).setTitle(type);
        // Copy is always offered; it puts the comment text on the system clipboard and confirms
        // with a toast.
        dialog.setFirstItem("复制", (AcgCommonDialog.FirstItemListener) dlg -> {
            dlg.dismiss();
            getFlatCommentPresenter().onShareResult("v-viewer", "hdvv0106", "comment_copy", "");
            ClipboardManager clipboard = (ClipboardManager) dlg.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(commentBean.getContent());
            ToastUtils2.showToast(dlg.getContext(), "复制成功");
        });
        // The second option depends on authorship: the author gets delete, anyone else gets
        // report.
        if (isOwnComment(commentBean.getUid())) {
            dialog.setSecondItem(com.iqiyi.acg.videocomponent.R.string.acg_common_dialog_delete, (AcgCommonDialog.SecondItemListener) dlg -> {
                dlg.dismiss();
                confirmDelete(commentId);
            });
        } else {
            dialog.setSecondItem(com.iqiyi.acg.videocomponent.R.string.acg_common_dialog_report, (AcgCommonDialog.SecondItemListener) dlg -> {
                dlg.dismiss();
                reportComment(commentId);
                getFlatCommentPresenter().onShareResult("v-viewer", "hdvv0106", "comment_rep", "");
            });
        }

        dialog.showSafely();
    }

    boolean isOwnComment(String uid) {
        // The uid must equal the current user's id while logged in, and both must be non-empty, so
        // two empty ids never count as a match.
        return getFlatCommentPresenter().isLogin() && !TextUtils.isEmpty(getFlatCommentPresenter().getCurrentUserId()) && !TextUtils.isEmpty(uid) && TextUtils.equals(uid, getFlatCommentPresenter().getCurrentUserId());
    }

    /**
     * When logged out, only the presenter's login flow starts; no confirmation dialog is built.
     */
    void confirmDelete(final String commentId) {
        if (!getFlatCommentPresenter().isLogin()) {
            getFlatCommentPresenter().login();
        } else {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setMessage(com.iqiyi.acg.videocomponent.R.string.confirm_delete_tip);
            // The positive button dismisses the dialog, passes the id to the presenter's
            // reportComment with this panel as callback, and sends the comment_del action through
            // onShareResult.
            dialog.setPositiveButton(com.iqiyi.acg.videocomponent.R.string.delete, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getFlatCommentPresenter().reportComment(commentId, ViewerCommentDialog.this);
                    getFlatCommentPresenter().onShareResult("v-viewer", "hdvv0106", "comment_del", "");
                }
            });
            dialog.setNegativeButton(com.iqiyi.acg.videocomponent.R.string.cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * When logged out, the presenter's login flow starts instead; otherwise the report screen
     * opens for this comment id.
     */
    void reportComment(final String commentId) {
        if (!getFlatCommentPresenter().isLogin()) {
            getFlatCommentPresenter().login();
        } else {
            ComicCommentReportActivity.start(context, commentId, true);
        }
    }
    
    @Override
    public void onCommentDeleted(String commentId) {
        // The local copy is removed right after the toast, so the list updates without a reload.
        ToastUtils2.showToast(context, "删除成功");
        removeComment(commentId);
    }

    @Override
    public void onCommentDeleteFailed(Throwable e, String comment) {
        // The toast text depends on whether a network is currently available.
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, com.iqiyi.acg.videocomponent.R.string.network_invalid_error);
        } else {
            ToastUtils2.showToast(context, com.iqiyi.acg.videocomponent.R.string.delete_flat_comment_failed);
        }
    }

    /**
     * Deletes the comment from the local models and redraws; nothing happens at all unless the
     * regular section's list exists, even if the comment is only in the hot section.
     */
    void removeComment(String commentId) {
        if (comments != null && comments.getContentList() != null) {
            for (CommentDetailModel.ContentListBean t : comments.getContentList()) {
                if (t == null) {
                    continue;
                }

                if (TextUtils.equals(t.getId(), commentId)) {
                    // a removed top-level comment takes its replies with it
                    int rm = t.getChildrenList() != null ? t.getChildrenList().getTotal() + 1 : 1;
                    // Removing inside a for-each loop is allowed only because the loop breaks at
                    // once; going on to the next element would throw
                    // ConcurrentModificationException.
                    comments.getContentList().remove(t);
                    // Worked values: total 10 with a removed comment holding 3 replies gives rm 4
                    // and a new total of 6; total 2 in the same case is clamped to 0.
                    comments.setTotal(comments.getTotal() - rm >= 0 ? comments.getTotal() - rm : 0);
                    // The guide is shown again only while the host activity is not finishing; the
                    // cast requires an Activity context.
                    if (context != null && !((Activity)context).isFinishing()) {
                        if (context instanceof GuideView) {
                            ((GuideView)context).showGuide();
                        }
                    }
                    break;
                } else if (t.getChildrenList() != null && t.getChildrenList().getContentList() != null) {
                    // Set once a reply is removed so that the outer loop stops too, since each
                    // call removes at most one entry per section.
                    boolean inC = false;
                    for (ContentListBean c : t.getChildrenList().getContentList()) {
                        if (c == null) {
                            continue;
                        }

                        if (TextUtils.equals(c.getId(), commentId)) {
                            t.getChildrenList().getContentList().remove(c);
                            // Removing a reply lowers only its parent's reply total, clamped at 0;
                            // the section total is unchanged.
                            t.getChildrenList().setTotal(t.getChildrenList().getTotal() - 1 >= 0 ? t.getChildrenList().getTotal() - 1 : 0);
                            if (context != null && !((Activity)context).isFinishing()) {
                                if (context instanceof GuideView) {
                                    ((GuideView)context).showGuide();
                                }
                            }
                            inC = true;
                            break;
                        }
                    }
                    if (inC) {
                        break;
                    }
                }
            }

            // The hot section is searched the same way; a comment present in both sections is
            // removed from both.
            if (hotComments != null && hotComments.getContentList() != null) {
                for (CommentDetailModel.ContentListBean t : hotComments.getContentList()) {
                    if (t == null) {
                        continue;
                    }

                    if (TextUtils.equals(t.getId(), commentId)) {
                        int rm = t.getChildrenList() != null ? t.getChildrenList().getTotal() + 1 : 1;
                        hotComments.getContentList().remove(t);
                        hotComments.setTotal(hotComments.getTotal() - rm >= 0 ? hotComments.getTotal() - rm : 0);
                        if (context != null && !((Activity)context).isFinishing()) {
                            if (context instanceof GuideView) {
                                ((GuideView)context).showGuide();
                            }
                        }
                        break;
                    } else if (t.getChildrenList() != null && t.getChildrenList().getContentList() != null) {
                        boolean inC = false;
                        for (ContentListBean c : t.getChildrenList().getContentList()) {
                            if (c == null) {
                                continue;
                            }

                            if (TextUtils.equals(c.getId(), commentId)) {
                                t.getChildrenList().getContentList().remove(c);
                                t.getChildrenList().setTotal(t.getChildrenList().getTotal() - 1 >= 0 ? t.getChildrenList().getTotal() - 1 : 0);
                                if (context != null && !((Activity)context).isFinishing()) {
                                    if (context instanceof GuideView) {
                                        ((GuideView)context).showGuide();
                                    }
                                }
                                inC = true;
                                break;
                            }
                        }
                        if (inC) {
                            break;
                        }
                    }
                }
            }
            // Redraws from the patched models, which also shows empty state 0 if no rows remain.
            onCommentDetailLoaded(hotComments, comments);
        }
    }
    
    @Override
    public void onOperationResult(boolean isSuccess, ApiException apiException) {

    }

    @Override
    public void onDeleteSuccess(String commentContent) {

    }

    @Override
    public void onDeleteFailed(String error) {

    }

    @Override
    public void onCommentActionFailed(String msg, Throwable t) {

    }
}
