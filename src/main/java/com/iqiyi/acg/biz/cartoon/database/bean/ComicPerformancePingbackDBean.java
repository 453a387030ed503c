package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity
public class ComicPerformancePingbackDBean {

    /**
     * Leave id at 0 on insert so SQLite assigns the next row id.
     */
    @PrimaryKey (autoGenerate = true)
    public long id; // 自动生成的主键

    public String data;
}
