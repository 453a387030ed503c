/*
 * Holds a list header row and sets the text of its tv_head view through setHeaderText.
 */
package com.iqiyi.acg.historycomponent;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {

    protected TextView headerText;

    HistoryHeaderViewHolder(View itemView) {
        super(itemView);
        headerText = itemView.findViewById(R.id.tv_head);
    }

    void setHeaderText(String text) {
        headerText.setText(text);
    }
}
