/*
 * Room entity for one page image of an episode, keyed by comicId, episodeId and pageOrder, so each
 * page position of an episode holds at most one row.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

@Entity(primaryKeys = {"comicId", "episodeId", "pageOrder"})
public class ComicCatalogPictureDBean {
    // Not part of the primary key, so the table does not by itself keep uuids unique.
    @NonNull
    public String uuid;

    @NonNull
    public String comicId;

    @NonNull
    public String episodeId;

    public int pageOrder;

    public String url;

    public long size;

    public int height;

    public int width;

    public int imageType;

    public int imageQuality;

    public boolean downloaded;

    public String imageUrlDatas;

    // Prints every field, including the image URL and the imageUrlDatas text.
    @Override
    public String toString() {
        return "ComicCatalogPictureDBean{" +
                "uuid='" + uuid + '\'' +
                ", comicId='" + comicId + '\'' +
                ", episodeId='" + episodeId + '\'' +
                ", pageOrder=" + pageOrder +
                ", url='" + url + '\'' +
                ", size=" + size +
                ", height=" + height +
                ", width=" + width +
                ", imageType=" + imageType +
                ", imageQuality=" + imageQuality +
                ", downloaded=" + downloaded +
                ", imageUrlDatas='" + imageUrlDatas + '\'' +
                '}';
    }
}
