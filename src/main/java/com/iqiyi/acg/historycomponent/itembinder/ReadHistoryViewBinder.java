/*
 * Binds header rows of the read history list, setting the title for header-type beans and showing
 * or hiding a placeholder view by one flag shared by every header.
 */
package com.iqiyi.acg.historycomponent.itembinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.historycomponent.R;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 浏览记录header
 */
public class ReadHistoryViewBinder extends ItemViewBinder<ReadHistoryItemBean,
        ReadHistoryViewBinder.HeaderViewHolder> {

    /**
     * Applies to every header bound after it is set; headers already on screen change only when
     * rebound.
     */
    private boolean placeVisible = false;

    public void setPlaceVisible(boolean visible) {
        this.placeVisible = visible;
    }

    @NonNull
    @Override
    protected HeaderViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater,
                                                  @NonNull ViewGroup container) {
        return new HeaderViewHolder(inflater.inflate(R.layout.item_list_history_header_bookshelf
                , container, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull HeaderViewHolder holder,
                                    @NonNull ReadHistoryItemBean item) {
        holder.data = item;
        // For beans of any other type the title text is not touched.
        if (item.type == ReadHistoryItemBean.TYPE_HEAD) {
            holder.titleView.setText(item.title);
        }
        holder.placeView.setVisibility(placeVisible ? View.VISIBLE : View.GONE);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        ReadHistoryItemBean data;
        private TextView titleView;
        private View placeView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_head);
            placeView = itemView.findViewById(R.id.view_place);
        }
    }
}
