/*
 * Describes one episode queued for offline download and counts how many of its pages have been
 * fetched. createDownloadItems turns episode cache records into items that start in wait status
 * and are stamped with the current time. equals and hashCode rest only on comicId and episodeId,
 * so two items for the same episode match whatever their progress or status.
 */
package com.iqiyi.dataloader.beans.download;

import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的条目
 */
public class DownloadItem {
    public String comicId;
    public String episodeId;
    /**
     * No-argument construction leaves this at 0, which matches no DownloadStatus value.
     */
    public int status;
    public int authStatus;
    public int totalCount;
    public int downloadedCount = 0;
    public long time; //下载时间
    public String cachePictures;

    public int episodeOrder;

    public DownloadItem(String comicId, String episodeId) {
        this.comicId = comicId;
        this.episodeId = episodeId;
        this.status = DownloadStatus.STATUS_WAIT;
    }

    public DownloadItem() {
    }

    /**
     * Returns null, not an empty list, for an empty input. totalCount comes from pageCount, so an
     * episode with pageCount 0 is complete at once. time is read once per item, so the items in
     * one batch can hold slightly different times.
     */
    public static List<DownloadItem> createDownloadItems(List<EpisodeItem> data) {
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }

        List<DownloadItem> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            EpisodeItem episodeItem = data.get(i);
            DownloadItem item = new DownloadItem(episodeItem.comicsId, episodeItem.episodeId);
            item.authStatus = episodeItem.authStatus;
            item.totalCount = episodeItem.pageCount;
            item.time = System.currentTimeMillis();
            item.episodeOrder = episodeItem.episodeOrder;
            items.add(item);
        }

        return items;
    }

    @Override
    public boolean equals(Object o) {
        // self check
        if (this == o)
            return true;
        // null check
        if (o == null)
            return false;
        // type check and cast
        if (DownloadItem.class != o.getClass())
            return false;

        DownloadItem downloadItem = (DownloadItem) o;

        if (!comicId.equals(downloadItem.comicId)) {
            return false;
        }

        return episodeId.equals(downloadItem.episodeId);
    }

    /**
     * E.g. comic "12" and episode "34" give "12_34".
     */
    public String getId() {
        return comicId + "_" + episodeId;
    }

    @Override
    public int hashCode() {
        // Uses the same two ids as equals, so equal items share a hash; the multiply-and-add wraps
        // on int overflow.
        return comicId.hashCode() * 31 + episodeId.hashCode();
    }

    public boolean isComplete() {
        return totalCount == downloadedCount;
    }

    @Override
    public String toString() {
        return "DownloadItem{" +
                ", name='" + getId() + '\'' +
                ", syncStatus=" + status +
                '}';
    }

    public static class DownloadStatus {
        public static final int STATUS_DOING = 1;
        public static final int STATUS_WAIT = 2;
        public static final int STATUS_PAUSE = 3;
        public static final int STATUS_ERROR = 4;
        public static final int STATUS_DONE = 5;
    }

}
