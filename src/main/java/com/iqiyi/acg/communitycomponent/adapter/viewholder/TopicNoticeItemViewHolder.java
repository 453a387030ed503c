/*
 * Shows one topic notice as two texts, its type and its content, taken directly from the bean.
 */
package com.iqiyi.acg.communitycomponent.adapter.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.dataloader.beans.community.TopicNoticeBean;

public class TopicNoticeItemViewHolder extends RecyclerView.ViewHolder {

    private TextView typeView;
    private TextView contentView;

    public TopicNoticeItemViewHolder(View itemView) {
        super(itemView);
        typeView = itemView.findViewById(R.id.notice_type);
        contentView = itemView.findViewById(R.id.notice_content);
    }

    public void bind(@NonNull TopicNoticeBean notice) {
        // Both texts are replaced on every bind, so a reused holder does not keep the previous
        // notice's words.
        typeView.setText(notice.getType());
        contentView.setText(notice.getNoticeContent());
    }

}
