/*
 * Renders one community feed post as a list row, filling a user header, like, comment and read
 * counts, a topic, a title and a description, then up to three images or a video cover, then up to
 * two comment previews. Construction inflates the layout, reads two style flags, looks up the
 * child views, sets their default visibility and wires the listeners, and bind must then be called
 * to fill the row. bind caches feedModel, feedId, userId, contents and videoInfo, and the click
 * handlers read them later. Most user actions first pass isPublishBlocked and are then forwarded
 * to the FeedItemListener given to setOnFeedItemListener.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.DensityUtil;
import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.baseutils.DateUtils2;
import com.iqiyi.acg.runtime.baseutils.FontManager;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.expandabletv.PackUpTextView;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.FeedContentsBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedUserBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handles clicks on its own child views and receives the header's avatar, follow, retry, content
 * and long-press callbacks through FeedItemUserListener.
 */
public class FeedItemView extends LinearLayout implements View.OnClickListener, FeedItemUserListener{
    /**
     * Null until bind succeeds, so every handler checks it before use.
     */
    private FeedModel feedModel;
    /**
     * Adapter position given to bind and passed back in onFeedCommentClick.
     */
    private int feedPosition;
    /**
     * Assigned from feedModel.getContents() in setupImages, where null or url-less entries are
     * removed through it, and the image click handlers index into it.
     */
    private List<FeedContentsBean> contents = new ArrayList<>();
    /**
     * Always holds the three image slots in display order, so slot i shows contents entry i and is
     * reported as index i in onImageClick.
     */
    private List<SimpleDraweeView> imageViews = new ArrayList<>();

    private FeedItemUserView userView;
    private TextView likeCountView;
    private TextView commentCountView;
    private TextView readCountView;
    private TextView topicView;
    private SimpleDraweeView contentOneView;
    private SimpleDraweeView contentTwoView;
    private SimpleDraweeView contentThreeView;
    private TextView imageCountView;
    private FrameLayout videoLayout;
    private SimpleDraweeView videoImage;
    private TextView videoTime;
    private LinearLayout imageLayout;
    private TextView titleView;
    private PackUpTextView contentView;
    private LinearLayout commentsContainer;
    private ImageView auditIndicator;
    private TextView timeView;
    private TextView monthView;
    private TextView auditView;
    private ImageView deleteView;

    private LinearLayout timeWarpLayout; //左侧时间

    private LinearLayout itemContainer;

    /**
     * Decimal string built in bind from feedId, falling back to id, and read by the click handlers
     * and onPublishRetry.
     */
    private String feedId;
    private String userId;
    /**
     * Assigned only in setupVideo, and every onVideoAction call requires it to be non-null.
     */
    private VideoInfoBean videoInfo;
    private FeedUserBean feedUser;
    private FeedItemListener feedListener;

    private Context context;

    private boolean hideAttention = false;  //是否隐藏关注
    private boolean onlyShowTime = false;  //是否仅显示时间，不显示用户头像和昵称
    private boolean commentVisible = true; //动态下评论是否展示
    private View dividerView;

    /**
     * The long-press handler is kept in a field as well as being registered on the view.
     */
    private OnLongClickListener longClickListener;

    /**
     * Code-created instance: init receives null attrs, so both style flags keep their false
     * defaults.
     */
    public FeedItemView(Context context) {
        super(context);
        init(context, null ,0);
    }

    public FeedItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public FeedItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Order matters here: the layout must be inflated before any findViewById, and both flags must
     * be read before initVisibility, which uses them to choose the header mode and the margins.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        FeedItemView.inflate(this.context, R.layout.feed_item_layout, this);

        // The TypedArray is recycled in finally so it is released even if reading an attribute
        // throws.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FeedItemView, defStyleAttr, 0);

        try {
            hideAttention = a.getBoolean(R.styleable.FeedItemView_isHideAttention, false);
            onlyShowTime = a.getBoolean(R.styleable.FeedItemView_isOnlyShowTime, false);
        } finally {
            a.recycle();
        }

        bindViews();
        initVisibility();
        setupListeners();
    }

    /**
     * Only looks views up, except that topicView gets its click listener here instead of in
     * setupListeners.
     */
    private void bindViews() {
        userView = findViewById(R.id.feed_item_user_view);
        commentCountView = findViewById(R.id.txt_comment_count);
        likeCountView = findViewById(R.id.txt_like_count);
        readCountView = findViewById(R.id.txt_read_count);
        topicView = findViewById(R.id.txt_topic);
        topicView.setOnClickListener(this);
        imageLayout = findViewById(R.id.feed_img_layout);
        contentOneView = findViewById(R.id.feed_content_one);
        contentTwoView = findViewById(R.id.feed_content_two);
        contentThreeView = findViewById(R.id.feed_content_three);
        imageCountView = findViewById(R.id.feed_count);

        // Insertion order fixes the slot indexes that setupImages and onClick rely on.
        imageViews.add(contentOneView);
        imageViews.add(contentTwoView);
        imageViews.add(contentThreeView);

        titleView = findViewById(R.id.feed_item_title);
        contentView = findViewById(R.id.feed_item_content);
        commentsContainer = findViewById(R.id.comments_container);
        auditIndicator = findViewById(R.id.iv_audit_indicator);
        timeView = findViewById(R.id.tv_time);
        monthView = findViewById(R.id.tv_month);
        auditView = findViewById(R.id.tv_audit);
        timeWarpLayout = findViewById(R.id.time_warp_layout);
        itemContainer = findViewById(R.id.feed_item_container);
        deleteView = findViewById(R.id.iv_delete_feed);
        videoLayout = findViewById(R.id.feed_video_layout);
        videoImage = findViewById(R.id.feed_video_img);
        videoTime = findViewById(R.id.tv_video_time);

        dividerView = findViewById(R.id.feed_item_divider);
    }

    /**
     * 初始化各控件的默认显隐状态和边距
     */
    private void initVisibility() {
        // Registers this view so the header's callbacks reach the user-action methods below.
        userView.setOnFeedItemUserListener(this);

        userView.setFollowVisibility(!hideAttention);
        contentOneView.setVisibility(GONE);
        contentTwoView.setVisibility(GONE);
        contentThreeView.setVisibility(GONE);
        imageCountView.setVisibility(GONE);

        // The cast assumes itemContainer's parent in the layout is a RelativeLayout; any other
        // parent type would throw ClassCastException.
        RelativeLayout.LayoutParams itemContainerLp = (RelativeLayout.LayoutParams) itemContainer.getLayoutParams();
        // Time-only mode hides the avatar header, shows the left date column and shifts the
        // content right by the post margin, which setupImages later subtracts from the usable
        // width.
        if (onlyShowTime) {
            userView.setVisibility(View.GONE);
            timeWarpLayout.setVisibility(View.VISIBLE);

            itemContainerLp.leftMargin = getResources().getDimensionPixelSize(R.dimen.community_post_margin_left);
            itemContainerLp.topMargin = getResources().getDimensionPixelSize(R.dimen.community_post_margin_top);
        } else {
            userView.setVisibility(View.VISIBLE);
            timeWarpLayout.setVisibility(View.GONE);

            itemContainerLp.leftMargin = 0;
            itemContainerLp.topMargin = 0;
        }
        // The edited params are set again so the new margins are applied.
        itemContainer.setLayoutParams(itemContainerLp);

        imageLayout.setVisibility(GONE);
        videoLayout.setVisibility(GONE);
        auditView.setVisibility(GONE);
    }

    private void setupListeners() {
        likeCountView.setOnClickListener(this);
        commentCountView.setOnClickListener(this);
        contentOneView.setOnClickListener(this);
        contentTwoView.setOnClickListener(this);
        contentThreeView.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        // Tapping the row opens the video with action code 1 for video feeds, and otherwise opens
        // the comment page with the current comment count and position. This is the same logic as
        // onContentClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPublishBlocked()) {
                    return;
                }
                if (feedModel != null && feedListener != null) {
                    if (feedModel.isVideo()) {
                        if (videoInfo != null) {
                            feedListener.onVideoAction(1, feedModel);
                        }
                    } else if (!TextUtils.isEmpty(feedId)) {
                        feedListener.onFeedCommentClick(feedId, feedModel.getCommentCount(), feedPosition);
                    }
                }
            }
        });
        // Returns true even when blocked, so the long press is always consumed and no click
        // follows it.
        longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (isPublishBlocked()) {
                    return true;
                }
                notifyFeedClick();
                return true;
            }
        };
        setOnLongClickListener(longClickListener);
    }

    @Override
    public void onUserAvatarClick() {
        if (isPublishBlocked()) {
            return;
        }
        if (feedListener != null && !TextUtils.isEmpty(userId)) {
            feedListener.onAvatarClick(userId);
        }
    }

    /**
     * Unlike the other callbacks, this one does not check isPublishBlocked. It builds a
     * PrePublishBean from the cached feedId and the model's status and passes it on for editing.
     */
    @Override
    public void onPublishRetry() {
        if (feedListener != null && feedModel != null) {
            PrePublishBean bean = new PrePublishBean();
            try {
                // feedId comes from String.valueOf(long), so parsing normally succeeds. If it
                // fails, the exception is swallowed and bean.feedId keeps its default.
                bean.feedId = Long.parseLong(feedId);
            } catch (Exception e) {}
            bean.setFeedStatu(feedModel.feedStatu);
            feedListener.onPublishEdit(bean);
        }
    }

    @Override
    public void onUserFollowClick() {
        if (isPublishBlocked()) {
            return;
        }
        if (feedListener != null && !TextUtils.isEmpty(userId)) {
            feedListener.onFollowUser(userId);
        }
    }

    @Override
    public void onContentClick() {
        if (isPublishBlocked()) {
            return;
        }
        if (feedModel != null && feedListener != null) {
            if (feedModel.isVideo()) {
                if (videoInfo != null) {
                    feedListener.onVideoAction(1, feedModel);
                }
            } else if (!TextUtils.isEmpty(feedId)) {
                feedListener.onFeedCommentClick(feedId, feedModel.getCommentCount(), feedPosition);
            }
        }
    }

    @Override
    public void onItemLongPress() {
        if (isPublishBlocked()) {
            return;
        }
        notifyFeedClick();
    }

    /**
     * Dispatches by view identity. The codes passed to onVideoAction differ by source: 3 from the
     * comment count, 2 from the video area, and 1 from the row and content clicks.
     */
    @Override
    public void onClick(View v) {
        if (isPublishBlocked()) {
            return;
        }
        if (v == likeCountView) {
            if (feedModel != null && feedListener != null && !TextUtils.isEmpty(feedId) && !TextUtils.isEmpty(userId)) {
                feedListener.onLikeClick(feedId, userId, feedModel.isLiked());
            }
        } else if (v == commentCountView) {
            if (feedModel != null && feedListener != null) {
                if (feedModel.isVideo()) {
                    if (videoInfo != null) {
                        feedListener.onVideoAction(3, feedModel);
                    }
                } else if (!TextUtils.isEmpty(feedId)) {
                    feedListener.onCommentCountClick(feedId, feedModel.getCommentCount());
                }
            }
        } else if (v == contentOneView) {
            // The size check guarantees that contents index 0 exists before it is reported; slots
            // two and three below use sizes 2 and 3 the same way.
            if (feedModel != null && feedListener != null && contents != null && contents.size() >= 1) {
                if (!TextUtils.isEmpty(feedId)) {
                    // Passes all three slot views together with the model's total image count,
                    // which can be larger than contents.size().
                    feedListener.onImageClick(contents, 0, feedId, imageViews, feedModel.getImgTotal(), feedModel);
                }
            }
        } else if (v == contentTwoView) {
            if (feedModel != null && feedListener != null && contents != null && contents.size() >= 2) {
                if (!TextUtils.isEmpty(feedId)) {
                    feedListener.onImageClick(contents, 1, feedId, imageViews, feedModel.getImgTotal(), feedModel);
                }
            }
        } else if (v == contentThreeView) {
            if (feedModel != null && feedListener != null && contents != null && contents.size() >= 3) {
                if (!TextUtils.isEmpty(feedId)) {
                    feedListener.onImageClick(contents, 2, feedId, imageViews, feedModel.getImgTotal(), feedModel);
                }
            }
        } else if (v == videoLayout) {
            if (feedModel != null && feedListener != null && videoInfo != null) {
                feedListener.onVideoAction(2, feedModel);
            }
        } else if (v == topicView) {
            // topicView is only made INVISIBLE when the title is empty, so it can still receive
            // taps, and this check keeps those taps from being forwarded.
            if (feedModel != null && feedListener != null && !TextUtils.isEmpty(feedModel.getTopicTitle())) {
                feedListener.onTopicClick(feedModel.getTopicId());
            }
        }
    }

    /**
     * A null feed or a feed without a user hides the whole row and leaves the previously cached
     * fields unchanged.
     */
    public void bind(FeedModel feed, int viewPosition) {
        if (feed == null || feed.getUser() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        feedModel = feed;
        feedUser = feedModel.getUser();
        feedPosition = viewPosition;

        setVisibility(VISIBLE);
        // A non-zero feedId wins. For example, with feedId 0 and id 42 the cached feedId becomes
        // "42".
        feedId = String.valueOf(feedModel.feedId != 0 ? feedModel.feedId : feedModel.id);
        userId = String.valueOf(feedUser.uid);
        userView.setAvatar(feedUser.getIcon());
        userView.setName(feedUser.getNickName());
        userView.setLevel(feedUser.getLevel());
        userView.setMember(feedUser.vip);
        userView.setIconTalent(feedUser.getType());
        userView.setIconFrame(feedUser.getIconFrameUrl());
        userView.setFollowed(feedModel.isFollowed());
        userView.setTime(feedModel.getDisplayTime());
        userView.setFeedStatus(feedModel.feedStatu);

        // Fills the left date column, which is only visible in time-only mode.
        setFeedStatus(feedModel.feedStatu, feedModel.getCreateTime());

        // Audit status is shown only to the logged-in author of the feed. For other feeds the
        // audit label is hidden.
        if (UserInfoHelper.isLogin() && UserInfoHelper.getUid() == feedUser.getUid()) {
            setAuditStatus(feedModel.auditStatus);
        } else {
            auditView.setVisibility(GONE);
        }

        setCommentCount(feedModel.getCommentCount());
        readCountView.setText(String.valueOf(feedModel.getViewCount()));
        if (TextUtils.isEmpty(feedModel.getTopicTitle())) {
            // INVISIBLE rather than GONE keeps the topic's space in the layout.
            topicView.setVisibility(INVISIBLE);
        } else {
            topicView.setVisibility(VISIBLE);
            topicView.setText(feedModel.getTopicTitle());
        }
        setLikeState(feedModel.getLikeCount(), feedModel.isLiked());
        setFeedTitle(feedModel.getTitle());
        // Types 1 and 9 take the image path and type 8 takes the video path; type 3 and any other
        // value show text only. Each branch hides the other media container because a rebound row
        // may have shown it before.
        switch (feedModel.contentType) {
            case 1:
                videoLayout.setVisibility(GONE);
                setupImages();
                break;
            case 8:
                imageLayout.setVisibility(GONE);
                setupVideo();
                break;
            case 9:
                videoLayout.setVisibility(GONE);
                setupImages();
                break;
            case 3:
            default:
                imageLayout.setVisibility(GONE);
                videoLayout.setVisibility(GONE);
                setContent(feedModel.getDescription());
                break;
        }
        // Runs last and honours the flag from setCommentVisibility.
        setFeedComment(feedModel.getCommentList());
    }

    /**
     * Re-reads status, date, id and counts from the already bound model, for use after the model
     * has been changed in place. Only the fields listed here are refreshed.
     */
    public void refreshFeedStatus() {
        if (userView != null && feedModel != null) {
            userView.setFeedStatus(feedModel.feedStatu);
            setFeedStatus(feedModel.feedStatu, feedModel.createTime);
            // As in bind, a non-zero feedId is preferred. Otherwise the model's id is used.
            feedId = String.valueOf(feedModel.feedId != 0 ? feedModel.feedId : feedModel.id);
            setCommentCount(feedModel.getCommentCount());
            setLikeState(feedModel.getLikeCount(), feedModel.isLiked());
        }
    }

    /**
     * Assumes bind has already succeeded, because feedModel is dereferenced without a null check.
     */
    public void refreshFollowState() {
        userView.setFollowed(feedModel.isFollowed());
    }

    public void refreshLikeState() {
        // Updates only in statuses 0 and 3, the same statuses isPublishBlocked lets through, and
        // also assumes feedModel is non-null.
        if (feedModel.feedStatu == 3 || feedModel.feedStatu == 0) {
            setLikeState(feedModel.getLikeCount(), feedModel.isLiked());
        }
    }

    /**
     * Chooses the filled or outline heart icon from isLike. A count above zero is shown in short
     * form, while zero or a negative count shows the fixed label.
     */
    private void setLikeState(long likeCount, boolean isLike) {
        if (isLike) {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_32_pressed, 0, 0, 0);
        } else {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_like_32_normal, 0, 0, 0);
        }
        if (likeCount > 0) {
            likeCountView.setText(NumberFormatter.formatCountShort(likeCount));
        } else {
            likeCountView.setText("喜欢");
        }
    }

    private void setFeedTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Same rule as the like count: a positive count in short form, otherwise the fixed label.
     */
    private void setCommentCount(long commentCount) {
        if (commentCount > 0) {
            commentCountView.setText(NumberFormatter.formatCountShort(commentCount));
        } else {
            commentCountView.setText("评论");
        }
    }

    /**
     * Filters out unusable images, shows the description, then sizes the container either for a
     * single image or for a row of three square cells.
     */
    private void setupImages() {
        contents = feedModel.getContents();
        // 删除无效的url
        if (contents != null) {
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being filtered.
            Iterator<FeedContentsBean> iterator = contents.iterator();
            while (iterator.hasNext()) {
                FeedContentsBean next = iterator.next();
                if (next == null || TextUtils.isEmpty(next.imageBigUrl)) {
                    iterator.remove();
                }
            }
        }

        // If no valid image is left, the row falls back to the text-only display.
        if (contents == null || contents.isEmpty()) {
            imageLayout.setVisibility(GONE);
            setContent(feedModel.getDescription());
            return;
        }

        setContent(feedModel.getDescription());
        imageLayout.setVisibility(VISIBLE);

        // 计算布局参数
        int screenWidth = DensityUtil.getScreenWidth(context);
        int feedMargin = getResources().getDimensionPixelSize(R.dimen.community_feed_margin);
        int uWidth = screenWidth;
        if (onlyShowTime) {
            uWidth -= getResources().getDimensionPixelSize(R.dimen.community_post_margin_left);
        }
        // 图片可展示的宽
        int realWidth = uWidth - feedMargin * 2;
        // 每张图片的间距
        int imageSpacing = getResources().getDimensionPixelSize(R.dimen.community_feed_image_margin);
        // 每张图片单独可展示的宽
        int imageWidth = (realWidth - imageSpacing * 2) / 3 ;
        // 双张图宽
        int dImageWidth = imageWidth * 2 + imageSpacing;

        // 一张图片，等比例适配
        if (contents.size() == 1) {
            FeedContentsBean uFeedContent = contents.get(0);
            float w = uFeedContent.width;
            float h = uFeedContent.height;
            float ratio = w / h;
            int showWidth = dImageWidth;
            // Integer division runs first: 652/3 = 217, and 217*4 = 868 is the default height,
            // which the long-image branch keeps.
            int showHeight = showWidth / 3 * 4;
            if(ratio < 0.333) {
                // 长图
                showWidth = dImageWidth;
            } else if(ratio >= 0.333 && ratio < 1) {
                // 宽高比3:4图片
                showHeight = showWidth/3*4;
                // Portrait images keep height 868 and scale the width, so ratio 0.75 gives a width
                // of 651.
                showWidth = (int)(showHeight * ratio);
            } else if(ratio == 1) {
                // 宽高比1：1图片
                showWidth = dImageWidth;
                showHeight = dImageWidth;
            } else if(ratio > 1 && ratio <= 3) {
                // 宽高比4：3图片
                showWidth = dImageWidth;
                // Landscape images keep width 652, so ratio 2 gives a height of 326.
                showHeight = (int)((float)showWidth / ratio);
            } else {
                // 宽图
                showWidth = realWidth;
                // Ratios above 3 (and NaN) span the full width at one cell's height, for example
                // 984x320.
                showHeight = imageWidth;
            }

            // LayoutParams here is LinearLayout.LayoutParams, so imageLayout's parent must be a
            // LinearLayout.
            LayoutParams layoutParams = (LayoutParams)imageLayout.getLayoutParams();
            layoutParams.width = showWidth;
            layoutParams.height = showHeight;
            imageLayout.setLayoutParams(layoutParams);

            imageCountView.setVisibility(GONE);

            // 展示图片
            bindImage(imageViews.get(0), uFeedContent, showWidth, showHeight, ratio < 0.333 || ratio > 3);
            bindImage(imageViews.get(1), null, showWidth, showHeight, false);
            bindImage(imageViews.get(2), null, showWidth, showHeight, false);
        } else {
            // 本身按照6边对齐
            int uSpacing = feedMargin * 2;
            // 图片9边对齐
            uSpacing += imageSpacing * 2;
            // 按照9边对齐后，没个图片具有的宽和高
            int uImageWidth = (screenWidth - (onlyShowTime ? getResources().getDimensionPixelSize(R.dimen.community_post_margin_left) : 0) - uSpacing) / 3;
            int uImageHeight = uImageWidth;

            LayoutParams lp = (LayoutParams)imageLayout.getLayoutParams();
            // The container takes the whole usable width, while each cell keeps the height of a
            // single square cell.
            lp.width = screenWidth - feedMargin * 2;
            if (onlyShowTime) {
                lp.width -= getResources().getDimensionPixelSize(R.dimen.community_post_margin_left);
            }
            lp.height = uImageHeight;
            imageLayout.setLayoutParams(lp);

            // The badge uses the model's total, not the filtered list, so a feed with 7 images
            // shows it even though only three slots exist.
            if (feedModel.getImgTotal() <= 3) {
                imageCountView.setVisibility(GONE);
            } else {
                imageCountView.setVisibility(VISIBLE);
                imageCountView.setText(getResources().getString(R.string.community_feed_image_count, feedModel.getImgTotal()));
            }

            // 展示图片
            for (int i = 0; i < imageViews.size(); i++) {
                FeedContentsBean uFeedContent = null;
                boolean extremeAspectRatio = false;
                if(i < contents.size()) {
                    uFeedContent = contents.get(i);
                    float w = uFeedContent.width;
                    float h = uFeedContent.height;
                    float ratio = w / h;
                    extremeAspectRatio = ratio < 0.333 || ratio > 3;
                }

                bindImage(imageViews.get(i), uFeedContent, uImageWidth, uImageHeight, extremeAspectRatio);
            }
        }
    }

    private void setupVideo() {
        videoLayout.setVisibility(VISIBLE);
        videoInfo = feedModel.getVideoInfo();

        setContent(feedModel.getDescription());

        // Width is the screen minus 32dp, clamped at 0, and the height is 9/16 of it. For example,
        // 984 gives 553.
        int showWidth = DensityUtil.getScreenWidth(context) - DensityUtil.dpToPx(context, 32.0f);
        if(showWidth < 0) {
            showWidth = 0;
        }
        int showHeight = (int)(showWidth * 0.5625);
        FeedImageLoader.resizeView(showWidth, showHeight, videoImage);
        if (videoInfo != null) {
            if (!TextUtils.isEmpty(videoInfo.getFirstFrameCover())) {
                FeedImageLoader.loadImage(showWidth, showHeight, videoInfo.getFirstFrameCover(), null, videoImage);
            }
            // Multiplying by 1000L makes the product a long, so large durations do not overflow
            // int.
            videoTime.setText(StringUtils.formatDuration(videoInfo.getDuration() * 1000L));
        }
    }

    /**
     * Loads the small image URL and lets the loader autoplay only on Wi-Fi. The tag view is looked
     * up in the slot's parent, which must be a FrameLayout for the cast to succeed.
     */
    private void bindImage(SimpleDraweeView contentView, FeedContentsBean content, int width, int height, boolean extremeAspectRatio) {
        if (content == null) {
            contentView.setVisibility(GONE);
        } else {
            String url = content.imageSmallUrl;
            contentView.setVisibility(VISIBLE);
            FeedImageLoader.loadImageAutoPlay(width, height, url, null, contentView, NetUtils.isWifiConnected(getContext()));
        }
        ImageView tagSrcImg = (ImageView) ((FrameLayout)contentView.getParent()).findViewById(R.id.img_tag);
        if(tagSrcImg != null) {
            // The tag is reset to GONE first so a tag from an earlier bind does not remain. The
            // long-image tag takes priority over the GIF tag.
            tagSrcImg.setVisibility(GONE);
            if(content != null) {
                if(extremeAspectRatio) {
                    tagSrcImg.setVisibility(VISIBLE);
                    tagSrcImg.setImageResource(R.drawable.world_tag_img_long);
                } else if (content.isGif()) {
                    tagSrcImg.setVisibility(VISIBLE);
                    tagSrcImg.setImageResource(R.drawable.world_tag_img_gif);
                }
            }
        }
    }

    /**
     * Null, empty and whitespace-only text hide the view; otherwise the trimmed text is shown.
     */
    private void setContent(String content) {
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setContent(content.trim());
        }
    }

    /**
     * Statuses 0 and 1 both show the in-progress label, and 2 and 3 both show the failed label.
     * Any other value hides the label, while the indicator's background is set in every case.
     */
    private void setAuditStatus(int auditStatus) {
        switch (auditStatus) {
            case 0:
                auditIndicator.setBackgroundResource(R.drawable.ic_post_time);
                auditView.setText(R.string.audit_status_progressing);
                auditView.setVisibility(VISIBLE);
                break;
            case 1:
                auditIndicator.setBackgroundResource(R.drawable.ic_post_time);
                auditView.setText(R.string.audit_status_progressing);
                auditView.setVisibility(VISIBLE);
                break;
            case 2:
                auditIndicator.setBackgroundResource(R.drawable.ic_post_audit);
                auditView.setText(R.string.audit_status_failed);
                auditView.setVisibility(VISIBLE);
                break;
            case 3:
                auditIndicator.setBackgroundResource(R.drawable.ic_post_audit);
                auditView.setText(R.string.audit_status_failed);
                auditView.setVisibility(VISIBLE);
                break;
            default:
                auditIndicator.setBackgroundResource(R.drawable.ic_post_time);
                auditView.setVisibility(GONE);
                break;
        }
    }

    /**
     * 隐藏删除按钮，并显示发布日期（日、年月）
     */
    public void setFeedStatus(int feedStatu, long createTime) {
        deleteView.setVisibility(GONE);
        timeView.setText(DateUtils2.formatTime(createTime, "dd"));
        monthView.setText(DateUtils2.formatTime(createTime, "yyyy.MM"));
    }

    /**
     * 设置是否显示评论
     */
    public void setCommentVisibility(boolean visible) {
        commentsContainer.setVisibility(visible ? VISIBLE : GONE);
        commentVisible = visible;
    }

    /**
     * 设置评论区域
     */
    private void setFeedComment(List<CommentDetailModel.ContentListBean> comments) {
        if (!commentVisible || CollectionUtils.isEmpty(comments)) {
            commentsContainer.setVisibility(GONE);
            return;
        }
        commentsContainer.removeAllViews();
        commentsContainer.setVisibility(VISIBLE);

        for (int i = 0; i < comments.size() && i < 2; i++) {
            final CommentDetailModel.ContentListBean comment = comments.get(i);
            String name = comment.getUserInfo().getNickName();
            if (name == null) {
                // The fixed fallback name is used so the span range below still has a length.
                name = "佚名";
            }
            String content = comment.getContent().trim();
            SpannableString contentStr = new SpannableString(name + "：" + content);
            // Only the name characters, 0 to name.length(), are clickable; tapping them reports
            // the commenter's uid, and this tap does not go through isPublishBlocked.
            contentStr.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (feedListener != null) {
                        feedListener.onCommentUserClick(comment.getUserInfo().getUid());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.color_ff1a1a1a));
                    ds.setTypeface(FontManager.getInstance().getMediumTypeface());
                    ds.setUnderlineText(false);
                }
            }, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView commentView = new TextView(getContext());
            commentView.setTextColor(getResources().getColor(R.color.color_b31a1a1a));
            commentView.setTextSize(14);
            commentView.setText(contentStr);
            commentView.setGravity(Gravity.CENTER_VERTICAL);
            commentView.setIncludeFontPadding(false);
            commentView.setLineSpacing(DensityUtil.dpToPx(context, 7), commentView.getLineSpacingMultiplier());
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            commentView.setMovementMethod(LinkMovementMethod.getInstance());

            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every row except the list's last entry gets a bottom margin. With 2 comments only
            // the first row has it; with 5, both rows do, which separates them from the tip.
            if (i < comments.size() - 1) {
                lps.bottomMargin = getResources().getDimensionPixelSize(R.dimen.community_feed_comment_bottom_margin);
            }
            commentsContainer.addView(commentView, lps);
        }

        // The tip shows the full list size in short form, for example 5 followed by the reply
        // suffix.
        if (comments.size() > 2) {
            TextView tips = new TextView(getContext());
            tips.setTextColor(getResources().getColor(R.color.color_b31a1a1a));
            tips.setTextSize(12);
            tips.setText(NumberFormatter.formatCountShort(comments.size()) + "条回复");
            tips.setGravity(Gravity.CENTER_VERTICAL);
            tips.setBackground(getResources().getDrawable(R.drawable.feed_comment_total_bg));
            tips.setPadding(DensityUtil.dpToPx(context, 8), 0, DensityUtil.dpToPx(context, 8), 0);
            tips.setIncludeFontPadding(false);
            Drawable drawable = getResources().getDrawable(R.drawable.world_post_like_arrow);
            drawable.setBounds(0, 0, DensityUtil.dpToPx(context, 5), DensityUtil.dpToPx(context, 7));
            tips.setCompoundDrawables(null, null, drawable, null);
            tips.setCompoundDrawablePadding(DensityUtil.dpToPx(context, 4));

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.community_feed_comment_indicator_height));
            commentsContainer.addView(tips, lp);

            // Uses the first comment's feedId instead of the cached feedId, and the list size as
            // the count.
            tips.setOnClickListener(v -> {
                if (feedListener != null) {
                    feedListener.onCommentCountClick(String.valueOf(comments.get(0).getFeedId()), comments.size());
                }
            });
        }
    }

    public void setFollowVisibility(boolean visible) {
        userView.setFollowVisibility(visible);
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared this way.
     */
    public void setOnFeedItemListener(FeedItemListener listener) {
        if (listener != null) {
            this.feedListener = listener;
        }
    }

    /**
     * Although named as a click, this always reports onFeedLongClick, and both long-press paths
     * lead here.
     */
    private void notifyFeedClick() {
        if (feedListener != null && feedModel != null) {
            feedListener.onFeedLongClick(feedModel);
        }
    }

    public void setDividerVisibility(boolean visible) {
        if (visible) {
            dividerView.setVisibility(VISIBLE);
        } else {
            dividerView.setVisibility(GONE);
        }
    }

    /**
     * Returns false when there is no model or the status is 0 or 3, and true otherwise. Offline, a
     * network toast is shown first and the checks continue. Status 2 sends a republish request;
     * any other blocking status shows a "still publishing" toast.
     */
    boolean isPublishBlocked() {
        if (feedModel == null || feedModel.feedStatu == 0 || feedModel.feedStatu == 3) {
            return false;
        }
        if (!NetUtils.isNetworkAvailable(context)) {
            ToastUtils2.showToast(context, "网络未连接，请检查网络设置");
        }
        if (feedModel.feedStatu == 2) {
            PrePublishBean bean = new PrePublishBean();
            bean.preFeedId = feedModel.feedId;
            retryPublish(bean.preFeedId, feedModel.feedStatu);
        } else {
            ToastUtils2.showToast(context, "发布中，还不能操作哦");
        }
        return true;
    }

    /**
     * Builds a MarchManager request for the FeedPublishComponent retry action, passes the id and
     * status under fixed keys, and runs it right away.
     */
    void retryPublish(long feedId, int feedStatus) {
        MarchManager.RequestBuilder builder = MarchManager.createRequest("FeedPublishComponent", context, "ACTION_RETRY_CACHE_FEED");
        builder.putLong("FEED_ID", feedId);
        builder.putInt("FEED_STATU", feedStatus);
        builder.build().run();
    }
}
