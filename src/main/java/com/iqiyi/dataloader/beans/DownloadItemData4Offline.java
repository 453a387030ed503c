/*
 * Describes one offline comic parsed from JSON, plus a local lastDownloadTime that orders the list
 * newest first.
 */
package com.iqiyi.dataloader.beans;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 离线内容的 数据结构
 */

public class DownloadItemData4Offline implements Comparable<DownloadItemData4Offline> {

    @SerializedName("comicId")
    public String comicId; // 漫画ID

    @SerializedName("comicTitle")
    public String comicTitle; // 漫画名称

    @SerializedName("comicUrl")
    public String comicUrl; // 漫画封面地址

    @SerializedName("downloadedChapters")
    public int downloadedChapters; // 已下载章数

    @SerializedName("latestUpdateTime")
    public long latestUpdateTime; // 服务器时间

    @SerializedName("totalDownloadChapters")
    public int totalDownloadChapters;//总共下载的章节数

    @SerializedName("isComicPreSet")
    public boolean isComicPreSet; // 是否是预制漫画：true是，false不是

    @SerializedName("comicStatus")
    public int comicStatus; // 状态：1连载，2完结

    /**
     * transient keeps this field out of Gson and Java serialization, so it stays 0 after parsing
     * until it is set locally.
     */
    public transient long lastDownloadTime;

    // 按最近下载时间倒序排列
    @Override
    public int compareTo(@NonNull DownloadItemData4Offline o) {
        // Compares instead of subtracting, so no long difference is narrowed to int. For example,
        // times 200 and 100 give -1, which places 200 first. Equal times return 0, which sorted
        // sets treat as duplicates.
        if (lastDownloadTime > o.lastDownloadTime) {
            return -1;
        } else if (lastDownloadTime < o.lastDownloadTime) {
            return 1;
        }
        return 0;
    }
}
