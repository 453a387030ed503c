/*
 * Binds a CommentsBean to a reply-style row showing the author, time, like count and state,
 * content and reply count, and wires the row's taps. Tapping the header opens the author's user
 * page, tapping the like area goes to a fresh LikeClickListener, and tapping the content posts an
 * EventBus message. Content that contains LogConstants.sentinel is split by setReplyText and
 * rendered as coloured HTML built by buildStringABuilder.
 */
package com.iqiyi.acg.commentcomponent.auxiliary;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.router.UserPageRouter;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.event.EventMessage;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.comic.DateUtils2;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

public class ReplyBinder extends ItemViewBinder<CommentEntity.CommentsBean, ReplyBinder.ReplyHolder> {

    @NonNull
    @Override
    protected ReplyHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new ReplyHolder(layoutInflater.inflate(R.layout.item_reply_title_pc, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ReplyHolder holder, @NonNull CommentEntity.CommentsBean comment) {
        // Name, time, likes, content and the profile click are all cleared without user info, so
        // recycled views keep no older values there.
        if (comment.getUserInfo() != null) {
            holder.avatar.setImageURI(comment.getUserInfo().getIcon());
            holder.userName.setText(comment.getUserInfo().getUname());
            // getAddTime is scaled by 1000 before formatting. The L suffix makes the product a
            // long, so 1,600,000,000 becomes 1,600,000,000,000 without int overflow.
            holder.time.setText(DateUtils2.formatRelativeTime(comment.getAddTime() * 1000L));
            holder.praiseNum.setText(comment.getLikes() + "");
            // Empty content clears the previous text.
            if (!TextUtils.isEmpty(comment.getContent())){
                // Only content that carries the sentinel is parsed as a reply; any other content
                // is shown as plain text.
                if (comment.getContent().contains(LogConstants.sentinel)) {
                    setReplyText(comment.getContent(), holder.content);
                } else {
                    holder.content.setText(comment.getContent());
                }
            } else {
                holder.content.setText("");
            }
            holder.header.setOnClickListener(v -> {
                UserPageRouter.openUserPage(holder.itemView.getContext(), comment.getUserInfo().getUid());
            });
        } else {
            holder.avatar.setImageURI((String) null);
            holder.userName.setText("");
            holder.time.setText("");
            holder.praiseNum.setText("");
            holder.content.setText("");
            holder.header.setOnClickListener(null);
        }

        // The like icon is set outside the user-info branch, so every bind, with or without user
        // info, resets it from isAgree.
        if (comment.isAgree()) {
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
        } else {
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
        }
        // A new listener per bind ties the click to this comment and holder. The subscribers it
        // creates change the comment's like count and agree flag.
        holder.praiseLayout.setOnClickListener(new LikeClickListener(this, comment, holder));
        // holder.getAdapterPosition() is read when the content is tapped, not when it is bound, so
        // the event carries the row's current position.
        holder.content.setOnClickListener(v -> {
            // post event 38 with the clicked comment and its position
            EventBus.getDefault().post(new EventMessage(38, comment, holder.getAdapterPosition()));
        });
        holder.replyNum.setText("(" + comment.getReplyCount() + ")");
    }

    class ReplyHolder extends RecyclerView.ViewHolder {
        private RelativeLayout header;
        private SimpleDraweeView avatar;
        private TextView userName;
        private TextView time;
        private LinearLayout praiseLayout;
        /**
         * praiseIcon is package-private, unlike the other views, so LikeSubscriber and
         * UnlikeSubscriber can switch its image.
         */
        ImageView praiseIcon;
        private TextView praiseNum;
        private TextView content;
        private TextView replyNum;

        public ReplyHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.rl_header);
            avatar = itemView.findViewById(R.id.img_user_avatar_icon_view);
            ImageView userSmallVip = itemView.findViewById(R.id.small_user_vip);
            userName = itemView.findViewById(R.id.tv_user_name);
            ImageView userVip = itemView.findViewById(R.id.img_user_vip);
            time = itemView.findViewById(R.id.tv_time);
            praiseLayout = itemView.findViewById(R.id.ll_praise);
            praiseIcon = itemView.findViewById(R.id.img_praise);
            praiseNum = itemView.findViewById(R.id.tv_praise_num);
            content = itemView.findViewById(R.id.tv_comment_content);
            replyNum  = itemView.findViewById(R.id.tv_reply_num);
        }
    }

    private void setReplyText(String replyString, TextView textView) {
        String userName = "";
        String replyUserName = "";
        String replyContent = "";
        String [] replyArray = replyString.split(LogConstants.sentinel);
        if (replyArray != null && replyArray.length > 0) {
            userName = replyArray[0];
            userName = userName + "//";
            replyUserName = replyArray.length > 1 ? replyArray[1] : "";
            replyContent = replyArray.length > 2 ? replyArray[2] : "";

            StringBuilder sb = new StringBuilder();
            sb.append("@");
            sb.append(replyUserName);//用户名
            replyUserName = sb.toString() + "：";
        }

        // The arguments are passed in reply-user, user, content order, but buildStringABuilder
        // emits its second argument first, so the author name leads the text.
        Spanned spanned = Html.fromHtml(buildStringABuilder(replyUserName, userName, replyContent));
        textView.setText(spanned);
    }

    /**
     * Wraps each part in a font tag, with the second and third parts in the dark colour and the
     * first in cyan, and places the second part before the first. Each part is HTML-encoded first,
     * so angle brackets or ampersands in user text show as characters rather than becoming markup
     * for Html.fromHtml.
     */
    private String buildStringABuilder(String one, String two, String three) {
        String preFix = "<font color = \"#FF1A1A1A\">";
        String preFix1 = "<font color = \"#FF00CCCC\">";
        String endFix = "</font>";
        return preFix + TextUtils.htmlEncode(two) + endFix
                + preFix1 + TextUtils.htmlEncode(one) + endFix
                + preFix + TextUtils.htmlEncode(three) + endFix;
    }
}
