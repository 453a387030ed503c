/*
 * Static checks on ComicCatalog data: whether it has episodes, whether it holds a given episode
 * id, whether every episode carries pictures, and whether a newly loaded catalog differs from the
 * previous one. hasEpisode builds on hasEpisodes. isCatalogUnchanged compares the catalog-level
 * fields first and looks at episode entries only when those match, which lets it act as a
 * distinct-until-changed test between two loads.
 */
package com.iqiyi.dataloader.comic;

import android.text.TextUtils;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.List;

public class ComicCatalogUtils {

    /**
     * 是否存在剧集
     */
    public static boolean hasEpisodes(ComicCatalog comicCatalog){
        return comicCatalog != null && !CollectionUtils.isEmpty(comicCatalog.episodeItemList);
    }

    /**
     * 是否存在某个剧集
     */
    public static boolean hasEpisode(ComicCatalog comicCatalog, String episodeId){
        // An empty episode id means no particular episode is asked for, so any catalog with at
        // least one episode counts as a match.
        boolean hasData = hasEpisodes(comicCatalog);

        if(TextUtils.isEmpty(episodeId)){
            return hasData;
        }

        if(hasData){
            for(EpisodeItem episodeItem: comicCatalog.episodeItemList){
                if(TextUtils.equals(episodeItem.episodeId, episodeId)){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断给定剧集数据是否都包含图片
     */
    public static boolean allHavePictures(List<EpisodeItem> episodeItems){
        // A null or empty list yields false rather than a vacuous true. The loop stops at the
        // first episode that has no pictures.
        if(CollectionUtils.isEmpty(episodeItems)){
            return false;
        }

        boolean hasData = true;
        for(EpisodeItem episodeItem: episodeItems){
            if(CollectionUtils.isEmpty(episodeItem.pictureItems)){
                hasData = false;
                break;
            }
        }

        return hasData;
    }

    public static boolean isCatalogUnchanged(ComicCatalog oldCatalog, ComicCatalog newCatalog){
        long startTime = System.nanoTime();
        // Both catalogs must be non-null. The catalog-level fields are ANDed together, so a single
        // difference makes the result false.
        boolean distinctUntilChangedResult = TextUtils.equals(oldCatalog.comicId, newCatalog.comicId);
        distinctUntilChangedResult &= oldCatalog.autoBuy == newCatalog.autoBuy;
        distinctUntilChangedResult &= oldCatalog.episodeCount == newCatalog.episodeCount;
        distinctUntilChangedResult &= oldCatalog.isMonthlyMemberFreeRead == newCatalog.isMonthlyMemberFreeRead;
        distinctUntilChangedResult &= oldCatalog.monthlyMemberBenefitType == newCatalog.monthlyMemberBenefitType;
        distinctUntilChangedResult &= oldCatalog.hasGeneralAuth == newCatalog.hasGeneralAuth;

        boolean unchanged = distinctUntilChangedResult;

        //只有当第一次unchanged，才比较分集的信息
        if(distinctUntilChangedResult){
            int sizeCur = oldCatalog.episodeItemList == null ? 0 : oldCatalog.episodeItemList.size();
            int size2 = newCatalog.episodeItemList == null ? 0 : newCatalog.episodeItemList.size();
            // Episodes are compared only when the header fields match. An empty new list counts as
            // unchanged and a longer new list as changed. Otherwise each new item is located in
            // the old list with indexOf, which relies on EpisodeItem.equals, and its authStatus
            // and memberOnlyStatus must match. Example: old 10 items and new 8, all found with
            // equal statuses, gives true. These early returns skip the timing log below.
            if(size2 <= 0){
                //直接返回true
                return true;
            } else if(size2 > sizeCur){
                //新的大小大于原来的，那一定是有变化了
                return false;
            } else {
                for(int i=0; i<size2; i++){
                    EpisodeItem item2 = newCatalog.episodeItemList.get(i);
                    int indexInOld = oldCatalog.episodeItemList.indexOf(item2);
                    if(indexInOld < 0){
                        return false;
                    }

                    EpisodeItem item1 = oldCatalog.episodeItemList.get(indexInOld);
                    if(item1.authStatus != item2.authStatus || item1.memberOnlyStatus != item2.memberOnlyStatus){
                        return false;
                    }
                }
            }
        }
        // Elapsed nanoseconds are divided by 1 000 000 to log whole milliseconds.
        AcgLog.error("ComicProvider", "distinctUntilChanged (" + unchanged + ") costTime : " + (System.nanoTime() - startTime)/1000_000, new Object[0]);
        return unchanged;
    }

}
