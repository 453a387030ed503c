/*
 * Mirrors an album feed response as plain mutable fields: the top level holds the album, the
 * last-page flag, the total count and a list of FeedsBean, while the nested AlbumBean, FeedsBean,
 * UserBean and ContentsBean carry album, post, author and per-item content data. Every accessor
 * reads or writes one field directly with no checks or copies, so unset references stay null,
 * numbers stay 0 and flags stay false. The only method with logic is FeedsBean.isVideo. Many
 * fields are typed Object, so code that reads them must test and cast the runtime type itself.
 */
package com.iqiyi.dataloader.beans.community;

import java.util.List;

public class AlbumFeedModel {

    /**
     * Album metadata for this response; null until setAlbum runs.
     */
    private AlbumBean album;
    /**
     * Last-page flag, read through isIsEnd and written through setIsEnd; false by default.
     */
    private boolean isEnd;
    /**
     * Total count reported with this page, kept as an int here; nothing in the class ties it to
     * the size of feeds.
     */
    private int total;
    /**
     * Items of this page; the getter returns this same list reference, so changes made to the
     * returned list change the bean.
     */
    private List<FeedsBean> feeds;

    public AlbumBean getAlbum() {
        return album;
    }

    public List<FeedsBean> getFeeds() {
        return feeds;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Reads isEnd; the name pairs with setIsEnd.
     */
    public boolean isIsEnd() {
        return isEnd;
    }

    public void setAlbum(AlbumBean album) {
        this.album = album;
    }

    public void setFeeds(List<FeedsBean> feeds) {
        this.feeds = feeds;
    }

    public void setIsEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Album record nested in the response. Its String, long and int fields have fixed types, while
     * the counts, pictures, update time and related-entity fields are typed Object and need a
     * runtime type check before use.
     */
    public static class AlbumBean {

        private String brief;

        /**
         * Creation time as a long; utime is typed Object, so comparing the two needs utime
         * converted first.
         */
        private long ctime;

        /**
         * Typed Object, so it may hold any reference or null; nothing here converts it to a
         * number.
         */
        private Object feedCount;

        private Object followCount;
        /**
         * Album id kept as a String; the uid below is also a String, unlike the int uid in
         * FeedsBean and UserBean.
         */
        private String id;

        /**
         * The picture fields are Object as well; a caller that expects a URL string must check the
         * type before casting.
         */
        private Object largePic;
        private Object onlineFeedCount;
        private Object relatedEntityId;
        private Object relatedEntityType;
        private Object smallPic;
        /**
         * Status code as an int, 0 until set; this class does not interpret its values.
         */
        private int status;
        private String title;
        private String uid;
        private Object utime;
        private Object viewCount;

        /**
         * Order value of the album, 0 by default; this class neither sorts by it nor checks its
         * range.
         */
        private int albumOrder;

        public int getAlbumOrder() {
            return albumOrder;
        }

        public void setAlbumOrder(int albumOrder) {
            this.albumOrder = albumOrder;
        }

        public String getBrief() {
            return brief;
        }

        public long getCtime() {
            return ctime;
        }

        public Object getFeedCount() {
            return feedCount;
        }

        public Object getFollowCount() {
            return followCount;
        }

        public String getId() {
            return id;
        }

        public Object getLargePic() {
            return largePic;
        }

        public Object getOnlineFeedCount() {
            return onlineFeedCount;
        }

        public Object getRelatedEntityId() {
            return relatedEntityId;
        }

        public Object getRelatedEntityType() {
            return relatedEntityType;
        }

        public Object getSmallPic() {
            return smallPic;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public Object getUtime() {
            return utime;
        }

        public Object getViewCount() {
            return viewCount;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setFeedCount(Object feedCount) {
            this.feedCount = feedCount;
        }

        public void setFollowCount(Object followCount) {
            this.followCount = followCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLargePic(Object largePic) {
            this.largePic = largePic;
        }

        public void setOnlineFeedCount(Object onlineFeedCount) {
            this.onlineFeedCount = onlineFeedCount;
        }

        public void setRelatedEntityId(Object relatedEntityId) {
            this.relatedEntityId = relatedEntityId;
        }

        public void setRelatedEntityType(Object relatedEntityType) {
            this.relatedEntityType = relatedEntityType;
        }

        public void setSmallPic(Object smallPic) {
            this.smallPic = smallPic;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUtime(Object utime) {
            this.utime = utime;
        }

        public void setViewCount(Object viewCount) {
            this.viewCount = viewCount;
        }


    }

    /**
     * One post in the album's feed list, holding metadata, counters, flags, the author as a
     * UserBean, optional video info and a list of ContentsBean items. Apart from isVideo, no
     * accessor derives a value.
     */
    public static class FeedsBean {

        /**
         * Video details for this post; stays null unless setVideoInfo is called, whatever
         * contentType holds, so isVideo returning true does not ensure this is present.
         */
        private VideoInfoBean videoInfo;
        /**
         * createTime, updateTime, publishTime and timestamp are separate long fields; nothing here
         * keeps them in any order relative to one another.
         */
        private long createTime;
        private String description;
        private int extendType;
        private String title;
        /**
         * Stored as an int, as are uid and the author's uid, so ids beyond the int range cannot be
         * held in these fields.
         */
        private int delUserId;
        private int privateLevel;
        /**
         * Both delete-reason fields are typed Object and must be type-checked before use.
         */
        private Object otherDelReason;
        /**
         * Content type code; isVideo compares it with 8, so with the default 0 the post is not
         * treated as video until this is set.
         */
        private int contentType;
        private int status;
        /**
         * likeCount, commentCount and viewCount are ints with no lower-bound check, so a negative
         * value set by a caller is kept as is.
         */
        private int likeCount;
        private int source;
        private int uid;
        private int checkStatus;
        private int businessSubType;
        /**
         * Author of the post; the FeedsBean.UserBean qualification names the nested class declared
         * below.
         */
        private FeedsBean.UserBean user;
        private int businessType;
        /**
         * Kept as an int rather than a boolean; this class does not interpret its values.
         */
        private int deleted;
        private Object delReason;
        private long updateTime;
        private long publishTime;
        /**
         * Topic id and title are typed Object, so either may hold any reference or null.
         */
        private Object topicId;
        private Object topicTitle;
        /**
         * Feed id as a String, whereas uid and delUserId are ints.
         */
        private String feedId;
        private int commentCount;
        private int viewCount;
        private long timestamp;
        /**
         * followed, commented and liked default to false; setting one does not change likeCount,
         * commentCount or any other counter.
         */
        private boolean followed;
        private boolean commented;
        private boolean liked;
        private boolean onlyText;
        private boolean recommend;
        /**
         * Version kept as a String, null until set; it is not parsed here.
         */
        private String version;
        private boolean topicFeedRecommend;
        /**
         * Defaults to 0 whether or not topicFeedRecommend is true; this class does not link the
         * two fields.
         */
        private int topicFeedRecommendOrder;
        private int auditStatus;
        private int userType;
        private int produceStatus;
        /**
         * Content items of the post; the getter hands back this same list, so callers can modify
         * it in place.
         */
        private List<FeedsBean.ContentsBean> contents;

        public String getFeedId() {
            return feedId;
        }

        public void setFeedId(String feedId) {
            this.feedId = feedId;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public int getViewCount() {
            return viewCount;
        }

        public void setViewCount(int viewCount) {
            this.viewCount = viewCount;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public boolean isCommented() {
            return commented;
        }

        public void setCommented(boolean commented) {
            this.commented = commented;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public boolean isOnlyText() {
            return onlyText;
        }

        public void setOnlyText(boolean onlyText) {
            this.onlyText = onlyText;
        }

        public boolean isRecommend() {
            return recommend;
        }

        public void setRecommend(boolean recommend) {
            this.recommend = recommend;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public boolean isTopicFeedRecommend() {
            return topicFeedRecommend;
        }

        public void setTopicFeedRecommend(boolean topicFeedRecommend) {
            this.topicFeedRecommend = topicFeedRecommend;
        }

        public int getTopicFeedRecommendOrder() {
            return topicFeedRecommendOrder;
        }

        public void setTopicFeedRecommendOrder(int topicFeedRecommendOrder) {
            this.topicFeedRecommendOrder = topicFeedRecommendOrder;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public int getProduceStatus() {
            return produceStatus;
        }

        public void setProduceStatus(int produceStatus) {
            this.produceStatus = produceStatus;
        }

        public VideoInfoBean getVideoInfo() {
            return videoInfo;
        }

        public long getCreateTime() {
            return createTime;
        }

        public String getDescription() {
            return description;
        }

        public int getExtendType() {
            return extendType;
        }

        public String getTitle() {
            return title;
        }

        public int getDelUserId() {
            return delUserId;
        }

        public int getPrivateLevel() {
            return privateLevel;
        }

        public Object getOtherDelReason() {
            return otherDelReason;
        }

        public int getContentType() {
            return contentType;
        }

        public int getStatus() {
            return status;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getSource() {
            return source;
        }

        public int getUid() {
            return uid;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public int getBusinessSubType() {
            return businessSubType;
        }

        public FeedsBean.UserBean getUser() {
            return user;
        }

        public int getBusinessType() {
            return businessType;
        }

        public int getDeleted() {
            return deleted;
        }

        public Object getDelReason() {
            return delReason;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public long getPublishTime() {
            return publishTime;
        }

        public Object getTopicId() {
            return topicId;
        }

        public Object getTopicTitle() {
            return topicTitle;
        }

        public List<FeedsBean.ContentsBean> getContents() {
            return contents;
        }

        /**
         * True only when contentType is exactly 8; any other value, including the default 0, gives
         * false. It reads neither videoInfo nor contents.
         */
        public boolean isVideo() {
            return contentType == 8;
        }

        public void setVideoInfo(VideoInfoBean videoInfo) {
            this.videoInfo = videoInfo;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setExtendType(int extendType) {
            this.extendType = extendType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDelUserId(int delUserId) {
            this.delUserId = delUserId;
        }

        public void setPrivateLevel(int privateLevel) {
            this.privateLevel = privateLevel;
        }

        public void setOtherDelReason(Object otherDelReason) {
            this.otherDelReason = otherDelReason;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setBusinessSubType(int businessSubType) {
            this.businessSubType = businessSubType;
        }

        public void setUser(FeedsBean.UserBean user) {
            this.user = user;
        }

        public void setBusinessType(int businessType) {
            this.businessType = businessType;
        }

        public void setDeleted(int deleted) {
            this.deleted = deleted;
        }

        public void setDelReason(Object delReason) {
            this.delReason = delReason;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setPublishTime(long publishTime) {
            this.publishTime = publishTime;
        }

        public void setTopicId(Object topicId) {
            this.topicId = topicId;
        }

        public void setTopicTitle(Object topicTitle) {
            this.topicTitle = topicTitle;
        }

        public void setContents(List<FeedsBean.ContentsBean> contents) {
            this.contents = contents;
        }

        /**
         * Author data embedded in each FeedsBean; every field is a plain value with a matching
         * getter and setter, ints default to 0 and strings to null.
         */
        public static class UserBean {

            /**
             * Gender as an int code, 0 until set; the class does not map codes to labels.
             */
            private int gender;
            private String icon;
            private String selfDesc;
            private String talentDesc;
            private String nickName;
            /**
             * vip defaults to false; level and type are separate ints that this class never checks
             * against it.
             */
            private boolean vip;
            private int level;
            private int type;
            /**
             * Author uid as an int; FeedsBean.uid is also an int but is set separately, so the two
             * are not kept in sync here.
             */
            private int uid;

            public int getGender() {
                return gender;
            }

            public String getIcon() {
                return icon;
            }

            public String getSelfDesc() {
                return selfDesc;
            }

            public String getTalentDesc() {
                return talentDesc;
            }

            public String getNickName() {
                return nickName;
            }

            public boolean isVip() {
                return vip;
            }

            public int getLevel() {
                return level;
            }


            public int getType() {
                return type;
            }

            public int getUid() {
                return uid;
            }


            public void setGender(int gender) {
                this.gender = gender;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setSelfDesc(String selfDesc) {
                this.selfDesc = selfDesc;
            }

            public void setTalentDesc(String talentDesc) {
                this.talentDesc = talentDesc;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setVip(boolean vip) {
                this.vip = vip;
            }

            public void setLevel(int level) {
                this.level = level;
            }


            public void setType(int type) {
                this.type = type;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

        }

        /**
         * One content item of a post, holding several image URL fields, outer and inner HTTP URLs,
         * dimensions and type codes. text and watermarkText are typed Object, and status is a
         * String although FeedsBean and AlbumBean keep status as an int.
         */
        public static class ContentsBean {

            private String httpOuterUrl;
            private int businessType;
            private String fileId;
            /**
             * Height and width are ints with no check and stay 0 when unset, so a caller that
             * divides by either, as when scaling an image, must guard against 0.
             */
            private int height;
            private String imageSmallUrl;
            private int itemType;
            private int formatType;
            private int fromType;
            private String imageBigUrl;
            private int itemSubType;
            private int entityType;
            /**
             * Index of this item as an int; the class does not check it against the item's real
             * place in the contents list.
             */
            private int contentIndex;
            private int dynamic;
            private String imageMiddleUrl;
            /**
             * Typed Object rather than String, so reading it as text needs a type check and cast,
             * or a toString call that handles null.
             */
            private Object text;
            private String httpInnerUrl;
            private String imageUrl;
            private int logoType;
            /**
             * Status as a String here; code that compares it with the int status of FeedsBean must
             * convert one side.
             */
            private String status;
            /**
             * watermark is an int and watermarkText an Object; setting one leaves the other
             * unchanged.
             */
            private int watermark;
            private Object watermarkText;
            private int width;

            public String getHttpOuterUrl() {
                return httpOuterUrl;
            }

            public int getBusinessType() {
                return businessType;
            }

            public String getFileId() {
                return fileId;
            }

            public int getHeight() {
                return height;
            }

            public String getImageSmallUrl() {
                return imageSmallUrl;
            }

            public int getItemType() {
                return itemType;
            }

            public int getFormatType() {
                return formatType;
            }

            public int getFromType() {
                return fromType;
            }

            public String getImageBigUrl() {
                return imageBigUrl;
            }

            public int getItemSubType() {
                return itemSubType;
            }

            public int getEntityType() {
                return entityType;
            }

            public int getContentIndex() {
                return contentIndex;
            }

            public int getDynamic() {
                return dynamic;
            }

            public String getImageMiddleUrl() {
                return imageMiddleUrl;
            }

            public Object getText() {
                return text;
            }

            public String getHttpInnerUrl() {
                return httpInnerUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public int getLogoType() {
                return logoType;
            }

            public String getStatus() {
                return status;
            }

            public int getWatermark() {
                return watermark;
            }

            public Object getWatermarkText() {
                return watermarkText;
            }

            public int getWidth() {
                return width;
            }

            public void setHttpOuterUrl(String httpOuterUrl) {
                this.httpOuterUrl = httpOuterUrl;
            }

            public void setBusinessType(int businessType) {
                this.businessType = businessType;
            }

            public void setFileId(String fileId) {
                this.fileId = fileId;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setImageSmallUrl(String imageSmallUrl) {
                this.imageSmallUrl = imageSmallUrl;
            }

            public void setItemType(int itemType) {
                this.itemType = itemType;
            }

            public void setFormatType(int formatType) {
                this.formatType = formatType;
            }

            public void setFromType(int fromType) {
                this.fromType = fromType;
            }

            public void setImageBigUrl(String imageBigUrl) {
                this.imageBigUrl = imageBigUrl;
            }

            public void setItemSubType(int itemSubType) {
                this.itemSubType = itemSubType;
            }

            public void setEntityType(int entityType) {
                this.entityType = entityType;
            }

            public void setContentIndex(int contentIndex) {
                this.contentIndex = contentIndex;
            }

            public void setDynamic(int dynamic) {
                this.dynamic = dynamic;
            }

            public void setImageMiddleUrl(String imageMiddleUrl) {
                this.imageMiddleUrl = imageMiddleUrl;
            }

            public void setText(Object text) {
                this.text = text;
            }

            public void setHttpInnerUrl(String httpInnerUrl) {
                this.httpInnerUrl = httpInnerUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public void setLogoType(int logoType) {
                this.logoType = logoType;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public void setWatermark(int watermark) {
                this.watermark = watermark;
            }

            public void setWatermarkText(Object watermarkText) {
                this.watermarkText = watermarkText;
            }

            public void setWidth(int width) {
                this.width = width;
            }
        }

    }
}
