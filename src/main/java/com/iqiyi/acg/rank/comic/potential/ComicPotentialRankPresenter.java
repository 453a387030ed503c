/*
 * Selects the potential ranking by supplying rank type "4" to the shared comic rank presenter. All
 * other behaviour is inherited.
 */
package com.iqiyi.acg.rank.comic.potential;

import android.content.Context;

import com.iqiyi.acg.rank.comic.BaseComicRankPresenter;

public class ComicPotentialRankPresenter extends BaseComicRankPresenter {
    public ComicPotentialRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "4";
    }
}
