/*
 * Holds a comic's detail record as private fields behind plain getters and setters, with constants
 * for the serialization status codes. Each accessor reads or writes its field directly with no
 * checks or copies, so a list passed in stays shared with the caller. Until set, fields keep Java
 * defaults: 0 for numbers and null for strings and lists.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class ComicDetail {

    /**
     * A value of -1 marks an unknown status, 1 means finished and 2 means still running. Nothing
     * in this class checks serializeStatus against these constants.
     */
    public static final int SERIALIZE_STATUS_UNKNOWN_BOOK_STATUS = -1;
    public static final int SERIALIZE_STATUS_IS_FINISHED = 1;
    public static final int SERIALIZE_STATUS_IS_SERIALIZED = 2;

    private String title;
    private int comicType;
    private int serializeStatus;
    private String publisher;
    private String publishTime;
    private String pic;
    private String cp;
    private int fileType;
    private String prompt;
    private String brief;
    private long lastUpdateTime;
    private int pageCount;
    private int episodeCount;
    /**
     * Kept as a String here, while ComicHomeComic holds the comic id as a long.
     */
    private String comicId;
    private int bossStatus;
    private long episodeLastOnlineTime;
    private int suitableGroup;
    private String editorNote;
    private int circleIdType;
    private long circleId;
    private String authorsName;
    private int onlineStatus;
    private int priceStatus;
    private int priceType;
    /**
     * Kept as a long here, while ComicDetailNBean holds the same id as a String.
     */
    private long lastUpdateEpisodeId;
    private int  lastUpdateEpisodeOrder;
    /**
     * Stays null until setComicTags is called.
     */
    private List<String> comicTags;
    /**
     * The wildcard leaves the element type open, so any list can be stored, and readers must cast
     * the elements themselves.
     */
    private List<?> episodes;


    public String getAuthorsName() {
        return authorsName;
    }

    public void setAuthorsName(String authorsName) {
        this.authorsName = authorsName;
    }

    public int getBossStatus() {
        return bossStatus;
    }

    public void setBossStatus(int bossStatus) {
        this.bossStatus = bossStatus;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public long getCircleId() {
        return circleId;
    }

    public void setCircleId(long circleId) {
        this.circleId = circleId;
    }

    public int getCircleIdType() {
        return circleIdType;
    }

    public void setCircleIdType(int circleIdType) {
        this.circleIdType = circleIdType;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    /**
     * Returns the stored list itself, so a change made through it also changes this object's tags.
     */
    public List<String> getComicTags() {
        return comicTags;
    }

    /**
     * Stores the caller's list without copying, so later edits by the caller show up here.
     */
    public void setComicTags(List<String> comicTags) {
        this.comicTags = comicTags;
    }

    public int getComicType() {
        return comicType;
    }

    public void setComicType(int comicType) {
        this.comicType = comicType;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getEditorNote() {
        return editorNote;
    }

    public void setEditorNote(String editorNote) {
        this.editorNote = editorNote;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public long getEpisodeLastOnlineTime() {
        return episodeLastOnlineTime;
    }

    public void setEpisodeLastOnlineTime(long episodeLastOnlineTime) {
        this.episodeLastOnlineTime = episodeLastOnlineTime;
    }

    /**
     * Elements can be read only as Object through List<?>, and nothing but null can be added
     * through this reference.
     */
    public List<?> getEpisodes() {
        return episodes;
    }

    /**
     * Keeps the caller's list as given, so the caller and this object see the same contents.
     */
    public void setEpisodes(List<?> episodes) {
        this.episodes = episodes;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getLastUpdateEpisodeId() {
        return lastUpdateEpisodeId;
    }

    public void setLastUpdateEpisodeId(long lastUpdateEpisodeId) {
        this.lastUpdateEpisodeId = lastUpdateEpisodeId;
    }

    public int getLastUpdateEpisodeOrder() {
        return lastUpdateEpisodeOrder;
    }

    public void setLastUpdateEpisodeOrder(int lastUpdateEpisodeOrder) {
        this.lastUpdateEpisodeOrder = lastUpdateEpisodeOrder;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPriceStatus() {
        return priceStatus;
    }

    public void setPriceStatus(int priceStatus) {
        this.priceStatus = priceStatus;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * May return a value outside the three SERIALIZE_STATUS constants, since the setter accepts
     * any int.
     */
    public int getSerializeStatus() {
        return serializeStatus;
    }

    /**
     * Accepts any int without checking it against SERIALIZE_STATUS_UNKNOWN_BOOK_STATUS,
     * SERIALIZE_STATUS_IS_FINISHED or SERIALIZE_STATUS_IS_SERIALIZED.
     */
    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }

    public int getSuitableGroup() {
        return suitableGroup;
    }

    public void setSuitableGroup(int suitableGroup) {
        this.suitableGroup = suitableGroup;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
