/*
 * Lists the card's items in a horizontal RecyclerView and sends each item click, tagged
 * "feed_card_click", to the base card's block click handling. The list, layout manager and adapter
 * are created once in applyLayoutMargins. Each later bindContent just gives cardBody.bodyData to
 * the same adapter, so it depends on that setup having run.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.HomeCardItemAdapter_10202;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.OnCardItemClickListener;
import com.iqiyi.acg.comichome.model.CHCardBean;

/**
 * 横向列表
 */
public class ComicHomeCard_10202 extends AbsCommonCard {

    /**
     * The inflated view's context, used for the layout manager.
     */
    private Context context3;
    private RecyclerView recyclerView;
    private HomeCardItemAdapter_10202 adapter;


    public ComicHomeCard_10202(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    @Override
    void applyLayoutMargins(View view) {
        super.applyLayoutMargins(view);
        context3 = view.getContext();
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        // Must run after recyclerView is found, since it configures that view.
        throttleClick();
    }

    private void throttleClick() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context3, RecyclerView.HORIZONTAL, false));
        adapter = new HomeCardItemAdapter_10202();
        adapter.setListener(new OnCardItemClickListener() {
            @Override
            public void onCardItemClick(View view, CHCardBean.PageBodyBean.BlockDataBean blockDataBean, int position) {
                bindBlockClick(view, blockDataBean, "feed_card_click", position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    void bindContent() {
        // Swaps in the current items without rebuilding the list.
        adapter.setItems(cardBody.bodyData);
    }

}
