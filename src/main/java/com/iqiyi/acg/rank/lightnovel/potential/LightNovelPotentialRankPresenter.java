/*
 * Selects the "potential" rank type, so the shared light-novel presenter fetches the potential
 * ranking list.
 */
package com.iqiyi.acg.rank.lightnovel.potential;

import android.content.Context;

import com.iqiyi.acg.rank.lightnovel.BaseLightNovelRankPresenter;

public class LightNovelPotentialRankPresenter extends BaseLightNovelRankPresenter {
    public LightNovelPotentialRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "potential";
    }
}
