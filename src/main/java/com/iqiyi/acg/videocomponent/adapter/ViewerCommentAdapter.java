/*
 * Lays out a mixed list of section-header beans and comment beans in a RecyclerView and supplies
 * sticky headers for up to two comment sections. items holds both kinds in display order, while
 * headers, filled by addHeader, holds the section metadata in section order. The first section's
 * comments start at the first ContentListBean in items, and the second section starts exactly
 * firstHeader.total rows later. getHeaderId and onBindHeaderViewHolder both work out the section
 * from these two positions, so headers must be added before the list is bound.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.commentcomponent.widget.LongFeedDetailCommentTitleItemView;
import com.iqiyi.acg.videocomponent.widget.ViewerCommentTitleItemView;
import com.iqiyi.acg.videocomponent.widget.ViewerVideoCommentItem;
import com.iqiyi.commonwidget.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;
import com.iqiyi.dataloader.beans.community.LongFeedDetailCommentHeaderBean;

import java.util.ArrayList;
import java.util.List;

public class ViewerCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    final Context context;

    public ViewerCommentAdapter(Context context) {
        this.context = context;
    }

    List<LongFeedDetailCommentHeaderBean> headers;
    List<Object> items;

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getFirstContentPosition() {
        // With no items or no headers there is no section, so this returns 0. Otherwise it returns
        // the index of the first comment, or items.size() when there is no comment, which puts
        // every row before it.
        if (items == null || items.size() == 0 || headers == null || headers.size() < 1) return 0;
        for (Object item : items)
            if (item instanceof CommentDetailModel.ContentListBean)
                return items.indexOf(item);
        return items.size();
    }

    int getSecondContentPosition() {
        if (items == null || items.size() == 0 || headers == null || headers.size() < 2)
            return 0;
        LongFeedDetailCommentHeaderBean firstHeader = headers.get(0);
        if (headers == null) return 0;
        for (Object item : items)
            if (item instanceof CommentDetailModel.ContentListBean && items.indexOf(item) == getFirstContentPosition() + firstHeader.total)
                return items.indexOf(item);
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 6 marks a header row and 7 a comment row, and onCreateViewHolder maps these same numbers
        // to views.
        if (items.get(position) instanceof LongFeedDetailCommentHeaderBean) return 6;
        if (items.get(position) instanceof CommentDetailModel.ContentListBean) return 7;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        if (itemView instanceof LongFeedDetailCommentTitleItemView) {
            LongFeedDetailCommentTitleItemView titleItemView = (LongFeedDetailCommentTitleItemView) itemView;
            titleItemView.setData(position, (LongFeedDetailCommentHeaderBean) items.get(position));
        } else if (itemView instanceof ViewerVideoCommentItem) {
            ViewerVideoCommentItem commentItem = (ViewerVideoCommentItem) itemView;
            commentItem.setData((CommentDetailModel.ContentListBean) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        if (viewType == 6)
            itemView = new LongFeedDetailCommentTitleItemView(context);
        else if (viewType == 7)
            itemView = new ViewerVideoCommentItem(context);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));

        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    /**
     * No redraw is triggered. The first header added describes the first section and the second
     * one describes the second.
     */
    public void addHeader(LongFeedDetailCommentHeaderBean header) {
        if (headers == null) headers = new ArrayList<>();
        headers.add(header);

    }

    public void clearHeaders() {
        if (headers != null) headers.clear();
    }

    // Sticky header id: 100 for the first comment section, 99 for the second one
    @Override
    public long getHeaderId(int position) {
        // -1 means the row has no sticky header.
        if (items == null || items.size() == 0 || headers == null || headers.size() == 0)
            return -1;
        if (headers.size() == 1) {
            if (position >= getFirstContentPosition()) return 100;
        } else if (headers.size() == 2) {
            if (position >= getSecondContentPosition()) return 99;
            if (position >= getFirstContentPosition() && position < getSecondContentPosition())
                return 100;
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        FrameLayout itemView = new ViewerCommentTitleItemView(context);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder view, int position) {
        LongFeedDetailCommentHeaderBean header = null;
        // Picks the header bean by the same position ranges as getHeaderId. A position before the
        // first comment leaves header null, and that null is passed to setData.
        if (headers.size() == 1) {
            header = headers.get(0);
        } else if (headers.size() == 2) {
            if (position >= getSecondContentPosition())
                header = headers.get(1);
            else if (position >= getFirstContentPosition() && position < getSecondContentPosition())
                header = headers.get(0);
        }

        ViewerCommentTitleItemView titleItemView = (ViewerCommentTitleItemView) view.itemView;
        titleItemView.setData(position, header);
    }
}
