/*
 * Room entity for table tb_user_praise with a composite key on praise_episode and user_id. Both
 * setters must be given non-null values before an insert, because Room rejects null key columns.
 */
package com.iqiyi.acg.purecomic.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * 用户点赞章节表
 */
@Entity(tableName = "tb_user_praise", primaryKeys = {"praise_episode", "user_id"})
public class UserPraiseComicDBean {

    // Keyed by episode and user together, so each user keeps one row per praised episode.
    @ColumnInfo(name = "praise_episode")
    @NonNull
    private String praiseEpisode;

    // Second half of the composite key: the same user with a different episode makes a new row.
    @ColumnInfo(name = "user_id")
    @NonNull
    private String     userId;

    public String getPraiseEpisode() {
        return praiseEpisode;
    }

    public String getUserId() {
        return userId;
    }

    public void setPraiseEpisode(String  praiseEpisode) {
        this.praiseEpisode = praiseEpisode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
