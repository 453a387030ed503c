/*
 * Abstract base for a comic reader page's end-of-episode footer and danmaku overlay. It binds the
 * footer's like, follow, share, episode, topic, recommendation, comment and month-ticket controls
 * to a ReaderCallbacks.PageDataProvider. It renders the data pushed back through the
 * ReaderCallbacks, comment and danmaku callbacks. The expected order is: set sourceId, call
 * bindRootView, then call initComments with the episode id, which becomes parentId. parentId and
 * sourceId are shared by every click handler, like check and danmaku request. Danmaku flow:
 * initDanmaku creates the presenter, loadDanmaku requests a range and, after a one-second wait,
 * filters the stored list into visibleDanmakus for playback through the showDanmaku hook.
 * onDestroy releases the comment view and both Rx subscriptions.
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
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.CommonItemCoverView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.listener.RecommendClickListener;
import com.iqiyi.acg.comic.cdetail.widget.ComicDetailTopicAvatarView;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.ReaderModeHelper;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuConfig;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuContainerView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuItemView;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuPresenter;
import com.iqiyi.acg.comic.creader.danmaku.DanmakuViewCallback;
import com.iqiyi.acg.comic.creader.view.ComicReaderUserAvatarView;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.binder.CommentItemViewBinder;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity;
import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentViewPC;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.purecomic.PureComicDataManager;
import com.iqiyi.acg.runtime.basemodel.CloudConfigBean;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.LogUtils2;
import com.iqiyi.acg.runtime.baseutils.NumberFormatUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.baseutils.log.utils.DebugLogUtils;
import com.iqiyi.acg.runtime.baseutils.rx.RxBiz;
import com.iqiyi.acg.runtime.pingback.StatisticsBuilder;
import com.iqiyi.acg.runtime.router.DialogRouter;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Subclasses supply the layout and the danmaku drawing through showDanmaku and setDanmakuVisible.
 * Click handlers read callback when they fire, so each handler is a no-op while callback is null.
 */
public abstract class ComicReaderViewImpl implements ReaderCallbacks, FlatComicCommentViewPC.IFaceCallback,
        ReaderRelatedItemViewHolder.OnItemActionListener, DanmakuViewCallback {
    /**
     * Only read in this class, by getCurrentPosition; its value comes from whatever subclass code
     * writes it.
     */
    protected int currentPosition;
    //Views
    protected ViewGroup rootView;
    protected LinearLayout voteTicketLayout;

    /**
     * Pixel range handed to DanmakuConfig.setRange; initDanmaku resets it to 0 through the
     * configured container height.
     */
    protected int danmakuStartY;
    protected int danmakuEndY;


    /**
     * Seeded in bindRootView from the local collection table and replaced by
     * onFollowStatusChanged. The follow click sends its negation rather than flipping it locally.
     */
    protected boolean followed = false;
    /**
     * Changes only when renderLikeStatus gets an item whose id equals parentId; otherwise it keeps
     * its last value. The like clicks request its negation.
     */
    private boolean liked = false;
    /**
     * When true, the like label appends a suffix to the raw count; when false, the count goes
     * through NumberFormatUtils.
     */
    private boolean showLikeSuffix;
    private DecimalFormat decimalFormat;

    protected ReaderCallbacks.PageDataProvider callback;
    /**
     * Subscription of the sequential 500 ms danmaku playback started by showDanmakuList.
     */
    private Disposable danmakuDisposable;
    /**
     * Subscription of the one-second wait in loadDanmaku; disposed before each new wait so only
     * the latest range gets filtered.
     */
    private Disposable delayDisposable;

    /**
     * Episode id set by initComments. It keys like matching, comment queries, the comment list
     * screen and danmaku requests.
     */
    protected String parentId = "";
    /**
     * bindRootView reads it for the collection lookup, so it has to be assigned before binding for
     * the follow state to be right.
     */
    protected String sourceId = "";
    /**
     * Recommendation ids whose exposure event was already sent. It is never cleared, so each id is
     * reported at most once per instance.
     */
    HashSet<String> uploadedComicIds = new HashSet<>();

    protected DanmakuPresenter danmakuPresenter;
    private ReaderRecommendAdapter recommendAdapter;
    private LinearLayoutManager recommendLayoutManager;
    /**
     * Last count from onGetCommentCount. While it is 0 or less, including before any count
     * arrives, the comment list opens with its input view shown.
     */
    private long commentCount;
    /**
     * Pixel end of the last requested danmaku range; only logged in initDanmaku.
     */
    private float lastPreFetchEndY;
    /**
     * Filled from bindComicDetail and sent to the month-ticket dialog as comictitle.
     */
    private String comicTitle = "";

    private LinearLayout commentsFooter;    //底部评论组件容器
    private TextView replyNumText;          //评论总数
    private TextView viewAllCommentText;    //查看全部评论
    private RecyclerView commentRecycler;   //评论列表
    private LinearLayout readerCommentLayout;
    private FrameLayout topCommentContainer;
    private SimpleDraweeView userAvatarView;//用户头像
    private ImageView vipImage;             //用户VIP图标
    private FlatComicCommentViewPC commentView;
    private MultiTypeAdapter commentAdapter;

    private LinearLayout authorSubContainer;
    private View commentTopicContainer;
    private TextView commentTitleText;
    private TextView commentCountText;
    private ComicDetailTopicAvatarView commentUser1Avatar;
    private ComicDetailTopicAvatarView commentUser2Avatar;
    private ComicDetailTopicAvatarView commentUser3Avatar;
    private View authorContainer;

    private View lastEpisodeContainer;
    private View nextEpisodeContainer;
    private CommonItemCoverView adImage;
    private View recommendContainer;
    private View commentStatusContainer;
    private TextView commentStatusText;

    private RecyclerView recommendRecycler;
    private TextView recommendHeaderText;

    private TextView likeStatusText;

    private View praiseContainer;
    private ImageView praiseButton;
    private TextView praiseCountText;

    private View followContainer;
    private ImageView followButton;
    private TextView followText;


    private View shareContainer;

    private VideoTopicBean topic;

    public ComicReaderViewImpl() {
        Color.parseColor("#1CDD74");
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Detaches this as the comment callback before release, so no count or list results arrive
     * after teardown. It then cancels the pending filter wait and any running playback.
     */
    @Override
    public void onDestroy() {
        if (commentView != null) {
            commentView.setIFaceCallback(null);
            commentView.release();
        }
        disposeDelayed();
        disposeDanmakuFetch();
        delayDisposable = null;
    }

    /**
     * Without a provider, the null item resets the label to the default text and unselected state.
     */
    @Override
    public void updateLikeStatus() {
        if (callback == null) {
            renderLikeStatus((ComicReaderEpisodeLikeItem) null);
        } else {
            renderLikeStatus(callback.getLikeItem());
        }
    }

    protected void disposeDelayed() {
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }
    }

    /**
     * Stores the id first so click handlers and danmaku use it even if the comment view does not
     * exist. The comment view is created in bindRootView, so loading happens only when that ran
     * earlier. Source type 2 matches the value used for the follow lookup and the comment list.
     */
    protected void initComments(String parentId) {
        this.parentId = parentId;
        if (commentView != null) {
            commentView.setParentId(parentId);
            commentView.setSourceId(sourceId, 2);
            commentView.setTitleStr("本章评论");
            commentView.setDividerVisible(false);
            commentView.loadComments();
        }
    }

    /**
     * Must run once before any render method. Most views are looked up as optional, but
     * top_comment_container, view_reader_vote_ticket and the views bindCommentViews touches are
     * used without null checks, so the layout must contain them.
     */
    protected final void bindRootView(ViewGroup rootView, boolean showLikeSuffix) {
        new ImageSpan(rootView.getContext(), R.drawable.reader_end_morecomment) {
            @Override
            public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
                             float x, int top, int y, int bottom, @NonNull Paint paint) {
                Drawable drawable = getDrawable();
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                int transY = ((y + fm.descent + y + fm.ascent)/2) -
                        drawable.getBounds().bottom / 2;
                canvas.save();
                canvas.translate(x + 5.0F, transY);
                drawable.draw(canvas);
                canvas.restore();
            }
        };
        this.showLikeSuffix = showLikeSuffix;
        this.rootView = rootView;

        likeStatusText = rootView.findViewById(R.id.like_status_tv);
        if (likeStatusText != null) {
            // The click only asks the provider to change the like. The label updates when
            // renderLikeStatus is called with the new item.
            likeStatusText.setOnClickListener(v-> {
                if (callback != null) callback.changeLikeStatus(!liked);
            });
        }
        praiseContainer = this.rootView.findViewById(R.id.comic_reader_footer_praise_container);
        if(praiseContainer != null) {
            praiseContainer.setOnClickListener(v-> {
                if (callback != null) {
                    callback.changeLikeStatus(!liked);
                }
            });
        }
        praiseButton = this.rootView.findViewById(R.id.comic_reader_footer_praise_btn);
        praiseCountText = this.rootView.findViewById(R.id.comic_reader_footer_praise_count);

        followContainer = this.rootView.findViewById(R.id.comic_reader_footer_follow_container);
        if(followContainer != null) {
            followContainer.setOnClickListener(v-> {
                if (callback != null) {
                    callback.onChangeCollectStatus(!followed);
                }
            });
        }
        followButton = this.rootView.findViewById(R.id.comic_reader_footer_follow_btn);
        followText = this.rootView.findViewById(R.id.comic_reader_footer_follow_txt);

        // A guest is looked up under user id "0". Any non-null row for this source, user and type
        // 2 counts as followed.
        followed = PureComicDataManager.getInstance().getDao()
                .queryCollection(sourceId, UserInfoModule.isLogin() ? UserInfoModule.getUserId() : "0", 2) != null;
        updateFollowState();

        shareContainer = this.rootView.findViewById(R.id.comic_reader_footer_share_container);
        if (shareContainer != null) {
            shareContainer.setOnClickListener(v-> {
                if (callback != null) callback.onClickShare();
            });
        }

        commentTopicContainer = this.rootView.findViewById(R.id.comic_reader_comment_topic_container);
        if (commentTopicContainer != null) {
            // topic is set only by bindComicDetail, so a click before that, or on a comic without
            // a topic, does nothing.
            commentTopicContainer.setOnClickListener(v-> {
                if (topic != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("topic_id", topic.getId());
                    bundle.putString("action", "show_topic_detail_page");
                    March.with("COMMUNITY_COMPONENT")
                            .setContext(followContainer.getContext())
                            .setParams(bundle)
                            .build()
                            .run();
                }
            });
        }
        commentTitleText = this.rootView.findViewById(R.id.comic_reader_comment_title);
        commentCountText = this.rootView.findViewById(R.id.comic_reader_comment_count);
        commentUser1Avatar = this.rootView.findViewById(R.id.comic_reader_comment_user1);
        commentUser2Avatar = this.rootView.findViewById(R.id.comic_reader_comment_user2);
        commentUser3Avatar = this.rootView.findViewById(R.id.comic_reader_comment_user3);
        authorContainer = this.rootView.findViewById(R.id.comic_reader_footer_author_container);
        authorSubContainer = this.rootView.findViewById(R.id.comic_reader_footer_author_sub_container);

        lastEpisodeContainer = this.rootView.findViewById(R.id.comic_reader_footer_last_episode_container);
        if (lastEpisodeContainer != null) {
            lastEpisodeContainer.setOnClickListener(v -> {
                // The first argument is true for the last-episode container and false for the
                // next-episode one; the second is true for both.
                if (callback != null) callback.changeEpisode(true,true);
            });
        }
        nextEpisodeContainer = this.rootView.findViewById(R.id.comic_reader_footer_next_episode_container);
        if (nextEpisodeContainer != null) {
            nextEpisodeContainer.setOnClickListener(v -> {
                if (callback != null) callback.changeEpisode(false,true);
            });
        }

        adImage = this.rootView.findViewById(R.id.comic_reader_ad_img);
        if (adImage != null) {
            adImage.setOnClickListener(v -> {
            });
        }
        recommendContainer = this.rootView.findViewById(R.id.reader_recommend_container);
        // Stays hidden until showRecommendList receives a non-empty list.
        if(recommendContainer != null) recommendContainer.setVisibility(View.GONE);

        recommendHeaderText = this.rootView.findViewById(R.id.reader_recommend_header_txt);
        recommendRecycler = this.rootView.findViewById(R.id.reader_recommend_recycler);
        recommendLayoutManager = new LinearLayoutManager(this.rootView.getContext(), RecyclerView.HORIZONTAL, false);
        recommendAdapter = new ReaderRecommendAdapter();
        // Adapter show and click events feed the exposure and click pingbacks; exposure is
        // deduplicated by comic id.
        recommendAdapter.setIRecommendComicCallBack(new RecommendClickListener() {
            @Override
            public void onRecommendShow(int position, RelatedRecommendBean bean) {
                ComicReaderViewImpl.this.reportRecommendExposure(position,bean);
            }

            @Override
            public void onRecommendClick(int position, RelatedRecommendBean bean) {
                ComicReaderViewImpl.this.reportRecommendClick(position,bean);
            }
        });
        // Converted once here and applied as the right offset of every recommendation item, giving
        // 8 dp gaps in the horizontal row.
        final int padding = ScreenUtils2.dp2px(rootView.getContext(), 8.0F);
        if(recommendRecycler != null) {
            recommendRecycler.setLayoutManager(recommendLayoutManager);
            recommendRecycler.setAdapter(recommendAdapter);
            recommendRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.right = padding;
                    super.getItemOffsets(outRect, view, parent, state);
                }
            });

        }
        bindCommentViews(this.rootView);
        topCommentContainer = rootView.findViewById(R.id.top_comment_container);
        // The container starts hidden, and the created comment view is added inside it as its last
        // child, full width and wrap height.
        topCommentContainer.setVisibility(View.GONE);
        commentView = new FlatComicCommentViewPC(topCommentContainer.getContext());
        commentView.setInputHint(rootView.getContext().getString(R.string.comment_input_hint_episode));
        commentView.setRpage("readermg");
        commentView.setRblock("nrcr03");
        commentView.setIFaceCallback(new FlatComicCommentViewPC.IFaceCallback() {
            @Override
            public void onGetCommentCount(long commentCount) {

            }

            @Override
            public void onGetComments(List<FlatCommentBean> commentList) {

            }

            @Override
            public void addCommentSuccess(FlatCommentBean commentEntity) {

            }

            @Override
            public void deleteCommentSuccess(FlatCommentBean entity) {

            }

            @Override
            public void onGetCloudConfig(@Nullable CloudConfigBean cloudConfigBean) {

            }
        });
        // This instance receives count, list, add and delete results. onGetCommentCount is the one
        // that updates the footer.
        commentView.setIFaceCallback(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topCommentContainer.addView(commentView, topCommentContainer.getChildCount(), layoutParams);
        commentStatusContainer = this.rootView.findViewById(R.id.comment_status_container);
        decimalFormat = new DecimalFormat("#.0");
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        if (commentStatusContainer != null) {
            commentStatusText = this.rootView.findViewById(R.id.comment_status_tv);
            commentStatusContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString(ComicCommentListActivity.PARENT_ID, parentId);
                    bundle.putString(ComicCommentListActivity.SOURCE_ID, sourceId);
                    bundle.putInt(ComicCommentListActivity.SOURCE_PAGE, 2);
                    // Example: with no count loaded yet, commentCount is 0, so the list screen
                    // opens with its input view.
                    bundle.putBoolean(ComicCommentListActivity.SHOW_INPUT_VIEW, commentCount <= 0);
                    March.request("COMIC_COMMENT_DETAIL", v.getContext(), "ACTION_COMIC_COMMENT_LIST")
                            .setParams(bundle)
                            .build()
                            .run();
                }
            });
        }

        voteTicketLayout = rootView.findViewById(R.id.view_reader_vote_ticket);
        voteTicketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user triggers an interaction pingback of type 20, whose rseat
                // depends on page or scroll mode, and then opens the vote dialog with the comic id
                // and title. A guest is sent to login instead.
                if (UserInfoModule.isLogin()) {
                    boolean isH = ReaderModeHelper.isPageMode();
                    reportInteraction("20", isH ? "page_yuepiao_btn" :
                            "scroll_yuepiao_btn");

                    Map paramsMap = new HashMap();
                    paramsMap.put("comicId",sourceId);
                    paramsMap.put("comictitle", comicTitle);
                    DialogRouter.show(rootView.getContext(), "MonthTicketVoteDialog", paramsMap);

                } else {
                    UserInfoModule.loginWithExtras(rootView.getContext(), null);
                }
            }
        });
    }

    @Override
    public void onFollowStatusChanged(boolean isFollowed) {
        followed = isFollowed;
        updateFollowState();
    }

    /**
     * Both views are optional; the icon and label follow the followed flag.
     */
    private void updateFollowState() {
        if (followButton != null) {
            followButton.setImageResource(followed ? R.drawable.ic_follow_48_pressed : R.drawable.ic_follow_48_normal);
        }
        if (followText != null) {
            followText.setText(rootView.getResources().getString(
                    followed ? R.string.comic_preview_footer_followed : R.string.comic_preview_footer_unfollow));
        }
    }

    public void hideWaterMark() {
        if (callback != null) {
            callback.hideWaterMark();
        }
    }

    public void showWaterMark() {
        if (callback != null) {
            callback.showWaterMark();
        }
    }

    /**
     * Adds one author item per cp entry in list order; a null or empty list adds nothing.
     */
    private void addCpViews(LinearLayout authorLayout, List<ComicDetailNBean.Cp> authors) {
        if (authors == null || authors.size() <= 0) {
            return;
        }

        for (int i = 0; i < authors.size(); i++) {
            addAuthorView(authorLayout, authors.get(i).cpName, authors.get(i).icon);
        }
    }

    /**
     * Same as addCpViews but reads authorName from the author list.
     */
    private void addAuthorViews(LinearLayout authorLayout, List<ComicDetailNBean.Author> authors) {
        if (authors == null || authors.size() <= 0) {
            return;
        }

        for (int i = 0; i < authors.size(); i++) {
            addAuthorView(authorLayout, authors.get(i).authorName, authors.get(i).icon);
        }
    }

    /**
     * The layout's context is cast to Activity to get an inflater, so the footer must live in an
     * Activity context. Each item is full height, sized to its content, with a 16 dp right margin.
     */
    private void addAuthorView(LinearLayout authorLayout, String authorName, String authorIcon) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.rightMargin = ScreenUtils2.dp2px(16.0f);
        View authorItem = ((Activity)authorLayout.getContext()).getLayoutInflater().inflate(R.layout.item_reader_author, null,
                false);
        authorItem.setLayoutParams(lp);

        ComicReaderUserAvatarView authorAvatar = authorItem.findViewById(R.id.img_author_avatar_reader);
        authorAvatar.setImageURI(authorIcon);
        TextView authorNameText = authorItem.findViewById(R.id.tv_author_name_reader);
        authorNameText.setText(authorName);
        authorLayout.addView(authorItem);
    }

    /**
     * commentView is created in bindRootView, so this requires binding first.
     */
    @Override
    public void handleCommentAction(String commentId, String targetUserId) {
        commentView.handleCommentAction(commentId, targetUserId);
    }

    @Override
    public void addCommentSuccess(FlatCommentBean commentBean) {
    }

    /**
     * The count reaches the provider even when the footer status text is absent. The stored count
     * and the text only change when the text view exists.
     */
    @Override
    public void onGetCommentCount(long count) {
        if (callback != null) {
            callback.onUpdateComments(parentId, count);
        }
        if (commentStatusText == null) {
            return;
        }
        this.commentCount = count;
        // The formatted number is shown only when the comment view's cloud config is present and
        // enables content display; otherwise a fixed label is shown.
        if (isCommentEnabled(commentView.getCloudConfigBean())) {
            commentStatusText.setText(formatCount(count));
        } else {
            commentStatusText.setText("评论");
        }
    }

    private String formatCount(long count) {
        return NumberFormatUtils.formatCount(count);
    }

    /**
     * A missing config counts as disabled.
     */
    private boolean isCommentEnabled(CloudConfigBean cloudConfigBean) {
        return cloudConfigBean != null && cloudConfigBean.isContentDisplayEnable();
    }

    /**
     * Passes the current danmaku display mode from DanmakuConfig along with the flag.
     */
    @Override
    public void refreshComments(boolean os) {
        if (commentView != null) {
            commentView.refreshComments(os, DanmakuConfig.getDisplayMode());
        }
    }

    @Override
    public void refreshCommentView() {
        if (commentView != null) {
            commentView.refreshView();
        }
    }

    @Override
    public void onClickLike(String commentId, String targetUserId, boolean operation) {
        ToastUtils2.show(rootView.getContext(), "click like btn");
    }

    @Override
    public void deleteCommentSuccess(FlatCommentBean entity) {
        // do nothing
    }

    @Override
    public void onGetCloudConfig(@Nullable CloudConfigBean cloudConfigBean) {
        //do nothing
    }

    private String formatLikeCount(long likeCount) {
        return NumberFormatUtils.formatCount(likeCount);
    }

    /**
     * Only an item for the current episode updates liked and the label. An item for another
     * episode leaves the label and liked as they were. A null item resets the label to the default
     * text and unselected state.
     */
    protected void renderLikeStatus(ComicReaderEpisodeLikeItem item) {
        String likeStatus = "喜欢";
        if (item != null && TextUtils.equals(item.id, parentId)) {
            liked = item.isLike;
            if (likeStatusText != null) {
                if (showLikeSuffix) {
                    // Suffix mode example: likes 12 gives "12人喜欢". Without the suffix, a positive
                    // count goes through formatLikeCount and zero keeps the default label.
                    likeStatus = (item.likes > 0 ? String.valueOf(item.likes) : likeStatus) + "人喜欢";
                }else {
                    likeStatus = item.likes>0? formatLikeCount(item.likes) : "喜欢";
                }
                likeStatusText.setText(likeStatus);
                likeStatusText.setSelected(item.isLike);
            }
        } else if (item == null) {
            if (likeStatusText != null) {
                likeStatusText.setText(likeStatus);
                likeStatusText.setSelected(false);
            }
        }

        if(praiseButton != null) {
            praiseButton.setSelected(liked);
        }
        if(praiseCountText != null) {
            // The count shown is item.likes only for a matching item with a non-negative count;
            // every other case formats 0.
            praiseCountText.setText(rootView.getResources().getString(R.string.comic_reader_footer_praise,
                    item != null && TextUtils.equals(item.id, parentId) && item.likes >= 0 ? item.likes : 0L));
        }
    }

    /**
     * Null detail hides the topic block, leaves the author list unchanged and sets an empty title
     * in the recommendation header. commentTopicContainer, the three avatars and
     * authorSubContainer are used unchecked, so they must exist in the layout.
     */
    @Override
    public void bindComicDetail(ComicDetailNBean detailNBean) {
        if(detailNBean != null && detailNBean.topic != null) {
            topic = detailNBean.topic;
            commentTopicContainer.setVisibility(View.VISIBLE);
            if (commentTitleText != null) {
                commentTitleText.setText(!TextUtils.isEmpty(topic.getTitle()) ? topic.getTitle() : "");
            }
            if (commentCountText != null) {
                commentCountText.setText(rootView.getResources().getString(
                        R.string.comic_reader_comment_count, topic.getParticipants()));
            }
            // Avatars are filled only with three or more users, from the first three; fewer users
            // hides all three.
            if (topic.getUsers() != null && topic.getUsers().size() >= 3) {
                commentUser1Avatar.setImageURI(topic.getUsers().get(0).getIcon());
                commentUser1Avatar.setVipIcon(false);
                commentUser2Avatar.setImageURI(topic.getUsers().get(1).getIcon());
                commentUser2Avatar.setVipIcon(false);
                commentUser3Avatar.setImageURI(topic.getUsers().get(2).getIcon());
                commentUser3Avatar.setVipIcon(false);
            } else {
                commentUser1Avatar.setVisibility(View.GONE);
                commentUser2Avatar.setVisibility(View.GONE);
                commentUser3Avatar.setVisibility(View.GONE);
            }
        } else {
            commentTopicContainer.setVisibility(View.GONE);
        }

        if (detailNBean != null) {
            comicTitle = detailNBean.title;
            // Cleared first so repeated binds do not stack author items. The cp list takes
            // precedence, then the author list, then a single item built from authorsName with an
            // empty icon.
            authorSubContainer.removeAllViews();
            if (!CollectionUtils.isEmpty(detailNBean.cpList)) {
                addCpViews(authorSubContainer, detailNBean.cpList);
            } else if (!CollectionUtils.isEmpty(detailNBean.authorList)) {
                addAuthorViews(authorSubContainer, detailNBean.authorList);
            } else {
                addAuthorView(authorSubContainer, detailNBean.authorsName, "");
            }
        }

        if (adImage != null) {
            if (detailNBean == null || TextUtils.isEmpty(detailNBean.pic)) {
                adImage.setVisibility(View.GONE);
            } else {
                adImage.setVisibility(View.GONE);
                adImage.setCoverImageUrl(detailNBean.pic);
            }
        }

        if(recommendHeaderText != null) {
            recommendHeaderText.setText(rootView.getResources().getString(R.string.comic_reader_recommend_header_title,
                    detailNBean != null ? detailNBean.title : ""));
        }
    }

    /**
     * Empty or null data, or a layout without the recycler, keeps the section hidden; otherwise
     * the adapter gets the list as-is.
     */
    @Override
    public void showRecommendList(List<RelatedRecommendBean> list) {
        if(recommendContainer != null) {
            if(CollectionUtils.isEmpty(list) || recommendAdapter == null || recommendRecycler == null) {
                recommendContainer.setVisibility(View.GONE);
            } else {
                recommendContainer.setVisibility(View.VISIBLE);
                recommendAdapter.setData(list);
            }
        }
    }

    /**
     * tv_reader_view_all_comment, ll_reader_comment and recycler_reader_comment are used without
     * null checks. The binder is tagged with the reader activity's simple name as its receiver.
     */
    private void bindCommentViews(ViewGroup rootView) {
        commentsFooter = rootView.findViewById(R.id.ll_comments_footer);
        replyNumText = rootView.findViewById(R.id.tv_reader_reply_num);
        viewAllCommentText = rootView.findViewById(R.id.tv_reader_view_all_comment);
        viewAllCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLogUtils.print("allComment","tvAllComment");
                Bundle bundle = new Bundle();
                bundle.putString("parent_id", parentId);
                bundle.putString("source_id", sourceId);
                March.request("COMIC_COMMENT_DETAIL", rootView.getContext(), "ACTION_COMIC_COMMENT_LIST")
                        .setParams(bundle)
                        .build()
                        .run();
            }
        });
        readerCommentLayout = rootView.findViewById(R.id.ll_reader_comment);
        readerCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null comment opens the input as a new top-level comment rather than a reply.
                openCommentInput(null);
            }
        });
        userAvatarView = rootView.findViewById(R.id.img_reader_user_avatar_icon_view);
        vipImage = rootView.findViewById(R.id.img_reader_user_header_vip);
        commentRecycler = rootView.findViewById(R.id.recycler_reader_comment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.VERTICAL, false);
        commentRecycler.setLayoutManager(layoutManager);
        commentRecycler.setNestedScrollingEnabled(false);
        commentRecycler.setHasFixedSize(true);
        commentAdapter = new MultiTypeAdapter();
        CommentItemViewBinder itemViewBinder = new CommentItemViewBinder(1);
        itemViewBinder.receiver = AcgCReaderActivity.class.getSimpleName();
        commentAdapter.register(CommentEntity.CommentsBean.class, itemViewBinder);
        commentRecycler.setAdapter(commentAdapter);
    }

    /**
     * For a reply, both the comment id and the reply id are set to the given comment's id. The
     * context cast requires an Activity.
     */
    private void openCommentInput(CommentEntity.CommentsBean comment) {
        String commentId = "";
        String replyId = "";
        if (comment != null) {
            commentId = comment.getId();
            replyId = comment.getId();
        }
        ComicCommentInputActivity.start((Activity)rootView.getContext(), sourceId, parentId, commentId, replyId, true, 0,
                "按捺不住，马上吐个槽~");

    }

    /**
     * With a positive total, the count labels are shown and the list is built. With no comments,
     * or a null entity, the empty-state input row is shown and the labels are hidden.
     */
    @Override
    public void showComments(CommentEntity comment) {
        if (comment != null && comment.getTotalCount() > 0) {
            DebugLogUtils.print("callback_commentEntity", comment.toString());
            if (comment.getTotalCount() > 0) {
                replyNumText.setVisibility(View.VISIBLE);
                replyNumText.setText("(" + comment.getTotalCount() + ")");
                viewAllCommentText.setText("查看全部" + comment.getTotalCount() + "条评论");
                viewAllCommentText.setVisibility(View.VISIBLE);
            } else {
                viewAllCommentText.setVisibility(View.GONE);
                replyNumText.setVisibility(View.GONE);
            }
            if (comment.getComments().size() > 0) {
                commentRecycler.setVisibility(View.VISIBLE);
                readerCommentLayout.setVisibility(View.GONE);
                if (comment.getHot() != null && comment.getHot().size() > 0) { // 热评
                    // More than 10 hot comments shows only the first 9 hot ones. Example from the
                    // next branch: 4 hot plus 8 recent makes 12, so the first 9 are 4 hot then 5
                    // recent.
                    if (comment.getHot().size() > 10) {
                        commentAdapter.setItems(comment.getHot().subList(0, 9));
                    } else {
                        // Otherwise recent comments are appended to a copy of the hot list, after
                        // the hot ones, and the first 9 at most are shown.
                        List<CommentEntity.CommentsBean> list = new ArrayList<>(comment.getHot());
                        list.addAll(comment.getComments());
                        commentAdapter.setItems(list.subList(0, Math.min(9, list.size())));
                    }
                } else { // 最近评论
                    // Without hot comments, more than 10 recent shows 9, and exactly 10 or fewer
                    // shows them all.
                    if (comment.getComments().size() > 10) {
                        commentAdapter.setItems(comment.getComments().subList(0, 9));
                    } else {
                        commentAdapter.setItems(comment.getComments());
                    }
                }
                commentAdapter.notifyDataSetChanged();
            } else {
                commentRecycler.setVisibility(View.GONE);
                readerCommentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            readerCommentLayout.setVisibility(View.VISIBLE);
            commentRecycler.setVisibility(View.GONE);
            replyNumText.setVisibility(View.GONE);
            viewAllCommentText.setVisibility(View.GONE);
        }
    }

    /**
     * An empty adapter gets a fresh one-item list and the recycler replaces the empty-state row.
     * Otherwise the comment is inserted at the head of the adapter's current list, so the newest
     * shows first.
     */
    @Override
    public void addComment(CommentEntity.CommentsBean comment, int pos) {
        if (comment == null) {
            return;
        }
        if (commentAdapter.getItems().size() == 0) {
            commentRecycler.setVisibility(View.VISIBLE);
            readerCommentLayout.setVisibility(View.GONE);
            List list = new ArrayList<>();
            list.add(comment);
            commentAdapter.setItems(list);
            commentAdapter.notifyDataSetChanged();
        } else {
            List list = commentAdapter.getItems();
            list.add(0, comment);
            commentAdapter.setItems(list);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateComment(CommentEntity.CommentsBean shortComment, int selectItem) {
        if (shortComment == null) {
            return;
        }
        // Only the row at selectItem is rebound, with the comment as payload; the adapter's item
        // list itself is not changed here.
        commentAdapter.notifyItemChanged(selectItem, shortComment);
    }

    @Override
    public void showComicDetail(String comicId) {
        if (callback != null) {
            callback.showDetail(comicId);
        }
    }

    @Override
    public void onClickAuthor(String authorId) {
        ToastUtils2.show(rootView.getContext(), "click author btn");
    }

    /**
     * Click pingback of type 20 for the recommendation block, with the zero-based position as
     * rseat; a null bean sends nothing.
     */
    private void reportRecommendClick(int position,RelatedRecommendBean bean) {
        if (bean == null) {
            return;
        }
        StatisticsBuilder.Event statictsBuilder = StatisticsBuilder.getInstance().newEvent();
        statictsBuilder.setRpage("comic_reader");
        statictsBuilder.setBlock("CR:CaiNiXiHuan");
        statictsBuilder.setRseat(position + "");
        statictsBuilder.setItemId(bean.id);
        statictsBuilder.setCe(AcgCReaderActivity.mPingBackCe);
        statictsBuilder.setType("20");
        statictsBuilder.setExtra("");
        statictsBuilder.send();
    }

    /**
     * Exposure pingback of type 36, sent once per comic id because uploadedComicIds records each
     * id before sending.
     */
    private void reportRecommendExposure(int position, RelatedRecommendBean bean) {
        if (bean == null) {
            return;
        }
        if (uploadedComicIds.contains(bean.getId())) {
            LogUtils2.debug(ComicReaderViewImpl.class.getName(), "upload comic set contains " + bean.getId());
            return;
        } else {
            LogUtils2.debug(ComicReaderViewImpl.class.getName(), "upload comic set not  contains " + bean.getId());
        }
        uploadedComicIds.add(bean.getId());

        StatisticsBuilder.Event statictsBuilder = StatisticsBuilder.getInstance().newEvent();
        statictsBuilder.setRpage("comic_reader");
        statictsBuilder.setBlock("CR:CaiNiXiHuan");
        statictsBuilder.setRseat(position + "");
        statictsBuilder.setItemId(bean.id);
        statictsBuilder.setCe(AcgCReaderActivity.mPingBackCe);
        statictsBuilder.setType("36");
        statictsBuilder.send();
    }

    /**
     * Generic reader interaction event; the caller chooses the type and rseat, as in the
     * month-ticket click.
     */
    protected void reportInteraction(String type, String rseat) {
        StatisticsBuilder.Event statictsBuilder = StatisticsBuilder.getInstance().newEvent();
        statictsBuilder.setRpage("comic_reader");
        statictsBuilder.setBlock("CR: interaction");
        statictsBuilder.setType(type);
        statictsBuilder.setRseat(rseat);
        statictsBuilder.send();
    }

    @Override
    public void onLoadComplete() {
    }

    protected void setDanmakuVisible(boolean enable) {
    }

    /**
     * Resets the range to 0 through the container height and sets lastPositionY to -1. The
     * presenter is created once, and only with a non-null context, so danmaku requests are skipped
     * until then.
     */
    protected void initDanmaku(Context context) {
        danmakuStartY = 0;
        danmakuEndY = DanmakuConfig.getContainerHeight();
        DanmakuConfig.lastPositionY = -1.0F;

        LogUtils2.debug("start danmaku init mLastPreFetchEndY : " + lastPreFetchEndY);
        DanmakuConfig.setRange(danmakuStartY, danmakuEndY);
        if (danmakuPresenter == null && context != null) {
            danmakuPresenter = new DanmakuPresenter(context, this);
        }
    }

    /**
     * Positions are requested in dp, with 2000 dp added to the end as prefetch. Example: startY 0
     * and endY 1920 px at density 3 request 0 to 2640 dp, and lastPreFetchEndY becomes 7920 px.
     */
    protected void loadDanmaku(final int page, final float startY, final float endY) {
        if (danmakuPresenter != null) {
            int positionStart = ScreenUtils2.px2dp(startY);
            int positionEnd = ScreenUtils2.px2dp(endY) + 2000;
            danmakuPresenter.getDanmakuList(sourceId, parentId, positionStart, positionEnd);
            lastPreFetchEndY = ScreenUtils2.dp2px(positionEnd);
        }
        // Any earlier wait is cancelled, so only the latest range is filtered. After one second on
        // the main thread, whatever allDanmakus holds is used, which can be an earlier response if
        // the new one has not arrived.
        disposeDelayed();
        Observable.just(0L).delay(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        delayDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        if (CollectionUtils.isEmpty(allDanmakus)) {
                            return;
                        }
                        visibleDanmakus.clear();
                        // Keeps items whose posY, converted to px, lies within startY to endY
                        // inclusive and whose content is non-empty. visibleDanmakus is cleared
                        // first, so the previous range's items never carry over.
                        for (int i = 0; i < allDanmakus.size(); i++) {
                            DanmakuItemBean itemBean = allDanmakus.get(i);
                            int position = ScreenUtils2.dp2px(itemBean.posY);
                            if (itemBean != null && position >= startY && position <= endY && !TextUtils.isEmpty(itemBean.content)) {
                                visibleDanmakus.add(itemBean);
                            }
                        }
                        if (CollectionUtils.isEmpty(visibleDanmakus)) {
                            return;
                        }
                        // Sequential mode plays the items one by one. Otherwise showDanmaku gets a
                        // null item, a start x of twice the item width, a vertically centred y of
                        // (container height − item height) / 2, and the visible count.
                        if(ReaderModeHelper.isDanmakuSequential())
                            showDanmakuList(page, startY, endY);
                        else
                            showDanmaku(page, startY, endY, DanmakuConfig.getItemWidth() * 2,
                                    (DanmakuConfig.getContainerHeight() - DanmakuConfig.getItemHeight()) / 2,
                                    visibleDanmakus.size(), null, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeDelayed();
                    }

                    @Override
                    public void onComplete() {
                        disposeDelayed();
                    }
                });
    }

    protected void disposeDanmakuFetch() {
        if (danmakuDisposable != null && !danmakuDisposable.isDisposed()) {
            danmakuDisposable.dispose();
        }
    }

    /**
     * Hook for subclasses; this class leaves it empty, so no danmaku is drawn without an override.
     */
    protected void showDanmaku(int page, float startY, float endY, float lastX, float posY, int randomPosition, DanmakuItemBean danmaku, boolean setLastX) {
    }

    /**
     * Like and dislike use danmakuPresenter without a null check, so initDanmaku must have created
     * it before these actions fire.
     */
    protected DanmakuContainerView.DanmakuActionListener danmakuListener = new DanmakuContainerView.DanmakuActionListener() {
        @Override
        public void onShowDanmakuList(int page, float startY, float endY) {
            showDanmakuList(page, startY, endY);
        }

        @Override
        public void onShowPopup(DanmakuItemView itemView, DanmakuContainerView.DanmakuPopupListener listener, String content) {

        }

        @Override
        public void onLikeDanmu(String id) {
            danmakuPresenter.likeDanmuOrNot(parentId, id, true);
        }

        @Override
        public void onDislikeDanmu(String id) {
            danmakuPresenter.likeDanmuOrNot(parentId, id, false);
        }
    };

    /**
     * Cancels any running playback before starting, so two sequences never interleave. With no
     * visible items it returns without starting anything.
     */
    protected void showDanmakuList(int page, float startY, float endY) {
        if (CollectionUtils.isEmpty(visibleDanmakus)) {
            return;
        }
        disposeDanmakuFetch();
        // Emits one visible danmaku every 500 ms
        Observable.zip(Observable.fromIterable(visibleDanmakus), Observable.interval(500, TimeUnit.MILLISECONDS), new BiFunction<DanmakuItemBean, Long, Object>() {
            @Override
            public Object apply(DanmakuItemBean danmakuItemBean, Long aLong) throws Exception {
                return danmakuItemBean;
            }
        })
                .compose(RxBiz.applySchedulers())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        danmakuDisposable = d;
                    }

                    @Override
                    public void onNext(Object obj) {
                        DanmakuItemBean danmaku = (DanmakuItemBean) obj;
                        // posX is converted from dp to px, and posY becomes an offset from the top
                        // of the range. Example: posY 300 dp at density 2 is 600 px, so with
                        // startY 400 it becomes 200.
                        showDanmaku(page, startY, endY, ScreenUtils2.dp2px((int) danmaku.posX),
                                ScreenUtils2.dp2px(danmaku.posY) - startY, 0, danmaku, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeDanmakuFetch();
                    }

                    @Override
                    public void onComplete() {
                        disposeDanmakuFetch();
                    }
                });
    }

    /**
     * Null or empty results are ignored, so the previous list stays available for the next filter
     * pass.
     */
    @Override
    public void onGetDanmakuList(List<DanmakuItemBean> danmakus) {
        if (CollectionUtils.isEmpty(danmakus)) {
            return;
        }
        allDanmakus.clear();
        allDanmakus.addAll(danmakus);
    }

    @Override
    public void onLikeDanmuResult(String danmakuId, boolean succeed) {

    }

    protected SparseArray<Integer> danmakuIndexMap = new SparseArray<>();
    /**
     * Copy-on-write lists let the delayed filter and the playback iterate while a new response
     * replaces the contents.
     */
    protected List<DanmakuItemBean> allDanmakus = new CopyOnWriteArrayList<>();
    protected List<DanmakuItemBean> visibleDanmakus = new CopyOnWriteArrayList<>();

    /**
     * Load failures are only printed; no UI state changes.
     */
    @Override
    public void onLoadError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
