/*
 * Renders the section header row of a comment list from a CommentsBean whose data type marks it as
 * the hot or the all-comments section. onCreateViewHolder inflates the title layout, and
 * TitleHolder looks up its three text views once. onBindViewHolder then picks the texts and the
 * separator visibility from the bean's data type.
 */
package com.iqiyi.acg.commentcomponent.auxiliary;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

import me.drakeet.multitype.ItemViewBinder;

public class CommentTitleBinder extends ItemViewBinder<CommentEntity.CommentsBean, CommentTitleBinder.TitleHolder> {

    @NonNull
    @Override
    protected TitleHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new TitleHolder(layoutInflater.inflate(R.layout.item_comment_list_title, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull TitleHolder holder, @NonNull CommentEntity.CommentsBean commentsBean) {
        // The hot section shows "热门评论" (hot comments) with no separator, and the total count is
        // wrapped in brackets, so a count of 12 shows "(12)".
        if (commentsBean.getDataType() == CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_HOT) {
            holder.splitLine.setVisibility(View.GONE);
            holder.titleOne.setText("热门评论");
            holder.titleTwo.setText("(" +  commentsBean.getTotalCount() + ")");
        } else if (commentsBean.getDataType() == CommentEntity.CommentsBean.TYPE_DETAIL_COMMENT_ALL) {
            // The separator appears above the all-comments header only when the list also holds a
            // hot section, so it divides the two. A bean of any other data type leaves the views
            // as they were.
            if (commentsBean.isContainsHot()) {
                holder.splitLine.setVisibility(View.VISIBLE);
            } else {
                holder.splitLine.setVisibility(View.GONE);
            }
            holder.titleOne.setText("全部评论");
            holder.titleTwo.setText("(" +  commentsBean.getTotalCount() + ")");
        }

    }

    class TitleHolder extends RecyclerView.ViewHolder {
        private TextView splitLine;
        private TextView titleOne;
        private TextView titleTwo;

        public TitleHolder(View itemView) {
            super(itemView);
            splitLine = itemView.findViewById(R.id.tv_split_line);
            titleOne = itemView.findViewById(R.id.tv_title_one);
            titleTwo = itemView.findViewById(R.id.tv_title_two);
        }
    }
}
