/*
 * A comment row that inflates its layout into itself and binds one
 * CommentDetailModel.ContentListBean to the author's name, avatar, level, member colour, like
 * state, relative post time and text. The nested replies go to a ViewerVideoCommentReplyContainer.
 * Taps and long presses are forwarded to a ContentCallback, which is taken from the Context when
 * it implements that interface, or set through setIVerticalVideoCommentItem. Each callback
 * receives the last bound comment and the stored isVip flag, so a callback fired before any
 * setData gets a null comment.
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
import com.iqiyi.acg.videocomponent.listenerAux.ContentCallback;
import com.iqiyi.commonwidget.feed.TimeFormatter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public class ViewerVideoCommentItem extends FrameLayout implements View.OnClickListener {
    private TextView userName;
    private TextView contentText;
    private TextView postTime;
    private TextView likeCount;
    private View likeLayout;
    FeedSmallUserAvatarView avatarView;
    ImageView likeIcon;
    ImageView levelIcon;
    ImageView memberIcon;
    private View itemView;
    /**
     * The comment last bound by setData, passed to every callback. setData also reads it once
     * more, before replacing it, to decide whether the avatar must be reloaded.
     */
    private CommentDetailModel.ContentListBean comment;
    private ContentCallback listener;
    /**
     * Only the two-argument setData writes this; the one-argument overload keeps whatever value
     * was set before.
     */
    boolean isVip;
    private ViewerVideoCommentReplyContainer replyContainer;

    public ViewerVideoCommentItem(@NonNull Context context) {
        this(context, false);
    }

    public ViewerVideoCommentItem(@NonNull Context context, boolean isHalfScreen) {
        this(context, null, isHalfScreen);
    }

    public ViewerVideoCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, boolean isHalfScreen) {
        this(context, attrs, 0, isHalfScreen);
    }

    public ViewerVideoCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean isHalfScreen) {
        super(context, attrs, defStyleAttr);

        // The instanceof test already rejects null. A listener installed later through
        // setIVerticalVideoCommentItem replaces this one.
        if (context != null && context instanceof ContentCallback) {
            final ContentCallback listener = (ContentCallback)context;
            setIVerticalVideoCommentItem(listener);
        }

        // Inflating with this view as the root attaches the layout and returns the root, so
        // itemView is this view itself.
        itemView = FrameLayout.inflate(context, R.layout.viewer_video_comment_item, this);

        initViews();
    }

    private void initViews() {
        userName = itemView.findViewById(R.id.tv_feed_user_name);
        postTime = itemView.findViewById(R.id.tv_feed_post_time);
        likeCount = itemView.findViewById(R.id.comment_like_count);
        likeLayout = itemView.findViewById(R.id.comment_like_layout);
        avatarView = itemView.findViewById(R.id.feed_avatar_view);
        levelIcon = itemView.findViewById(R.id.iv_feed_user_level);
        memberIcon = itemView.findViewById(R.id.iv_feed_user_member);
        likeIcon = itemView.findViewById(R.id.iv_comment_like_icon);
        contentText = itemView.findViewById(R.id.content);
        replyContainer = itemView.findViewById(R.id.commentReplyContainer);

        userName.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        postTime.setOnClickListener(this);
        likeLayout.setOnClickListener(this);

        // Taps on the row outside the four child views reach the final else branch of onClick.
        this.setOnClickListener(this);

        // Returning true consumes the long press, so no click follows it; the callback gets the
        // comment, the "nickname:content" text and isVip.
        setOnLongClickListener(v -> {
            if(listener != null)
                listener.updateContent(comment , getDialogContent() ,isVip);
            return true;
        });
    }

    /**
     * Builds the text for the long-press callback: nickname "A" and content "hi" give "A:hi", a
     * missing nickname gives "hi", and both missing give "".
     */
    private String getDialogContent()
    {
        String username = "";
        if(comment != null && comment.getUserInfo() != null && !TextUtils.isEmpty(comment.getUserInfo().getNickName()))
        {
            username = comment.getUserInfo().getNickName() + ":";
        }
        String contentOfComment = username;
        if(comment != null && !TextUtils.isEmpty(comment.getContent()))
        {
            contentOfComment += comment.getContent();
        }
        return contentOfComment;
    }

    /**
     * Name, avatar and time go to setContentSelected; the like area goes to onContentClick; any
     * other view routed here, in practice the row itself, goes to setContentLiked.
     */
    @Override
    public void onClick(View v) {
        if(v == userName || v == avatarView || v == postTime) {
            if (listener != null)
                listener.setContentSelected(comment, isVip);
        }
        else if(v == likeLayout)
        {
            if(listener != null)
                listener.onContentClick(comment);
        }
        else
        {
            if(listener != null)
                listener.setContentLiked(comment, isVip);
        }
    }

    public void setAvatar(String avatarUrl) {
        avatarView.setImageURI(avatarUrl);
    }

    public void setData(CommentDetailModel.ContentListBean comment, boolean isVip)
    {
        this.isVip = isVip;
        setData(comment);
    }

    public void setIVerticalVideoCommentItem(ContentCallback iVerticalVideoCommentItem) {
        this.listener = iVerticalVideoCommentItem;
    }

    public void setIconFrame(String iconFrameUrl) {
        avatarView.setIconFrame(iconFrameUrl);
    }

    public void setIconTalent(int intType) {
        // Only bit 1 (value 2) of the type is tested: 3 gives 2 and shows the badge, 1 gives 0 and
        // hides it.
        int type = intType & 2;
        avatarView.setTalentIcon(type > 0);
    }

    public void setLevel(int level) {
        // Levels 0 to 15 pick a drawable level of the icon; anything else, for example -1 or 16,
        // hides the icon.
        if (level >= 0 && level <= 15) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageLevel(level);
        } else {
            levelIcon.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean member) {
        // The member badge is always hidden here; membership only changes the name colour.
        memberIcon.setVisibility(GONE);
        if (member) {
            userName.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.community_item_user_vip_name));
        } else {
            userName.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.color_999999));
        }
    }

    public void setName(String name) {
        // An empty name leaves the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(name)) {
            userName.setText(name);
        }

    }

    public void setTime(long time) {
        // The relative time is computed against the clock at bind time and is not refreshed
        // afterwards.
        postTime.setText(TimeFormatter.formatRelativeTime(time, System.currentTimeMillis()));
    }

    public void setData(CommentDetailModel.ContentListBean comment)
    {
        // A null comment is ignored, and the view keeps showing the previous comment.
        if(comment == null)
            return;

        // Must run before this.comment is overwritten, because it reads the previous comment's
        // icon URL.
        String pastIconUrl = (this.comment != null && this.comment.getUserInfo() != null)?this.comment.getUserInfo().getIcon():null;
        this.comment = comment;

        replyContainer.setVisibility((comment.getChildrenList()!=null&&comment.getChildrenList().hasChildComment())?View.VISIBLE:View.GONE);

        // Without user info, the name, avatar, level and badges keep the values from the previous
        // bind.
        if(comment.getUserInfo() != null) {
            // only reload the avatar when the icon url changed
            if(!TextUtils.equals(comment.getUserInfo().getIcon(), pastIconUrl))
            setAvatar(comment.getUserInfo().getIcon());
            setName(comment.getUserInfo().getNickName());
            setLevel(comment.getUserInfo().getUserLevel());
            setIconTalent(comment.getUserInfo().getUserComicType());
            setIconFrame(comment.getUserInfo().getIconFrameUrl());
            setMember(comment.getUserInfo().isMonthlyMember());
        }


        // The server marks a liked comment with isLike == 1; any other value counts as not liked.
        updateLike(comment.getIsLike() == 1, comment.getLikes());

        setTime(comment.getCtime());

        contentText.setText(comment.getContent());

        // Replies are bound only when a content list exists; otherwise the container keeps its old
        // rows.
        if(comment.getChildrenList() != null && comment.getChildrenList().getContentList() != null)
        {
            replyContainer.setData(comment.getChildrenList());
        }
    }

    void updateLike(boolean isLiked, long count) {
        // The icon and the count share one selected state; a count of zero or less shows a fixed
        // label instead of a number.
        likeIcon.setSelected(isLiked);
        likeCount.setSelected(isLiked);
        likeCount.setText(count <= 0 ? "赞" : NumberFormatter.formatCountShort(count));
    }
}
