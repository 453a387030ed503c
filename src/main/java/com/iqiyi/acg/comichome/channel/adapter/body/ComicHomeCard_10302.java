/*
 * Fills four item views, in two rows of two, from the first four entries of cardBody.bodyData.
 * refresh rotates that list forward by four and rebinds. Because the list is changed in place,
 * each rotation carries over into later binds. bindContent reads indexes 0 to 3 unchecked, so
 * fewer than four entries cannot be bound.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardItemView_10302;
import com.iqiyi.acg.comichome.model.CHCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 二个一行，每次刷新轮换内容
 */
public class ComicHomeCard_10302 extends AbsCommonCard {
    private List<HomeCardItemView_10302> cardViews;

    public ComicHomeCard_10302(int inflaterId, ViewGroup parent) {
        super(inflaterId, parent);
    }

    @Override
    void applyLayoutMargins(View view) {
        super.applyLayoutMargins(view);
        cardViews = new ArrayList<>();
        ViewGroup contentViewGroup1 = view.findViewById(R.id.card_content_1);
        ViewGroup contentViewGroup2 = view.findViewById(R.id.card_content_2);
        // Expects two HomeCardItemView_10302 children per content group, giving slots 0 and 1 in
        // the first row and slots 2 and 3 in the second.
        cardViews.add((HomeCardItemView_10302)contentViewGroup1.getChildAt(0));
        cardViews.add((HomeCardItemView_10302)contentViewGroup1.getChildAt(1));
        cardViews.add((HomeCardItemView_10302)contentViewGroup2.getChildAt(0));
        cardViews.add((HomeCardItemView_10302)contentViewGroup2.getChildAt(1));
    }

    @Override
    void bindContent() {
        for (int i = 0; i < cardViews.size(); i++) {
            CHCardBean.PageBodyBean.BlockDataBean blockDataBean = cardBody.bodyData.get(i).blockData;
            // A slot with null blockData is left as it was.
            if (blockDataBean == null) {
                continue;
            }
            HomeCardItemView_10302 cardItemView = cardViews.get(i);
            cardItemView.setName(blockDataBean.title);
            // Shows subTitle when it has text, otherwise falls back to brief.
            cardItemView.setBrief(TextUtils.isEmpty(blockDataBean.subTitle) ? blockDataBean.brief : blockDataBean.subTitle);
            cardItemView.setCover(blockDataBean.id, blockDataBean.image);
            cardItemView.setAttention(blockDataBean.popularity);
            cardItemView.setTag(blockDataBean.icon == null ? null : blockDataBean.icon.rightTop);
            // The position passed on is the slot index within the card.
            bindBlockClick(cardItemView, blockDataBean, "feed_card_click", i);
        }
    }

    @Override
    public void refresh() {
        // Rotates first so bindContent reads the shifted list.
        throttleClick();
        bindContent();
    }

    /**
     * Shifts the first element to the end four times, once per view. For A to F the visible slots
     * become E, F, A, B; with exactly four entries the order comes back unchanged. An empty list
     * throws at get(0).
     */
    private void throttleClick() {
        // 每四个做轮播
        for (int i = 0; i < cardViews.size(); i++) {
            CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean head = cardBody.bodyData.get(0);
            cardBody.bodyData.add(head);
            cardBody.bodyData.remove(0);
        }

    }
}
