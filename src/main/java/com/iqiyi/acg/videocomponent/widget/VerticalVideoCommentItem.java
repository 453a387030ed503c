/*
 * One row of the vertical comment list, showing a top-level comment's author, relative time, like
 * state and text, plus a reply container with the replies loaded so far. setData binds a
 * FlatCommentBean, which the row keeps and edits in place when the like area is tapped. Clicks are
 * passed to a FlatCommentCallback, taken from the context when the context implements it or set
 * through setIVerticalVideoCommentItem, and the reply container's more-click asks that callback
 * for the next page of replies.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FeedSmallUserAvatarView;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.VideoDetailCallback;
import com.iqiyi.acg.videocomponent.listenerAux.FlatCommentCallback;
import com.iqiyi.commonwidget.feed.TimeFormatter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

public class VerticalVideoCommentItem extends FrameLayout implements View.OnClickListener, VerticalVideoCommentReplyContainer.IVerticalChildComment {
    private TextView contentText;
    Context context;
    View rootView;
    ImageView likeIcon;
    FeedSmallUserAvatarView avatarView;
    ImageView levelImage;
    ImageView memberImage;
    private TextView userNameText;
    private TextView postTimeText;
    private View likeLayout;
    private TextView likeCountText;
    private VerticalVideoCommentReplyContainer replyContainer;
    /**
     * Bean last bound by setData; a tap on the like area changes it in place.
     */
    private FlatCommentBean commentBean;
    private FlatCommentCallback listener;
    private CommentDetailModel replyDetail;
    /**
     * Last reply page loaded for this comment, copied from the bean in setData; onMoreClick asks
     * for the page after it.
     */
    private int childPageNum = 0;

    public VerticalVideoCommentItem(@NonNull Context context ) {
        this(context, false);
    }

    public VerticalVideoCommentItem(@NonNull Context context, boolean isGif) {
        this(context, null, isGif);
    }

    public VerticalVideoCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, boolean isGif) {
        this(context, attrs, 0, isGif);
    }

    public VerticalVideoCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle, boolean isGif) {
        super(context, attrs, defStyle);
        this.context = context;
        // When the host context is a FlatCommentCallback it becomes the listener at once;
        // otherwise clicks are ignored until setIVerticalVideoCommentItem is called.
        if (context != null && context instanceof FlatCommentCallback) {
            setIVerticalVideoCommentItem(((FlatCommentCallback) context));
        }
        rootView = inflate(context, R.layout.vertical_video_comment_item, this);
        initViews();
    }

    private void initViews() {
        userNameText = rootView.findViewById(R.id.tv_feed_user_name);
        postTimeText = rootView.findViewById(R.id.tv_feed_post_time);
        likeCountText = rootView.findViewById(R.id.comment_like_count);
        likeLayout = rootView.findViewById(R.id.comment_like_layout);
        avatarView = rootView.findViewById(R.id.feed_avatar_view);
        levelImage = rootView.findViewById(R.id.iv_feed_user_level);
        memberImage = rootView.findViewById(R.id.iv_feed_user_member);
        likeIcon = rootView.findViewById(R.id.iv_comment_like_icon);
        contentText = rootView.findViewById(R.id.content);
        replyContainer = rootView.findViewById(R.id.commentReplyContainer);
        replyContainer.setIVerticalChildComment(this);

        userNameText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        postTimeText.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        this.setOnClickListener(this);
    }

    /**
     * Builds the nick name and content joined by a colon, dropping either part when empty; for
     * example nick name N and content C give N:C, and with no name just C.
     */
    private String getDialogContent() {
        String replyTarget = "";

        if (commentBean != null && commentBean.getUser() != null
                && !TextUtils.isEmpty(commentBean.getUser().getNickName())) {
            replyTarget = commentBean.getUser().getNickName() + ":";
        }

        if (commentBean != null && !TextUtils.isEmpty(commentBean.getContent())) {
            replyTarget += commentBean.getContent();
        }

        return replyTarget;
    }

    @Override
    public void onClick(View v) {
        // Name, avatar and time taps go to onLikeComment; the like area has its own branch, and
        // every other tap on the row goes to onReplyComment.
        if (v == userNameText || v == avatarView || v == postTimeText) {
            if (listener != null) {
                listener.onLikeComment(commentBean);
            }
        } else if (v == likeLayout) {
            // With a VideoDetailCallback context and no login, the controls are hidden and the
            // like is not applied; other contexts skip this check.
            if (context instanceof VideoDetailCallback) {
                if (!((VideoDetailCallback) context).isLogin()) {
                    ((VideoDetailCallback) context).hideControls();
                    return;
                }
            }
            // Flips the like locally and redraws before the listener hears of it, e.g. 3 likes
            // while liked become 2 and unliked.
            commentBean.setLikes(commentBean.getIsLike() == 1 ?
                    commentBean.getLikes() - 1 : commentBean.getLikes() + 1);
            commentBean.setIsLike(commentBean.getIsLike() == 1 ? 0 : 1);
            updateLikeState(commentBean.getIsLike() == 1, commentBean.getLikes());
            if (listener != null) {
                listener.onDeleteComment(commentBean);
            }
        } else {
            if (listener != null) {
                listener.onReplyComment(commentBean);
            }
        }
    }

    public void setAvatar(String avatar) {
        avatarView.setImageURI(avatar);
    }

    /**
     * A null bean leaves the row as it is. The avatar reloads only when the icon URL differs from
     * the previously bound bean's, so a reused row with the same user keeps its image.
     */
    public void setData(FlatCommentBean commentBean, boolean tryLoadReplyList) {
        if (commentBean == null) {
            return;
        }
        childPageNum = commentBean.getChildPageNum();
        String originIconUrl = this.commentBean != null && this.commentBean.getUser() != null ?
                this.commentBean.getUser().getIcon() : null;
        this.commentBean = commentBean;
        // With no user object, name, level and badges keep what an earlier bind set.
        if (commentBean.getUser() != null){
            if (!TextUtils.equals(commentBean.getUser().getIcon(), originIconUrl)) {
                setAvatar(commentBean.getUser().getIcon());
            }
            setName(commentBean.getUser().getNickName());
            setLevel(commentBean.getUser().getLevel());
            setIconTalent(commentBean.getUser().getType());
            setIconFrame(commentBean.getUser().getIconFrameUrl());
            setMember(commentBean.getUser().isVip());
        }
        updateLikeState(commentBean.getIsLike() == 1, commentBean.getLikes());
        setTime(commentBean.getCtime());
        contentText.setText(commentBean.getContent());
        // Replies show only when tryLoadReplyList is true and the bean has a reply list; one
        // CommentDetailModel is reused across binds.
        if (tryLoadReplyList && commentBean.getComments() != null) {
            if (replyDetail == null) {
                replyDetail = new CommentDetailModel();
            }
            replyDetail.setContentList(commentBean.getComments());
            replyDetail.setTotal(commentBean.getCommentTotal());
            replyDetail.setIsEnd(commentBean.isChildEnd());
            replyContainer.setData(replyDetail);
        } else {
            replyContainer.setVisibility(GONE);
        }
    }

    /**
     * Replaces any listener taken from the context.
     */
    public void setIVerticalVideoCommentItem(FlatCommentCallback listener) {
        this.listener = listener;
    }

    public void setIconFrame(String iconFrameUrl) {
        avatarView.setIconFrame(iconFrameUrl);
    }

    public void setIconTalent(int type) {
        // Bit 0x02 of the user type turns the talent mark on; e.g. type 3 sets it and type 1 does
        // not.
        if ((type & 0x02) > 0) {
            avatarView.setTalentIcon(true);
        } else {
            avatarView.setTalentIcon(false);
        }
    }

    public void setLevel(int level) {
        // Levels 0 to 15 select the image's drawable level; any other value hides the image.
        if (level < 0 || level > 15) {
            levelImage.setVisibility(GONE);
        } else {
            levelImage.setVisibility(VISIBLE);
            levelImage.setImageLevel(level);
        }
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean isMember) {
        // The member badge is always hidden; membership only changes the name colour.
        memberImage.setVisibility(GONE);
        if (isMember) {
            userNameText.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.community_item_user_vip_name));
        } else {
            userNameText.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.color_999999));
        }
    }

    public void setName(String nickName) {
        // An empty name leaves the current text in place.
        if (!TextUtils.isEmpty(nickName)) {
            userNameText.setText(nickName);
        }
    }

    public void setTime(long timestampInSeconds) {
        // The stored timestamp is passed with the current time in milliseconds for TimeFormatter
        // to produce relative text.
        String relativeTime = TimeFormatter.formatRelativeTime(timestampInSeconds, System.currentTimeMillis());
        postTimeText.setText(relativeTime);
    }

    void updateLikeState(boolean liked, long likes) {
        likeIcon.setSelected(liked);
        likeCountText.setSelected(liked);
        // A count of zero or less shows the fixed label text instead of a number; the selected
        // state drives the icon and text look.
        likeCountText.setText(likes <= 0 ? "赞" : NumberFormatter.formatCountShort(likes));
    }

    @Override
    public void onMoreClick(boolean hasMore) {
        if (this.listener != null){
            // Asks for page childPageNum + 1 with size 8, e.g. after page 1 it requests page 2 for
            // this comment's id.
            listener.updateCommentState(hasMore, commentBean.getId(), childPageNum + 1, 8);
        }
    }
}
