/*
 * Binds reply comment beans into rows of a MultiType list, filling avatar, name, relative time,
 * like count, like icon and content text from the bean. Content that contains
 * LogConstants.sentinel is split into parts and shown as colored HTML. A tap on the like area goes
 * to LikeClickListener, whose callbacks update the bean and post event 41. A tap on the content
 * posts event 40. The binder keeps no per-row state, so every bind must set or clear each view,
 * because holders are reused across rows.
 */
package com.iqiyi.acg.commentcomponent.widget;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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
import com.iqiyi.dataloader.comic.DateUtils2;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

public class ReplyItemBinder extends ItemViewBinder<CommentEntity.CommentsBean, ReplyItemBinder.ReplyViewHolder> {

    /**
     * Holds the row's views, looked up once when the holder is created; praiseIcon is
     * package-visible so the like callbacks can change it.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout headerLayout;
        private SimpleDraweeView avatarView;
        private TextView userNameView;
        private TextView timeView;
        private LinearLayout praiseLayout;
        ImageView praiseIcon;
        private TextView praiseCountView;
        private TextView contentView;

        public ReplyViewHolder(View itemView) {
            super(itemView);

            headerLayout = (RelativeLayout) itemView.findViewById(R.id.rl_header);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.img_user_avatar_icon_view);
            ImageView smallVipIcon = (ImageView) itemView.findViewById(R.id.small_user_vip);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            ImageView vipIcon = (ImageView) itemView.findViewById(R.id.img_user_vip);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            praiseLayout = (LinearLayout) itemView.findViewById(R.id.ll_praise);
            praiseIcon = (ImageView) itemView.findViewById(R.id.img_praise);
            praiseCountView = (TextView) itemView.findViewById(R.id.tv_praise_num);
            contentView = (TextView) itemView.findViewById(R.id.tv_comment_content);
        }
    }

    @NonNull
    @Override
    protected ReplyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The false flag inflates with the parent's layout params but leaves attaching the row to
        // RecyclerView.
        return new ReplyViewHolder(inflater.inflate(R.layout.item_reply_pc, parent, false));
    }

    /**
     * Runs for each new bean shown in a holder, so a branch that sets a view must be paired with
     * one that resets it.
     */
    @Override
    protected void onBindViewHolder(@NonNull ReplyViewHolder holder, @NonNull final CommentEntity.CommentsBean comment) {

        // When user info is null, the avatar, name and time are cleared, the like count still
        // shows and the header click does nothing.
        if (comment.getUserInfo() != null) {

            holder.avatarView.setImageURI(comment.getUserInfo().getIcon());
            holder.userNameView.setText(comment.getUserInfo().getUname());
            // The 1000L literal makes the product a long, so a large seconds value cannot overflow
            // int.
            holder.timeView.setText(DateUtils2.formatRelativeTime(comment.getAddTime() * 1000L));
            holder.praiseCountView.setText(comment.getLikes() + "");

            // A new listener each bind captures this bean, so a recycled holder opens the user of
            // the row it now shows.
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageRouter.openUserPage(holder.itemView.getContext(), comment.getUserInfo().getUid());
                }
            });
        } else {
            holder.avatarView.setImageURI((Uri) null);
            holder.userNameView.setText("");
            holder.timeView.setText("");
            holder.praiseCountView.setText(comment.getLikes() + "");
            holder.headerLayout.setOnClickListener(null);
        }

        // Empty content clears the text left from a previous row.
        if (!TextUtils.isEmpty(comment.getContent())) {
            // Only content holding the separator goes through the HTML path; other text is set as
            // plain text.
            if (comment.getContent().contains(LogConstants.sentinel)) {
                setHighlightedContent(comment.getContent(), holder.contentView);
            } else {
                holder.contentView.setText(comment.getContent());
            }
        } else {
            holder.contentView.setText("");
        }

        // Both states are set explicitly, since a reused holder may still show the previous row's
        // icon.
        if (comment.isAgree()) {
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
        } else {
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
        }

        // A fresh listener per bind ties the like area to the bean now shown; its callbacks take
        // the adapter position at the moment of the tap.
        holder.praiseLayout.setOnClickListener(new LikeClickListener(this,comment, holder));

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it follows moves since
                // binding; RecyclerView returns NO_POSITION (-1) when the row has no current
                // adapter position.
                EventBus.getDefault().post(new EventMessage(40, comment, holder.getAdapterPosition()));
            }
        });
    }

    // Renders the separator-joined parts as "first//@second：third", highlighting the "@second：" part.
    private void setHighlightedContent(String content, TextView contentView) {
        String firstLayer = "";
        String secondLayer = "";
        String thirdLayer = "";

        // String.split drops trailing empty parts, so content ending in the separator yields fewer
        // parts and the later layers stay empty.
        String[] contentSplit = content.split(LogConstants.sentinel);
        // With fewer than three parts, the missing layers stay empty. Parts beyond the third are
        // dropped.
        if (contentSplit != null && contentSplit.length > 0) {
            firstLayer = contentSplit[0] + "//";
            // For parts a, b and c this gives firstLayer "a//", secondLayer "@b：" and thirdLayer
            // "c", shown as "a//@b：c".
            secondLayer = contentSplit.length > 1 ? "@" + contentSplit[1] + "：" : "";
            thirdLayer = contentSplit.length > 2 ? contentSplit[2] : "";
        }

        contentView.setText(Html.fromHtml(buildHighlightHtml(secondLayer, firstLayer, thirdLayer)));
    }

    private String buildHighlightHtml(String secondLayer, String firstLayer, String thirdLayer) {
        // Each part is HTML-encoded before it is wrapped, so characters such as < or & in the
        // comment show as text instead of being parsed as tags; only the middle part gets the
        // second color.
        return "<font color = \"#FF1A1A1A\">"
                + TextUtils.htmlEncode(firstLayer)
                + "</font>"
                + "<font color = \"#FF00CCCC\">"
                + TextUtils.htmlEncode(secondLayer)
                + "</font>"
                + "<font color = \"#FF1A1A1A\">"
                + TextUtils.htmlEncode(thirdLayer)
                + "</font>";
    }
}
