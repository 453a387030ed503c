/*
 * Selects the "week" rank type, so the shared light-novel presenter fetches the weekly popular
 * ranking.
 */
package com.iqiyi.acg.rank.lightnovel.popular;

import android.content.Context;

import com.iqiyi.acg.rank.lightnovel.BaseLightNovelRankPresenter;

public class LightNovelPopularRankPresenter extends BaseLightNovelRankPresenter {
    public LightNovelPopularRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "week";
    }
}
