/*
 * Selects the popularity ranking by supplying rank type "1" to the shared comic rank presenter.
 * All other behaviour is inherited.
 */
package com.iqiyi.acg.rank.comic.popular;

import android.content.Context;

import com.iqiyi.acg.rank.comic.BaseComicRankPresenter;

public class ComicPopularRankPresenter extends BaseComicRankPresenter {
    public ComicPopularRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getRankType() {
        return "1";
    }
}
