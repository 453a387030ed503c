package com.iqiyi.acg.rank.lightnovel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.iqiyi.acg.rank.adapter.RankPageAdapter;

/**
 * Tab titles are indexed to the order in which LightNovelRankFragment adds its fragments: the
 * popular, pay and potential light novel charts.
 */
public class LightNovelPagerAdapter<T extends Fragment> extends RankPageAdapter<T> {
    public LightNovelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "人气榜";
            case 1:
                return "畅销榜";
            case 2:
                return "潜力榜";
            default:
                return "";
        }
    }
}
