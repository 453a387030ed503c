/*
 * Renders a feed entry card from an inflated layout and turns taps and long presses on its
 * counters, thumbnails, video area, user header and the card itself into FeedItemListener calls.
 * Construction runs init, which inflates, reads styled attributes, binds child views, sets initial
 * visibility and wires listeners, in that order. Every handler except onPublishRetry first asks
 * isPendingPublish, which blocks interaction for a feed whose status marks it as not yet published
 * and may start a retry. The handlers read feedModel, feedId, feedKey, videoInfo and contentList,
 * and a null or empty value makes the matching handler do nothing.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.common.OptimizedHighlightTextView;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;

import java.util.ArrayList;
import java.util.List;

public class HighlightFeedItemView extends LinearLayout implements View.OnClickListener, FeedItemUserListener {

    /**
     * Image entries of the feed, in display order; each thumbnail click checks that its index
     * exists here before forwarding the whole list.
     */
    private List<FeedContentsBean> contentList = new ArrayList<>();
    /**
     * Filled by bindViews in the order one, two, three, so position i matches the index passed to
     * onImageClick for that thumbnail.
     */
    private List<SimpleDraweeView> imageViews = new ArrayList<>();
    private Context context;

    private SearchFeedItemUserView userView;

    private TextView viewCountView;
    private TextView commentCountView;
    private TextView likeCountView;

    private LinearLayout imageLayout;
    private SimpleDraweeView contentImageOne;
    private SimpleDraweeView contentImageTwo;
    private SimpleDraweeView contentImageThree;
    private TextView feedCountView;
    private OptimizedHighlightTextView titleView;
    private View dividerView;

    private FrameLayout videoLayout;

    /**
     * Read from the isOnlyShowTime styled attribute; when true, initVisibility hides the user
     * header.
     */
    private boolean onlyShowTime = false;

    private FeedModel feedModel;
    private FeedItemListener listener;

    private String feedId;
    private String feedKey;

    private String keyword;
    private int highlightColor;

    /**
     * Video actions only fire while this is non-null, even when feedModel reports a video.
     */
    private VideoInfoBean videoInfo;

    public HighlightFeedItemView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public HighlightFeedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public HighlightFeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Returns true when the caller must stop handling the gesture. A null feedModel, or a status
     * of 0 or 3, counts as interactive and returns false. Any other status returns true: status 2
     * starts a republish through retryCacheFeed, and every other status only shows a toast.
     */
    boolean isPendingPublish() {
        if(feedModel != null) {
            if(feedModel.feedStatu == 0
                    || feedModel.feedStatu == 3) {
                return false;
            }

            // The network warning is informational only; the status checks below still run and the
            // method still returns true.
            if(!NetUtils.isNetworkAvailable(context)) {
                ToastUtils2.showToast(context, "网络未连接，请检查网络设置");
            }

            // The temporary PrePublishBean only carries the feed id into retryCacheFeed; it is not
            // kept or passed on.
            if(feedModel.feedStatu == 2) {
                PrePublishBean bean = new PrePublishBean();
                bean.preFeedId = feedModel.feedId;
                retryCacheFeed(bean.preFeedId, feedModel.feedStatu);
            }
            else {
                ToastUtils2.showToast(context, "发布中，还不能操作哦");
            }

            return true;
        }

        return false;
    }

    /**
     * Sends an ACTION_RETRY_CACHE_FEED request to the FeedPublishComponent through MarchManager,
     * carrying the id under FEED_ID and the status under FEED_STATU, and executes it immediately.
     */
    void retryCacheFeed(long fId, int fStatue) {
        MarchManager.RequestBuilder request = MarchManager.createRequest("FeedPublishComponent", context, "ACTION_RETRY_CACHE_FEED");
        request.putLong("FEED_ID", fId);
        request.putInt("FEED_STATU", fStatue);
        request.build().execute();
    }

    private String getShareTitle() {
        StringBuilder shareTitle = new StringBuilder();
        if(feedModel != null) {
            String topic = feedModel.topicTitle;
            String content = TextUtils.isEmpty(feedModel.title) ? feedModel.description : feedModel.title;

            if(!TextUtils.isEmpty(topic)) {
                shareTitle.append("#")
                        .append(topic)
                        .append("#")
                        .append("\t")
                        .append(content);
            }
            else {
                shareTitle.append(content);
            }
        }
        if(TextUtils.isEmpty(shareTitle.toString())) {
            shareTitle.append("我在示例应用发现了巨有趣的东东(≧∀≦)");
        }

        return shareTitle.toString();
    }

    private String getShareCover() {
        if(contentList != null && contentList.size() > 0 && contentList.get(0) != null) {
            return contentList.get(0).imageBigUrl;
        }
        return null;
    }

    private void setCommentCount(long count) {
        commentCountView.setText(NumberFormatter.formatCount(count));
    }

    private void setFeedTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setContent(title, keyword, highlightColor);
        }
    }

    private void setViewCount(long count) {
        viewCountView.setText(NumberFormatter.formatCount(count));
    }

    /**
     * Long presses end here: the whole model goes to onFeedLongClick, and nothing happens without
     * both a listener and a model.
     */
    private void onShare() {
        if (listener != null && feedModel != null) {
            listener.onFeedLongClick(feedModel);
        }
    }

    /**
     * Sets the starting state before any feed is shown: all three thumbnails, the count badge, the
     * image row and the video area are hidden. It also registers this view as the header's
     * listener, so header taps come back through the FeedItemUserListener methods below.
     */
    private void initVisibility() {
        userView.setOnFeedItemUserListener(this);
        contentImageOne.setVisibility(GONE);
        contentImageTwo.setVisibility(GONE);
        contentImageThree.setVisibility(GONE);
        feedCountView.setVisibility(GONE);

        if (!onlyShowTime) {
            userView.setVisibility(VISIBLE);
        } else {
            userView.setVisibility(GONE);
        }

        imageLayout.setVisibility(GONE);
        videoLayout.setVisibility(GONE);
    }

    /**
     * Counter, thumbnail and video-area taps go to onClick below; the card body and long press get
     * their own listeners. Needs bindViews to have run, or these calls hit null views.
     */
    private void initListeners() {

        commentCountView.setOnClickListener(this);
        likeCountView.setOnClickListener(this);
        contentImageOne.setOnClickListener(this);
        contentImageTwo.setOnClickListener(this);
        contentImageThree.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        // A tap on the card body: a video feed sends action code 1 to onVideoAction, any other
        // feed opens comments with the current comment count and a final argument of 0. It repeats
        // onContentClick so the body and the header's content tap behave alike.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPendingPublish()) {
                    return;
                }

                if (feedModel == null || listener == null) {
                    return;
                }

                if (feedModel.isVideo()) {
                    if (videoInfo != null) {
                        listener.onVideoAction(1, feedModel);
                    }
                } else {
                    if (!TextUtils.isEmpty(feedId)) {
                        listener.onFeedCommentClick(feedId, feedModel.getCommentCount(), 0);
                    }
                }
            }
        });

        // Returning true consumes the long press, so no click is delivered after it, even when the
        // pending check swallows it.
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(isPendingPublish()) {
                    return true;
                }

                onShare();
                return true;
            }
        };

        setOnLongClickListener(longClickListener);
    }

    private View.OnLongClickListener longClickListener;

    /**
     * Reached when the header reports a long press; gated by the pending check, then shares
     * through onShare like a long press on the card.
     */
    @Override
    public void onItemLongPress() {
        if(isPendingPublish()) {
            return;
        }

        onShare();
    }

    /**
     * Forwards to onFollowUser with feedKey; skipped when feedKey is empty.
     */
    @Override
    public void onUserAvatarClick() {
        if(isPendingPublish()) {
            return;
        }

        if (listener != null && !TextUtils.isEmpty(feedKey)) {
            listener.onFollowUser(feedKey);
        }
    }

    /**
     * Forwards to onAvatarClick with feedKey; skipped when feedKey is empty.
     */
    @Override
    public void onUserFollowClick() {
        if(isPendingPublish()) {
            return;
        }

        if (listener != null && !TextUtils.isEmpty(feedKey)) {
            listener.onAvatarClick(feedKey);
        }
    }

    /**
     * Reached from the header's content tap; same routing as the card-body click (video code 1,
     * otherwise onFeedCommentClick).
     */
    @Override
    public void onContentClick() {
        if(isPendingPublish()) {
            return;
        }

        if (feedModel == null || listener == null) {
            return;
        }

        if (feedModel.isVideo()) {
            if (videoInfo != null) {
                listener.onVideoAction(1, feedModel);
            }
        } else {
            if (!TextUtils.isEmpty(feedId)) {
                listener.onFeedCommentClick(feedId, feedModel.getCommentCount(), 0);
            }
        }
    }

    /**
     * Not gated by isPendingPublish, so a retry can be requested for a feed that is still pending.
     * Sends the feed id and current status to onPublishEdit.
     */
    @Override
    public void onPublishRetry() {
        if(listener != null && feedModel != null) {
            PrePublishBean bean = new PrePublishBean();
            // If feedId is null or not a number, the exception is swallowed and bean.feedId keeps
            // the value PrePublishBean gives it; the edit request is still sent.
            try {
                bean.feedId = Long.parseLong(feedId);
            } catch (Exception e) {
            }
            bean.setFeedStatu(feedModel.feedStatu);
            listener.onPublishEdit(bean);
        }
    }

    /**
     * Routes child taps by identity. The like counter needs both feedId and feedKey. The comment
     * counter sends video code 3 or onCommentCountClick. Thumbnails send their own index. The
     * video area sends code 2.
     */
    @Override
    public void onClick(View v) {
        if(isPendingPublish()) {
            return;
        }

        if (v == likeCountView) {
            if (feedModel == null || listener == null || TextUtils.isEmpty(feedId)|| TextUtils.isEmpty(feedKey)) {
                return;
            }

            // The current like state is passed as-is; this view does not change the model or the
            // counter text itself.
            boolean liked = feedModel.isLiked();
            listener.onLikeClick(feedId, feedKey, liked);

        } else if (v == commentCountView) {
            if (feedModel == null || listener == null) {
                return;
            }

            if (feedModel.isVideo()) {
                if (videoInfo != null) {
                    listener.onVideoAction(3, feedModel);
                }
            } else {
                if (!TextUtils.isEmpty(feedId)) {
                    listener.onCommentCountClick(feedId, feedModel.getCommentCount());
                }
            }
        } else if (v == contentImageOne) {
            if (feedModel == null || listener == null) {
                return;
            }

            // Each thumbnail needs contentList to hold at least index+1 entries; for example, with
            // two images a tap on the third thumbnail is ignored.
            if (contentList == null || contentList.size() < 1) {
                return;
            }
            if (!TextUtils.isEmpty(feedId)) {
                // The full image list, the thumbnail views and the model's total image count go
                // along, with the tapped position as the index.
                listener.onImageClick(contentList, 0, feedId, imageViews, feedModel.getImgTotal(), feedModel);
            }
        } else if (v == contentImageTwo) {
            if (feedModel == null || listener == null) {
                return;
            }

            if (contentList == null || contentList.size() < 2) {
                return;
            }
            if (!TextUtils.isEmpty(feedId)) {
                listener.onImageClick(contentList, 1, feedId, imageViews, feedModel.getImgTotal(), feedModel);
            }
        } else if (v == contentImageThree) {
            if (feedModel == null || listener == null) {
                return;
            }

            if (contentList == null || contentList.size() < 3) {
                return;
            }
            if (!TextUtils.isEmpty(feedId)) {
                listener.onImageClick(contentList, 2, feedId, imageViews, feedModel.getImgTotal(), feedModel);
            }
        } else if (v == videoLayout) {
            // Unlike the other branches, the model and video info are checked before the listener;
            // any missing one ends the tap with no call.
            if (feedModel == null || videoInfo == null) {
                return;
            }

            if (listener != null) {
               listener.onVideoAction(2, feedModel);
            }
        }
    }

    public void setDividerVisibility(boolean visible) {
        if (visible) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * A null argument is ignored, so an already set listener cannot be cleared this way.
     */
    public void setOnFeedItemListener(FeedItemListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    /**
     * The order matters: the layout must be inflated before bindViews can find children,
     * onlyShowTime must be read before initVisibility uses it, and views must be bound before
     * visibility and listeners touch them.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {

        this.context = context;
        inflate(this.context, R.layout.hightlight_feed_item_layout, this);

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.FeedItemView, defStyle, 0);

        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            boolean hideAttention = a.getBoolean(R.styleable.FeedItemView_isHideAttention, false);
            onlyShowTime = a.getBoolean(R.styleable.FeedItemView_isOnlyShowTime, false);
        } finally {
            a.recycle();
        }

        highlightColor = Color.parseColor("#FF9804");

        bindViews();
        initVisibility();
        initListeners();

        setupDefaults();
    }

    private void setupDefaults() {
    }

    public void setFeedStatus(int statu, long feedid) {
    }

    /**
     * Looks up the children of the inflated layout and stores those the handlers use; the three
     * thumbnails are also collected into imageViews.
     */
    private void bindViews() {
        userView = findViewById(R.id.feed_item_user_view);

        TextView savView = findViewById(R.id.txt_topic);

        viewCountView = findViewById(R.id.txt_read_count);
        commentCountView = findViewById(R.id.txt_comment_count);
        likeCountView = findViewById(R.id.txt_like_count);

        imageLayout = findViewById(R.id.feed_img_layout);

        contentImageOne = findViewById(R.id.feed_content_one);
        contentImageTwo = findViewById(R.id.feed_content_two);
        contentImageThree = findViewById(R.id.feed_content_three);
        feedCountView = findViewById(R.id.feed_count);

        imageViews.add(contentImageOne);
        imageViews.add(contentImageTwo);
        imageViews.add(contentImageThree);

        titleView = findViewById(R.id.feed_item_title);
        OptimizedHighlightTextView contentView = findViewById(R.id.feed_item_content);

        dividerView = findViewById(R.id.feed_item_white_line);

        videoLayout = findViewById(R.id.feed_video_layout);

        SimpleDraweeView videoImageView = findViewById(R.id.feed_video_img);
        TextView videoTimeView = findViewById(R.id.tv_video_time);

    }
}
