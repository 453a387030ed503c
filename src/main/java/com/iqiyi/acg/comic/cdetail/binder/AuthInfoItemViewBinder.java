/*
 * Binds one creator entry of a comic detail page into an avatar-and-name row for a multitype
 * RecyclerView list. onCreateViewHolder inflates item_brif_author, and the holder looks up its
 * views by ids from the comment component's R class. onBindViewHolder then loads the icon URI and
 * picks a display name.
 */
package com.iqiyi.acg.comic.cdetail.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;

import me.drakeet.multitype.ItemViewBinder;

public class AuthInfoItemViewBinder extends ItemViewBinder<ComicDetailBean.CpListBean, AuthInfoItemViewBinder.AuthInfoViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull AuthInfoViewHolder authInfoViewHolder, @NonNull ComicDetailBean.CpListBean cpListBean) {
        if (cpListBean != null) {
            authInfoViewHolder.avatarView.setImageURI(cpListBean.getIcon());
            // The name falls back from the author name to the cp name to empty text. The empty
            // case is set explicitly so a recycled holder does not keep the previous row's name.
            if (!TextUtils.isEmpty(cpListBean.getAuthorName())) {
                authInfoViewHolder.nameView.setText(cpListBean.getAuthorName());
            } else if (!TextUtils.isEmpty(cpListBean.getCpName())) {
                authInfoViewHolder.nameView.setText(cpListBean.getCpName());
            } else {
                authInfoViewHolder.nameView.setText("");
            }
        }
    }

    @NonNull
    @Override
    protected AuthInfoViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        final View view = inflater.inflate(R.layout.item_brif_author, viewGroup, false);
        return new AuthInfoViewHolder(view);
    }

    /**
     * The view ids come from com.iqiyi.acg.commentcomponent.R, so item_brif_author must contain
     * views with those ids.
     */
    static class AuthInfoViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout headerLayout;
        private SimpleDraweeView avatarView;
        private ImageView vipIcon;
        private TextView nameView;

        public AuthInfoViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(com.iqiyi.acg.commentcomponent.R.id.rl_header);
            avatarView = itemView.findViewById(com.iqiyi.acg.commentcomponent.R.id.img_user_avatar_icon_view);
            vipIcon = itemView.findViewById(com.iqiyi.acg.commentcomponent.R.id.small_user_vip);
            nameView = itemView.findViewById(com.iqiyi.acg.commentcomponent.R.id.tv_user_name);
        }
    }
}
