/*
 * Room entity holding one update marker per comic, whatever the user. The key is comicId alone,
 * and equals and hashCode also compare only comicId, so in-memory sets hold the same marker once,
 * as the table does.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "ComicCollectUpdateDBean")
public class ComicCollectUpdate {

    @PrimaryKey
    @NonNull
    public String comicId;

    public String latestEpisodeId;

    public boolean showNew;

    /**
     * The only constructor, so Room builds rows through it.
     */
    public ComicCollectUpdate(@NonNull String comicId, String latestEpisodeId, boolean showNew) {
        this.comicId = comicId;
        this.latestEpisodeId = latestEpisodeId;
        this.showNew = showNew;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj != null && ComicCollectUpdate.class == obj.getClass()){
            ComicCollectUpdate worksUp = (ComicCollectUpdate)obj;
            // Only the comicId is compared; latestEpisodeId and showNew are ignored.
            return comicId.equals(worksUp.comicId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return comicId.hashCode();
    }

    @Override
    public String toString() {
        return "ComicCollectUpdateDBean{" +
                "comicId='" + comicId + '\'' +
                "latestEpisodeId='" + latestEpisodeId + '\'' +
                "showNew='" + showNew + '\'' +
                '}';
    }
}
