/*
 * Binds section-header rows of the history list. It sets the header text only for items of type 1
 * and shows a placeholder view while editing. The editing flag is set from outside and takes
 * effect on the next bind.
 */
package com.iqiyi.acg.historycomponent.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.historycomponent.R;

import me.drakeet.multitype.ItemViewBinder;

public class ReadHistoryHeaderItemBinder extends ItemViewBinder<ReadHistoryItemBean, ReadHistoryHeaderItemBinder.HeaderViewHolder> {

    private boolean isEditing = false;

    public boolean isEditing() {
        return isEditing;
    }

    public void setEditing(boolean editing) {
        isEditing = editing;
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderViewHolder headerViewHolder, @NonNull ReadHistoryItemBean readHistoryItemBean) {

        headerViewHolder.item = readHistoryItemBean;

        // 头部标题
        if (readHistoryItemBean.type == 1) {
            // Only type 1 items write text here, so for any other type the recycled TextView keeps
            // what it showed before.
            headerViewHolder.titleView.setText(readHistoryItemBean.title);
        }

        // Set on every bind, so header rows follow the current editing flag whenever they are
        // rebound.
        headerViewHolder.placeView.setVisibility(isEditing ? View.VISIBLE : View.GONE);
    }

    @Override
    @NonNull
    protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {

        View view = layoutInflater.inflate(R.layout.item_list_history_header_bookshelf, viewGroup, false);
        return new HeaderViewHolder(view);
    }

    /**
     * An inner class, which gives it access to the binder's fields.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * 头部样式
         */
        private TextView titleView;

        /**
         * 占位背景图
         */
        private View placeView;

        ReadHistoryItemBean item;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_head);
            placeView = itemView.findViewById(R.id.view_place);
        }

    }
}
