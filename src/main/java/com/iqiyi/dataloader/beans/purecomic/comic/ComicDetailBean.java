/*
 * Holds the detail record of one comic as plain mutable fields, each with a getter and a setter,
 * plus two nested holder types: PopularityBean for a group of popularity counters, and CpListBean
 * for a person entry that both cpList and authorList use. Every accessor reads or writes its field
 * directly, so lists and nested objects are stored and returned as the same references, and a
 * caller that changes a returned list changes the bean. Nothing is validated or derived here. An
 * unset number stays 0, an unset flag stays false, and an unset string, list or object stays null,
 * so readers must check for null before use. The topic field is reachable through two accessor
 * pairs, and toString prints every other field but not topic.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import java.util.List;

public class ComicDetailBean {

    /**
     * Counters such as favorites, clickCount, likes, comments and follows are long, while
     * episodeCount and pageCount are int. A value that was never set reads as 0, which cannot be
     * told apart from a real zero.
     */
    private long favorites;
    private String firstEpisodeId;
    /**
     * This is an int rather than a boolean, so values other than 0 and 1 are stored as given. No
     * value is interpreted anywhere in this class.
     */
    private int hasMonthlyMemberOnly;
    private String lastUpdateEpisodeId;
    private int suitableGroup;
    private long clickCount;
    private String attractionPoint;
    private int episodeCount;
    private String editorNote;
    private int onlineStatus;
    /**
     * Times are plain longs with no unit or zone attached in this class. publishTime, by contrast,
     * is kept as a String, so the two kinds of time cannot be compared without first converting
     * one of them.
     */
    private long episodeLastOnlineTime;
    private String pic;
    private String title;
    private int comicSource;
    /**
     * Null until it is set. PopularityBean does not override toString, so this field prints as its
     * class name and identity hash rather than its counters.
     */
    private PopularityBean popularity;
    private int comicType;
    private int circleIdType;
    private String latestEpisodeTitle;
    private long likes;
    private String brief;
    private String publishTime;
    private int serializeStatus;
    private int pageCount;
    private long comments;
    private long follows;
    private int priceStatus;
    private int lastUpdateEpisodeOrder;
    private String comicMark;
    /**
     * A single string kept apart from the structured cpList entries; nothing in this class keeps
     * the two consistent.
     */
    private String cp;
    private String h5Url;
    private String comicId;
    private String authorsName;
    private int hasGeneralAuth;
    private String publisher;
    private String circleId;
    private String lastEpisodeCover;
    private String prompt;
    private int fileType;
    private long lastUpdateTime;
    /**
     * Backs both getTopic/setTopic and getVideoTopicBean/setVideoTopicBean, so a write through
     * either pair is seen through the other.
     */
    private VideoTopicBean topic;

    /**
     * Three tag lists (customTags, comicTagList, comicTags) sit side by side with no merging or
     * deduplication here, and any of them may be null on its own.
     */
    private List<String> customTags;
    private List<String> comicTagList;
    /**
     * cpList and authorList share the CpListBean element type, so one entry shape describes both
     * lists.
     */
    private List<CpListBean> cpList;
    /**
     * With a wildcard element type, elements come back typed as Object. A reader must cast each
     * one and gets a ClassCastException if the stored type differs from the cast.
     */
    private List<?> episodes;
    private List<CpListBean> authorList;
    private List<String> comicTags;

    public long getFavorites() {
        return favorites;
    }

    public void setFavorites(long favorites) {
        this.favorites = favorites;
    }

    public String getFirstEpisodeId() {
        return firstEpisodeId;
    }

    public void setFirstEpisodeId(String firstEpisodeId) {
        this.firstEpisodeId = firstEpisodeId;
    }

    public int getHasMonthlyMemberOnly() {
        return hasMonthlyMemberOnly;
    }

    public void setHasMonthlyMemberOnly(int hasMonthlyMemberOnly) {
        this.hasMonthlyMemberOnly = hasMonthlyMemberOnly;
    }

    public String getLastUpdateEpisodeId() {
        return lastUpdateEpisodeId;
    }

    public void setLastUpdateEpisodeId(String lastUpdateEpisodeId) {
        this.lastUpdateEpisodeId = lastUpdateEpisodeId;
    }

    public int getSuitableGroup() {
        return suitableGroup;
    }

    public void setSuitableGroup(int suitableGroup) {
        this.suitableGroup = suitableGroup;
    }

    public long getClickCount() {
        return clickCount;
    }

    public void setClickCount(long clickCount) {
        this.clickCount = clickCount;
    }

    public String getAttractionPoint() {
        return attractionPoint;
    }

    public void setAttractionPoint(String attractionPoint) {
        this.attractionPoint = attractionPoint;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }

    public void setEpisodeCount(int episodeCount) {
        this.episodeCount = episodeCount;
    }

    public String getEditorNote() {
        return editorNote;
    }

    public void setEditorNote(String editorNote) {
        this.editorNote = editorNote;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public long getEpisodeLastOnlineTime() {
        return episodeLastOnlineTime;
    }

    public void setEpisodeLastOnlineTime(long episodeLastOnlineTime) {
        this.episodeLastOnlineTime = episodeLastOnlineTime;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getComicSource() {
        return comicSource;
    }

    public void setComicSource(int comicSource) {
        this.comicSource = comicSource;
    }

    public PopularityBean getPopularity() {
        return popularity;
    }

    public void setPopularity(PopularityBean popularity) {
        this.popularity = popularity;
    }

    public int getComicType() {
        return comicType;
    }

    public void setComicType(int comicType) {
        this.comicType = comicType;
    }

    public int getCircleIdType() {
        return circleIdType;
    }

    public void setCircleIdType(int circleIdType) {
        this.circleIdType = circleIdType;
    }

    public String getLatestEpisodeTitle() {
        return latestEpisodeTitle;
    }

    public void setLatestEpisodeTitle(String latestEpisodeTitle) {
        this.latestEpisodeTitle = latestEpisodeTitle;
    }

    public long getLikes() {
        return likes;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getSerializeStatus() {
        return serializeStatus;
    }

    public void setSerializeStatus(int serializeStatus) {
        this.serializeStatus = serializeStatus;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getComments() {
        return comments;
    }

    public void setComments(long comments) {
        this.comments = comments;
    }

    public long getFollows() {
        return follows;
    }

    public void setFollows(long follows) {
        this.follows = follows;
    }

    public int getPriceStatus() {
        return priceStatus;
    }

    public void setPriceStatus(int priceStatus) {
        this.priceStatus = priceStatus;
    }

    public int getLastUpdateEpisodeOrder() {
        return lastUpdateEpisodeOrder;
    }

    public void setLastUpdateEpisodeOrder(int lastUpdateEpisodeOrder) {
        this.lastUpdateEpisodeOrder = lastUpdateEpisodeOrder;
    }

    public String getComicMark() {
        return comicMark;
    }

    public void setComicMark(String comicMark) {
        this.comicMark = comicMark;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getComicId() {
        return comicId;
    }

    public void setComicId(String comicId) {
        this.comicId = comicId;
    }

    public String getAuthorsName() {
        return authorsName;
    }

    public void setAuthorsName(String authorsName) {
        this.authorsName = authorsName;
    }

    public int getHasGeneralAuth() {
        return hasGeneralAuth;
    }

    public void setHasGeneralAuth(int hasGeneralAuth) {
        this.hasGeneralAuth = hasGeneralAuth;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public String getLastEpisodeCover() {
        return lastEpisodeCover;
    }

    public void setLastEpisodeCover(String lastEpisodeCover) {
        this.lastEpisodeCover = lastEpisodeCover;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * bean's tags.
     */
    public List<String> getCustomTags() {
        return customTags;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setCustomTags(List<String> customTags) {
        this.customTags = customTags;
    }

    public List<String> getComicTagList() {
        return comicTagList;
    }

    public void setComicTagList(List<String> comicTagList) {
        this.comicTagList = comicTagList;
    }

    public List<CpListBean> getCpList() {
        return cpList;
    }

    public void setCpList(List<CpListBean> cpList) {
        this.cpList = cpList;
    }

    /**
     * Because of the wildcard, callers cannot add typed elements through this reference; they can
     * only read elements as Object.
     */
    public List<?> getEpisodes() {
        return episodes;
    }

    /**
     * Accepts a list of any element type, so nothing here checks what the episode elements
     * actually are.
     */
    public void setEpisodes(List<?> episodes) {
        this.episodes = episodes;
    }

    public List<CpListBean> getAuthorList() {
        return authorList;
    }

    public void setAuthorList(List<CpListBean> authorList) {
        this.authorList = authorList;
    }

    public List<String> getComicTags() {
        return comicTags;
    }

    public void setComicTags(List<String> comicTags) {
        this.comicTags = comicTags;
    }

    /**
     * Six popularity counters with no derived totals. total is stored as given rather than summed
     * from daily, weekly and monthly.
     */
    public static class PopularityBean {

        private long daily;
        /**
         * This is the only int in the group; the other five counters are long. A count of
         * 3000000000 fits in weekly but exceeds Integer.MAX_VALUE (2147483647) and cannot be held
         * in lastWeek.
         */
        private int lastWeek;
        private long monthly;
        private long potential;
        private long total;
        private long weekly;

        public long getDaily() {
            return daily;
        }

        public void setDaily(long daily) {
            this.daily = daily;
        }

        public int getLastWeek() {
            return lastWeek;
        }

        public void setLastWeek(int lastWeek) {
            this.lastWeek = lastWeek;
        }

        public long getMonthly() {
            return monthly;
        }

        public void setMonthly(long monthly) {
            this.monthly = monthly;
        }

        public long getPotential() {
            return potential;
        }

        public void setPotential(long potential) {
            this.potential = potential;
        }

        public long getTotal() {
            return total;
        }

        public void setTotal(long total) {
            this.total = total;
        }

        public long getWeekly() {
            return weekly;
        }

        public void setWeekly(long weekly) {
            this.weekly = weekly;
        }
    }

    /**
     * One person entry. It carries authorId/authorName, cpId/cpName and a plain name all at once,
     * and nothing here decides which of them is filled. authorId is a String while cpId and uid
     * are long, so ids of the two kinds do not compare directly.
     */
    public static class CpListBean {

        private String authorId;
        private String authorName;
        private long cpId;
        private String cpName;
        /**
         * Gender is an int here, whereas CommentsBean.UserInfoBean in CommentEntity stores gender
         * as a String.
         */
        private int gender;
        /**
         * The boolean accessors follow the isX pattern on the field name, which produces
         * isHasAction for this field.
         */
        private boolean hasAction;
        private String icon;
        private int iconFrameId;
        private String iconFrameUrl;
        private boolean monthlyMember;
        private String name;
        private String selfDesc;
        private long uid;
        /**
         * An int code; this class gives no meaning to any particular value.
         */
        private int userComicType;

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }

        public String getAuthorName() {
            return authorName;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public long getCpId() {
            return cpId;
        }

        public void setCpId(long cpId) {
            this.cpId = cpId;
        }

        public String getCpName() {
            return cpName;
        }

        public void setCpName(String cpName) {
            this.cpName = cpName;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public boolean isHasAction() {
            return hasAction;
        }

        public void setHasAction(boolean hasAction) {
            this.hasAction = hasAction;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getIconFrameId() {
            return iconFrameId;
        }

        public void setIconFrameId(int iconFrameId) {
            this.iconFrameId = iconFrameId;
        }

        public String getIconFrameUrl() {
            return iconFrameUrl;
        }

        public void setIconFrameUrl(String iconFrameUrl) {
            this.iconFrameUrl = iconFrameUrl;
        }

        public boolean isMonthlyMember() {
            return monthlyMember;
        }

        public void setMonthlyMember(boolean monthlyMember) {
            this.monthlyMember = monthlyMember;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSelfDesc() {
            return selfDesc;
        }

        public void setSelfDesc(String selfDesc) {
            this.selfDesc = selfDesc;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public int getUserComicType() {
            return userComicType;
        }

        public void setUserComicType(int userComicType) {
            this.userComicType = userComicType;
        }
    }

    /**
     * Reads the same field as getVideoTopicBean, so both names return the identical reference.
     */
    public VideoTopicBean getTopic() {
        return topic;
    }

    public void setTopic(VideoTopicBean topic) {
        this.topic = topic;
    }

    /**
     * An alias of getTopic kept under a second name; it reads the topic field directly.
     */
    public VideoTopicBean getVideoTopicBean() {
        return topic;
    }

    /**
     * Overwrites topic, replacing whatever setTopic stored before, and the reverse is also true.
     */
    public void setVideoTopicBean(VideoTopicBean videoTopicBean) {
        this.topic = videoTopicBean;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order with topic left out. Most String fields are wrapped
        // in single quotes, but firstEpisodeId, lastUpdateEpisodeId, comicId and circleId print
        // bare. For example, a null title prints as title='null' while a null comicId prints as
        // comicId=null. Lists print through their own toString, and CpListBean entries have no
        // override, so each one shows as its class name and hash.
        return "ComicDetailBean{" +
                "favorites=" + favorites +
                ", firstEpisodeId=" + firstEpisodeId +
                ", hasMonthlyMemberOnly=" + hasMonthlyMemberOnly +
                ", lastUpdateEpisodeId=" + lastUpdateEpisodeId +
                ", suitableGroup=" + suitableGroup +
                ", clickCount=" + clickCount +
                ", attractionPoint='" + attractionPoint + '\'' +
                ", episodeCount=" + episodeCount +
                ", editorNote='" + editorNote + '\'' +
                ", onlineStatus=" + onlineStatus +
                ", episodeLastOnlineTime=" + episodeLastOnlineTime +
                ", pic='" + pic + '\'' +
                ", title='" + title + '\'' +
                ", comicSource=" + comicSource +
                ", popularity=" + popularity +
                ", comicType=" + comicType +
                ", circleIdType=" + circleIdType +
                ", latestEpisodeTitle='" + latestEpisodeTitle + '\'' +
                ", likes=" + likes +
                ", brief='" + brief + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", serializeStatus=" + serializeStatus +
                ", pageCount=" + pageCount +
                ", comments=" + comments +
                ", follows=" + follows +
                ", priceStatus=" + priceStatus +
                ", lastUpdateEpisodeOrder=" + lastUpdateEpisodeOrder +
                ", comicMark='" + comicMark + '\'' +
                ", cp='" + cp + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", comicId=" + comicId +
                ", authorsName='" + authorsName + '\'' +
                ", hasGeneralAuth=" + hasGeneralAuth +
                ", publisher='" + publisher + '\'' +
                ", circleId=" + circleId +
                ", lastEpisodeCover='" + lastEpisodeCover + '\'' +
                ", prompt='" + prompt + '\'' +
                ", fileType=" + fileType +
                ", lastUpdateTime=" + lastUpdateTime +
                ", customTags=" + customTags +
                ", comicTagList=" + comicTagList +
                ", cpList=" + cpList +
                ", episodes=" + episodes +
                ", authorList=" + authorList +
                ", comicTags=" + comicTags +
                '}';
    }
}
