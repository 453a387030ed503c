/*
 * Gson model of a recommendation list. recommendComics holds RecommendComicsBean entries, each a
 * flat set of comic metadata: title, authors, cover, brief, episode and page counts, update info,
 * price and status codes, circle ids and tags. Every field carries a @SerializedName equal to its
 * own name, so each JSON key maps one to one onto a field.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReaderRecommendData {

    /**
     * Gson leaves this null when the JSON has no such key, so check it before iterating.
     */
    @SerializedName("recommendComics")
    public List<RecommendComicsBean> recommendComics;

    /**
     * Static nested, so Gson can create it without an instance of ReaderRecommendData.
     */
    public static class RecommendComicsBean {

        @SerializedName("authorsName")
        public String authorsName;
        @SerializedName("bossStatus")
        public int bossStatus;
        @SerializedName("brief")
        public String brief;
        @SerializedName("circleId")
        public long circleId;
        @SerializedName("circleIdType")
        public int circleIdType;
        @SerializedName("comicId")
        public long comicId;
        @SerializedName("comicType")
        public int comicType;
        @SerializedName("cp")
        public String cp;
        @SerializedName("editorNote")
        public String editorNote;
        @SerializedName("episodeCount")
        public int episodeCount;
        @SerializedName("episodeLastOnlineTime")
        public int episodeLastOnlineTime;
        @SerializedName("fileType")
        public int fileType;
        @SerializedName("h5Url")
        public String h5Url;
        @SerializedName("lastUpdateEpisodeId")
        public long lastUpdateEpisodeId;
        @SerializedName("lastUpdateEpisodeOrder")
        public int lastUpdateEpisodeOrder;
        /**
         * Stored as a long, while episodeLastOnlineTime above is an int.
         */
        @SerializedName("lastUpdateTime")
        public long lastUpdateTime;
        @SerializedName("onlineStatus")
        public int onlineStatus;
        @SerializedName("pageCount")
        public int pageCount;
        @SerializedName("pic")
        public String pic;
        @SerializedName("priceStatus")
        public int priceStatus;
        @SerializedName("priceType")
        public int priceType;
        @SerializedName("prompt")
        public String prompt;
        /**
         * Kept as a raw string, unlike the numeric time fields.
         */
        @SerializedName("publishTime")
        public String publishTime;
        @SerializedName("publisher")
        public String publisher;
        @SerializedName("serializeStatus")
        public int serializeStatus;
        @SerializedName("suitableGroup")
        public int suitableGroup;
        @SerializedName("title")
        public String title;
        /**
         * Null when absent from the JSON, like the other reference fields.
         */
        @SerializedName("comicTags")
        public List<String> comicTags;
    }
}
