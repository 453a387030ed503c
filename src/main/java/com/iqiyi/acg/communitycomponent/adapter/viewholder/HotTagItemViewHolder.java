/*
 * Shows the title of one feed tag in a text view.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.FeedTagBean;

public class HotTagItemViewHolder extends RecyclerView.ViewHolder {

    private TextView titleView;

    public HotTagItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.hot_tag_item_title);
    }

    public void bind(@NonNull FeedTagBean tagBean) {
        // An empty or null title skips the update, so a reused holder keeps the previous tag's
        // title.
        if (!TextUtils.isEmpty(tagBean.getTitle())) {
            titleView.setText(tagBean.getTitle());
        }
    }
}
