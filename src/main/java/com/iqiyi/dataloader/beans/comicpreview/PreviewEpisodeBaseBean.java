/*
 * Describes one episode in a preview: ids, title, publication, times, free and purchase flags,
 * member-only flag, page count, order and a cache timestamp. Cover, index, price, first online
 * time and likes are private and go through plain getters and setters, while the rest are public
 * fields. The nested EpisodePriceBean keeps its own bossStatus, isMemberOnly, comicId and
 * episodeId, which no code here keeps in step with the outer fields of the same names.
 */
package com.iqiyi.dataloader.beans.comicpreview;

import java.io.Serializable;

public class PreviewEpisodeBaseBean implements Serializable{
    private EpisodePriceBean episodePrice;//vip漫画价格
    private String episodeCover;//封面
    private int    episodeIndex;
    public String publication;//期刊名称
    public long   ctime;
    public boolean   free;//是否免费
    public int    bossStatus;//购买状态
    public long   lastUpdateTime;
    public long   utime;
    public int    isMemberOnly;//是否只能用月票阅读
    private long   firstOnlineTime;
    private int    likes;

    public int    onlineStatus;
    public String comicId;
    public String episodeId;
    public String episodeTitle;
    public int    pageCount;
    public int    episodeOrder;
    public int    status;

    public long   cacheTime;//缓存的时候保存的时间戳

    /**
     * These accessors only read or write their private field, with no checks, so null covers and
     * prices pass through unchanged.
     */
    public String getEpisodeCover() {
        return episodeCover;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public EpisodePriceBean getEpisodePrice() {
        return episodePrice;
    }

    public long getFirstOnlineTime() {
        return firstOnlineTime;
    }

    public int getLikes() {
        return likes;
    }

    public void setEpisodeCover(String episodeCover) {
        this.episodeCover = episodeCover;
    }

    public void setEpisodeIndex(int episodeIndex) {
        this.episodeIndex = episodeIndex;
    }

    public void setEpisodePrice(EpisodePriceBean episodePrice) {
        this.episodePrice = episodePrice;
    }

    public void setFirstOnlineTime(long firstOnlineTime) {
        this.firstOnlineTime = firstOnlineTime;
    }

    /**
     * likes is an int here, unlike the long likes in EpisodeItem, so moving a value from there to
     * here needs a cast.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    /**
     * Price and charging details of the episode, all private, with one getter and one setter per
     * field and no validation.
     */
    public static class EpisodePriceBean implements Serializable{
        private int    bossStatus;
        private int    chargeMethod;
        private String    comicId;
        private String    episodeId;
        private int    isMemberOnly;
        private int    srcPlatform;

        public int getBossStatus() {
            return bossStatus;
        }

        public int getChargeMethod() {
            return chargeMethod;
        }

        public String getComicId() {
            return comicId;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public int getIsMemberOnly() {
            return isMemberOnly;
        }

        public int getSrcPlatform() {
            return srcPlatform;
        }

        public void setBossStatus(int bossStatus) {
            this.bossStatus = bossStatus;
        }

        public void setChargeMethod(int chargeMethod) {
            this.chargeMethod = chargeMethod;
        }

        public void setComicId(String comicId) {
            this.comicId = comicId;
        }

        public void setEpisodeId(String episodeId) {
            this.episodeId = episodeId;
        }

        public void setIsMemberOnly(int isMemberOnly) {
            this.isMemberOnly = isMemberOnly;
        }

        public void setSrcPlatform(int srcPlatform) {
            this.srcPlatform = srcPlatform;
        }
    }
}
