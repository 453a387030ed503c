/*
 * Supplies tab titles for the cartoon rank pager: "日漫榜" (Japanese chart) at position 0, "国漫榜"
 * (Chinese chart) at 1, and an empty title anywhere else.
 */
package com.iqiyi.acg.rank.cartoon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;

public class CartoonPagerAdapter<T extends Fragment> extends RankPageAdapter<T> {
    public CartoonPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "日漫榜";
            case 1:
                return "国漫榜";
            default:
                return "";
        }
    }
}
