/*
 * Renders a CommentsBean as the title row of a reply list: author header, relative time, like
 * count, content and a bracketed reply count. Content containing LogConstants.sentinel is split
 * and rebuilt as coloured HTML by setContentOnContains and getHtml. The like button calls
 * ApiService to like or unlike; on a true response it updates the bean's likes and agree flag,
 * swaps the icon and posts a MineInfoEvent with code 41. Tapping the content posts code 38. The
 * same bean object is carried in those events.
 */
package com.iqiyi.acg.commentcomponent.binder;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.router.UserPageRouter;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.utils.DateFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class ReplyTitleItemViewBinder extends ItemViewBinder<CommentEntity.CommentsBean, ReplyTitleItemViewBinder.ReplyTitleViewHolder> {

    @NonNull
    @Override
    protected ReplyTitleViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new ReplyTitleViewHolder(inflater.inflate(R.layout.item_reply_title_pc, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ReplyTitleViewHolder holder, @NonNull CommentEntity.CommentsBean item) {
        // Name, time, like count, content and header click are bound only when user info is
        // present; without it, they are cleared so a recycled holder keeps no previous values.
        if (item.getUserInfo() != null) {
            holder.avatar.setImageURI(item.getUserInfo().getIcon());
            holder.userName.setText(item.getUserInfo().getUname());
            // The 1000L literal makes the product long arithmetic, so a large addTime cannot
            // overflow int before it reaches formatRelative.
            holder.time.setText(DateFormatUtils.formatRelative(item.getAddTime() * 1000L));
            holder.praiseNum.setText(item.getLikes() + "");

            if (!TextUtils.isEmpty(item.getContent())) {
                // Only content with the sentinel gets the split, coloured rendering; any other
                // non-empty content is set as plain text.
                if (item.getContent().contains(LogConstants.sentinel)) {
                    setContentOnContains(item.getContent(),holder.content);
                } else {
                    holder.content.setText(item.getContent());
                }
            } else {
                holder.content.setText("");
            }

            // The listener captures this item, so the uid is read from its user info when the
            // header is tapped.
            holder.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageRouter.openUserPage(holder.itemView.getContext(), item.getUserInfo().getUid());
                }
            });
        } else {
            holder.avatar.setImageURI((String) null);
            holder.userName.setText("");
            holder.time.setText("");
            holder.praiseNum.setText("");
            holder.content.setText("");
            holder.header.setOnClickListener(null);
        }

        // This sits outside the user-info branch, so the icon is reset for every item, including
        // ones without user info.
        if (item.isAgree()) {
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
        } else {
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
        }

        // isAgree is read at tap time, not bind time, so after a successful toggle the next tap
        // sends the opposite request.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isAgree()) {
                    ApiService.cancelLikeComment(item.getId(), new ApiBaseObserver<Boolean>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Boolean response) {
                            // The bean changes only on a true response; false or an error leaves
                            // the likes and agree flag as they were.
                            if (response) {
                                holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
                                item.setLikes(item.getLikes() - 1);
                                item.setAgree(false);
                                // The adapter position is read when the response arrives, not when
                                // the button was tapped.
                                EventBus.getDefault().post(new MineInfoEvent(41, item,holder.getAdapterPosition()));
                            }
                        }
                    });
                } else {
                    ApiService.likeComment(item.getId(), new ApiBaseObserver<Boolean>() {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Boolean response) {
                            if (response) {
                                // The like path updates the bean before the icon; the cancel path
                                // swaps the icon first. Both end in the same code 41 event.
                                item.setLikes(item.getLikes() +1 );
                                item.setAgree(true);
                                holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
                                EventBus.getDefault().post(new MineInfoEvent(41, item,holder.getAdapterPosition()));
                            }
                        }
                    });
                }
            }
        });

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts code 38 with this item and the holder's current adapter position.
                EventBus.getDefault().post(new MineInfoEvent(38, item,holder.getAdapterPosition()));
            }
        });

        // For example, a reply count of 5 shows as "(5)".
        holder.replyNum.setText("(" + item.getReplyCount() + ")");
    }

    private void setContentOnContains(String content, TextView contentView) {
        String[] split = content.split(LogConstants.sentinel);
        String secondText = "";
        String firstText;
        String thirdText;
        if (split != null && split.length > 0) {
            firstText = TextUtils.htmlEncode(split[0]) + "//";
            // The colon after the name is the full-width "：", not an ASCII colon.
            secondText = split.length > 1 ? "@" + TextUtils.htmlEncode(split[1]) + "：" : "";
            thirdText = split.length > 2 ? TextUtils.htmlEncode(split[2]) : "";
        } else {
            // When the split yields no parts, all three pieces are empty, so an empty coloured
            // HTML string is set.
            firstText = "";
            thirdText = "";
        }
        String html = getHtml(secondText, firstText, thirdText);
        // The parts are escaped before being joined into HTML, so markup characters in the content
        // are shown as text.
        contentView.setText(Html.fromHtml(html));
    }

    // The highlighted text is placed between the prefix and the suffix.
    private String getHtml(String highlightText, String prefixText, String suffixText) {
        // The prefix and suffix use the same dark colour and the highlight uses the cyan one.
        // Callers pass the parts in the order highlight, prefix, suffix.
        return "<font color = \"#FF1A1A1A\">" + prefixText + "</font>" +
                "<font color = \"#FF00CCCC\">" + highlightText + "</font>" +
                "<font color = \"#FF1A1A1A\">" + suffixText + "</font>";
    }

    /**
     * Reads getUserInfo().getUname() without a null check, so it needs a bean that has user info.
     */
    private void initReplyContent(CommentEntity.CommentsBean item, TextView contentView) {
        String firstText = item.getUserInfo().getUname();
        String secondText = item.getContent();
        String html = getHtml(firstText, secondText);
        contentView.setText(Html.fromHtml(html));
    }


    /**
     * Puts the first text in the dark colour, then ": " and the second text in the second colour,
     * as "name: text".
     */
    private String getHtml(String firstText, String secondText) {
        return "<font color = \"#ff1a1a1a\">" + firstText + "</font>" +
                "<font color = \"#0A1A1A1A\">: " + secondText + "</font>";
    }

    /**
     * Holds the title row's child views, including the reply count view that the danmaku row does
     * not have.
     */
    class ReplyTitleViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout header;
        private SimpleDraweeView avatar;
        private ImageView smallVip;
        private TextView userName;
        private ImageView userVip;
        private TextView time;
        private LinearLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseNum;
        private TextView content;
        private TextView replyNum;

        public ReplyTitleViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.rl_header);
            avatar = itemView.findViewById(R.id.img_user_avatar_icon_view);
            smallVip = itemView.findViewById(R.id.small_user_vip);
            userName = itemView.findViewById(R.id.tv_user_name);
            userVip = itemView.findViewById(R.id.img_user_vip);
            time = itemView.findViewById(R.id.tv_time);
            praiseLayout = itemView.findViewById(R.id.ll_praise);
            praiseIcon = itemView.findViewById(R.id.img_praise);
            praiseNum = itemView.findViewById(R.id.tv_praise_num);
            content = itemView.findViewById(R.id.tv_comment_content);
            replyNum = itemView.findViewById(R.id.tv_reply_num);
        }
    }
}
