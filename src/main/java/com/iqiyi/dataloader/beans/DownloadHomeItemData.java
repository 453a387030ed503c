/*
 * Summarises one downloaded comic for the download home list: its cover, id, title, episode
 * counts, a flag and the latest download time, all behind plain getters and setters.
 */
package com.iqiyi.dataloader.beans;

/**
 下载首页 直接进入详情页中的数据
 */

public class DownloadHomeItemData {
    private String book_cover;     //列表展示的封面。与原漫画大小一样。展示使用此url。
    private String comicId;          //下载  的  漫画 的  漫画id
    private String title;            //下载 的 漫画 的  漫画名称
    /**
     * Both counts start at 0, and the setters never check them against each other, so
     * doneEpisodeCount can exceed totalEpisodeCount. For example, a total of 10 with 4 done leaves
     * 6 pending, and any ratio needs a guard for a total of 0.
     */
    private int totalEpisodeCount = 0; // 下载的总集数
    private int doneEpisodeCount = 0;  // 已经成功下载完毕的集数

    private int flag = 0;              // 标志位  标识对应的跳转界面

    /**
     * 0L means no download time has been set.
     */
    private long latestDownloadTime = 0L; // 最新下载的 时间

    public String getBook_cover() {
        return book_cover;
    }

    public String getComicId() {
        return comicId;
    }

    public int getDoneEpisodeCount() {
        return doneEpisodeCount;
    }

    public int getFlag() {
        return flag;
    }

    public long getLatestDownloadTime() {
        return latestDownloadTime;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalEpisodeCount() {
        return totalEpisodeCount;
    }

    public void setBook_cover(String book_cover) {
        this.book_cover = book_cover;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public void setDoneEpisodeCount(int doneEpisodeCount) {
        this.doneEpisodeCount = doneEpisodeCount;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setLatestDownloadTime(long latestDownloadTime) {
        this.latestDownloadTime = latestDownloadTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalEpisodeCount(int totalEpisodeCount) {
        this.totalEpisodeCount = totalEpisodeCount;
    }
}
