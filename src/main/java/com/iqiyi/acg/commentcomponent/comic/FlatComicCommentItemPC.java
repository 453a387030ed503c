/*
 * Renders one flat comic comment row for the reader PC layout, working like FlatComicCommentItem
 * but inflating view_flat_comic_comment_item_pc and embedding a CommentItemUserViewReaderPC; it
 * binds no separator line. setData stores a FlatCommentBean and fills the author, content and
 * count views. User input reaches onClick, onLongClick or the CommentItemListener callbacks, which
 * forward the stored bean to an optional ItemClickListener. toggleLike updates the bean and views
 * locally before reporting the change. setData should come before input, because the handlers read
 * the stored bean.
 */
package com.iqiyi.acg.commentcomponent.comic;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.ActivityLauncher;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.commonwidget.comment.CommentItemListener;
import com.iqiyi.commonwidget.comment.CommentItemUserViewReaderPC;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

public class FlatComicCommentItemPC extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, CommentItemListener {
    /**
     * Set by setData and null before it; toggleLike mutates this same object, so the caller's
     * reference reflects like changes.
     */
    FlatCommentBean data;

    CommentItemUserViewReaderPC userView;
    TextView contentView;
    ImageView likeIcon;
    TextView likeCountView;
    TextView replyCountView;
    /**
     * Optional; each forward checks it for null, so events are silently dropped until one is set.
     */
    ItemClickListener itemClickListener;

    private Context context;
    private View rootView;
    private View footerDivider;
    private View likeAction;
    private View replyAction;

    public FlatComicCommentItemPC(@NonNull Context context) {
        this(context, null);
    }

    public FlatComicCommentItemPC(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatComicCommentItemPC(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // With this as root the layout is attached to the item and inflate returns the item, so
        // rootView is this view and its click listener spans the whole row.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_flat_comic_comment_item_pc, this);
        rootView.setOnClickListener(this);

        // Runs after inflation because every lookup goes through rootView.
        bindViews();
    }

    /**
     * Opens the author's personal center with the author id under user_id; skipped while no bean
     * is set.
     */
    private void openUserCenter() {
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("user_id", data.getUid());
            ActivityLauncher.launch(getContext(), "personal_center",bundle);
        }
    }

    private void bindViews() {
        likeAction = rootView.findViewById(R.id.fablous_action);
        replyAction = rootView.findViewById(R.id.reply_action);

        userView = rootView.findViewById(R.id.comment_user_view);
        contentView = rootView.findViewById(R.id.comment_content);

        likeIcon = rootView.findViewById(R.id.like_ic);
        likeCountView = rootView.findViewById(R.id.like_count);
        replyCountView = rootView.findViewById(R.id.reply_count);

        footerDivider = rootView.findViewById(R.id.footer_divider);

        // Long press on the row or on the content goes to notifyItemLongClick. Returning true
        // consumes the event.
        setOnLongClickListener(this);
        likeAction.setOnClickListener(this);
        replyAction.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
        // Content taps land in onClick's else branch and report an item click, just like taps on
        // the row.
        contentView.setOnClickListener(this);
        // Avatar taps, item taps and the custom long press from the PC user view come back through
        // the CommentItemListener methods.
        userView.setOnCommentItemUserListener(this);
    }

    private void setCommentCount(FlatCommentBean data) {
        // Zero or a negative total shows a fixed reply label; a positive total is formatted for
        // display.
        replyCountView.setText(data.getCommentTotal() > 0 ? NumberFormatter.formatCount(data.getCommentTotal()) : "回复");
    }

    private void setLikeCount(FlatCommentBean data) {
        likeCountView.setText(data.getLikes() <= 0 ? "赞" : NumberFormatter.formatCount(data.getLikes()) + "");
        // Only isLike == 1 means liked: icon level 1 and a disabled count view; any other value
        // gives level 0 and enables it.
        likeIcon.setImageLevel(data.getIsLike() == 1 ? 1 : 0);
        likeCountView.setEnabled(data.getIsLike() == 1 ? false : true);
    }

    private void setUserView(FlatCommentBean data) {
        if (data.getUser() != null) {
            userView.setAvatar(data.getUser().getIcon());
            userView.setIconFrame(data.getUser().getIconFrameUrl());
            userView.setName(data.getUser().getNickName());
            userView.setLevel(data.getUser().getLevel());
            userView.setMember(data.getUser().isVip());
            userView.setIconTalent(data.getUser().getType());
            userView.setTime(data.getCtime());
        }
    }

    void notifyLikeChanged(FlatCommentBean data) {
        if (data != null && itemClickListener != null) {
            itemClickListener.onLikeChanged(data);
        }
    }

    /**
     * Updates the stored bean and the views at once, then notifies. Example: isLike 0 and 9 likes
     * becomes isLike 1 and 10; isLike 1 and 0 likes stays at 0 since the decrement is clamped, so
     * the label is shown.
     */
    void toggleLike() {
        // Without login the user is prompted and the state is left unchanged.
        if (!isLoggedIn()) {
            requireLogin();
            return;
        }
        // 点赞数+1/-1
        data.setLikes(data.getIsLike() == 1 ? (data.getLikes() - 1 >= 0 ? data.getLikes() - 1 : 0) : data.getLikes() + 1);
        likeCountView.setText(data.getLikes() <= 0 ? "赞" : NumberFormatter.formatCount(data.getLikes()) + "");
        // Flips 0 and 1; it runs after the count change, which depends on the old value.
        data.setIsLike(1 - data.getIsLike());
        likeIcon.setImageLevel(data.getIsLike());
        likeCountView.setEnabled(data.getIsLike() == 1 ? false : true);
        notifyLikeChanged(data);
    }

    /**
     * Holds only when logged in and uid equals the current user id; passed on so the listener
     * knows if the comment is the user's own.
     */
    boolean isCurrentUser(String uid) {
        return isLoggedIn() && TextUtils.equals(uid, getUid());
    }

    void notifyItemLongClick() {
        if (data != null && itemClickListener != null) {
            itemClickListener.onCommentAction(data, isCurrentUser(data.getUid()));
        }
    }

    void requireLogin() {
        UserInfoHelper.login(context);
    }

    /**
     * CommentItemUserViewReaderPC  头像点击事件
     */
    @Override
    public void onUserInfoClick() {
        // The personal center is launched even with no listener; the listener hears about it
        // afterwards.
        openUserCenter();
        if (itemClickListener != null) {
            itemClickListener.onAvatarClick(data);
        }
    }

    /**
     * CommentItemUserViewReaderPC item点击事件
     */
    @Override
    public void onItemClick() {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data);
        }
    }

    /**
     * CommentItemUserViewReaderPC 点赞点击事件
     */
    @Override
    public void onLikeClick() {
    }

    /**
     * CommentItemUserViewReaderPC 自定义长按事件
     */
    @Override
    public void onLongClick2() {
        if (itemClickListener != null) {
            itemClickListener.onCommentAction(data, isCurrentUser(data.getUid()));
        }
    }

    boolean isLoggedIn() {
        return UserInfoHelper.isLogin();
    }

    String getUid() {
        return UserInfoHelper.getUserId();
    }

    @Override
    public void onClick(View v) {
        // The like area toggles locally, the reply area forwards onReplyClick, and every other
        // registered view (the row or the content) is treated as an item click.
        if (v.getId() == R.id.fablous_action) {
            toggleLike();
        } else if (v.getId() == R.id.reply_action) {
            if (itemClickListener != null) {
                itemClickListener.onReplyClick(data);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(data);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        notifyItemLongClick();
        return true;
    }

    /**
     * A null bean is ignored and the previous content stays. A bean without a user keeps the
     * previous author fields. Footer visibility is not touched here.
     */
    public void setData(FlatCommentBean data) {
        if (data == null) {
            return;
        }
        this.data = data;
        setUserView(data);
        setLikeCount(data);
        setCommentCount(data);
        contentView.setText(data.getContent());
    }

    public void setFooterVisibility(boolean isVi) {
        // GONE removes the divider from layout instead of leaving blank space.
        footerDivider.setVisibility(isVi ? View.VISIBLE : GONE);
    }

    public void setLineVisibility(boolean b) {

    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks get the row's current bean, null if setData was never called; onCommentAction also
     * carries whether the comment is the logged-in user's.
     */
    public interface ItemClickListener {
        void onItemClick(FlatCommentBean data);

        void onLikeChanged(FlatCommentBean data);

        void onAvatarClick(FlatCommentBean data);

        void onReplyClick(FlatCommentBean data);

        void onCommentAction(FlatCommentBean data, boolean isMine);
    }
}
