/*
 * Binds an abstract reader panel to views inside a supplied root layout and relays its clicks and
 * data to a ViewCallback listener. It covers like and follow state, share, previous and next
 * episode, a topic row, the author list, an inline comment list with an embedded
 * FlatComicCommentViewPC, related recommendations with pingback reports, and timed danmaku
 * display. bindFooterViews must run before the setters, because most of them use the views it
 * looks up without a null check. episodeId and sourceId are shared by comments, danmaku requests,
 * like matching and the comment screens it opens. Two Rx disposables, one per timer chain, are
 * replaced on each new run and disposed in onDestroy.
 */
package com.iqiyi.acg.comic.creader.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.widget.ComicDetailTopicAvatarView;
import com.iqiyi.acg.comic.cdetail.listener.RecommendClickListener;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ReaderConfig;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuLayoutConfig;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuListener;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuPresenter;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.auxiliary.CommentBinder;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity;
import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentViewPC;
import com.iqiyi.acg.commentcomponent.comic.FlatCommentBinder;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.purecomic.PureComicDataBaseHolder;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.rx.RxHelper;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.ComicDetailNBean;
import com.iqiyi.dataloader.beans.ComicReaderEpisodeLikeItem;
import com.iqiyi.dataloader.beans.RelatedRecommendBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuItemBean;
import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Subclasses can override the empty hooks onDanmakuShown, onDanmakuToggled and onComicLoaded. This
 * class itself implements the comment-view callback, the related-item listener and the danmaku
 * listener.
 */
public abstract class AbstractReaderFooter implements ReaderView,
        FlatComicCommentViewPC.IFaceCallback,
        ReaderRelatedItemViewHolder.RelatedItemListener, DanmakuListener {
    /**
     * Receives every user action from the panel. Each use is null-checked, so with no listener,
     * clicks and callbacks only update local views.
     */
    protected ViewCallback listener;

    /**
     * Detaches the footer as the comment view's callback before releasing that view, then cancels
     * both timer chains. commentDisposable is nulled afterwards while danmakuDisposable keeps its
     * reference; the dispose helpers accept either state.
     */
    @Override
    public void onDestroy() {
        if (null != flatCommentView) {
            flatCommentView.setIFaceCallback(null);
            flatCommentView.release();

        }
        disposeCommentSubscription();
        disposeDanmakuSubscription();
        commentDisposable = null;
    }

    //关注
    private ImageView followButton;
    private TextView followText;
    private View followContainer;
    private View shareContainer;
    private View commentTopicContainer;

    private TextView commentCountText;
    private ComicDetailTopicAvatarView topicUserAvatar1;
    private ComicDetailTopicAvatarView topicUserAvatar2;
    private ComicDetailTopicAvatarView topicUserAvatar3;

    private LinearLayout authorSubContainer;//连载的作者的或者漫画厂商
    private View lastEpisodeContainer;
    private View nextEpisodeContainer;
    //广告
    private CommonItemCoverView adCover;
    //最新评论数量和容器.
    private View commentStatusContainer;
    private TextView commentStatusText;

    /**
     * Stored by setComicDetail only when the detail carries a topic. The topic-row click does
     * nothing while this is null.
     */
    private VideoTopicBean topic;

    /**
     * Every method here is empty. An instance is passed to the comment view in bindFooterViews
     * just before the footer itself is passed.
     */
    private class MyIFaceClick implements FlatComicCommentViewPC.IFaceCallback {

        @Override
        public void onCommentsLoaded(List<FlatCommentBean> list) {

        }

        @Override
        public void onCommentAdded(FlatCommentBean bean) {

        }

        @Override
        public void onCommentDeleted(FlatCommentBean bean) {

        }

        @Override
        public void onCommentCountChanged(long count) {


        }

        @Override
        public void onCloudConfigChanged(@Nullable CloudConfigBean bean) {


        }
    }

    /** The layout goes out of use: its comment block goes with it (the layouts hide their own views). */
    @Override
    public void hide() {
        if (flatCommentView != null) {
            flatCommentView.setVisibility(android.view.View.GONE);
        }
    }

    /** The layout comes into use: its comment block shows (the view has no list of its own to open). */
    @Override
    public void show() {
        if (flatCommentView != null) {
            flatCommentView.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * Forwards the loading flag to the comment view together with a value from
     * DanmakuLayoutConfig.randomPosition. It does nothing until bindFooterViews has created that
     * view.
     */
    @Override
    public void setLoading(boolean isLoading) {
        if (flatCommentView != null) {
            flatCommentView.onInputStateChanged(isLoading, DanmakuLayoutConfig.randomPosition());
        }
    }

    /**
     * Maps a retry to the listener's onFirstPageLoaded call; without a listener nothing happens.
     */
    public void onRetry() {
        if (null != listener) {
            listener.onFirstPageLoaded();
        }
    }

    /**
     * Re-reads the like item from the listener on each call. With no listener it passes null,
     * which resets the like label to its default text and unselected state.
     */
    @Override
    public void refreshPages() {
        if (null != listener) {
            bindLikeState(listener.getEpisodeLikeItem());
        } else {
            bindLikeState(null);
        }
    }

    public void onComicLoaded() {
    }

    /**
     * Returns currentPosition, which starts at 0 and is not assigned in this class.
     */
    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Does not insert a row: it asks the adapter to rebind the row already at position, passing
     * the comment as a change payload. A null comment is ignored.
     */
    @Override
    public void addComment(CommentEntity.CommentsBean comment, int position) {
        if (comment != null) {
            commentAdapter.notifyItemChanged(position, comment);
        }
    }

    /**
     * Puts a new comment at the top. With an empty adapter it builds a one-item list and swaps the
     * empty placeholder for the recycler. Otherwise it inserts at index 0, so a list of 9 becomes
     * 10 and nothing is trimmed.
     */
    @Override
    public void updateComment(CommentEntity.CommentsBean comment, int position) {
        if (comment != null) {
            if (commentAdapter.getItems().size() == 0) {
                commentRecycler.setVisibility(View.VISIBLE);
                commentEmptyLayout.setVisibility(View.GONE);
                List<CommentEntity.CommentsBean> commentsBeanList = new ArrayList<>();
                commentsBeanList.add(comment);
                commentAdapter.setItems(commentsBeanList);
                commentAdapter.notifyDataSetChanged();
            } else {
                // getItems returns the list object the adapter holds, so the add below changes
                // that object itself, and it has to be a list that accepts add.
                List commentsBeanList = commentAdapter.getItems();
                commentsBeanList.add(0, comment);
                commentAdapter.setItems(commentsBeanList);
                commentAdapter.notifyDataSetChanged();
            }
        }
    }

    protected int currentPosition;

    /**
     * Created in bindFooterViews and placed inside topCommentContainer. hide, show, setLoading and
     * setPageText all act on it.
     */
    private FlatComicCommentViewPC flatCommentView;
    private FrameLayout topCommentContainer;

    private LinearLayout commentEmptyLayout;
    private RecyclerView commentRecycler;
    /**
     * Holds CommentsBean rows drawn by a CommentBinder. setComment replaces its items and
     * updateComment prepends to them.
     */
    private MultiTypeAdapter commentAdapter;
    private TextView likeStatusText;

    private TextView viewAllCommentText;
    private TextView replyNumText;

    //点赞
    private View praiseContainer;
    private ImageView praiseButton;
    private TextView praiseCountText;
    /**
     * Set from the local star database at bind time and by setAutoPlay. refreshFollowState reads
     * it to choose the icon and text, and the follow click sends its negation.
     */
    protected boolean isFollowed = false;

    //推荐漫画
    private View recommendContainer;
    private TextView recommendHeaderText;
    private RecyclerView recommendRecycler;
    private LinearLayoutManager recommendLayoutManager;
    private ReaderRecommendAdapter recommendAdapter;

    /**
     * Updated only by bindLikeState, and only for a like item whose id matches episodeId. Like
     * clicks send its negation to the listener.
     */
    private boolean isLiked = false;
    //弹幕
    protected int danmakuStartY;
    protected int danmakuEndY;
    /**
     * Pixel end of the last requested danmaku range, set in loadDanmakuForRange; initDanmaku logs
     * this field.
     */
    private float lastPreFetchEndY;

    /**
     * Set on each bind. It switches bindLikeState between a count-plus-suffix label and a
     * short-formatted count.
     */
    private boolean showLikeCountText = false;

    /**
     * Built in bindFooterViews with pattern #.0 and RoundingMode.DOWN, so 12.39 formats as 12.3
     * and 0.5 as .5.
     */
    private DecimalFormat decimalFormat;
    /**
     * Latest count from onCommentCountChanged. The comment status click opens the list with its
     * input view shown when this is 0 or less.
     */
    private long commentCount;//评论


    /**
     * Set by bindFooterViews and used for context and resources. refreshFollowState,
     * setComicDetail, bindLikeState and the toasts need it to be non-null.
     */
    protected ViewGroup rootView;

    public AbstractReaderFooter() {
        Color.parseColor("#1CDD74");
    }

    /**
     * Both ids start empty. sourceId is read during bindFooterViews for the follow lookup, so it
     * should be set before that call. bindEpisodeComments replaces episodeId.
     */
    protected String episodeId = "";
    protected String sourceId = "";


    /**
     * Only signals onReaderReady to the listener; it loads nothing by itself.
     */
    public void requestComments() {
        if (listener != null) {
            listener.onReaderReady();
        }
    }


    /**
     * Ids already reported by reportRecommendShow. The set is never cleared here, so each
     * recommendation id produces at most one show report per footer instance.
     */
    HashSet<String> uploadedRecommendIds = new HashSet<>();


    /**
     * Bridges DanmakuContainerView events. A bubble click replays the visible danmaku for the
     * given range. Like and unlike both go to the presenter for the current episodeId, with false
     * as the last argument for like and true for unlike. Both use danmakuPresenter without a null
     * check, so initDanmaku must have created it first.
     */
    protected DanmakuContainerView.DanmakuApi danmakuListener = new DanmakuContainerView.DanmakuApi() {
        @Override
        public void onDanmakuSelect(DanmakuItemView thumbnailView, DanmakuContainerView.DanmakuActionCallback callback, String id) {
        }

        @Override
        public void onBubbleClick(int pos, float startY, float endY) {
            startDanmakuSequence(pos, startY, endY);
        }

        @Override
        public void onLike(String danmakuId) {
            danmakuPresenter.likeDanmaku(episodeId, danmakuId, false);
        }

        @Override
        public void onUnlike(String danmakuId) {
            danmakuPresenter.likeDanmaku(episodeId, danmakuId, true);
        }
    };

    /**
     * Resets the vertical window to start at 0 and end at the content width, sets the static
     * prefetch marker to -1, and registers that window as the base offset. The presenter is
     * created once and only with a non-null context; later calls keep the first one.
     */
    protected void initDanmaku(Context context) {
        danmakuStartY = 0;
        danmakuEndY = DanmakuLayoutConfig.getContentWidth();
        DanmakuLayoutConfig.lastPreFetchEndY = -1;
        AcgLog.logNetMessage("start danmaku init mLastPreFetchEndY : " + lastPreFetchEndY);
        DanmakuLayoutConfig.setBaseOffset(danmakuStartY, danmakuEndY);
        if (null == danmakuPresenter && null != context) {
            danmakuPresenter = new DanmakuPresenter(context, this);
        }
    }

    protected void onDanmakuToggled(boolean isEnabled) {
    }

    /**
     * Called once per bean when playback is sequenced (bean set, count 0, fromUser false), or once
     * with the visible count and a null bean when auto-play is off (fromUser true). The body is
     * empty here.
     */
    protected void onDanmakuShown(int index, float startY, float endY, float screenOffsetX, float offsetY, int offset, DanmakuItemBean bean, boolean fromUser) {
    }

    /**
     * Requests danmaku for a pixel range and, one second later, filters the loaded list to that
     * range. Both ends are converted to dp and the end is extended by 2000 dp. For example, at 2
     * px per dp, from 300 and to 900 give 150 and 2450 dp, and lastPreFetchEndY becomes 4900 px.
     */
    protected void loadDanmakuForRange(int pageIndex, float from, float to) {
        if (null != danmakuPresenter) {
            int fromDp = ScreenUtils2.px2dp(from);
            int toDp = ScreenUtils2.px2dp(to) + 2000;
            danmakuPresenter.loadDanmakuList(sourceId, episodeId, fromDp, toDp);
            lastPreFetchEndY = ScreenUtils2.dp2px(toDp);
        }
        // Cancels any one-second timer still pending, so rapid calls leave only the most recent
        // range to be filtered and shown.
        disposeCommentSubscription();
        // Because of the delay, danmakuList is read when the timer fires, not now, so a list
        // delivered to onDanmakuLoaded within that second is used. observeOn runs the filtering
        // and the hook calls on the Android main thread.
        Observable.just(0L).delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        commentDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // With nothing loaded yet there is nothing to show, and visibleDanmakuList
                        // keeps its previous contents.
                        if (CollectionUtils.isEmpty(danmakuList)) {
                            return;
                        }
                        // Rebuilt from scratch for each range. Because it is a
                        // CopyOnWriteArrayList, a sequence already iterating it keeps its own
                        // snapshot.
                        visibleDanmakuList.clear();

                        for (int i = 0; i < danmakuList.size(); i++) {
                            DanmakuItemBean bean = danmakuList.get(i);
                            // Positions are stored in dp and compared in px, and the range test is
                            // inclusive at both ends. At 2 px per dp, posY 150 becomes 300 px and
                            // is kept when from is 300. Beans with empty content are skipped.
                            float posY = ScreenUtils2.dp2px(bean.posY);
                            if (bean != null && (posY >= from && posY <= to)) {
                                if (!TextUtils.isEmpty(bean.content)) {
                                    visibleDanmakuList.add(bean);
                                }
                            }
                        }
                        if (CollectionUtils.isEmpty(visibleDanmakuList)) {
                            return;
                        }

                        // With auto-play on, the beans play one by one. Otherwise the hook is
                        // called once with the visible count and no bean, using offsets from the
                        // layout config: twice the segment width, and half of content width minus
                        // the grid unit.
                        if (ReaderConfig.isDanmakuAutoPay()) {
                            startDanmakuSequence(pageIndex, from, to);
                        } else {
                            float offsetY = DanmakuLayoutConfig.getSegmentWidth() * 2;
                            float screenOffsetX = (DanmakuLayoutConfig.getContentWidth() - DanmakuLayoutConfig.getGridUnit()) / 2;
                            onDanmakuShown(pageIndex, from, to, offsetY, screenOffsetX, visibleDanmakuList.size(), null, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeCommentSubscription();
                    }

                    @Override
                    public void onComplete() {
                        disposeCommentSubscription();
                    }
                });
    }

    /**
     * Handles both a timer that never started (null) and one that has already ended. Disposing a
     * delay that has not fired stops it.
     */
    protected void disposeCommentSubscription() {
        if (commentDisposable != null && !commentDisposable.isDisposed()) {
            commentDisposable.dispose();
        }
    }

    /**
     * Plays visibleDanmakuList one bean at a time. zip pairs each bean with a tick of a 500 ms
     * interval, so three beans arrive at about 0.5, 1.0 and 1.5 s. The stream completes after the
     * last bean because fromIterable runs out. Any earlier sequence is cancelled first, and an
     * empty list starts nothing.
     */
    protected void startDanmakuSequence(int pageIndex, float from, float to) {

        if (CollectionUtils.isEmpty(visibleDanmakuList)) {
            return;
        }
        disposeDanmakuSubscription();
        Observable.zip(Observable.fromIterable(visibleDanmakuList), Observable.interval(500, TimeUnit.MILLISECONDS), new BiFunction<DanmakuItemBean, Long, Object>() {

            @Override
            public Object apply(DanmakuItemBean bean, Long aLong) {
                return bean;
            }
        }).compose(RxHelper.ioToMainTransformer())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        danmakuDisposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast holds because apply returns the bean unchanged and discards the
                        // interval tick.
                        DanmakuItemBean bean = (DanmakuItemBean) o;
                        // posX is truncated to int before the dp conversion, and posY becomes an
                        // offset from the start of the range. At 2 px per dp, posY 200 and from
                        // 300 give 100 px.
                        float offsetY = ScreenUtils2.dp2px((int) bean.posX);
                        float screenOffsetX = ScreenUtils2.dp2px(bean.posY) - from;
                        onDanmakuShown(pageIndex, from, to, offsetY, screenOffsetX, 0, bean, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeDanmakuSubscription();
                    }

                    @Override
                    public void onComplete() {
                        disposeDanmakuSubscription();
                    }
                });
    }

    /**
     * Same guard as disposeCommentSubscription, applied to the 500 ms playback chain.
     */
    protected void disposeDanmakuSubscription() {
        if (danmakuDisposable != null && !danmakuDisposable.isDisposed()) {
            danmakuDisposable.dispose();
        }
    }

    protected SparseArray<Integer> danmakuByPosition = new SparseArray<>();

    /**
     * Full list from the last non-empty onDanmakuLoaded. As a CopyOnWriteArrayList, iterators
     * taken by the timer callbacks see a snapshot even if a new load replaces the contents.
     */
    protected List<DanmakuItemBean> danmakuList = new CopyOnWriteArrayList<>();

    /**
     * The subset of danmakuList inside the last filtered range that has non-empty content; both
     * playback paths read it.
     */
    protected List<DanmakuItemBean> visibleDanmakuList = new CopyOnWriteArrayList<>();
    protected DanmakuPresenter danmakuPresenter;

    private Disposable danmakuDisposable;
    private Disposable commentDisposable;

    /**
     * An empty or null result keeps the previous list instead of clearing it. Otherwise the
     * contents are replaced in place, so the field keeps the same list object.
     */
    @Override
    public void onDanmakuLoaded(List<DanmakuItemBean> danmakuList) {
        if (CollectionUtils.isEmpty(danmakuList)) {
            return;
        }
        this.danmakuList.clear();
        this.danmakuList.addAll(danmakuList);
    }

    /**
     * Looks up the panel views under rootView, wires their clicks, reads the follow state and
     * builds the embedded comment view. Optional views are null-checked, but the views used by
     * bindCommentViews and top_comment_container are used without a check, so the layout must
     * contain them.
     */
    protected final void bindFooterViews(ViewGroup rootView, boolean showLikeCount) {
        ImageSpan imageSpan = new ImageSpan(rootView.getContext(), R.drawable.reader_end_morecomment) {
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
                Drawable drawable = getDrawable();
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Centres the drawable on the text line: the midpoint of ascent and descent around
                // baseline y, minus half the drawable height. For example, y 100, ascent -30,
                // descent 8 and bounds bottom 20 give (108 + 70) / 2 - 10 = 79. x is shifted 5 px
                // right.
                int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
                // save and restore keep the translation from affecting later drawing on the same
                // canvas.
                canvas.save();
                canvas.translate(x + 5, transY);
                drawable.draw(canvas);
                canvas.restore();
            }
        };
        showLikeCountText = showLikeCount;
        this.rootView = rootView;

        likeStatusText = (TextView) this.rootView.findViewById(R.id.like_status_tv);
        if (likeStatusText != null) {
            // The like text and the praise container both send the negation of isLiked. The local
            // state changes only when bindLikeState later receives the updated item.
            likeStatusText.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onEpisodeStatusChanged(!isLiked);
                }
            });
        }

        praiseContainer = this.rootView.findViewById(R.id.comic_reader_footer_praise_container);

        if (null != praiseContainer) {
            praiseContainer.setOnClickListener(v -> {
                if (listener != null) listener.onEpisodeStatusChanged(!isLiked);
            });
        }
        praiseButton = (ImageView) this.rootView.findViewById(R.id.comic_reader_footer_praise_btn);
        praiseCountText = (TextView) this.rootView.findViewById(R.id.comic_reader_footer_praise_count);

        followContainer = this.rootView.findViewById(R.id.comic_reader_footer_follow_container);

        if (null != followContainer) {
            // Sends the negation of isFollowed through onScreenLockChanged. The icon changes only
            // once isFollowed is set again, for example through setAutoPlay.
            followContainer.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onScreenLockChanged(!isFollowed);
                }
            });
        }
        followButton = (ImageView) this.rootView.findViewById(R.id.comic_reader_footer_follow_btn);
        followText = (TextView) this.rootView.findViewById(R.id.comic_reader_footer_follow_txt);
        // Follow state comes from the local star database for sourceId and the logged-in user id,
        // or "0" when logged out, with 2 passed as the excluded status. A non-null row means
        // followed. With sourceId still empty, the lookup uses an empty id.
        isFollowed = PureComicDataBaseHolder.getInstance().getDatabase().findStarExcludingStatus(sourceId, UserInfoHelper.isLogin() ? UserInfoHelper.getUserId() : "0", 2) != null;
        refreshFollowState();

        shareContainer = this.rootView.findViewById(R.id.comic_reader_footer_share_container);
        if (null != shareContainer) {
            // The share click is routed to the listener's onRequestLoad.
            shareContainer.setOnClickListener(v -> {
                if (null != listener) {
                    listener.onRequestLoad();
                }
            });
        }

        /**
         * topic 逻辑
         */
        commentTopicContainer = this.rootView.findViewById(R.id.comic_reader_comment_topic_container);
        if (null != commentTopicContainer) {
            // Opens the topic detail page through MarchManager with the topic id, but only after
            // setComicDetail has stored a topic. The builder takes its context from
            // followContainer.
            commentTopicContainer.setOnClickListener(v -> {
                if (null != topic) {
                    Bundle params = new Bundle();
                    params.putLong("topic_id", topic.getId());
                    params.putString("action", "show_topic_detail_page");
                    MarchManager.RequestBuilder builder = MarchManager.createBuilder("COMMUNITY_COMPONENT");
                    builder.setContext(followContainer.getContext());
                    builder.putAll(params);
                    builder.build().run();
                }
            });
        }
        commentTitleText = (TextView) this.rootView.findViewById(R.id.comic_reader_comment_title);
        commentCountText = (TextView) this.rootView.findViewById(R.id.comic_reader_comment_count);
        topicUserAvatar1 = (ComicDetailTopicAvatarView) this.rootView.findViewById(R.id.comic_reader_comment_user1);
        topicUserAvatar2 = (ComicDetailTopicAvatarView) this.rootView.findViewById(R.id.comic_reader_comment_user2);
        topicUserAvatar3 = (ComicDetailTopicAvatarView) this.rootView.findViewById(R.id.comic_reader_comment_user3);


        /**
         * 作者信息
         */
        this.rootView.findViewById(R.id.comic_reader_footer_author_container);

        authorSubContainer = (LinearLayout) this.rootView.findViewById(R.id.comic_reader_footer_author_sub_container);

        lastEpisodeContainer = this.rootView.findViewById(R.id.comic_reader_footer_last_episode_container);
        if (null != lastEpisodeContainer) {
            // The previous-episode click calls shouldHandleTouch with true as the first argument,
            // and the next-episode click with false; both pass true as the second.
            lastEpisodeContainer.setOnClickListener(v -> {
                if (null != listener) {
                    listener.shouldHandleTouch(true, true);
                }
            });
        }

        nextEpisodeContainer = this.rootView.findViewById(R.id.comic_reader_footer_next_episode_container);
        if (null != nextEpisodeContainer) {
            nextEpisodeContainer.setOnClickListener(v -> {
                if (null != listener) {
                    listener.shouldHandleTouch(false, true);
                }
            });
        }

        adCover = (CommonItemCoverView) this.rootView.findViewById(R.id.comic_reader_ad_img);
        if (null != adCover) {
            adCover.setOnClickListener(v -> {
            });
        }
        // The recommendation block starts hidden and becomes visible only through
        // setRecommendations with a non-empty list.
        recommendContainer = this.rootView.findViewById(R.id.reader_recommend_container);
        if (null != recommendContainer) {
            recommendContainer.setVisibility(View.GONE);
        }
        recommendHeaderText = (TextView) this.rootView.findViewById(R.id.reader_recommend_header_txt);
        recommendRecycler = (RecyclerView) this.rootView.findViewById(R.id.reader_recommend_recycler);
        recommendLayoutManager = new LinearLayoutManager(this.rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recommendAdapter = new ReaderRecommendAdapter();
        // Show callbacks are deduplicated by id in reportRecommendShow, while clicks are reported
        // every time.
        recommendAdapter.setListener(new RecommendClickListener() {
            @Override
            public void onRecommendClick(int position, RelatedRecommendBean bean) {
                reportRecommendClick(position, bean);
            }

            @Override
            public void onRecommendShow(int position, RelatedRecommendBean bean) {
                reportRecommendShow(position, bean);
            }
        });
        // Adds 8 dp of right spacing after every item, including the last, since getItemOffsets
        // does not check the position.
        int spaceM = ScreenUtils2.dp2px(rootView.getContext(), 8.0F);
        if (recommendRecycler != null) {
            recommendRecycler.setLayoutManager(recommendLayoutManager);
            recommendRecycler.setAdapter(recommendAdapter);
            recommendRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.right = spaceM;
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });
        }

        // bindCommentViews must run before setComment or updateComment, which use its views
        // without a null check.
        bindCommentViews(this.rootView);

        topCommentContainer = (FrameLayout) this.rootView.findViewById(R.id.top_comment_container);

        // The container is hidden here. show and hide change only the comment view inside it, not
        // this container.
        topCommentContainer.setVisibility(View.GONE);

        flatCommentView = new FlatComicCommentViewPC(topCommentContainer.getContext());

        flatCommentView.setInputHint(rootView.getContext().getString(R.string.comment_input_hint_episode));
        flatCommentView.setRpage("readermg");
        flatCommentView.setRblock("nrcr03");
        flatCommentView.setIFaceCallback(new MyIFaceClick());
        flatCommentView.setIFaceCallback(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added after the container's existing children, at full width and wrap-content height.
        topCommentContainer.addView(flatCommentView, topCommentContainer.getChildCount(), layoutParams);

        commentStatusContainer = this.rootView.findViewById(R.id.comment_status_container);
        decimalFormat = new DecimalFormat("#.0");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        if (commentStatusContainer != null) {
            commentStatusText = (TextView) this.rootView.findViewById(R.id.comment_status_tv);
            // Opens the comment list for episodeId and sourceId, with 2 as the source page. The
            // input-view flag is set when commentCount is 0 or less, such as an episode with no
            // comments yet.
            commentStatusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle params = new Bundle();
                    params.putString(ComicCommentListActivity.EXTRA_PARENT_ID, episodeId);
                    params.putString(ComicCommentListActivity.EXTRA_SOURCE_ID, sourceId);
                    params.putInt(ComicCommentListActivity.EXTRA_SOURCE_PAGE, 2);
                    params.putBoolean(ComicCommentListActivity.EXTRA_SHOW_INPUT_VIEW, commentCount <= 0);
                    MarchManager.RequestBuilder builder = MarchManager.createRequest("COMIC_COMMENT_DETAIL", v.getContext(), "ACTION_COMIC_COMMENT_LIST");
                    builder.putAll(params);
                    builder.build().run();
                }
            });
        }
    }

    /**
     * Stores the episode id used by like matching, danmaku and the comment screens. It then points
     * the comment view at that id, with sourceId and 2 as the source type, sets a fixed title,
     * hides the divider and starts loading. Without a comment view, only the id is stored.
     */
    protected void bindEpisodeComments(String episodeId) {
        this.episodeId = episodeId;
        if (flatCommentView != null) {
            flatCommentView.setParentId(episodeId);
            flatCommentView.setSourceId(sourceId, 2);
            flatCommentView.setTitleStr("本章评论");
            flatCommentView.setDividerVisible(false);
            flatCommentView.loadComments();
        }
    }

    private String formatCommentCount(long count) {
        return NumberFormatter.formatCountShort(count);
    }

    private String formatLikeCount(long count) {
        return NumberFormatter.formatCountShort(count);
    }

    /**
     * A null config counts as disabled, so the status text falls back to the fixed label.
     */
    private boolean isCommentEnabled(CloudConfigBean bean) {
        return bean != null && bean.isContentDisplayEnable();
    }

    /**
     * 最新评论
     */
    @Override
    public void onCommentsLoaded(List<FlatCommentBean> list) {
        // Hands the loaded comments to FlatCommentBinder together with this footer.
        FlatCommentBinder.bindComments(this, list);
    }

    @Override
    public void onCommentAdded(FlatCommentBean bean) {
    }

    @Override
    public void onCommentDeleted(FlatCommentBean bean) {
    }

    /**
     * Load errors are only printed; no view state changes.
     */
    @Override
    public void onLoadError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * The listener's onProgressSaved gets the episode id and count before any view check, so it
     * runs even without the status view. commentCount is updated only when commentStatusText
     * exists. The text shows the short count when the comment view's cloud config allows content
     * display, otherwise the fixed label.
     */
    @Override
    public void onCommentCountChanged(long count) {
        if (null != listener) {
            listener.onProgressSaved(episodeId, count);
        }
        if (commentStatusText == null) return;
        commentCount = count;
        if (isCommentEnabled(flatCommentView.getCloudConfigBean())) {
            commentStatusText.setText(formatCommentCount(count));
        } else {
            commentStatusText.setText("评论");
        }
    }

    @Override
    public void onCloudConfigChanged(@Nullable CloudConfigBean bean) {

    }

    private TextView commentTitleText;

    /**
     * Fills the topic row, author list, cover and recommendation header from one detail bean. data
     * must not be null, since data.topic is read first. A topic shows its title (empty when blank)
     * and participant count, and shows three avatars only when it has at least three users; with
     * fewer, all three avatars are hidden.
     */
    @Override
    public void setComicDetail(ComicDetailNBean data) {
        if (data.topic != null) {
            topic = data.topic;
            commentTopicContainer.setVisibility(View.VISIBLE);
            String title = "";
            if (commentTitleText != null) {
                if (!TextUtils.isEmpty(topic.getTitle())) {
                    title = topic.getTitle();
                }
                commentTitleText.setText(title);
            }
            if (commentCountText != null) {
                commentCountText.setText(rootView.getResources().getString(R.string.comic_reader_comment_count, topic.getParticipants()));
            }
            if (topic.getUsers() != null && topic.getUsers().size() >= 3) {
                topicUserAvatar1.setImageURI(topic.getUsers().get(0).getIcon());
                topicUserAvatar1.setVipIcon(false);

                topicUserAvatar2.setImageURI(topic.getUsers().get(1).getIcon());
                topicUserAvatar2.setVipIcon(false);

                topicUserAvatar3.setImageURI(topic.getUsers().get(2).getIcon());
                topicUserAvatar3.setVipIcon(false);

            } else {
                topicUserAvatar1.setVisibility(View.GONE);
                topicUserAvatar2.setVisibility(View.GONE);
                topicUserAvatar3.setVisibility(View.GONE);
            }
        } else {
            commentTopicContainer.setVisibility(View.GONE);
        }

        if (data != null) {
            // Authors are rebuilt on each call: cpList is used when non-empty, then authorList,
            // then a single entry from authorsName with an empty icon.
            authorSubContainer.removeAllViews();
            if (!CollectionUtils.isEmpty(data.cpList)) {
                addCpViews(authorSubContainer, data.cpList);
            } else if (!CollectionUtils.isEmpty(data.authorList)) {
                addAuthorViews(authorSubContainer, data.authorList);
            } else {
                addAuthorView(authorSubContainer, data.authorsName, "");
            }
        }

        // The cover stays hidden in both branches; a non-empty pic is still passed to it as the
        // image URL.
        if (null != adCover) {
            if (null != data && !TextUtils.isEmpty(data.pic)) {
                adCover.setVisibility(View.GONE);
                adCover.setCoverImageUrl(data.pic);
            } else {
                adCover.setVisibility(View.GONE);
            }
        }
        if (null != recommendHeaderText) {

            // The header string is formatted with the title, or with an empty string when data is
            // null.
            recommendHeaderText.setText(rootView.getResources().getString(R.string.comic_reader_recommend_header_title, null != data ? data.title : ""));
        }
    }

    /**
     * Adds one author row per cpList entry, in list order, using cpName and icon.
     */
    private void addCpViews(LinearLayout parentLayout, List<ComicDetailNBean.Cp> cpListList) {
        if (cpListList != null && cpListList.size() > 0) {
            for (int i = 0; i < cpListList.size(); i++) {
                addAuthorView(parentLayout, cpListList.get(i).cpName, cpListList.get(i).icon);
            }
        }
    }

    /**
     * Same as addCpViews, but for authorList entries using authorName and icon.
     */
    private void addAuthorViews(LinearLayout parentLayout, List<ComicDetailNBean.Author> authorList) {
        if (authorList != null && authorList.size() > 0) {
            for (int i = 0; i < authorList.size(); i++) {
                addAuthorView(parentLayout, authorList.get(i).authorName, authorList.get(i).icon);
            }
        }
    }

    /**
     * Inflates one author row with a 16 dp right margin, wrap-content width and match-parent
     * height. The parent's context is cast to Activity for its inflater, so the panel must sit in
     * an Activity context or the cast throws ClassCastException.
     */
    private void addAuthorView(LinearLayout parentLayout, String cpName, String cpIcon) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = ScreenUtils2.dp2px(16.0F);
        View view = ((Activity) parentLayout.getContext()).getLayoutInflater().inflate(R.layout.item_reader_author, null, false);
        view.setLayoutParams(layoutParams);
        UserAvatarView controllerView = view.findViewById(R.id.img_author_avatar_reader);
        controllerView.setImageURI(cpIcon);
        TextView nameText = view.findViewById(R.id.tv_author_name_reader);
        nameText.setText(cpName);
        parentLayout.addView(view);
    }

    /**
     * Binds the inline comment block. The view-all text opens the full list, the empty placeholder
     * opens the comment input with no reply target, and the recycler gets a vertical layout with
     * nested scrolling off.
     */
    private void bindCommentViews(ViewGroup rootView) {
        LinearLayout commentContainer = rootView.findViewById(R.id.ll_comments_footer);
        replyNumText = rootView.findViewById(R.id.tv_reader_reply_num);
        viewAllCommentText = rootView.findViewById(R.id.tv_reader_view_all_comment);
        viewAllCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils2.noOp("allComment", "tvAllComment");
                Bundle params = new Bundle();
                // The ids are read at click time, so a later bindEpisodeComments is reflected.
                params.putString("parent_id", episodeId);
                params.putString("source_id", sourceId);
                MarchManager.RequestBuilder builder = MarchManager.createRequest("COMIC_COMMENT_DETAIL", rootView.getContext(), "ACTION_COMIC_COMMENT_LIST");
                builder.putAll(params);
                builder.build().run();
            }
        });
        commentEmptyLayout = rootView.findViewById(R.id.ll_reader_comment);
        commentEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCommentInput(null);

            }
        });

        SimpleDraweeView commentUserIcon = rootView.findViewById(R.id.img_reader_user_avatar_icon_view);
        ImageView commentUserVipIcon = rootView.findViewById(R.id.img_reader_user_header_vip);
        commentRecycler = rootView.findViewById(R.id.recycler_reader_comment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        commentRecycler.setLayoutManager(linearLayoutManager);
        commentRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setHasFixedSize(true);

        commentAdapter = new MultiTypeAdapter();
        CommentBinder commentItemBinder = new CommentBinder();
        // The binder is tagged with the reader activity's simple class name.
        commentItemBinder.tag = AcgCReaderActivity.class.getSimpleName();
        commentAdapter.register(CommentEntity.CommentsBean.class, commentItemBinder);
        commentRecycler.setAdapter(commentAdapter);
    }

    /**
     * 打开评论输入框
     */
    private void openCommentInput(CommentEntity.CommentsBean commentsBean) {
        // Both reply fields are filled from the comment's own id; for a null comment both stay
        // empty strings.
        String replyUserId = "";
        String replyCommentId = "";
        if (commentsBean != null) {
            replyUserId = commentsBean.getId();
            replyCommentId = commentsBean.getId();
        }

        // The root view's context is cast to Activity to start the input screen, and the last
        // argument is the fixed input hint.
        ComicCommentInputActivity.startForComment(
                (Activity) rootView.getContext(),
                sourceId,
                episodeId,
                replyUserId,
                replyCommentId,
                true,
                0,
                "按捺不住，马上吐个槽~");
    }

    /**
     * Only a non-null entity with a positive total shows counts: replyNumText gets the total in
     * parentheses and the view-all text embeds it. Any other input shows the empty placeholder and
     * hides the list and both counts.
     */
    @Override
    public void setComment(CommentEntity data) {
        if (data != null && data.getTotalCount() > 0) {
            LogUtils2.noOp("callback_commentEntity", data.toString());
            if (data.getTotalCount() > 0) {
                replyNumText.setVisibility(View.VISIBLE);
                replyNumText.setText("(" + data.getTotalCount() + ")");
                viewAllCommentText.setText("查看全部" + data.getTotalCount() + "条评论");
                viewAllCommentText.setVisibility(View.VISIBLE);
            } else {
                viewAllCommentText.setVisibility(View.GONE);
                replyNumText.setVisibility(View.GONE);
            }
            // Shows at most 9 items. When there are 10 or fewer hot comments, the regular comments
            // are appended to a copy of the hot list, and the first 9 of the combined list are
            // shown.
            if (data.getComments().size() > 0) {
                commentRecycler.setVisibility(View.VISIBLE);
                commentEmptyLayout.setVisibility(View.GONE);
                if (data.getHot() != null && data.getHot().size() > 0) {
                    if (data.getHot().size() > 10) {
                        commentAdapter.setItems(data.getHot().subList(0, 9));
                    } else {
                        List<CommentEntity.CommentsBean> commentsBeans = new ArrayList<>(data.getHot());
                        commentsBeans.addAll(data.getComments());
                        // With 4 hot and 20 regular comments, the combined list has 24 items and
                        // the first 9 are set. With 3 hot and 2 regular, all 5 are set.
                        commentAdapter.setItems(commentsBeans.subList(0, Math.min(9, commentsBeans.size())));

                    }
                } else {
                    // Without hot comments, the regular list is cut to its first 9 only when it
                    // has more than 10 items; otherwise it is set as it is.
                    if (data.getComments().size() > 10) {
                        commentAdapter.setItems(data.getComments().subList(0, 9));
                    } else {
                        commentAdapter.setItems(data.getComments());
                    }
                }
                commentAdapter.notifyDataSetChanged();
            } else {
                commentRecycler.setVisibility(View.GONE);
                commentEmptyLayout.setVisibility(View.VISIBLE);
                //无热评
            }
        } else {
            //无热评
            commentEmptyLayout.setVisibility(View.VISIBLE);
            commentRecycler.setVisibility(View.GONE);
            replyNumText.setVisibility(View.GONE);
            viewAllCommentText.setVisibility(View.GONE);
        }
    }


    /**
     * A null bean is ignored, and an id already seen is logged and skipped. A new id is recorded
     * before the pingback is built, and both log lines use error level. The report goes out
     * through sendClick, with the position as rseat and the bean id as referrer.
     */
    private void reportRecommendShow(int position, RelatedRecommendBean bean) {
        if (bean == null) {
            return;
        }
        if (uploadedRecommendIds.contains(bean.getId())) {
            AcgLog.error(AbstractReaderFooter.class.getName(), "upload comic set contains " + bean.getId());
            return;
        }
        AcgLog.error(AbstractReaderFooter.class.getName(), "upload comic set not  contains " + bean.getId());
        uploadedRecommendIds.add(bean.getId());
        Pingback2.PingbackBuilder pingback = Pingback2.create().builder();
        pingback.setRpage("comic_reader");
        pingback.setBlock("CR:CaiNiXiHuan");
        pingback.setRseat(position + "");
        pingback.setReferrer(bean.id);
        pingback.setCe(AcgCReaderActivity.userAgent);
        pingback.setTitle("36");
        pingback.sendClick();
    }

    /**
     * Click reports are not deduplicated, so every click sends one. It differs from the show
     * report in its title value and an empty action.
     */
    private void reportRecommendClick(int position, RelatedRecommendBean bean) {
        if (bean == null) {
            return;
        }
        Pingback2.PingbackBuilder pingback = Pingback2.create().builder();
        pingback.setRpage("comic_reader");
        pingback.setBlock("CR:CaiNiXiHuan");
        pingback.setRseat(position + "");
        pingback.setReferrer(bean.id);
        pingback.setCe(AcgCReaderActivity.userAgent);
        pingback.setTitle("20");
        pingback.setAction("");
        pingback.sendClick();
    }

    /**
     * Forwards the chosen recommendation id to the listener's onEpisodeSelected.
     */
    @Override
    public void onItemClick(String recommendId) {
        if (null != listener) {
            listener.onEpisodeSelected(recommendId);
        }
    }


    /**
     * Shows the block only when the list is non-empty and both the adapter and the recycler exist;
     * otherwise it hides the block. Without a container the call is ignored.
     */
    @Override
    public void setRecommendations(List<RelatedRecommendBean> recommendBeans) {
        if (recommendContainer != null) {
            if (!CollectionUtils.isEmpty(recommendBeans) && recommendAdapter != null && recommendRecycler != null) {
                recommendContainer.setVisibility(View.VISIBLE);
                recommendAdapter.setItems(recommendBeans);
            } else {
                recommendContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks the pressed icon and the followed text when isFollowed is true, and the normal ones
     * otherwise. rootView must be set for the text lookup.
     */
    private void refreshFollowState() {
        if (null != followButton) {
            followButton.setImageResource(isFollowed ? R.drawable.ic_follow_48_pressed : R.drawable.ic_follow_48_normal);
        }

        if (null != followText) {
            followText.setText(rootView.getResources().getString(isFollowed ? R.string.comic_preview_footer_followed : R.string.comic_preview_footer_unfollow));
        }
    }

    /**
     * Copies the flag into isFollowed and redraws the follow icon and text from it.
     */
    @Override
    public void setAutoPlay(boolean isPlayerPlaying) {
        isFollowed = isPlayerPlaying;
        refreshFollowState();
    }

    @Override
    public void setPageText(String pageText, String pageId) {
        // flatCommentView is used without a check, so bindFooterViews must have run first.
        flatCommentView.addComment(pageText, pageId);
    }

    /**
     * Only shows a fixed toast; the id, action and cancel flag are not read.
     */
    @Override
    public void onAction(String id, String action, boolean cancel) {
        //喜欢
        ToastUtils2.showToast(rootView.getContext(), "click like btn");
    }

    @Override
    public void onLikeChanged(String id, boolean checked) {

    }

    @Override
    public void onAuthorClick(String id) {
        ToastUtils2.showToast(rootView.getContext(), "click author btn");
    }

    /**
     * 设置喜欢 .
     */
    protected void bindLikeState(ComicReaderEpisodeLikeItem likeItem) {
        // There are three cases. An item for this episode updates isLiked and the label. A null
        // item resets the label to the default text, unselected, but keeps isLiked. An item for
        // another episode changes no label. The praise button then mirrors isLiked, and the praise
        // count shows likes only for a matching item with likes of 0 or more, otherwise 0.
        if (likeItem != null && TextUtils.equals(likeItem.id, episodeId)) {
            isLiked = likeItem.isLike;
            if (likeStatusText != null) {
                String likeContent = "喜欢";
                if (showLikeCountText) {
                    // With counts shown, the label is the count plus a fixed suffix, so 1200 likes
                    // give 1200 followed by the suffix. At 0 likes, the default label takes the
                    // place of the number.
                    likeContent = (likeItem.likes > 0 ? likeItem.likes : "喜欢") + "人喜欢";
                } else {
                    // Without counts, a positive count is shortened by formatCountShort, and 0
                    // keeps the default label.
                    if (likeItem.likes > 0) {
                        likeContent = formatLikeCount(likeItem.likes);
                    }
                }
                likeStatusText.setText(likeContent);
                likeStatusText.setSelected(likeItem.isLike);
            }
        } else if (likeItem == null) {//重置
            if (likeStatusText != null) {
                likeStatusText.setText("喜欢");
                likeStatusText.setSelected(false);
            }
        }
        if (praiseButton != null) {
            praiseButton.setSelected(isLiked);
        }

        if (praiseCountText != null) {
            praiseCountText.setText(rootView.getResources().getString(R.string.comic_reader_footer_praise, likeItem != null && TextUtils.equals(likeItem.id, episodeId) && likeItem.likes >= 0 ? likeItem.likes : 0));
        }
    }

}
