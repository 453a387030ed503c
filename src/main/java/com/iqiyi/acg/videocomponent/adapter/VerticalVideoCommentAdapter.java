/*
 * Shows FlatCommentBean comments in a RecyclerView, one VerticalVideoCommentItem per row.
 * setComments swaps the list and redraws everything, and a null list counts as zero rows.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.videocomponent.widget.VerticalVideoCommentItem;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;

import java.util.List;

public class VerticalVideoCommentAdapter extends RecyclerView.Adapter{
    Context context;

    public VerticalVideoCommentAdapter(Context context) {
        this.context = context;
    }

    List<FlatCommentBean> comments;

    public void setComments(List<FlatCommentBean> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VerticalVideoCommentItem itemView = (VerticalVideoCommentItem) holder.itemView;
        // Binding is only a setData call on the recycled item view, and the second argument is
        // always true here.
        itemView.setData(comments.get(position), true);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout itemView = new VerticalVideoCommentItem(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width with the height taken
        // from the content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the item view.
        return new RecyclerView.ViewHolder(itemView) {
        };
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
