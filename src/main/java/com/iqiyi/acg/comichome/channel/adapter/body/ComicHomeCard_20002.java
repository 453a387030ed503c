/*
 * Binds one big-cover view to the first bodyData entry, with a 16dp bottom margin; its click goes
 * through bindBlockClick at position 0.
 */
package com.iqiyi.acg.comichome.channel.adapter.body;

import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils2;
import com.iqiyi.commonwidget.common.FindBigCoverView;

public class ComicHomeCard_20002 extends AbsCommonCard {

    private FindBigCoverView bigCoverView;

    public ComicHomeCard_20002(int layoutRes, ViewGroup parent) {
        super(layoutRes, parent);
    }

    @Override
    void applyLayoutMargins(View itemView) {
        super.applyLayoutMargins(itemView);
        bigCoverView = itemView.findViewById(R.id.big_cover_view);
    }

    @Override
    int getBottomMargin() {
        return ScreenUtils2.dp2px(16);
    }

    @Override
    void bindContent() {
        // bodyData must not be empty. A null blockData returns before any setter runs, leaving the
        // view as it was.
        final CHCardBean.PageBodyBean.BlockDataBean item = cardBody.bodyData.get(0).blockData;
        if (item == null) {
            return;
        }

        bigCoverView.setFindRecommendStyle();

        bigCoverView.setTitle(item.title);
        bigCoverView.setRankDesc(item.rank_desc, item.rank_desc_image);
        bigCoverView.setAttention(item.follows);
        // Tags are drawn with this card's own tag background and a 4dp value converted to pixels.
        bigCoverView.setTags(item.tag, R.drawable.bg_home_card_20002_tag,
                ScreenUtils2.dp2px(4));
        bigCoverView.loadCover(item.id, item.image);

        bindBlockClick(bigCoverView, item, "feed_card_click", 0);
    }
}
