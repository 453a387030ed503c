/*
 * Shows one top-level comment: avatar and frame, name, relative time, like count and state, the
 * text, and an optional preview of nested replies. The layout is inflated once, and each setData
 * call rebinds the views from a ContentListBean and keeps that bean in a field. The click,
 * long-click, like and user handlers read that field when they fire. Each user action goes to one
 * CommentActionListener along with the current hot flag. That listener comes from the Context when
 * it implements the interface, or from setOnFlatCommentItemListener, and the reply container's
 * callbacks are relayed to it.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.commonwidget.feed.TimeFormatter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public class FlatCommentItem extends FrameLayout {
    private View lineView;
    private View itemView;
    private RelativeLayout userInfoContainer;
    private SimpleDraweeView userAvatar;
    private TextView userName;
    private SimpleDraweeView userFrame;
    private TextView commentTime;
    private LinearLayout likeContainer;
    private TextView likeCount;
    private ImageView likeButton;
    private TextView contentView;
    private FlatCommentReplyContainer replyContainer;

    /**
     * When false, setData leaves the reply container's visibility and data untouched; it is
     * package-visible and also set through setChildEnable.
     */
    boolean childEnabled = true;

    /**
     * The last bean given to setData; the click handlers read this field at click time, so they
     * always act on the most recent binding and see null before the first one.
     */
    private CommentDetailModel.ContentListBean data;
    private CommentActionListener listener;
    /**
     * Read by every handler when it fires rather than captured, so after setData replaces it from
     * the bean, later callbacks report the new value.
     */
    private boolean hot;

    public FlatCommentItem(@NonNull Context context) {
        this(context, false);
    }

    public FlatCommentItem(@NonNull Context context, boolean hot) {
        this(context, null, hot);
    }

    public FlatCommentItem(@NonNull Context context,
                           @Nullable AttributeSet attrs, boolean hot) {
        this(context, attrs, 0, hot);
    }

    public FlatCommentItem(@NonNull Context context,
                           @Nullable AttributeSet attrs, int defStyleAttr, boolean hot) {
        super(context, attrs, defStyleAttr);
        this.hot = hot;

        // A hosting Context that implements CommentActionListener becomes the listener
        // automatically; a later setOnFlatCommentItemListener call replaces it.
        if (context instanceof CommentActionListener) {
            setOnFlatCommentItemListener((CommentActionListener) context);
        }
        // With this view passed as root, the layout is attached to it and the root is returned, so
        // itemView is this item itself.
        itemView = FrameLayout.inflate(context, R.layout.flat_view_comment_item, this);
        bindViews();
    }

    private void bindViews() {
        lineView = itemView.findViewById(R.id.line);
        userInfoContainer = itemView.findViewById(R.id.user_info_container);
        userAvatar = itemView.findViewById(R.id.user_avatar);
        userName = itemView.findViewById(R.id.user_name);
        userFrame = itemView.findViewById(R.id.user_frame);
        TextView commentFloor = itemView.findViewById(R.id.comment_floor);
        commentTime = itemView.findViewById(R.id.comment_time);
        likeContainer = itemView.findViewById(R.id.like_container);
        likeCount = itemView.findViewById(R.id.like_count);
        likeButton = itemView.findViewById(R.id.like_btn);
        contentView = itemView.findViewById(R.id.content);
        replyContainer = itemView.findViewById(R.id.commentReplyContainer);
        // The hot value from construction is passed to both reply rows before any data is bound.
        replyContainer.setHot(hot);

        // Reply rows report user taps and the container reports taps on the reply area; both are
        // relayed to the item's listener with the current hot flag.
        replyContainer.setReplyContainerListener(new CommentContentListener() {
            @Override
            public void onUserSelected(String uid) {
                if (listener != null) {
                    listener.onUserStateChanged(uid, hot);
                }
            }

            @Override
            public void onContentSelected(CommentDetailModel.ContentListBean data) {
                if (listener != null) {
                    listener.onContentLiked(data, hot);
                }
            }
        });

        // A plain click passes the bound bean and the "nickname:content" string from
        // getDialogContent.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onReplyAdded(data, getDialogContent(), hot);
            }
        });

        // Returning true consumes the long press, so no plain click fires after it.
        setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onReplyRemoved(data, getDialogContent(), hot);
            }
            return true;
        });

        likeContainer.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContentStateChanged(data, hot);
            }
        });
    }

    public void setData(CommentDetailModel.ContentListBean data) {
        this.setData(data, null);
    }

    /**
     * Builds "nickname:content" and drops either part when it is missing or empty, e.g. "Ann" and
     * "hi" give "Ann:hi", a missing nickname gives just "hi", and no bean gives "".
     */
    private String getDialogContent() {
        StringBuilder builder = new StringBuilder();
        if (data != null && data.getUserInfo() != null && !TextUtils.isEmpty(data.getUserInfo().getNickName())) {
            builder.append(data.getUserInfo().getNickName());
            builder.append(":");
        }
        if (data != null && !TextUtils.isEmpty(data.getContent())) {
            builder.append(data.getContent());
        }
        return builder.toString();
    }

    /**
     * A null bean is ignored and the previous binding stays on screen. The uid argument only
     * decides whether the text is shown with a "reply to" prefix.
     */
    public void setData(CommentDetailModel.ContentListBean data, String uid) {
        if (data == null) {
            return;
        }
        String oldIcon = null;
        // The previous avatar URL is captured before the bean is replaced, so an unchanged icon is
        // not set again on the avatar view.
        if (this.data != null
                && this.data.getUserInfo() != null) {
            oldIcon = this.data.getUserInfo().getIcon();
        }
        this.data = data;
        hot = data.isHot();

        // The container is shown only when the children list reports a child comment.
        if (childEnabled) {
            replyContainer.setVisibility(data.getChildrenList() != null
                    && data.getChildrenList().hasChildComment() ? VISIBLE : GONE);
        }

        boolean replyMyComment = false;
        if (data.getUserInfo() != null) {
            final CommentDetailModel.ContentListBean.UserInfoBean userInfo = data.getUserInfo();
            if (!TextUtils.equals(userInfo.getIcon(), oldIcon)) {
                userAvatar.setImageURI(userInfo.getIcon());
            }

            // True only when a uid is given, the bean has a target user, and that target's uid
            // differs from the given uid; a null uid always gives plain content.
            replyMyComment = uid != null && data.getToUserInfo() != null && !TextUtils.equals(data.getToUserInfo().getUid(), uid);

            userName.setText(userInfo.getNickName());
            userFrame.setImageURI(userInfo.getIconFrameUrl());
            // Without a uid, the header listener is cleared so a recycled view does not keep the
            // previous user's click target.
            if (!TextUtils.isEmpty(userInfo.getUid())) {
                userInfoContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUserStateChanged(userInfo.getUid(), hot);
                        }
                    }
                });
            } else {
                userInfoContainer.setOnClickListener(null);
            }
        }
        // A count of zero shows a fixed label instead of "0"; any other count is shown as a
        // number, e.g. 12 shows "12".
        likeCount.setText(data.getLikes() == 0 ? "喜欢" : String.valueOf(data.getLikes()));
        // Only the value 1 counts as liked; every other value shows the normal icon.
        if (data.getIsLike() == 1) {
            likeButton.setImageResource(R.drawable.ic_like_28_pressed);
        } else {
            likeButton.setImageResource(R.drawable.ic_like_28_normal);
        }
        // The creation time is formatted relative to the current clock at bind time, so it is not
        // refreshed until setData runs again.
        commentTime.setText(TimeFormatter.formatRelativeTime(data.getCtime(), System.currentTimeMillis()));

        if (replyMyComment) {
            SpannableStringBuilder builder = new SpannableStringBuilder();

            // A missing or empty target nickname falls back to a fixed placeholder, so the span
            // range below is never built from a null name.
            String name  = "未知用户";
            if (data.getToUserInfo() != null){
                name =  data.getToUserInfo().getNickName();
            }
            if (TextUtils.isEmpty(name) ){
                name = "未知用户";
            }
            builder.append("回复 ")
                    .append(name)
                    .append("：")
                    .append(data.getContent() != null ? data.getContent() : "");
            // The prefix "回复 " is three characters, so the name occupies 3 to 3 + name length;
            // e.g. the name "Ann" gives the span 3 to 6.
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null && data.getToUserInfo() != null) {
                        listener.onUserStateChanged(data.getToUserInfo().getUid(), hot);
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // A fixed blue with no underline marks the target name as tappable.
                    ds.setColor(Color.parseColor("#63A7E0"));
                    ds.setUnderlineText(false);
                }
            }, 3, 3 + name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            contentView.setText(builder);
            // Without a link movement method, a ClickableSpan in a TextView receives no taps.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            contentView.setText(data.getContent());
        }
        if (childEnabled) {
            // Children are bound only when a children list exists; the container itself hides when
            // that list holds no content.
            if (data.getChildrenList() != null) {
                replyContainer.setData(data);
            }
        }
    }

    public void setChildEnable(boolean enable){
        childEnabled = enable;
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the divider line.
     */
    public void setLineVisible(int visible) {
        if (lineView != null) {
            lineView.setVisibility(visible);
        }
    }

    public void setOnFlatCommentItemListener(CommentActionListener listener) {
        this.listener = listener;
    }
}
