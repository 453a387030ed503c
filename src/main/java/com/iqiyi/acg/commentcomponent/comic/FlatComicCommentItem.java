/*
 * Renders one flat comic comment row: setData copies a FlatCommentBean's author, content, like
 * count and reply count into views that the constructor binds once, and keeps that bean as the
 * row's state. Taps and long presses on the row, content, like and reply areas, plus callbacks
 * from the embedded user view, all pass through onClick, onLongClick or the CommentItemListener
 * methods, which hand the stored bean to an optional ItemClickListener. Liking is handled locally:
 * toggleLike edits the bean and views first, then reports the change. setData should run before
 * user input, since the handlers read the stored bean.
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
import com.iqiyi.commonwidget.comment.CommentItemUserView;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

public class FlatComicCommentItem extends FrameLayout implements View.OnClickListener, View.OnLongClickListener, CommentItemListener {
    /**
     * The bean last passed to setData, null until then. toggleLike changes it in place, so the
     * caller's own object sees the new like state.
     */
    FlatCommentBean data;

    CommentItemUserView userView;
    TextView contentView;
    ImageView likeIcon;
    TextView likeCountView;
    TextView replyCountView;
    View lineView;
    /**
     * Optional receiver of all row events; every forward checks it for null, so events are dropped
     * until setItemClickListener is called.
     */
    ItemClickListener itemClickListener;

    private Context context;
    private View rootView;
    private View footerDivider;
    private View likeAction;
    private View replyAction;

    public FlatComicCommentItem(@NonNull Context context) {
        this(context, null);
    }

    public FlatComicCommentItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatComicCommentItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Passing this as root attaches the layout to the item and returns the item itself, so
        // rootView is this FrameLayout and the click listener below covers the whole row.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.view_flat_comic_comment_item, this);
        rootView.setOnClickListener(this);

        // bindViews must come after inflation because it looks up children of rootView.
        bindViews();
    }

    /**
     * Opens the personal center for the comment's author, passing the author id under user_id;
     * does nothing before setData.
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
        lineView = rootView.findViewById(R.id.line);

        userView = rootView.findViewById(R.id.comment_user_view);
        contentView = rootView.findViewById(R.id.comment_content);

        likeIcon = rootView.findViewById(R.id.like_ic);
        likeCountView = rootView.findViewById(R.id.like_count);
        replyCountView = rootView.findViewById(R.id.reply_count);

        footerDivider = rootView.findViewById(R.id.footer_divider);

        // Long press on the row or on the content text goes to notifyItemLongClick. Returning
        // true from onLongClick consumes the event.
        setOnLongClickListener(this);
        likeAction.setOnClickListener(this);
        replyAction.setOnClickListener(this);
        contentView.setOnLongClickListener(this);
        // A plain tap on the content falls to the else branch of onClick and reports an item
        // click, the same as a tap on the row.
        contentView.setOnClickListener(this);
        // The user view reports avatar taps, its own item taps and its own long press through the
        // CommentItemListener methods below.
        userView.setOnCommentItemUserListener(this);
    }

    private void setCommentCount(FlatCommentBean data) {
        // A positive total is shown formatted; zero or a negative total shows a fixed reply label
        // instead of a number.
        replyCountView.setText(data.getCommentTotal() > 0 ? NumberFormatter.formatCount(data.getCommentTotal()) : "回复");
    }

    private void setLikeCount(FlatCommentBean data) {
        likeCountView.setText(data.getLikes() <= 0 ? "赞" : NumberFormatter.formatCount(data.getLikes()) + "");
        // Only isLike == 1 counts as liked: the icon goes to level 1 and the count view is
        // disabled; any other value gives level 0 and an enabled view.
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
     * Flips the stored bean's like state and updates views before notifying, so the UI changes
     * without waiting for any result. Example: isLike 0 with 5 likes becomes isLike 1 with 6;
     * isLike 1 with 0 likes stays at 0 because the decrement is clamped, and the label replaces
     * the number.
     */
    void toggleLike() {
        // A logged-out user is sent to login and nothing changes.
        if (!isLoggedIn()) {
            requireLogin();
            return;
        }
        // 点赞数+1/-1
        data.setLikes(data.getIsLike() == 1 ? (data.getLikes() - 1 >= 0 ? data.getLikes() - 1 : 0) : data.getLikes() + 1);
        likeCountView.setText(data.getLikes() <= 0 ? "赞" : NumberFormatter.formatCount(data.getLikes()) + "");
        // 1 - isLike flips 0 and 1; the count above must be adjusted first because it branches on
        // the old value.
        data.setIsLike(1 - data.getIsLike());
        likeIcon.setImageLevel(data.getIsLike());
        likeCountView.setEnabled(data.getIsLike() == 1 ? false : true);
        notifyLikeChanged(data);
    }

    /**
     * True only for a logged-in user whose id matches uid; tells the listener whether the pressed
     * comment is the user's own.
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
     * CommentItemUserView  头像点击事件
     */
    @Override
    public void onUserInfoClick() {
        // The personal center opens whether or not a listener is set; the listener is told
        // afterwards.
        openUserCenter();
        if (itemClickListener != null) {
            itemClickListener.onAvatarClick(data);
        }
    }

    /**
     * CommentItemUserView item点击事件
     */
    @Override
    public void onItemClick() {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(data);
        }
    }

    /**
     * CommentItemUserView 点赞点击事件
     */
    @Override
    public void onLikeClick() {
    }

    /**
     * CommentItemUserView 自定义长按事件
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
        // Dispatch by view id: the like area toggles locally, the reply area forwards
        // onReplyClick, and any other registered view (the row or the content text) counts as an
        // item click.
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
     * Null is ignored, keeping the previous bean and views. A bean without a user leaves the
     * previous author fields on screen. The footer and line keep their visibility across rebinds.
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
        // GONE rather than INVISIBLE, so the hidden divider takes no space.
        footerDivider.setVisibility(isVi ? View.VISIBLE : GONE);
    }

    public void setLineVisibility(boolean b) {
        // The line view is null-checked here, so a layout without that id still works.
        if (lineView != null) {
            lineView.setVisibility(b ? View.VISIBLE : GONE);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Each callback receives the row's current bean, which is null if no data was set;
     * onCommentAction also says whether the comment belongs to the logged-in user.
     */
    public interface ItemClickListener {
        void onItemClick(FlatCommentBean data);

        void onLikeChanged(FlatCommentBean data);

        void onAvatarClick(FlatCommentBean data);

        void onReplyClick(FlatCommentBean data);

        void onCommentAction(FlatCommentBean data, boolean isMine);
    }
}
