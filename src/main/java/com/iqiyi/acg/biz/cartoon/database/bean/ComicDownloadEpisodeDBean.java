/*
 * Room row for one downloaded episode, keyed by comicId plus episodeId, holding download progress,
 * file location and retry data; compareTo sorts episodes by sortOrder, ascending.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

@Entity(primaryKeys = {"comicId", "episodeId"})
public class ComicDownloadEpisodeDBean implements Comparable<ComicDownloadEpisodeDBean>{
    @NonNull
    public String comicId;

    @NonNull
    public String episodeId;

    // 用于排序
    public int sortOrder;

    public int status;
    public int totalPages; // 总页数
    public int downloadedPages; // 已下载页数
    public String filePath; // 已下载文件保存的目录
    public long updateTime; // 最后更新时间
    public int retryCount; // 下载失败时重试次数

    // The ComicDownloadEpisodeDBean table's columns, as the DAO writes and reads them.
    public int episodeOrder;
    public int downloadedCount;
    public int totalCount;
    public long time;
    public String cachedPictures;
    public int authStatus;

    // Compares with < and > instead of subtracting, so extreme values cannot overflow. Example: 3
    // against 5 gives -1, and any two episodes with equal sortOrder give 0 whatever their ids.
    @Override
    public int compareTo(@NonNull ComicDownloadEpisodeDBean bean) {
        if (this.sortOrder < bean.sortOrder) {
            return -1;
        } else if (this.sortOrder > bean.sortOrder) {
            return 1;
        } else {
            return 0;
        }
    }
}
