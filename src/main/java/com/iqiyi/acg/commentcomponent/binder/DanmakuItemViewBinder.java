/*
 * Renders a DanmakuEntity as one row of a multitype RecyclerView list. onCreateViewHolder inflates
 * item_comment_pc, and the holder looks up its child views once; onBindViewHolder then fills in
 * the author, relative time, content and like count each time a row is bound or recycled. Tapping
 * the like area only starts the login flow when the user is not logged in, and does nothing
 * otherwise.
 */
package com.iqiyi.acg.commentcomponent.binder;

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
import com.iqiyi.acg.commentcomponent.R;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.iqiyi.dataloader.beans.purecomic.comic.DanmakuEntity;
import com.iqiyi.dataloader.utils.DateFormatUtils;

import me.drakeet.multitype.ItemViewBinder;

public class DanmakuItemViewBinder extends ItemViewBinder<DanmakuEntity, DanmakuItemViewBinder.DanmakuViewHolder> {

    @NonNull
    @Override
    protected DanmakuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; passing parent still
        // lets the root's layout params resolve against it.
        return new DanmakuViewHolder(inflater.inflate(R.layout.item_comment_pc, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull DanmakuViewHolder holder, @NonNull DanmakuEntity item) {
        // Author fields are set only when a profile exists; otherwise they are cleared so a recycled
        // holder does not keep the avatar and name from the item it showed before.
        if(item.getAuthorProfile() != null){
            holder.avatar.setImageURI(item.getAuthorProfile().getIcon());
            holder.userName.setText(item.getAuthorProfile().getNickname());
        } else {
            holder.avatar.setImageURI((String) null);
            holder.userName.setText("");
        }

        // createAt is passed to formatRelative as it is, with no scaling, unlike the addTime value
        // in the reply title row.
        holder.time.setText(DateFormatUtils.formatRelative(item.getCreateAt()));
        holder.content.setText(item.getContent());
        // Appending "" turns the count into a String; an int passed straight to setText would be
        // read as a string resource id instead.
        holder.praiseNum.setText(item.getLikes() + "");

        // A new listener is set on every bind, replacing the one left by the item this holder
        // showed before.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UserInfoHelper.isLogin()){
                    UserInfoHelper.login(holder.itemView.getContext());
                }
            }
        });
    }

    /**
     * Holds the row's child views, looked up once when the holder is created so binds do not
     * search the view tree again.
     */
    class DanmakuViewHolder extends RecyclerView.ViewHolder{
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

        public DanmakuViewHolder(View itemView) {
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
        }
    }
}
