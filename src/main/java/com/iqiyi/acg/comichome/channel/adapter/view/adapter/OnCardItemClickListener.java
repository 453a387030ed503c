/*
 * Callback for a card item, which receives the item view, its block data and its adapter position.
 */
package com.iqiyi.acg.comichome.channel.adapter.view.adapter;

import android.view.View;

import com.iqiyi.acg.comichome.model.CHCardBean;

public interface OnCardItemClickListener {

    void onCardItemClick(View v, CHCardBean.PageBodyBean.BlockDataBean dataBean, int position);

}
