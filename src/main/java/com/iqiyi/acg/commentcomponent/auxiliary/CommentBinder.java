package com.iqiyi.acg.commentcomponent.auxiliary;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.BaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.router.UserPageRouter;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.comic.DateUtils2;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One comment of a comic's (or chapter's) comment list: its author, time, text, likes and reply
 * count. A tap on the text asks to reply to it (event 38), a tap on the reply count opens its
 * replies (event 39), a tap on the like toggles it on the server and, once confirmed, the row
 * (event 42); a tap on the author opens their page.
 */
public class CommentBinder extends ItemViewBinder<CommentEntity.CommentsBean, CommentBinder.CommentHolder> {

    /**
     * Where the rows are shown (the detail page's preview sets its binder's name).
     */
    public String tag;

    @NonNull
    @Override
    protected CommentHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new CommentHolder(layoutInflater.inflate(R.layout.item_comment_list_comment, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CommentHolder holder, @NonNull CommentEntity.CommentsBean comment) {
        if (comment.getUserInfo() != null) {
            holder.avatar.setImageURI(comment.getUserInfo().getIcon());
            holder.userName.setText(comment.getUserInfo().getUname());
            holder.header.setOnClickListener(v ->
                    UserPageRouter.openUserPage(holder.itemView.getContext(), comment.getUserInfo().getUid()));
        } else {
            holder.avatar.setImageURI((String) null);
            holder.userName.setText(null);
            holder.header.setOnClickListener(null);
        }
        // the add time is in seconds
        holder.time.setText(DateUtils2.formatRelativeTime(comment.getAddTime() * 1000L));
        holder.content.setText(comment.getContent());
        holder.praiseNum.setText(String.valueOf(comment.getLikes()));
        holder.praiseIcon.setImageResource(comment.isAgree() ? R.drawable.ic_like_32_pressed : R.drawable.ic_like_32_normal);
        holder.replyNum.setText(String.valueOf(comment.getReplyCount()));

        holder.content.setOnClickListener(v ->
                EventBus.getDefault().post(new EventMessage(38, comment, holder.getAdapterPosition())));
        // the tag goes as the event's text: the detail page opens the replies of its own rows only
        holder.replyNum.setOnClickListener(v ->
                EventBus.getDefault().post(new EventMessage(39, comment, tag, holder.getAdapterPosition())));
        holder.praiseLayout.setOnClickListener(v -> {
            final boolean liked = comment.isAgree();
            BaseObserver<Boolean> confirm = new BaseObserver<Boolean>() {
                @Override
                public void onNext(Boolean done) {
                    if (done) {
                        comment.setAgree(!liked);
                        comment.setLikes(Math.max(0, comment.getLikes() + (liked ? -1 : 1)));
                        EventBus.getDefault().post(new EventMessage(42, comment, holder.getAdapterPosition()));
                    }
                }
            };
            if (liked) {
                ApiService.cancelLikeComment(comment.getId(), confirm);
            } else {
                ApiService.likeComment(comment.getId(), confirm);
            }
        });
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout header;
        private final SimpleDraweeView avatar;
        private final TextView userName;
        private final TextView time;
        private final LinearLayout praiseLayout;
        private final ImageView praiseIcon;
        private final TextView praiseNum;
        private final TextView content;
        private final TextView replyNum;

        CommentHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.rl_header);
            avatar = itemView.findViewById(R.id.img_user_avatar_icon_view);
            userName = itemView.findViewById(R.id.tv_user_name);
            time = itemView.findViewById(R.id.tv_time);
            praiseLayout = itemView.findViewById(R.id.ll_praise);
            praiseIcon = itemView.findViewById(R.id.img_praise);
            praiseNum = itemView.findViewById(R.id.tv_praise_num);
            content = itemView.findViewById(R.id.tv_comment_content);
            replyNum = itemView.findViewById(R.id.tv_reply_num);
        }
    }
}
