/*
 * Binds the header row above a comment list from a CommentsBean, chosen by its data type. The hot
 * type shows "热门评论" with the total count in parentheses and no divider. The all type shows "全部评论"
 * with the count, and shows the divider only when isContainsHot reports that a hot section is also
 * present. For any other data type nothing is set, so the holder keeps whatever it showed before.
 */
package com.iqiyi.acg.commentcomponent.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

import me.drakeet.multitype.ItemViewBinder;

public class CommentTitleItemViewBinder extends ItemViewBinder<CommentEntity.CommentsBean, CommentTitleItemViewBinder.TitleViewHolder> {

    @NonNull
    @Override
    protected CommentTitleItemViewBinder.TitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_comment_list_title, parent, false);
        return new CommentTitleItemViewBinder.TitleViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull final CommentTitleItemViewBinder.TitleViewHolder holder, @NonNull final CommentEntity.CommentsBean comment) {
        // Example: a hot header with total count 12 shows "热门评论" and "(12)". The divider is hidden
        // because this section sits at the top.
        if (comment.getDataType() == CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_HOT) {
            holder.splitLineView.setVisibility(View.GONE);
            holder.titleOneView.setText("热门评论");
            holder.titleTwoView.setText("(" + comment.getTotalCount() + ")");
        } else if (comment.getDataType() == CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_ALL) {
            // The divider separates the all-comments section from a hot section above it. Without
            // one, it is hidden so a recycled holder drops it.
            if (comment.isContainsHot()) {
                holder.splitLineView.setVisibility(View.VISIBLE);
            } else {
                holder.splitLineView.setVisibility(View.GONE);
            }
            holder.titleOneView.setText("全部评论");
            holder.titleTwoView.setText("(" + comment.getTotalCount() + ")");
        }

    }

    /**
     * Caches the divider and the two title text views from item_comment_list_title.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView splitLineView;
        private TextView titleOneView;
        private TextView titleTwoView;


        public TitleViewHolder(View itemView) {
            super(itemView);
            splitLineView = itemView.findViewById(R.id.tv_split_line);
            titleOneView = itemView.findViewById(R.id.tv_title_one);
            titleTwoView = itemView.findViewById(R.id.tv_title_two);
        }
    }
}
