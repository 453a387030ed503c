/*
 * Shows a horizontal list of bodyData blocks through HomeCardItemAdapter_10201, and each item
 * click goes to bindBlockClick. The list, footer and bottom margin appear only when there are at
 * least three entries. Otherwise the card has a zero bottom margin and both the list and footer
 * are hidden.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.HomeCardItemAdapter_10201;
import com.iqiyi.acg.comichome.channel.adapter.view.adapter.OnCardItemClickListener;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

public class ComicHomeCard_995 extends AbsCommonCard {
    private RecyclerView recyclerView;
    private HomeCardItemAdapter_10201 adapter;

    private Context context;

    public ComicHomeCard_995(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    /**
     * Builds the layout manager and adapter once per view holder. It is called from
     * applyLayoutMargins after context and recyclerView are set.
     */
    private void throttleClick() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new HomeCardItemAdapter_10201();
        adapter.setListener(new OnCardItemClickListener() {
            @Override
            public void onCardItemClick(View view, CHCardBean.PageBodyBean.BlockDataBean data, int position) {
                bindBlockClick(view, data, "feed_card_click", position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    void applyLayoutMargins(View itemView) {
        super.applyLayoutMargins(itemView);
        context = itemView.getContext();
        recyclerView = itemView.findViewById(R.id.recycler_view);
        throttleClick();
    }

    @Override
    void bindContent() {
        // The cast requires the card's layout params to be RecyclerView.LayoutParams, so the card
        // must sit directly in a RecyclerView.
        ViewGroup.MarginLayoutParams cardLp = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        // With fewer than three entries, including null or empty, the list is hidden and the
        // method returns before setItems, so the adapter keeps its previous items.
        if (!CollectionUtils.isEmpty(cardBody.bodyData) && cardBody.bodyData.size() >= 3) {
            cardLp.bottomMargin = getBottomMargin();
            itemView.setLayoutParams(cardLp);
            recyclerView.setVisibility(View.VISIBLE);
            footContainer.setVisibility(View.VISIBLE);
        } else {
            cardLp.bottomMargin = 0;
            itemView.setLayoutParams(cardLp);
            recyclerView.setVisibility(View.GONE);
            footContainer.setVisibility(View.GONE);
            return;
        }
        adapter.setItems(cardBody.bodyData);
        // Without this, a recycled card would keep the scroll offset from its previous data.
        recyclerView.scrollToPosition(0);
    }
}
