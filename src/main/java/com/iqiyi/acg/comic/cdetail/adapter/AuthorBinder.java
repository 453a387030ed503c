/*
 * Binds one creator entry of a comic's detail to a small row that shows an avatar and a name. The
 * view holder looks up its child views once when it is created, and each bind then fills those
 * same views. The name comes from the first of two name fields on the bean that is not empty.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.dataloader.beans.purecomic.comic.ComicDetailBean;

import me.drakeet.multitype.ItemViewBinder;

public class AuthorBinder extends ItemViewBinder<
        ComicDetailBean.CpListBean,
        AuthorBinder.AuthorViewHolder> {


    /**
     * Keeps only the avatar and name views; the layout is inflated from this module's resources,
     * but its ids are looked up through the comment component's R, so the layout has to contain
     * those ids.
     */
    static class AuthorViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView avatarView;
        private TextView nameView;

        public AuthorViewHolder(View itemView) {
            super(itemView);
            RelativeLayout headerLayout = itemView.findViewById(com.iqiyi.acg.commentcomponent.R.id.rl_header);
            avatarView = itemView.findViewById(com.iqiyi.acg.commentcomponent.R.id.img_user_avatar_icon_view);
            ImageView avatarTagView = itemView.findViewById(com.iqiyi.acg.commentcomponent.R.id.small_user_vip);
            nameView = itemView.findViewById(com.iqiyi.acg.commentcomponent.R.id.tv_user_name);
        }
    }

    @Override
    @NonNull
    protected AuthorViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        return new AuthorViewHolder(layoutInflater.inflate(R.layout.item_brif_author, viewGroup, false));
    }

    /**
     * A null bean returns before any view is touched, so a recycled holder keeps whatever it
     * showed before.
     */
    @Override
    protected void onBindViewHolder(@NonNull AuthorViewHolder authorViewHolder, @NonNull ComicDetailBean.CpListBean cpListBean) {
        if (cpListBean == null) {
            return;
        }

        // The icon string is handed straight to the drawee view as the image URI.
        authorViewHolder.avatarView.setImageURI(cpListBean.getIcon());

        // The author name wins over the cp name; if both are empty the name view is cleared.
        if (!TextUtils.isEmpty(cpListBean.getAuthorName())) {
            authorViewHolder.nameView.setText(cpListBean.getAuthorName());
        } else if (!TextUtils.isEmpty(cpListBean.getCpName())){
            authorViewHolder.nameView.setText(cpListBean.getCpName());
        } else {
            authorViewHolder.nameView.setText("");
        }

    }


}
