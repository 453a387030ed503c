/*
 * Room entity for a queued pingback. Its type, data and retry count persist; the params map does
 * not.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import java.util.Map;

/**
 * Description: 普通Pingback
 */

@Entity(tableName = "ComicCommonPingbackDBean")
public class ComicCommonPingback {

    /**
     * Room treats 0 as unset and assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long rowId;

    public int type;
    public String data;
    public int retryCount;

    @Ignore
    public Map<String, String> params;

    public ComicCommonPingback(){

    }

    @Ignore
    public ComicCommonPingback(int type, String data, int retryCount) {
        this.type = type;
        this.data = data;
        this.retryCount = retryCount;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("\n");
        // Splits data on commas and prints each piece on its own line.
        String[] contents = data.split(",");
        for(String item : contents){
            builder.append(item);
            builder.append("\n");
        }

        return "ComicCommonPingbackDBean{" +
                "id=" + rowId +
                ", type=" + type +
                ", data='" + builder + '\'' +
                ", retryCount=" + retryCount +
                ", mMap=" + params +
                '}';
    }
}
