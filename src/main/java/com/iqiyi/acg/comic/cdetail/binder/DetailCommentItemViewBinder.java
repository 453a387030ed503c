/*
 * Builds the comment preview block of a comic detail page from a CommentEntity carried in a
 * PureComicWrapperBean. onBindViewHolder selects the comments to preview, then shows either an
 * empty-state icon or a vertical list backed by a fresh MultiTypeAdapter with
 * CommentItemViewBinder. The list case also shows a view-all link, and a non-zero total adds a
 * count. Taps on the icon and on the link are not handled here; they are posted to EventBus as
 * MineInfoEvent codes 44 and 45.
 */
package com.iqiyi.acg.comic.cdetail.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.presenter.PureComicDetailFragmentPresenter;
import com.iqiyi.acg.commentcomponent.binder.CommentItemViewBinder;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.beans.purecomic.comic.PureComicWrapperBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

public class DetailCommentItemViewBinder extends ItemViewBinder<PureComicWrapperBean, DetailCommentItemViewBinder.DetailCommentViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull DetailCommentViewHolder detailTwoViewHolder, @NonNull final PureComicWrapperBean pureComicWrapperBean) {
        // Only wrappers typed PureComicDetailFragmentPresenter.typeComment are bound; any other
        // type leaves the holder as it was.
        if (pureComicWrapperBean.getType().equals(PureComicDetailFragmentPresenter.typeComment)) {
            final CommentEntity commentEntity = pureComicWrapperBean.getCommentEntity();
            List commentList = new ArrayList();
            // With hot comments, a hot list longer than 10 gives its first 9. Otherwise the hot
            // comments are followed by the regular ones and the first 9 of the merge are kept; for
            // example, 3 hot and 20 regular give 3 hot plus 6 regular. Without hot comments, a
            // regular list longer than 10 gives its first 9 and a shorter one is taken whole.
            // getComments() must be non-null on the paths that read it.
            if (commentEntity.getHot() != null && commentEntity.getHot().size() > 0) {
                if (commentEntity.getHot().size() > 10) {
                    commentList.addAll(commentEntity.getHot().subList(0, 9));
                } else {
                    // Copied into a new list so addAll does not change the entity's own hot list.
                    List<CommentEntity.CommentsBean> hotMiddleList = new ArrayList<>(commentEntity.getHot());
                    hotMiddleList.addAll(commentEntity.getComments());
                    commentList.addAll(hotMiddleList.subList(0, Math.min(9, hotMiddleList.size())));
                }
            } else {
                if (commentEntity.getComments().size() > 10) {
                    commentList.addAll(commentEntity.getComments().subList(0, 9));
                } else {
                    commentList.addAll(commentEntity.getComments());
                }
            }

            // An empty selection swaps the list and the view-all link for a tappable comments
            // icon.
            if (commentList.size() == 0) {
                detailTwoViewHolder.commentsIcon.setVisibility(View.VISIBLE);
                detailTwoViewHolder.commentList.setVisibility(View.GONE);
                detailTwoViewHolder.viewAllView.setVisibility(View.GONE);
                detailTwoViewHolder.commentsIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MineInfoEvent(44));
                    }
                });
            } else {
                detailTwoViewHolder.commentsIcon.setVisibility(View.GONE);
                detailTwoViewHolder.commentList.setVisibility(View.VISIBLE);
                detailTwoViewHolder.viewAllView.setVisibility(View.VISIBLE);
                // The link text is just the total count, not the number of comments listed.
                detailTwoViewHolder.viewAllView.setText("" + commentEntity.getTotalCount() + "");
                detailTwoViewHolder.viewAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MineInfoEvent(45));
                    }
                });

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(detailTwoViewHolder.itemView.getContext(), LinearLayoutManager.VERTICAL, false);
                detailTwoViewHolder.commentList.setLayoutManager(linearLayoutManager);
                detailTwoViewHolder.commentList.setNestedScrollingEnabled(false);
                final MultiTypeAdapter adapter = new MultiTypeAdapter();
                CommentItemViewBinder commentItemViewBinder = new CommentItemViewBinder();
                // Tags the comment binder with this class's simple name as its receiver.
                commentItemViewBinder.receiver = DetailCommentItemViewBinder.class.getSimpleName();
                adapter.register(CommentEntity.CommentsBean.class, commentItemViewBinder);
                detailTwoViewHolder.commentList.setAdapter(adapter);
                adapter.setItems(commentList);
                adapter.notifyDataSetChanged();
            }

            // The reply count is hidden at zero and otherwise shown in parentheses, so a total of
            // 37 shows "(37)". It uses the total count, not the size of the preview.
            if (commentEntity.getTotalCount() == 0) {
                detailTwoViewHolder.replyNumView.setVisibility(View.GONE);
            } else {
                detailTwoViewHolder.replyNumView.setVisibility(View.VISIBLE);
                detailTwoViewHolder.replyNumView.setText("(" + commentEntity.getTotalCount() + ")");
            }

        }
    }

    @NonNull
    @Override
    protected DetailCommentViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.item_detail_comment, viewGroup, false);
        return new DetailCommentViewHolder(view);
    }

    static class DetailCommentViewHolder extends RecyclerView.ViewHolder {

        private TextView replyNumView;
        private ImageView commentsIcon;
        private RecyclerView commentList;
        private TextView viewAllView;

        public DetailCommentViewHolder(View itemView) {
            super(itemView);

            replyNumView = itemView.findViewById(R.id.tv_reply_num);
            commentsIcon = itemView.findViewById(R.id.img_comments);
            commentList = itemView.findViewById(R.id.recycler_comment);
            viewAllView = itemView.findViewById(R.id.tv_view_all_comment);
        }
    }
}
