/*
 * Holds a comic's detail as public fields, with nested types for popularity counts, authors and
 * content providers, plus a related video topic. An instance can be made empty and filled field by
 * field, or made through a constructor that sets most fields at once. Equality and hashing use
 * only comicId, lastUpdateTime and episodeCount. As a result, two records for the same comic stop
 * being equal once either the update time or the episode count changes.
 */
package com.iqiyi.dataloader.beans;

import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import java.util.List;

public class ComicDetailNBean {

    public String brief;
    public String category;

    public String cp;
    public long cpId;
    public int fileType;

    public int serializeStatus;
    public long episodeLastOnlineTime;
    public int suitableGroup;
    public String prompt;
    public int isMemberOnly;

    public long lastUpdateTime;
    public int pageCount;
    public int episodeCount;
    public int salesVolume;
    public long clickCount;
    public String title;

    public String comicId;
    public int comicType;
    public int circleIdType;
    public String editorNote;
    public long circleId;
    public String authorsName;
    public long favorites;
    public int hasGeneralAuth;
    public int isMemberFree;

    public Popularity popularity;
    public String publisher;
    public String publishTime;
    public String pic;
    /**
     * Held as a String, while ComicDetail keeps this id as a long.
     */
    public String lastUpdateEpisodeId;
    public int lastUpdateEpisodeOrder;

    /**
     * comicTags and customTags are lists here, while ComicHomeComic receives them as single
     * strings.
     */
    public List<String> comicTags;
    public List<String> customTags;

    public static class Popularity {
        public long daily;
        public long total;
        public long monthly;
        public long weekly;
    }

    public List<Author> authorList;

    public static class Author{
        public String actionDesc;
        public String authorId;
        public String authorName;
        public String uid;
        public String selfDesc;
        public String talentDesc;
        public int userComicType;
        public boolean hasAction;
        public String icon;
        public String name;
    }

    public List<Cp> cpList;

    public static class Cp {
        public String actionDesc;
        public boolean hasAction;
        public String uid;
        public String selfDesc;
        public String talentDesc;
        public int userComicType;
        public String cpName;
        public String cpId;
        public String icon;
        public String name;
    }

    /**
     * Set when the object is created to a whole number from 0 to 999. Math.random() returns a
     * value in [0, 1) and the cast drops the fraction, so 0.4237 * 1000 = 423.7 becomes 423.
     * Neither constructor replaces this value.
     */
    public long topicCount = (long) (Math.random() * 1000);
    public VideoTopicBean topic;

    public String comicSource;

    /**
     * Leaves fields at Java defaults (0, false, null), apart from topicCount, which still gets its
     * random value.
     */
    public ComicDetailNBean() {
    }


    // score, popularityScore, rank, memberStatus and salesFigures are accepted but not stored
    public ComicDetailNBean(String comicId, String title, int comicType, int serializeStatus, String publisher, String publishTime, String pic, double score, double popularityScore, int rank, long cpId, int fileType, String prompt, String brief, long lastUpdateTime, int pageCount, int episodeCount, int salesVolume, long clickCount, long episodeLastOnlineTime, int suitableGroup, String category, int isMemberOnly, int isMemberFree, int memberStatus, int circleIdType, String editorNote, long circleId, String authorsName, String cp, String lastUpdateEpisodeId, int lastUpdateEpisodeOrder, String latestEpisodeTitle, String lastEpisodeCover, List<String> comicTags, List<String> customTags, double salesFigures, int hasGeneralAuth, Popularity popularity, long favorites, List<Author> authorList, List<Cp> cpList, String comicSource) {
        // Copies each kept argument into the field of the same name, and lists and nested objects
        // are stored as given rather than copied.
        this.comicId = comicId;
        this.title = title;
        this.comicType = comicType;
        this.serializeStatus = serializeStatus;
        this.publisher = publisher;
        this.publishTime = publishTime;
        this.pic = pic;
        this.cpId = cpId;
        this.fileType = fileType;
        this.prompt = prompt;
        this.brief = brief;
        this.lastUpdateTime = lastUpdateTime;
        this.pageCount = pageCount;
        this.episodeCount = episodeCount;
        this.salesVolume = salesVolume;
        this.clickCount = clickCount;
        this.episodeLastOnlineTime = episodeLastOnlineTime;
        this.suitableGroup = suitableGroup;
        this.category = category;
        this.isMemberOnly = isMemberOnly;
        this.isMemberFree = isMemberFree;
        this.circleIdType = circleIdType;
        this.editorNote = editorNote;
        this.circleId = circleId;
        this.authorsName = authorsName;
        this.cp = cp;
        this.lastUpdateEpisodeId = lastUpdateEpisodeId;
        this.lastUpdateEpisodeOrder = lastUpdateEpisodeOrder;
        this.latestEpisodeTitle = latestEpisodeTitle;
        this.lastEpisodeCover = lastEpisodeCover;
        this.favorites = favorites;
        this.popularity = popularity;
        this.comicTags = comicTags;
        this.customTags = customTags;
        this.hasGeneralAuth = hasGeneralAuth;
        this.authorList = authorList;
        this.cpList = cpList;
        this.comicSource = comicSource;
    }

    /**
     * These two fields are declared after the constructor but are set by it like the others.
     */
    public String latestEpisodeTitle;
    public String lastEpisodeCover;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires exactly this class, so an instance of a subclass never equals a
        // ComicDetailNBean.
        if (o != null && ComicDetailNBean.class == o.getClass()) {
            ComicDetailNBean that = (ComicDetailNBean) o;
            // Checks the two numeric fields first, then comicId, with two nulls counting as equal.
            if (lastUpdateTime != that.lastUpdateTime) {
                return false;
            }
            if (episodeCount != that.episodeCount) {
                return false;
            }
            return comicId != null ? comicId.equals(that.comicId) : that.comicId == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals so that equal objects produce equal hashes.
        int result = comicId != null ? comicId.hashCode() : 0;
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves. For example,
        // 0x0000000100000002 becomes 1 ^ 2 = 3 after the cast to int.
        result = 31 * result + (int) (lastUpdateTime ^ (lastUpdateTime >>> 32));
        result = 31 * result + episodeCount;
        return result;
    }
}
