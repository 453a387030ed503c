package com.iqiyi.acg.purecomic.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

/**
 * 用户点赞章节表
 */
@Entity(tableName = "tb_user_praise", primaryKeys = {"praise_episode"})
public class UserPraiseComicDBean {

    // Sole primary key, so each praise_episode value can be stored once across all users.
    @ColumnInfo(name = "praise_episode")
    @NonNull
    private String praiseEpisode;

    // Not part of the key; a second user praising the same episode replaces or conflicts with the
    // first row.
    @ColumnInfo(name = "user_id")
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
