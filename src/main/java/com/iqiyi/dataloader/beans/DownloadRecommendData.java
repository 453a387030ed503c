/*
 * Holds the download recommendation list, read from the downloadRecommend key. Each
 * RecommendComicsBean carries a comic's listing data (title, cover, tags, pricing, update state,
 * circle). Equality is defined by comicId alone, so two entries for the same comic are equal
 * however their other fields differ, which lets hash-based collections drop repeats.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 下载推荐列表中的实体
 */

public class DownloadRecommendData {

    @SerializedName("downloadRecommend")
    public List<RecommendComicsBean> recommendComics;

    public static class RecommendComicsBean {
        @SerializedName("pageCount")
        public int pageCount;
        @SerializedName("fileType")
        public int fileType;
        @SerializedName("publisher")
        public String publisher;
        @SerializedName("cp")
        public String cp;
        @SerializedName("comicTags")
        public List<String> comicTags;
        @SerializedName("serializeStatus")
        public int serializeStatus;
        @SerializedName("publishTime")
        public String publishTime;
        @SerializedName("brief")
        public String brief;
        @SerializedName("pic")
        public String pic;
        @SerializedName("prompt")
        public String prompt;
        @SerializedName("title")
        public String title;
        @SerializedName("lastUpdateTime")
        public long lastUpdateTime;
        @SerializedName("suitableGroup")
        public int suitableGroup;
        @SerializedName("authorsName")
        public String authorsName;
        @SerializedName("bossStatus")
        public int bossStatus;
        /**
         * A long here, while the download beans keep comicId as a String, so matching across them
         * needs a conversion.
         */
        @SerializedName("comicId")
        public long comicId;
        @SerializedName("episodeLastOnlineTime")
        public int episodeLastOnlineTime;
        @SerializedName("h5Url")
        public String h5Url;
        @SerializedName("priceStatus")
        public int priceStatus;
        @SerializedName("priceType")
        public int priceType;
        @SerializedName("onlineStatus")
        public int onlineStatus;
        @SerializedName("circleIdType")
        public int circleIdType;
        @SerializedName("comicType")
        public int comicType;
        @SerializedName("lastUpdateEpisodeId")
        public long lastUpdateEpisodeId;
        @SerializedName("lastUpdateEpisodeOrder")
        public int lastUpdateEpisodeOrder;
        @SerializedName("episodeCount")
        public int episodeCount;
        @SerializedName("editorNote")
        public String editorNote;
        @SerializedName("circleId")
        public long circleId;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Requires the exact class, so a subclass instance never equals a RecommendComicsBean,
            // even with the same comicId.
            if (o == null || RecommendComicsBean.class != o.getClass()) return false;

            RecommendComicsBean that = (RecommendComicsBean) o;

            return comicId == that.comicId;

        }

        @Override
        public int hashCode() {
            // Folds the long into an int by XOR-ing its high and low 32 bits, consistent with
            // equals on comicId. For example, comicId 4294967297 gives 4294967297 ^ 1 =
            // 4294967296, which casts to 0.
            return (int) (comicId ^ (comicId >>> 32));
        }
    }

}
