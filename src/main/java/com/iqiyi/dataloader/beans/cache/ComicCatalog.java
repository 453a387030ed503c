/*
 * Holds one comic's cached catalog: title, cover, flags for auto-buy, serialization and
 * monthly-ticket reading, the owning user, and its EpisodeItem list. copy() gives a new catalog
 * whose episodes are fresh EpisodeItem.copy() results, so changing them leaves the source's
 * episodes alone, though those copies carry no picture lists. equals and hashCode look only at
 * comicId and episodeCount.
 */
package com.iqiyi.dataloader.beans.cache;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

    public class ComicCatalog {
        public String comicId;
        public String comicTitle;
        public int autoBuy;
        public int episodeCount;
    public String pic;
    public int serializeStatus;
    public long timeStamp;

    public List<EpisodeItem> episodeItemList;
    //缓存漫画的所属用户
    public String userId;

    //月票专用
    public int isMonthlyMemberFreeRead;//是否为免费阅读状态
    public int monthlyMemberBenefitType;//会员权益类型
    public int hasGeneralAuth;//是否拥有购买权

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ComicCatalog.class != o.getClass()) return false;

        ComicCatalog that = (ComicCatalog) o;

        // Two catalogs with comicId "a" are equal only if their episodeCount also matches, e.g. 10
        // and 10 but not 10 and 11; a null comicId matches only another null.
        return episodeCount == that.episodeCount &&
                (comicId != null ? comicId.equals(that.comicId) : that.comicId == null);
    }

    @Override
    public int hashCode() {
        // A null comicId hashes as 0, so the result is then just episodeCount.
        int result = comicId != null ? comicId.hashCode() : 0;
        result = 31 * result + episodeCount;
        return result;
    }

    public ComicCatalog copy() {
        ComicCatalog comicCatalog = new ComicCatalog();
        comicCatalog.comicId = comicId;
        comicCatalog.comicTitle = comicTitle;
        comicCatalog.autoBuy = autoBuy;
        comicCatalog.episodeCount = episodeCount;
        comicCatalog.pic = pic;
        comicCatalog.serializeStatus = serializeStatus;
        // When CollectionUtils.isEmpty reports the list empty, the copy's episodeItemList is left
        // null rather than given an empty list.
        if (!CollectionUtils.isEmpty(episodeItemList)) {
            comicCatalog.episodeItemList = new ArrayList<>(episodeItemList.size());
            for (EpisodeItem episode : episodeItemList) {
                comicCatalog.episodeItemList.add(episode.copy());
            }
        }

        comicCatalog.timeStamp = timeStamp;
        comicCatalog.userId = userId;

        //月票专用
        comicCatalog.isMonthlyMemberFreeRead  = isMonthlyMemberFreeRead;
        comicCatalog.monthlyMemberBenefitType = monthlyMemberBenefitType;
        comicCatalog.hasGeneralAuth = hasGeneralAuth;

        return comicCatalog;
    }
}
