/*
 * Holds a `CommonFooterView` as a list footer and forwards loading on and off to it.
 */
package com.iqiyi.acg.communitycomponent.personalcenter.widget;

import android.support.v7.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CommonFooterView;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    private CommonFooterView footerView;

    public FooterViewHolder(CommonFooterView itemView) {
        super(itemView);
        footerView = itemView;
    }

    public void setLoading(boolean isLoading) {
        footerView.setLoading(isLoading);
    }
}
