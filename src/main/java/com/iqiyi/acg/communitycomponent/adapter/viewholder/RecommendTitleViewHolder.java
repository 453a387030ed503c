/*
 * Row with a fixed view and no data to bind.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecommendTitleViewHolder extends RecyclerView.ViewHolder {

    public RecommendTitleViewHolder(View itemView) {
        super(itemView);
    }
}
