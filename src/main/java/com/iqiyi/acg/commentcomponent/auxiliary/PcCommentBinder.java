/*
 * Binds a DanmakuEntity to a comment row that shows the author's avatar and nickname, the relative
 * time, the content and the like count. onCreateViewHolder inflates the PC comment layout,
 * PcCommentHolder resolves the views, and onBindViewHolder overwrites them on every bind so
 * recycled rows show current data. Tapping the like area only prompts a guest to log in; for a
 * logged-in user the tap has no effect here.
 */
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
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuEntity;
import com.iqiyi.dataloader.comic.DateUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class PcCommentBinder extends ItemViewBinder<DanmakuEntity, PcCommentBinder.PcCommentHolder> {

    @NonNull
    @Override
    protected PcCommentHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new PcCommentHolder(layoutInflater.inflate(R.layout.item_comment_pc, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull PcCommentHolder holder, @NonNull DanmakuEntity comment) {
        // Without an author profile the avatar and name are cleared, so a recycled row does not
        // show the previous author.
        if (comment.getAuthorProfile() != null) {
            holder.avatar.setImageURI(comment.getAuthorProfile().getIcon());
            holder.userName.setText(comment.getAuthorProfile().getNickname());
        } else {
            holder.avatar.setImageURI((String) null);
            holder.userName.setText("");
        }
        // The creation time is passed to the formatter unscaled, while ReplyBinder multiplies its
        // time by 1000 before making the same call.
        holder.time.setText(DateUtils2.formatRelativeTime(comment.getCreateAt()));
        holder.content.setText(comment.getContent());
        // Appending an empty string turns the numeric like count into text, so 7 likes shows "7".
        holder.praiseNum.setText(comment.getLikes() + "");
        // A new listener is set on every bind and replaces the one left by the row's previous
        // item. It reads the context from the holder's item view at click time.
        holder.praiseLayout.setOnClickListener(v -> {
            if (!UserInfoHelper.isLogin()) {
                UserInfoHelper.login(holder.itemView.getContext());
            }
        });
    }

    class PcCommentHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView avatar;
        private TextView userName;
        private TextView time;
        private LinearLayout praiseLayout;
        private TextView praiseNum;
        private TextView content;

        /**
         * Resolves the row's views once per holder so that binds avoid repeated lookups.
         */
        public PcCommentHolder(View itemView) {
            super(itemView);
            RelativeLayout header = itemView.findViewById(R.id.rl_header);
            avatar = itemView.findViewById(R.id.img_user_avatar_icon_view);
            ImageView userSmallVip = itemView.findViewById(R.id.small_user_vip);
            userName = itemView.findViewById(R.id.tv_user_name);
            ImageView userVip = itemView.findViewById(R.id.img_user_vip);
            time = itemView.findViewById(R.id.tv_time);
            praiseLayout = itemView.findViewById(R.id.ll_praise);
            ImageView praiseIcon = itemView.findViewById(R.id.img_praise);
            praiseNum = itemView.findViewById(R.id.tv_praise_num);
            content = itemView.findViewById(R.id.tv_comment_content);
        }
    }
}
