/*
 * Shows up to two nested replies under a comment, plus a "more" row with the total count. setData
 * hides the whole container when the bean has no child contents. Otherwise it binds the first
 * child to replyItem0, and the second to replyItem1 only if one exists, passing the parent
 * author's uid so each row can choose its reply format. A GestureDetector on the container turns a
 * single tap into onContentSelected with the parent bean. setReplyContainerListener passes the
 * same listener to both rows, so all callbacks reach one listener.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.baseutils.NumberFormatter;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

public class FlatCommentReplyContainer extends FrameLayout {
    FlatCommentReplyItem replyItem0;
    FlatCommentReplyItem replyItem1;
    TextView moreButton;
    /**
     * The parent comment from the last setData call; a tap reports this bean, not a child.
     */
    CommentDetailModel.ContentListBean data;

    private GestureDetector gestureDetector;

    private Context context;
    private View itemView;
    private CommentContentListener replyListener;

    public FlatCommentReplyContainer(@NonNull Context context) {
        this(context, null);
    }

    public FlatCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatCommentReplyContainer(@NonNull Context context,
                                     @Nullable AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
        this.context = context;
        this.itemView = LayoutInflater.from(this.context).inflate(R.layout.flat_view_comment_reply_container, this);
        bindViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        LinearLayout container = itemView.findViewById(R.id.conteiner);
        replyItem0 = itemView.findViewById(R.id.commentReplyItem0);
        replyItem1 = itemView.findViewById(R.id.commentReplyItem1);
        moreButton = itemView.findViewById(R.id.more);

        // The touch listener returns the detector's result, so onDown must return true for this
        // view to keep receiving the rest of the gesture.
        gestureDetector = new GestureDetector(itemView.getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Before any data is bound, a tap is not consumed and nothing is reported.
                if (data == null) {
                    return false;
                }

                if (replyListener != null) {
                    replyListener.onContentSelected(data);
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

        // A single tap on the reply area is reported to the reply listener
        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }


    @SuppressLint("SetTextI18n")
    public void setData(CommentDetailModel.ContentListBean data) {
        this.data = data;
        // The flag is true when the bean, its children list or its content list is null or empty,
        // and then the container is hidden and nothing is bound.
        boolean hasChildComment = data == null || data.getChildrenList() == null
                || data.getChildrenList().getContentList() == null || data.getChildrenList().getContentList().size() == 0;
        setVisibility(hasChildComment ? GONE : VISIBLE);
        if (!hasChildComment) {
            // The parent author's uid is passed, so a child whose target user is someone else is
            // shown in the "A 回复 B" form.
            replyItem0.setData(data.getChildrenList().getContentList().get(0), data.getUserInfo() == null ? null : data.getUserInfo().getUid());
            // The second row is shown only when at least two children exist.
            boolean visible = data.getChildrenList().getContentList().size() > 1;
            replyItem1.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                replyItem1.setData(data.getChildrenList().getContentList().get(1),
                        data.getUserInfo() != null ? data.getUserInfo().getUid() : null);
            }
            // The "more" row appears only when the total exceeds the two inline items, e.g. a
            // total of 5 shows "共5条回复" (formatted by NumberFormatter).
            findViewById(R.id.moreContainer).setVisibility
                    (data.getChildrenList().getTotal() <= 2 ? GONE : VISIBLE);
            // The label text is set even when the "more" row is hidden.
            moreButton.setText("共" + NumberFormatter.formatCountShort(data.getChildrenList().getTotal()) + "条回复");
        }
    }

    /**
     * Forwards the flag to both rows.
     */
    public void setHot(boolean hot) {
        replyItem0.setHot(hot);
        replyItem1.setHot(hot);
    }

    /**
     * Both rows share this listener, so user taps inside a row and taps on the container reach the
     * same object.
     */
    public void setReplyContainerListener(CommentContentListener listener) {
        replyListener = listener;
        replyItem0.setReplyContainerListener(replyListener);
        replyItem1.setReplyContainerListener(replyListener);
    }

}
