/*
 * Describes one cached episode of a comic: ids, title, cover, order, authorization and purchase
 * status, page count and a list of PictureItem pages. Two episodes are equal when both comicsId
 * and episodeId match, and hashCode mixes the same two ids. copy() and completeCopy() duplicate
 * the scalar fields. completeCopy() also hands over the same pictureItems list, while copy(),
 * which ComicCatalog.copy uses, leaves it null.
 */
package com.iqiyi.dataloader.beans.cache;

import java.io.Serializable;
import java.util.List;

    public class EpisodeItem implements Serializable, Cloneable {

        public static final int AUTH_STATUS_FREE = 1;            // 免费
        public static final int AUTH_STATUS_PAID = 2;            // 已购买
        public static final int AUTH_STATUS_UNPAID = 3;        //  需购买

        public String comicsId;
        public String episodeId;
        public String episodeTitle;
        public String episodeCover;
        public int    episodeOrder;
        public int    authStatus;
        public int    bossStatus;
        public int    pageCount;

        //月票专用
        @Deprecated
        public int    memberOnlyStatus;//是否支持月票
        @Deprecated
        public String memberOnlyToast;//提示语

        public List<PictureItem> pictureItems;
        /**
         * Starts as a random value from 0 up to below 50000 for each new instance, including every
         * copy, since neither copy method assigns it.
         */
        public long praiseCount = (long)(Math.random() * 50000);
        public long publishDate;
        public long comments;
        public long likes;

    /**
     * The copy points at the very same pictureItems list, so adding or removing pages through
     * either episode shows in both; praiseCount is re-randomized and publishDate stays 0.
     */
    public EpisodeItem completeCopy() {
        EpisodeItem episode = new EpisodeItem();
        episode.comicsId = comicsId;
        episode.episodeId = episodeId;
        episode.episodeOrder = episodeOrder;
        episode.episodeCover = episodeCover;
        episode.episodeTitle = episodeTitle;
        episode.pageCount = pageCount;
        episode.authStatus = authStatus;
        episode.bossStatus = bossStatus;
        //月票专用
        episode.memberOnlyStatus = memberOnlyStatus;
        episode.memberOnlyToast = memberOnlyToast;
        episode.pictureItems = pictureItems;
        episode.comments = comments;
        episode.likes = likes;

        return episode;
    }

    /**
     * Same as completeCopy() except that pictureItems is left null, so the copy holds metadata
     * only.
     */
    public EpisodeItem copy() {
        EpisodeItem episode = new EpisodeItem();
        episode.comicsId = comicsId;
        episode.episodeId = episodeId;
        episode.episodeOrder = episodeOrder;
        episode.episodeCover = episodeCover;
        episode.episodeTitle = episodeTitle;
        episode.pageCount = pageCount;
        episode.authStatus = authStatus;
        episode.bossStatus = bossStatus;
        //月票专用
        episode.memberOnlyStatus = memberOnlyStatus;
        episode.memberOnlyToast = memberOnlyToast;
        episode.comments = comments;
        episode.likes = likes;

        return episode;
    }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || EpisodeItem.class != o.getClass()) return false;

            EpisodeItem that = (EpisodeItem) o;

            // Both comicsId and episodeId must be non-null on this object, or equals throws
            // NullPointerException; a null id on the other object just yields false.
            return comicsId.equals(that.comicsId) && episodeId.equals(that.episodeId);
        }

        @Override
        public int hashCode() {
            // Multiplies by 31 over the same two ids that equals compares, so equal episodes hash
            // alike; a null id throws here too.
            int result = comicsId.hashCode();
            result = 31 * result + episodeId.hashCode();
            return result;
        }

        @Override
        public String toString() {
            return "EpisodeItem{" +
                    "comicsId='" + comicsId + '\'' +
                    ", episodeId='" + episodeId + '\'' +
                    ", episodeTitle='" + episodeTitle + '\'' +
                    ", episodeCover='" + episodeCover + '\'' +
                    ", episodeOrder=" + episodeOrder +
                    ", authStatus=" + authStatus +
                    ", bossStatus=" + bossStatus +
                    ", pageCount=" + pageCount +
                    ", memberOnlyStatus=" + memberOnlyStatus +
                    ", memberOnlyToast='" + memberOnlyToast + '\'' +
                    ", pictureItems=" + pictureItems +
                    ", praiseCount=" + praiseCount +
                    ", publishDate=" + publishDate +
                    ", comments=" + comments +
                    ", likes=" + likes +
                    '}';
        }
    }
