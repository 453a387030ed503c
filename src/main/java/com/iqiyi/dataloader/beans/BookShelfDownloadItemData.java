/*
 * Merges all download items of one comic into one bookshelf row. The constructor starts the counts
 * from the first item, then addDone or addUndo is called for each further item. The row keeps the
 * episode totals, the lowest status as flag and the latest time. areItemsTheSame compares rows by
 * comic id and areContentsTheSame by those totals, the two checks a list diff needs.
 */
package com.iqiyi.dataloader.beans;

import android.text.TextUtils;

import com.iqiyi.dataloader.beans.download.DownloadItem;

public class BookShelfDownloadItemData {
    public String comicId;
    public String title;
    public String book_cover;
    public String[] size;

    public int totalEpisodeCount = 0;
    public int doneEpisodeCount = 0;
    public int flag = 0;
    public long latestDownloadTime = 0;

    public BookShelfDownloadItemData() {
    }

    /**
     * Starts at one episode, done or not, and takes flag and time from that first item.
     */
    public BookShelfDownloadItemData(DownloadItem first, boolean done) {
        this.comicId = first.comicId;
        this.totalEpisodeCount = 1;
        this.doneEpisodeCount = done ? 1 : 0;
        this.flag = first.status;
        this.latestDownloadTime = first.time;
    }

    /**
     * Example: with flag 3 and time 100, a done item with status 1 and time 250 gives flag 1, time
     * 250, and both counts go up by one.
     */
    public void addDone(DownloadItem done) {
        this.flag = Math.min(this.flag, done.status);
        this.latestDownloadTime = Math.max(this.latestDownloadTime, done.time);
        this.totalEpisodeCount++;
        this.doneEpisodeCount++;
    }

    /**
     * Like addDone, but only the total grows, so done stays below total while items are pending.
     */
    public void addUndo(DownloadItem undo) {
        this.flag = Math.min(this.flag, undo.status);
        this.latestDownloadTime = Math.max(this.latestDownloadTime, undo.time);
        this.totalEpisodeCount++;
    }

    /**
     * Compares only the totals, flag and time; title, cover and size are not checked.
     */
    public boolean areContentsTheSame(BookShelfDownloadItemData other) {
        return this.totalEpisodeCount == other.totalEpisodeCount &&
                this.doneEpisodeCount == other.doneEpisodeCount &&
                this.flag == other.flag &&
                this.latestDownloadTime == other.latestDownloadTime;
    }

    /**
     * TextUtils.equals counts two null ids as equal.
     */
    public boolean areItemsTheSame(BookShelfDownloadItemData other) {
        return TextUtils.equals(this.comicId, other.comicId);
    }
}
