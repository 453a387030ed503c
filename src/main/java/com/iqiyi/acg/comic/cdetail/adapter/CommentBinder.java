/*
 * Binds the comment preview section of a comic's detail page. It builds a short preview list from
 * the hot and normal comments. When the preview is empty it shows a placeholder icon; otherwise it
 * shows a vertical list using the comment component's item binder, plus a "view all" link with the
 * total count. Taps on the icon and on the link post different EventMessage codes on the EventBus.
 * The count next to the header depends only on the entity's total count, not on how many comments
 * are previewed.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.presenter.PureComicDetailFragmentPresenter;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import com.iqiyi.acg.runtime.event.EventMessage;

public class CommentBinder extends ItemViewBinder<
        PureComicWrapperBean,
        CommentBinder.CommentViewHolder> {


    static class CommentViewHolder extends RecyclerView.ViewHolder {
        private TextView replyCountView;
        private ImageView commentIcon;
        private RecyclerView commentList;
        private TextView viewAllView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            replyCountView = itemView.findViewById(R.id.tv_reply_num);
            commentIcon = itemView.findViewById(R.id.img_comments);
            commentList = itemView.findViewById(R.id.recycler_comment);
            viewAllView = itemView.findViewById(R.id.tv_view_all_comment);
        }
    }

    @Override
    @NonNull
    protected CommentViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new CommentViewHolder(layoutInflater.inflate(R.layout.item_detail_comment, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentViewHolder commentViewHolder, @NonNull PureComicWrapperBean pureComicWrapperBean) {

        // This binder handles only comment-type wrappers; any other type leaves the holder
        // untouched.
        if (!pureComicWrapperBean.getType().equals(PureComicDetailFragmentPresenter.typeComment)) {
            return;
        }

        CommentEntity commentEntity = pureComicWrapperBean.getCommentEntity();

        List<Object> commentShowList = new ArrayList<>();

        //get preview comment
        if (commentEntity.getHot() != null && commentEntity.getHot().size() > 0) {
            if (commentEntity.getHot().size() > 10) {
                commentShowList.addAll(commentEntity.getHot().subList(0, 9));
            } else {
                // This list is a copy of the entity's hot list, so the normal comments are appended
                // without changing the entity.
                List<CommentEntity.CommentsBean> hotAndComment = new ArrayList<>(commentEntity.getHot());
                hotAndComment.addAll(commentEntity.getComments());
                commentShowList.addAll(hotAndComment.subList(0, Math.min(9, hotAndComment.size())));
            }
        } else {
            if (commentEntity.getComments().size() > 10) {
                commentShowList.addAll(commentEntity.getComments().subList(0, 9));
            } else {
                commentShowList.addAll(commentEntity.getComments());
            }
        }

        //show no comment icon
        if (commentShowList.size() == 0) {
            // The empty state hides the list and the link, and makes the icon post event 44.
            commentViewHolder.commentIcon.setVisibility(View.VISIBLE);
            commentViewHolder.commentList.setVisibility(View.GONE);
            commentViewHolder.viewAllView.setVisibility(View.GONE);
            commentViewHolder.commentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventMessage(
                            44));
                }
            });
        } else {
            commentViewHolder.commentIcon.setVisibility(View.GONE);
            commentViewHolder.commentList.setVisibility(View.VISIBLE);
            commentViewHolder.viewAllView.setVisibility(View.VISIBLE);
            // The link text shows the entity's total count, which can be larger than the number of
            // previewed comments.
            commentViewHolder.viewAllView.setText("查看全部" + commentEntity.getTotalCount() + "条评论");
            commentViewHolder.viewAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventMessage(
                            45));
                }
            });


            // A new layout manager and adapter are set on each bind, so the inner list always
            // shows this bind's preview list.
            LinearLayoutManager layoutManager = new LinearLayoutManager(commentViewHolder.itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            commentViewHolder.commentList.setLayoutManager(layoutManager);
            commentViewHolder.commentList.setNestedScrollingEnabled(false);

            MultiTypeAdapter adapter = new MultiTypeAdapter();
            com.iqiyi.acg.commentcomponent.auxiliary.CommentBinder commentItemBinder =
                    new com.iqiyi.acg.commentcomponent.auxiliary.CommentBinder();
            // The inner item binder is tagged with this class's simple name, which the comment
            // component can read.
            commentItemBinder.tag = CommentBinder.class.getSimpleName();

            adapter.register(CommentEntity.CommentsBean.class, commentItemBinder);

            commentViewHolder.commentList.setAdapter(adapter);
            adapter.setItems(commentShowList);
            adapter.notifyDataSetChanged();
        }

        //set comment count
        if (commentEntity.getTotalCount() == 0) {
            commentViewHolder.replyCountView.setVisibility(View.GONE);
        } else {
            commentViewHolder.replyCountView.setVisibility(View.VISIBLE);
            commentViewHolder.replyCountView.setText("(" + commentEntity.getTotalCount() + ")");
        }
    }
}
