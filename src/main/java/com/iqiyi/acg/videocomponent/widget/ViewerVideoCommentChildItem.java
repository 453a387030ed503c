/*
 * Row view for one comment reply. setData fills the avatar, name, badges, like state, relative
 * time and HTML content from a ContentListBean. Taps are forwarded to a ContentCallback, taken
 * from the constructor's context or set through setIVerticalVideoCommentItem. Clicks on the name,
 * avatar or time call setContentSelected, the like area calls onContentClick, and any other click
 * on the row calls setContentLiked. A long press calls updateContent with a name-and-text string.
 * Each callback receives the current bean, and those that take it also receive isHighlighted.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.FeedMirroUserAvatarView;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.listenerAux.ContentCallback;
import com.iqiyi.commonwidget.feed.TimeFormatter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public class ViewerVideoCommentChildItem extends FrameLayout implements View.OnClickListener {
    FeedMirroUserAvatarView avatarView;
    ImageView levelIcon;
    ImageView memberIcon;
    ImageView likeIcon;
    private TextView nameView;
    private TextView timeView;
    private TextView likeCountView;
    private View likeLayout;
    private TextView contentView;

    private View rootView;

    private CommentDetailModel.ContentListBean contentBean;
    private ContentCallback listener;

    /**
     * Passed back in each listener call that takes it; set by setData(bean, isHighlighted).
     */
    boolean isHighlighted;

    public ViewerVideoCommentChildItem(@NonNull Context context) {
        this(context, false);
    }

    public ViewerVideoCommentChildItem(@NonNull Context context, boolean isHighlighted) {
        this(context, null, isHighlighted);
    }

    public ViewerVideoCommentChildItem(@NonNull Context context, @Nullable AttributeSet attrs, boolean isHighlighted) {
        this(context, attrs, 0, isHighlighted);
    }

    public ViewerVideoCommentChildItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, boolean isHighlighted) {
        super(context, attrs, defStyleAttr);
        // The host context becomes the listener when it implements ContentCallback. Otherwise taps
        // do nothing until setIVerticalVideoCommentItem is called.
        if (context != null && context instanceof ContentCallback) {
            setIVerticalVideoCommentItem((ContentCallback) context);
        }
        // inflate with this as the parent attaches the layout and returns this view, so rootView
        // is the item itself.
        rootView = inflate(context, R.layout.vertical_video_comment_child_item, this);
        bindViews();
    }

    private void bindViews() {
        nameView = rootView.findViewById(R.id.tv_feed_user_name);
        timeView = rootView.findViewById(R.id.tv_feed_post_time);
        likeCountView = rootView.findViewById(R.id.comment_like_count);
        likeLayout = rootView.findViewById(R.id.comment_like_layout);
        avatarView = rootView.findViewById(R.id.feed_avatar_view);
        levelIcon = rootView.findViewById(R.id.iv_feed_user_level);
        memberIcon = rootView.findViewById(R.id.iv_feed_user_member);
        likeIcon = rootView.findViewById(R.id.iv_comment_like_icon);
        contentView = rootView.findViewById(R.id.content);

        nameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        likeLayout.setOnClickListener(this);

        setOnClickListener(this);

        // Returns true even without a listener, so a long press is always consumed.
        setOnLongClickListener(v -> {
            if (listener != null) {
                listener.updateContent(contentBean, getDialogContent(), isHighlighted);
            }
            return true;
        });
    }

    /**
     * Builds the nickname, a colon, then the content; e.g. nickname foo and content hi give
     * foo:hi. A missing nickname leaves just the content, and when both are missing the result is
     * an empty string.
     */
    private String getDialogContent() {
        String userName = "";
        if (contentBean != null && contentBean.getUserInfo() != null && !TextUtils.isEmpty(contentBean.getUserInfo().getNickName())) {
            userName = contentBean.getUserInfo().getNickName() + ":";
        }
        if (contentBean != null && !TextUtils.isEmpty(contentBean.getContent())) {
            userName = userName + contentBean.getContent();
        }
        return userName;
    }

    @Override
    public void onClick(View v) {
        if (v == nameView || v == avatarView || v == timeView) {
            if (listener != null) {
                listener.setContentSelected(contentBean, isHighlighted);
            }
        } else if (v == likeLayout) {
            if (listener != null) {
                listener.onContentClick(contentBean);
            }
        } else {
            if (listener != null) {
                listener.setContentLiked(contentBean, isHighlighted);
            }
        }
    }

    public void setAvatar(String url) {
        avatarView.setImageURI(url);
    }

    public void setData(CommentDetailModel.ContentListBean bean, boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
        setData(bean);
    }

    public void setIVerticalVideoCommentItem(ContentCallback listener) {
        this.listener = listener;
    }

    public void setIconFrame(String iconFrameUrl) {
        avatarView.setIconFrame(iconFrameUrl);
    }

    public void setIconTalent(int mask) {
        // Tests the bit with value 2: mask 3 shows the talent icon, while mask 1 hides it.
        avatarView.setTalentIcon((mask & 2) > 0);
    }

    public void setLevel(int level) {
        // Levels 0 to 15 are set as the image's drawable level; anything else, such as -1 or 16,
        // hides the icon.
        if (level >= 0 && level <= 15) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setImageLevel(level);
        } else {
            levelIcon.setVisibility(View.GONE);
        }
    }

    @SuppressLint("ResourceType")
    public void setMember(boolean isMember) {
        //隐藏member标识
        memberIcon.setVisibility(GONE);

        // Only the name colour reflects membership, because the member icon is hidden just above.
        if (isMember) {
            // 会员用户名颜色
            nameView.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.community_item_user_vip_name));
        } else {
            nameView.setTextColor(getResources().getColor(com.iqiyi.acg.publicresources.R.color.color_999999));
        }
    }

    public void setName(String userName) {
        // An empty name keeps the previous text, which remains visible when the view is reused for
        // another comment.
        if (!TextUtils.isEmpty(userName)) {
            nameView.setText(userName);
        }
    }

    public void setTime(long timeStamp) {
        // The time is shown relative to the device clock at bind time.
        timeView.setText(TimeFormatter.formatRelativeTime(timeStamp, System.currentTimeMillis()));
    }

    public void setData(CommentDetailModel.ContentListBean bean) {
        if (bean == null) return;

        // The previous bean's icon URL is read before contentBean is replaced. setAvatar then runs
        // only when the new URL differs, so rebinding the same user does not set the image again.
        String preAvatar = null;
        if (contentBean != null && contentBean.getUserInfo() != null) {
            preAvatar = contentBean.getUserInfo().getIcon();
        }
        contentBean = bean;
        // Without user info, the avatar, name, badges and name colour keep their values from the
        // previous bean.
        if (bean.getUserInfo() != null) {
            if (!TextUtils.equals(bean.getUserInfo().getIcon(), preAvatar))
                setAvatar(bean.getUserInfo().getIcon());
            setName(bean.getUserInfo().getNickName());
            setIconTalent(bean.getUserInfo().getUserComicType());
            setIconFrame(bean.getUserInfo().getIconFrameUrl());
            setMember(bean.getUserInfo().isMonthlyMember());
        }

        // A reply target adds an HTML prefix with its nickname in a grey font. The whole string is
        // parsed by Html.fromHtml below, so markup in names or content is rendered as HTML.
        String toUserName = (bean.getToUserInfo() != null ? ("回复 <font color=#666666>" + bean.getToUserInfo().getNickName() + "</font>: ") : "");

        // A getIsLike value of 1 means liked; any other value shows the unliked state.
        setLikeState(bean.getIsLike() == 1, bean.getLikes());
        setTime(bean.getCtime());

        String content = toUserName + bean.getContent();
        contentView.setText(Html.fromHtml(content));
    }

    void setLikeState(boolean isLike, long likeCount) {
        likeIcon.setSelected(isLike);
        likeCountView.setSelected(isLike);
        // A count of zero or below shows the like label instead of a number.
        likeCountView.setText(likeCount <= 0 ? "赞" : NumberFormatter.formatCountShort(likeCount));
    }
}
