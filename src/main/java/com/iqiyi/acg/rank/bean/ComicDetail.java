/*
 * Mutable detail record for one comic, reached through ComicSalesListBean where each sales rank
 * entry wraps one instance. State is private fields with a plain getter and setter per field. No
 * setter validates, converts or copies its argument, and lists are stored and returned by
 * reference. Unset numeric fields read as 0 and unset strings and lists as null, so callers must
 * treat 0 and null as absent values.
 */
package com.iqiyi.acg.rank.bean;

import java.util.List;

public class ComicDetail {
    /**
     * Values expected in serializeStatus; the setter does not enforce them, and the field's
     * default of 0 matches none of the three, so an unset status is neither finished, serialized
     * nor the explicit unknown marker -1.
     */
    public static final int SERIALIZE_STATUS_UNKNOWN_BOOK_STATUS = -1;
    public static final int SERIALIZE_STATUS_IS_FINISHED = 1;
    public static final int SERIALIZE_STATUS_IS_SERIALIZED = 2;

    private String authorsName;
    private int bossStatus;
    private String brief;
    private long circleId;
    private int circleIdType;
    /**
     * Held as a String here, while ComicRankData.Popularity carries comicId as a long, so matching
     * the two needs a conversion.
     */
    private String comicId;
    private int comicType;
    private String cp;
    private String editorNote;
    private int episodeCount;
    private long episodeLastOnlineTime;
    private int fileType;
    private String icon;
    /**
     * The last updated episode is tracked two ways: lastUpdateEpisodeId is a long identifier,
     * while lastUpdateEpisodeOrder is an int position.
     */
    private long lastUpdateEpisodeId;
    private int lastUpdateEpisodeOrder;
    private long lastUpdateTime;
    private int onlineStatus;
    private int pageCount;
    private String pic;
    private int priceStatus;
    private int priceType;
    private String prompt;
    /**
     * publishTime is a String, unlike the long time fields lastUpdateTime and
     * episodeLastOnlineTime, so it cannot be compared numerically with them.
     */
    private String publishTime;
    private String publisher;
    /**
     * Compare against the SERIALIZE_STATUS_ constants above; 0 means the value was never set.
     */
    private int serializeStatus;
    private int suitableGroup;
    private String title;
    /**
     * A list of tag strings, whereas ComicRankData.Popularity keeps comicTags as one String.
     */
    private List<String> comicTags;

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
     * Returns the stored list itself, so a caller that modifies it changes this object's tags as
     * well.
     */
    public List<String> getComicTags() {
        return comicTags;
    }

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

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public int getSerializeStatus() {
        return serializeStatus;
    }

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

    /**
     * Declared with a wildcard element type, so readers get elements back as Object and must cast
     * them to whatever episode type they expect.
     */
    private List<?> episodes;

    public List<?> getEpisodes() {
        return episodes;
    }

    /**
     * Stores the caller's list reference directly; later changes to that list show through
     * getEpisodes.
     */
    public void setEpisodes(List<?> episodes) {
        this.episodes = episodes;
    }
}
