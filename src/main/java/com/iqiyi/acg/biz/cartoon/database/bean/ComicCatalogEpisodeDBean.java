/*
 * Room entity for one episode of a comic, keyed by the pair comicId and episodeId, so the same
 * episodeId may appear under different comics. Deprecated fields are still columns, and the
 * deprecated strings default to empty strings rather than null.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

@Entity(primaryKeys = {"comicId", "episodeId"})
public class ComicCatalogEpisodeDBean {
    // Both key fields carry @NonNull because Room rejects null primary key columns.
    @NonNull
    public String comicId;

    @NonNull
    public String episodeId;

    public String episodeTitle;

    public int episodeOrder;

    public int pageCount;

    public int authStatus;

    public int memberOnlyStatus;

    public int sourceType;

    public String episodeCoverUrl;

    public String episodeExtra; // 额外字段

    @Deprecated
    public boolean isFreeDeprecated;

    @Deprecated
    public long updateTime;

    @Deprecated
    public String oldEpisodeName = "";

    @Deprecated
    public String oldEpisodeTitle = "";

    // Starts at 0 for a newly created episode object.
    public int readProgress = 0; // 观看章节进度

    @Deprecated
    public String oldComicName = "";

    @Deprecated
    public int oldPageCount;

    // The ComicCatalogEpisodeDBean table's columns, as the DAO's readers fill them.
    public String comicTitle;
    public String comicBookCover;
    public String episodeCover;
    public int chargeType;
    public int serializeStatus;
    public long comicUpdateTime;
    public boolean fromDb;
    public String etag;
    public int episodeStatus;
    public String memberOnlyToast;
    public int memberBenefitType;

    // Prints only the episode id and four numeric fields; comicId and titles are left out, so
    // equal episode ids from different comics print alike.
    @Override
    public String toString() {
        return "ComicCatalogEpisodeDBean{" +
                "episodeId='" + episodeId + '\'' +
                ", episodeOrder=" + episodeOrder +
                ", pageCount=" + pageCount +
                ", authStatus=" + authStatus +
                ", memberOnlyStatus=" + memberOnlyStatus +
                '}';
    }
}
