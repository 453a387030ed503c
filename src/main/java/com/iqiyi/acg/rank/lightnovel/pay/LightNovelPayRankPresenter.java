/*
 * Selects the "sale" rank type, so the shared light-novel presenter fetches the sales ranking.
 */
package com.iqiyi.acg.rank.lightnovel.pay;

import android.content.Context;

import com.iqiyi.acg.rank.lightnovel.BaseLightNovelRankPresenter;

public class LightNovelPayRankPresenter extends BaseLightNovelRankPresenter {
    public LightNovelPayRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "sale";
    }
}
