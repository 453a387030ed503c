/*
 * Registers the rank module with the March component system and opens the merged ranking screen on
 * request. The static block runs once when the class loads and maps each ranking screen's simple
 * class name to a page name in RPageRegistry. The single-argument onCall turns an "action" string
 * into two fragment indices in the intent extras, starts MergeRankActivity, and reports success to
 * the caller.
 */
package com.iqiyi.acg.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.MarchManager;
import com.iqiyi.acg.march.component.MarchComponent;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.rank.cartoon.CartoonRankFragment;
import com.iqiyi.acg.rank.cartoon.china.CartoonChinaRankFragment;
import com.iqiyi.acg.rank.cartoon.japan.CartoonJapanRankFragment;
import com.iqiyi.acg.rank.comic.ComicRankFragment;
import com.iqiyi.acg.rank.comic.pay.ComicPayRankFragment;
import com.iqiyi.acg.rank.comic.popular.ComicPopularRankFragment;
import com.iqiyi.acg.rank.comic.potential.ComicPotentialRankFragment;
import com.iqiyi.acg.rank.lightnovel.LightNovelRankFragment;
import com.iqiyi.acg.rank.lightnovel.pay.LightNovelPayRankFragment;
import com.iqiyi.acg.rank.lightnovel.popular.LightNovelPopularRankFragment;
import com.iqiyi.acg.rank.lightnovel.potential.LightNovelPotentialRankFragment;
import com.iqiyi.acg.rank.purecomic.BillboardFragment;
import com.iqiyi.acg.runtime.tracking.RPageRegistry;

public class RankMarchComponent implements MarchComponent {
    static {
        // Keys are simple class names, so two classes with the same simple name in different
        // packages would share one entry.
        RPageRegistry.putRpage(MergeRankActivity.class.getSimpleName(), "ranking");
        RPageRegistry.putRpage(ComicRankFragment.class.getSimpleName(), "ignore_rpage");
        RPageRegistry.putRpage(CartoonRankFragment.class.getSimpleName(), "ignore_rpage");
        RPageRegistry.putRpage(LightNovelRankFragment.class.getSimpleName(), "ignore_rpage");

        RPageRegistry.putRpage(ComicPopularRankFragment.class.getSimpleName(), "popcm_list");
        RPageRegistry.putRpage(ComicPayRankFragment.class.getSimpleName(), "salecm_list");
        RPageRegistry.putRpage(ComicPotentialRankFragment.class.getSimpleName(), "riseupcm_list");
        RPageRegistry.putRpage(LightNovelPopularRankFragment.class.getSimpleName(), "popnov-list");
        RPageRegistry.putRpage(LightNovelPayRankFragment.class.getSimpleName(), "salesnov-list");
        RPageRegistry.putRpage(LightNovelPotentialRankFragment.class.getSimpleName(), "riseupnov-list");
        RPageRegistry.putRpage(CartoonJapanRankFragment.class.getSimpleName(), "jpani_list");
        RPageRegistry.putRpage(CartoonChinaRankFragment.class.getSimpleName(), "cnani_list");

        RPageRegistry.putRpage(BillboardFragment.class.getSimpleName(), "ignore_rpage");//纯漫画的排行榜
    }

    @Override
    public String getName() {
        return "rank_component";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String componentName, Bundle config) {
        // The overload that takes a component name and config handles nothing and returns false.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // The action comes from the request's params bundle; a missing or empty value leaves the
        // extras empty.
        String action = request.getParams().getString("action");
        Context context = request.getContext();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(action)) {
            // Actions "0" to "7" map to (first, second) index pairs: first 0 with second 0 to 2,
            // first 1 with second 0 or 1, and first 2 with second 0 to 2. For example, "4" gives
            // (1, 1). Any other string adds no extras.
            switch (action) {
                case "0":
                    bundle.putInt("first_fragment_index", 0);
                    bundle.putInt("second_fragment_index", 0);
                    break;
                case "1":
                    bundle.putInt("first_fragment_index", 0);
                    bundle.putInt("second_fragment_index", 1);
                    break;
                case "2":
                    bundle.putInt("first_fragment_index", 0);
                    bundle.putInt("second_fragment_index", 2);
                    break;
                case "3":
                    bundle.putInt("first_fragment_index", 1);
                    bundle.putInt("second_fragment_index", 0);
                    break;
                case "4":
                    bundle.putInt("first_fragment_index", 1);
                    bundle.putInt("second_fragment_index", 1);
                    break;
                case "5":
                    bundle.putInt("first_fragment_index", 2);
                    bundle.putInt("second_fragment_index", 0);
                    break;
                case "6":
                    bundle.putInt("first_fragment_index", 2);
                    bundle.putInt("second_fragment_index", 1);
                    break;
                case "7":
                    bundle.putInt("first_fragment_index", 2);
                    bundle.putInt("second_fragment_index", 2);
                    break;
            }
        }
        // The activity starts for every action, known or not.
        Intent intent = new Intent(context, MergeRankActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Reports SUCCESS with no payload to the caller id, then returns true to mark the request
        // as handled.
        MarchManager.deliverResult(request.getCallerId(), new MarchResult(null,
                MarchResult.ResultType.SUCCESS));
        return true;
    }
}
