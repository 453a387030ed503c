/*
 * Reuses the shared cartoon rank loading in BaseCartoonRankPresenter and only supplies tag id
 * "38"; everything else is inherited.
 */
package com.iqiyi.acg.rank.cartoon.japan;

import android.content.Context;

import com.iqiyi.acg.rank.cartoon.BaseCartoonRankPresenter;

public class CartoonJapanRankPresenter extends BaseCartoonRankPresenter {

    public CartoonJapanRankPresenter(Context context) {
        super(context);
    }

    @Override
    protected String getTagId() {
        return "38";
    }
}
