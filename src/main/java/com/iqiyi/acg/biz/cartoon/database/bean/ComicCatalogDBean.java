/*
 * Room entity holding one comic's catalog summary, one row per comicId, with purchase, membership
 * and serialization flags stored as int columns. The episode list travels with the object in
 * memory but is not a column; episodes are stored as ComicCatalogEpisodeDBean rows that share the
 * comicId.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.util.List;

@Entity
public class ComicCatalogDBean {
    /**
     * Non-null because Room requires a value in every primary key field.
     */
    @PrimaryKey
    @NonNull
    public String comicId;
    public String comicTitle;
    public int autoBuy;
    public String etag;
    public int episodeCount;    // 最新话数
    public String pic;

    public int serializeStatus; // 连载状态
    /**
     * 来源
     */
    public int from;
    public long timeStamp; // update time
    public String userId;  // 账号
    // 是否全本模式
    @Deprecated
    public boolean isFullCatalog;

    // 全部缓存权限
    public int hasGeneralAuth;

    // 会员免观看
    public int isMonthlyMemberFreeRead;

    // 会员权益
    public int monthlyMemberBenefitType;

    @Ignore
    public List<ComicCatalogEpisodeDBean> episodeItemList;

    /**
     * Room builds objects read from the table through this no-argument constructor and then sets
     * the public fields.
     */
    public ComicCatalogDBean() {

    }

    /**
     * Includes the episode list, so each episode's own toString is printed as well, or null when
     * the list is unset.
     */
    @Override
    public String toString() {
        return "ComicCatalogDBean{" + "comicId='" + comicId + '\''
                + ", comicTitle='" + comicTitle + '\''
                + ", autoBuy=" + autoBuy
                + ", etag='" + etag + '\''
                + ", episodeCount=" + episodeCount
                + ", pic='" + pic + '\''
                + ", serializeStatus=" + serializeStatus
                + ", from=" + from
                + ", timeStamp=" + timeStamp
                + ", userId='" + userId + '\''
                + ", isMonthlyMemberFreeRead=" + isMonthlyMemberFreeRead
                + ", monthlyMemberBenefitType=" + monthlyMemberBenefitType
                + ", isFullCatalog=" + isFullCatalog
                + ", hasGeneralAuth=" + hasGeneralAuth
                + ", episodeItemList=" + episodeItemList
                + '}';
    }
}
