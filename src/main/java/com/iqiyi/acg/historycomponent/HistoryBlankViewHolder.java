/*
 * Wraps an item view in a RecyclerView view holder and binds no data or listeners to it.
 */
package com.iqiyi.acg.historycomponent;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class HistoryBlankViewHolder extends RecyclerView.ViewHolder {

    HistoryBlankViewHolder(View itemView) {
        super(itemView);
    }
}
