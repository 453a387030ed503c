/*
 * Binds eight item views, two in each of four content containers, to the first eight entries of
 * cardBody.bodyData, and uses a 16dp bottom margin.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.channel.adapter.view.HomeCardItemView_20001;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;

import java.util.ArrayList;
import java.util.List;

public class ComicHomeCard_20001 extends AbsCommonCard{
    private List<HomeCardItemView_20001> itemViews;

    public ComicHomeCard_20001(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    @Override
    void applyLayoutMargins(View itemView) {
        super.applyLayoutMargins(itemView);

        // The order of adds fixes the mapping: bodyData entry i goes to itemViews[i], so entries 0
        // and 1 fill card_content_1, 2 and 3 fill card_content_2, and so on. The first two
        // children of each container must be HomeCardItemView_20001.
        itemViews = new ArrayList<>();
        ViewGroup block11 = itemView.findViewById(R.id.card_content_1);
        ViewGroup block12 = itemView.findViewById(R.id.card_content_2);
        ViewGroup block21 = itemView.findViewById(R.id.card_content_3);
        ViewGroup block22 = itemView.findViewById(R.id.card_content_4);
        itemViews.add((HomeCardItemView_20001) block11.getChildAt(0));
        itemViews.add((HomeCardItemView_20001) block11.getChildAt(1));

        itemViews.add((HomeCardItemView_20001) block12.getChildAt(0));
        itemViews.add((HomeCardItemView_20001) block12.getChildAt(1));

        itemViews.add((HomeCardItemView_20001) block21.getChildAt(0));
        itemViews.add((HomeCardItemView_20001) block21.getChildAt(1));

        itemViews.add((HomeCardItemView_20001) block22.getChildAt(0));
        itemViews.add((HomeCardItemView_20001) block22.getChildAt(1));
    }

    @Override
    int getBottomMargin() {
        return ScreenUtils2.dp2px(16);
    }

    @Override
    void bindContent() {
        // bodyData needs at least eight entries or get(i) throws. An entry with null blockData is
        // skipped, and its view keeps what it showed before.
        for (int i = 0; i < itemViews.size(); i++) {
            final CHCardBean.PageBodyBean.BlockDataBean item = cardBody.bodyData.get(i).blockData;
            if (item == null) {
                continue;
            }

            HomeCardItemView_20001 itemView = itemViews.get(i);
            itemView.setTitle(item.title);
            // Commas in the tag string become spaces, so "a,b" shows as "a b"; tag must be
            // non-null.
            itemView.setTags(item.tag.replaceAll(",", " "));
            itemView.setCover(item.id, item.image);
            itemView.setAttention(item.follows);
            itemView.setHighLight(item.rank_desc, item.rank_desc_image);
            itemView.setBusiness(item.business);

            bindBlockClick(itemView, item, "feed_card_click", i);
        }
    }
}
