/*
 * Shows the replies nested under one comment as a vertical stack of FlatCommentItem views, with at
 * most three shown until the list is expanded. setData chooses full or limited rendering from the
 * adapter's expanded flag and toggles the more view. Tapping more calls the listener's onRetry,
 * then renders every reply and hides the more view. Each render rebuilds all child views from
 * contentList.
 */
package com.iqiyi.acg.commentcomponent.widget.flat;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.adapter.CommentSectionAdapter;
import com.iqiyi.commonwidget.comment.CommentActionListener;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import java.util.List;

/**
 * 翻开楼中楼盖子
 */
public class FlatWofulCommentsView extends LinearLayout {

    private Context context;
    private View rootView;
    private LinearLayout container;
    private View moreView;
    /**
     * Caps the replies shown while collapsed. With 5 replies, 3 are rendered and the more view
     * appears; with 3 or fewer, all of them show and the more view stays hidden.
     */
    private int maxVisibleCount = 3;
    private List<CommentDetailModel.ContentListBean> contentList;
    private CommentSectionAdapter adapter;
    private CommentActionListener listener;

    public FlatWofulCommentsView(Context context, CommentSectionAdapter adapter) {
        this(context, null, adapter);
    }

    public FlatWofulCommentsView(Context context, @Nullable AttributeSet attrs, CommentSectionAdapter adapter) {
        this(context, attrs, 0, adapter);
    }

    public FlatWofulCommentsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, CommentSectionAdapter adapter) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.view_woful_comments, this);
        this.adapter = adapter;
        initViews();
    }

    private void initViews() {
        container = rootView.findViewById(R.id.container);
        moreView = rootView.findViewById(R.id.more);
        moreView.setOnClickListener((v) -> onMoreClick());
    }

    private void showAllComments() {
        if (contentList != null && contentList.size() > 0)
            renderComments(contentList.size());
    }

    /**
     * Expects contentList to be non-null; setData reaches this only after its empty check.
     */
    private void showLimitedComments() {
        int size = contentList.size();
        renderComments(size > maxVisibleCount ? maxVisibleCount : size);
    }

    private void onMoreClick() {
        if (listener != null) {
            listener.onRetry();
        }
        showAllComments();
        moreView.setVisibility(GONE);
    }

    /**
     * The list is stored before the empty check, so a null or empty list also replaces the replies
     * held here, and the whole view is then hidden.
     */
    public void setData(List<CommentDetailModel.ContentListBean> list, int sec_id) {
        contentList = list;

        if (list == null || list.size() == 0) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        if (adapter.isExpanded()) {
            showAllComments();
            moreView.setVisibility(GONE);
        } else {
            showLimitedComments();
            moreView.setVisibility(list.size() > maxVisibleCount ? VISIBLE : GONE);
        }
    }

    /**
     * Removes and recreates every item view on each call. The listener is attached to an item only
     * when it is created, so setOnFlatCommentItemListener must run before setData for the items to
     * receive it. The first item hides its line so that nothing sits above the top reply.
     */
    private void renderComments(int commentCount) {
        container.removeAllViews();

        for (int i = 0; i < commentCount; i++) {
            FlatCommentItem flatCommentItem = new FlatCommentItem(context, true);
            if (listener != null) {
                flatCommentItem.setOnFlatCommentItemListener(listener);
            }

            if (contentList != null && i <= contentList.size() - 1 && contentList.get(i) != null) {
                flatCommentItem.setData(contentList.get(i));
            }
            flatCommentItem.setLineVisible(i == 0 ? GONE : VISIBLE);
            container.addView(flatCommentItem);
        }
    }

    public void setOnFlatCommentItemListener(CommentActionListener commentActionListener) {
        listener = commentActionListener;
    }
}
