/*
 * Binds reply comments to RecyclerView rows through the multitype ItemViewBinder.
 * onCreateViewHolder inflates a row and caches its child views in ReplyViewHolder, and
 * onBindViewHolder fills them from a CommentsBean. Content holding LogConstants.sentinel is split,
 * then shown as colored HTML by way of setContentOnContains and getHtml. A tap on the like area
 * calls ApiService like or cancelLike; on a true result the callback changes the bean and posts a
 * MineInfoEvent on the default EventBus. A tap on the content posts a different event. The bean is
 * the state shared by binding and the like callbacks, which change it after binding.
 */
package com.iqiyi.acg.commentcomponent.widget;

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

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.ApiBaseObserver;
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.commentcomponent.router.UserPageRouter;
import com.iqiyi.acg.runtime.event.MineInfoEvent;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogConstants;
import com.iqiyi.dataloader.apis.ApiService;
import com.iqiyi.dataloader.beans.purecomic.comic.CommentEntity;
import com.iqiyi.dataloader.utils.DateFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

import org.greenrobot.eventbus.EventBus;

public class ReplyCommentItemViewBinder extends ItemViewBinder<CommentEntity.CommentsBean, ReplyCommentItemViewBinder.ReplyViewHolder> {

    /**
     * Wraps start and end in the #FF1A1A1A font tag and contains in the #FF00CCCC one, and joins
     * the three spans in the order start, contains, end.
     */
    private String getHtml(String contains, String start, String end){

        //#00CCCC
        String colorStart = "<font color = \"#FF00CCCC\">";
        String colorEnd = "</font>";

        //#1A1A1A
        String colorStart1 = "<font color = \"#FF1A1A1A\">";
        String colorEnd1 = "</font>";

        String temp = colorStart1 + start;
        temp += (colorEnd1 + colorStart) ;
        temp += (contains + colorEnd + colorStart1 + end + colorEnd1);

        return temp;
    }

    /**
     * Looks up each child view once when the row is created, so binding only sets values. As an
     * inner class, each holder keeps a reference to its binder.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout headerLayout;
        private SimpleDraweeView avatarView;
        private ImageView smallVipIcon;
        private TextView userNameText;
        private ImageView vipIcon;
        private TextView timeText;
        private LinearLayout praiseLayout;
        private ImageView praiseIcon;
        private TextView praiseNumText;
        private TextView contentText;

        public ReplyViewHolder(View itemView) {
            super(itemView);

            headerLayout = (RelativeLayout)itemView.findViewById(R.id.rl_header);
            avatarView = (SimpleDraweeView)itemView.findViewById(R.id.img_user_avatar_icon_view);
            smallVipIcon = (ImageView)itemView.findViewById(R.id.small_user_vip);
            userNameText = (TextView)itemView.findViewById(R.id.tv_user_name);
            vipIcon = (ImageView)itemView.findViewById(R.id.img_user_vip);
            timeText = (TextView)itemView.findViewById(R.id.tv_time);
            praiseLayout = (LinearLayout)itemView.findViewById(R.id.ll_praise);
            praiseIcon = (ImageView)itemView.findViewById(R.id.img_praise);
            praiseNumText = (TextView)itemView.findViewById(R.id.tv_praise_num);
            contentText = (TextView)itemView.findViewById(R.id.tv_comment_content);

        }
    }

    /**
     * Content holding the separator is read as three parts, [earlier text, quoted user name,
     * reply]. With fewer than three parts the missing parts stay empty.
     */
    private void setContentOnContains(String text, TextView textView){

        // String.split reads the separator as a regular expression and drops trailing empty parts.
        // Text followed only by the separator gives one part. Content that is only the separator
        // gives zero parts, and the length check then leaves all three strings empty.
        String[] strs = text.split(LogConstants.sentinel);
        String start = "";
        String contains = "";
        String end = "";
        if (strs != null && strs.length > 0){
            // Example: parts "A", "B", "C" give start "A//", contains "@B：" and end "C".
            start = strs[0] + "//";
            contains = strs.length > 1 ? "@" + strs[1] + "：" : "";
            end = strs.length > 2 ? strs[2] : "";
        }

        String textContent = getHtml(contains, start, end);
        Spanned spanned = Html.fromHtml(textContent);
        textView.setText(spanned);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReplyViewHolder holder, @NonNull CommentEntity.CommentsBean comment) {
        // The avatar, name, time and header click all need user info; without it the row shows no
        // user and the header cannot be tapped.
        if (comment.getUserInfo() != null){
            holder.avatarView.setImageURI(comment.getUserInfo().getIcon());
            holder.userNameText.setText(comment.getUserInfo().getUname());
            // The long literal makes the multiplication happen in long arithmetic before
            // formatting.
            holder.timeText.setText(DateFormatUtils.formatRelative(comment.getAddTime() * 1000l));

            holder.praiseNumText.setText(comment.getLikes() + "");
            holder.headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserPageRouter.openUserPage(holder.itemView.getContext(),comment.getUserInfo().getUid());
                }
            });
        } else {
            // Rows are recycled, so every field the other branch sets is reset here; otherwise a
            // reused row would keep the previous comment's avatar, name, time and header click.
            // The cast picks the String overload of setImageURI.
            holder.avatarView.setImageURI((String) null);
            holder.userNameText.setText("");
            holder.timeText.setText("");
            holder.praiseNumText.setText(comment.getLikes() + "");
            holder.headerLayout.setOnClickListener(null);
        }

        if (!TextUtils.isEmpty(comment.getContent())){
            // Only content holding the separator goes through the HTML path; any other text is
            // shown plain.
            if (comment.getContent().contains(LogConstants.sentinel)){
                setContentOnContains(comment.getContent(), holder.contentText);
            }else{
                holder.contentText.setText(comment.getContent());
            }

        } else {
            holder.contentText.setText("");
        }

        // The icon follows the agree flag at bind time; the like callbacks change it later without
        // a rebind.
        if (comment.isAgree()){
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
        }else{
            holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
        }

        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isAgree is read at tap time, not bind time, so after a successful like the next
                // tap on the same bean cancels it.
                if (comment.isAgree()){
                    ApiService.cancelLike( comment.getId(), new ApiBaseObserver<Boolean>() {
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // Only a true result changes anything; a false result or an error
                            // leaves the bean and the icon as they were.
                            if (aBoolean){
                                holder.praiseIcon.setImageResource(R.drawable.ic_like_32_normal);
                                comment.setLikes(comment.getLikes() - 1);
                                comment.setAgree(false);
                                // getAdapterPosition is read when the response arrives and is
                                // RecyclerView.NO_POSITION if the row has left the adapter by
                                // then.
                                EventBus.getDefault().post(new MineInfoEvent(41, comment, holder.getAdapterPosition()));
                            }
                        }
                    });
                }else{
                    ApiService.like(comment.getId(), new ApiBaseObserver<Boolean>() {
                        @Override
                        public void onError(Throwable throwable) {
                            super.onError(throwable);
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            if (aBoolean){
                                comment.setLikes(comment.getLikes() + 1);
                                comment.setAgree(true);
                                holder.praiseIcon.setImageResource(R.drawable.ic_like_32_pressed);
                                EventBus.getDefault().post(new MineInfoEvent(41, comment, holder.getAdapterPosition()));
                            }
                        }
                    });
                    
                }
            }
        });

        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Content taps post code 40 with the bean and position, apart from code 41 used
                // after like changes.
                EventBus.getDefault().post(new MineInfoEvent(40, comment, holder.getAdapterPosition()));
            }
        });

    }

    @Override
    @NonNull
    protected ReplyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // so the root's layout parameters resolve.
        return new ReplyViewHolder(inflater.inflate(R.layout.item_reply_pc, parent, false));
    }
}
