/*
 * Renders one comic comment as a user header above a text body, and funnels every tap on it to a
 * single FeedDetailClickListener. Construction inflates the layout, finds the header and text
 * views, and registers this view as the header's FeedItemListener2, so header events arrive in the
 * overridden callbacks here and are passed on. bindComment fills both parts from a
 * FlatCommentBean. The listener may be set before or after binding, because each relay checks it
 * for null when the event fires.
 */
package com.iqiyi.commonwidget.feed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.commonwidget.R;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentUserBean;

public class ComicFeedDetailView extends LinearLayout implements FeedItemListener2 {
    private Context appContext;
    private FeedDetailItemUserView userView;
    private TextView contentView;


    private FlatCommentBean comment;
    private FlatCommentUserBean commentUser;
    /**
     * Receives the relayed events; while it is null, taps are dropped.
     */
    private FeedDetailClickListener listener;
    public interface FeedDetailClickListener {
        void onUserClick();
        void onUserLongClick();
        void onRootClick();
    }

    public ComicFeedDetailView(Context context) {
        super(context);
        initView(context, null, 0);
    }

    /**
     * All three constructors end here, so every instance has its child views found and its
     * listeners wired before any bind call. attrs and defStyleAttr are accepted but not read.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        appContext = context;
        inflate(appContext, R.layout.comic_feed_item_layout, this);
        findViews();
        bindUserListener();
        bindContentLongClick();
    }

    public ComicFeedDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public ComicFeedDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void findViews() {
        userView = (FeedDetailItemUserView) findViewById(R.id.comic_feed_item_user_view);
        contentView = (TextView) findViewById(R.id.comic_feed_item_content);
    }

    private void bindUserListener() {
        userView.setOnFeedItemUserListener(this);
    }

    private void bindContentLongClick() {
        // Long-pressing the text reports the same onUserLongClick as a long press on the header,
        // and returning false leaves the event unconsumed.
        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onUserLongClick();
                }
                return false;
            }
        });
    }

    /**
     * A null bean, or a bean without a user, returns early and leaves whatever the views showed
     * from an earlier bind; in the no-user case the bean is still stored in comment.
     */
    public void bindComment(FlatCommentBean data) {
        if (data == null) {
            return;
        }
        comment = data;

        if (comment.getUser() == null) {
            return;
        }
        commentUser = comment.getUser();
        if (commentUser == null) {
            return;
        }

        String commentId = String.valueOf(comment.getId());
        String userId = String.valueOf(commentUser.getUid());
        //设置用户信息
        userView.setAvatar(commentUser.getIcon());
        userView.setName(commentUser.getNickName());
        userView.setLevel(commentUser.getLevel());
        userView.setMember(commentUser.isVip());
        userView.setIconFrame(commentUser.getIconFrameUrl());
        userView.setIconTalent(commentUser.getType());
        userView.setTime(comment.getCtime());

        // The content text is set only after the user check has passed, so a comment with no user
        // shows no new text.
        contentView.setText(data.getContent());
    }

    @Override
    public void onUserLongClick() {
        if (listener != null) {
            listener.onUserLongClick();
        }
    }

    @Override
    public void onRootClick() {
        if (listener != null) {
            listener.onRootClick();
        }
    }

    @Override
    public void onAttentionClick() {

    }

    @Override
    public void onUserClick() {
        if (listener != null) {
            listener.onUserClick();
        }
    }

    @Override
    public void onDeleteClick() {

    }

    public void setOnCommentFeedClickListener(FeedDetailClickListener listener) {
        this.listener = listener;
    }
}
