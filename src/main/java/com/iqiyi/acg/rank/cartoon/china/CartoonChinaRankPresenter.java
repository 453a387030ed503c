/*
 * Reuses the shared cartoon rank loading in BaseCartoonRankPresenter and only supplies tag id
 * "37"; everything else is inherited.
 */
package com.iqiyi.acg.rank.cartoon.china;

import android.content.Context;

import com.iqiyi.acg.rank.cartoon.BaseCartoonRankPresenter;

public class CartoonChinaRankPresenter extends BaseCartoonRankPresenter {

    public CartoonChinaRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getTagId() {
        return "37";
    }
}
