/*
 * Shows the card's items in a horizontal RecyclerView that settles on one item per swipe, and
 * sends each item click to the base card's block click handling. applyLayoutMargins builds the
 * list, adapter and snap helper once. bindContent then passes cardBody.bodyData to the adapter and
 * jumps to a position far from the start.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.HomeCardItemAdapter_10102;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.OnCardItemClickListener;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;

/**
 * 手动实现单页面多轮播
 */
public class ComicHomeCard_10102 extends AbsCommonCard {

    private RecyclerView recyclerView;
    private HomeCardItemAdapter_10102 adapter;

    public ComicHomeCard_10102(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    @Override
    void applyLayoutMargins(View view) {
        super.applyLayoutMargins(view);
        // The list must be found before throttleClick runs, because throttleClick configures it.
        recyclerView = view.findViewById(R.id.recycler_view);
        throttleClick();
    }

    private void throttleClick() {
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HomeCardItemAdapter_10102(context);
        adapter.setListener(new OnCardItemClickListener() {
            @Override
            public void onCardItemClick(View view, CHCardBean.PageBodyBean.BlockDataBean blockDataBean, int i) {
                // Every item click is reported with the fixed tag "feed_card_click" and the
                // position the adapter passes in.
                bindBlockClick(view, blockDataBean, "feed_card_click", i);
            }
        });
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        // PagerSnapHelper makes each fling come to rest on a single item.
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    void bindContent() {
        // After the items are set, the list jumps to position dataSize * 2000 with a 4dp offset.
        // For 5 items that is 10000, a multiple of the size, and with no items it is 0.
        adapter.setItems(cardBody.bodyData);
        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getDataSize() * 2000, ScreenUtils2.dp2px(4));
    }
}
