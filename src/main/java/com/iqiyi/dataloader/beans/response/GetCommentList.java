/*
 * Holds a nested, mutable tree of plain data objects: a top-level object with two strings and one
 * DataBean payload. The DataBean carries scalar wall and paging values, one RecPingbackBean, a
 * list of FeedsBean entries and a long array. Each FeedsBean in turn carries its own scalars,
 * string lists, a long array and a list of PicturesBean. Every method only reads or writes a
 * single field, so there is no shared state beyond each object's own fields and no call order is
 * required. Any field that is never set keeps the Java default: 0 for numbers, false for booleans
 * and null for strings, lists, arrays and nested beans.
 */
package com.iqiyi.dataloader.beans.response;

import java.util.List;

/**
 * All three fields start as null, so getData() returns null until setData is called. A chain such
 * as getData().getFeeds() then throws NullPointerException unless the caller checks each step.
 */
public class GetCommentList {

    /**
     * code is held as text, so comparing it against another value needs equals rather than ==.
     * Treating it as a number would need explicit parsing by the caller.
     */
    private String code;
    /**
     * The DataBean handed to setData is stored by reference, not copied. The object the caller
     * keeps and the one getData returns are the same instance.
     */
    private DataBean data;
    private String msg;

    public String getCode() {
        return code;
    }

    /**
     * Returns the stored instance itself, so any setter called on the result changes this object's
     * payload directly.
     */
    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Every numeric field here is a primitive long. An unset or absent value therefore reads as 0
     * and cannot be told apart from a real 0. Reference fields (strings, rec_pingback, feeds,
     * wallAdministrator) read as null until set.
     */
    public static class DataBean {
        /**
         * The spelling cicleQipuId differs from circleQipuId in FeedsBean, and the accessors
         * follow each field's own spelling. A search for getCircleQipuId will not find
         * getCicleQipuId here.
         */
        private long cicleQipuId;
        private long counts;
        private long currentMaxId;
        private long currentMaxTypeNum;
        /**
         * eventId is a long here but a String in RecPingbackBean. Moving a value between the two
         * needs String.valueOf one way and Long.parseLong the other, and parseLong throws
         * NumberFormatException on text that is not a decimal number.
         */
        private long eventId;
        /**
         * page and pageSize are stored exactly as given. Nothing in this class keeps page
         * non-negative or pageSize positive, or ties either one to totalCount or remaining.
         */
        private long page;
        private long pageSize;
        /**
         * The underscore in rec_pingback carries into the accessor names getRec_pingback and
         * setRec_pingback. Renaming the field without the accessors, or the reverse, breaks the
         * pairing.
         */
        private RecPingbackBean rec_pingback;
        private long remaining;
        private long shutupTime;
        /**
         * totalCount, counts, remaining and unReadCount are independent stored numbers. Setting
         * one never adjusts another, so any consistency between them is up to whoever fills the
         * bean.
         */
        private long totalCount;
        private long uid;
        private long unReadCount;
        private String wallDesc;
        private String wallIcon;
        private long wallId;
        /**
         * Because wallJoin is a boolean, its getter uses the is- prefix (isWallJoin) while the
         * setter is setWallJoin. It defaults to false.
         */
        private boolean wallJoin;
        private long wallMaster;
        private String wallName;
        private long wallType;
        private long wallUserCount;
        private long welFareId;
        /**
         * A null feeds and an empty list are different states here. Code that iterates getFeeds()
         * must check for null first, because only setFeeds ever assigns the field.
         */
        private List<FeedsBean> feeds;
        /**
         * The array reference is kept as given, so element writes through either the caller's copy
         * or the getter's result change what this bean reports.
         */
        private long[] wallAdministrator;

        public long getCicleQipuId() {
            return cicleQipuId;
        }

        public long getCounts() {
            return counts;
        }

        public long getCurrentMaxId() {
            return currentMaxId;
        }

        public long getCurrentMaxTypeNum() {
            return currentMaxTypeNum;
        }

        public long getEventId() {
            return eventId;
        }

        public long getPage() {
            return page;
        }

        public long getPageSize() {
            return pageSize;
        }

        public RecPingbackBean getRec_pingback() {
            return rec_pingback;
        }

        public long getRemaining() {
            return remaining;
        }

        public long getShutupTime() {
            return shutupTime;
        }

        public long getTotalCount() {
            return totalCount;
        }

        public long getUid() {
            return uid;
        }

        public long getUnReadCount() {
            return unReadCount;
        }

        public String getWallDesc() {
            return wallDesc;
        }

        public String getWallIcon() {
            return wallIcon;
        }

        public long getWallId() {
            return wallId;
        }

        public long getWallMaster() {
            return wallMaster;
        }

        public String getWallName() {
            return wallName;
        }

        public long getWallType() {
            return wallType;
        }

        public long getWallUserCount() {
            return wallUserCount;
        }

        public long getWelFareId() {
            return welFareId;
        }

        /**
         * Returns the stored list itself, not a copy. Adding or removing through the result alters
         * this bean. If the list passed to setFeeds was unmodifiable, those calls throw
         * UnsupportedOperationException.
         */
        public List<FeedsBean> getFeeds() {
            return feeds;
        }

        /**
         * The same array object set earlier comes back. For example, writing
         * getWallAdministrator()[0] = 5 makes later reads of element 0 return 5.
         */
        public long[] getWallAdministrator() {
            return wallAdministrator;
        }

        /**
         * Returns false both when the value was explicitly set to false and when it was never set.
         */
        public boolean isWallJoin() {
            return wallJoin;
        }

        public void setCicleQipuId(long cicleQipuId) {
            this.cicleQipuId = cicleQipuId;
        }

        public void setCounts(long counts) {
            this.counts = counts;
        }

        public void setCurrentMaxId(long currentMaxId) {
            this.currentMaxId = currentMaxId;
        }

        public void setCurrentMaxTypeNum(long currentMaxTypeNum) {
            this.currentMaxTypeNum = currentMaxTypeNum;
        }

        public void setEventId(long eventId) {
            this.eventId = eventId;
        }

        public void setPage(long page) {
            this.page = page;
        }

        public void setPageSize(long pageSize) {
            this.pageSize = pageSize;
        }

        /**
         * Accepts null, which brings back the state where getRec_pingback() returns null.
         */
        public void setRec_pingback(RecPingbackBean rec_pingback) {
            this.rec_pingback = rec_pingback;
        }

        public void setRemaining(long remaining) {
            this.remaining = remaining;
        }

        public void setShutupTime(long shutupTime) {
            this.shutupTime = shutupTime;
        }

        public void setTotalCount(long totalCount) {
            this.totalCount = totalCount;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUnReadCount(long unReadCount) {
            this.unReadCount = unReadCount;
        }

        public void setWallDesc(String wallDesc) {
            this.wallDesc = wallDesc;
        }

        public void setWallIcon(String wallIcon) {
            this.wallIcon = wallIcon;
        }

        public void setWallId(long wallId) {
            this.wallId = wallId;
        }

        public void setWallJoin(boolean wallJoin) {
            this.wallJoin = wallJoin;
        }

        public void setWallMaster(long wallMaster) {
            this.wallMaster = wallMaster;
        }

        public void setWallName(String wallName) {
            this.wallName = wallName;
        }

        public void setWallType(long wallType) {
            this.wallType = wallType;
        }

        public void setWallUserCount(long wallUserCount) {
            this.wallUserCount = wallUserCount;
        }

        public void setWelFareId(long welFareId) {
            this.welFareId = welFareId;
        }

        /**
         * Stores the caller's list without copying. Later changes the caller makes to that list
         * show up through getFeeds().
         */
        public void setFeeds(List<FeedsBean> feeds) {
            this.feeds = feeds;
        }

        /**
         * Stores the array reference directly, so the caller and this bean share one array
         * afterward.
         */
        public void setWallAdministrator(long[] wallAdministrator) {
            this.wallAdministrator = wallAdministrator;
        }

        /**
         * Three string fields with no conversion or checking. All of them read null until their
         * setters run.
         */
        public static class RecPingbackBean {
            private String area;
            private String bucket;
            /**
             * Unlike the long eventId in DataBean and FeedsBean, this one is text and is kept
             * exactly as supplied.
             */
            private String eventId;

            public String getArea() {
                return area;
            }

            public String getBucket() {
                return bucket;
            }

            public String getEventId() {
                return eventId;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public void setBucket(String bucket) {
                this.bucket = bucket;
            }

            public void setEventId(String eventId) {
                this.eventId = eventId;
            }
        }

        /**
         * Describes one entry of the feeds list. Many names here (wallId, wallName, welFareId,
         * eventId, counts, uid) also appear in DataBean. They are separate storage, so setting one
         * object's value never changes the other's.
         */
        public static class FeedsBean {

            private long agree;
            /**
             * agreeCount is an int while agree is a long, so agreeCount can hold only values up to
             * 2147483647. commentCount and userlevel are also int; every other number in this
             * class is long.
             */
            private int agreeCount;
            private long albumId;
            private long baseAlbumId;
            private long blockStatus;
            /**
             * Spelled circleQipuId here, unlike cicleQipuId in DataBean. The accessors are
             * getCircleQipuId and setCircleQipuId.
             */
            private long circleQipuId;
            private int commentCount;
            private long commentId;
            private long counts;
            private long dataType;
            private String description;
            private long eventHotNum;
            private long eventId;
            private boolean eventTodayHot;
            private long eventType;
            private boolean eventValid;
            private long extendType;
            private long feedId;
            private String feedTitle;
            private String fid;
            private boolean hasMoreRelatedVideo;
            private long hittingReason;
            private String icon;
            /**
             * Despite the is- prefix, isAdministrator and the other long is-fields below are
             * numbers. They are read through getIsX rather than isX(), and any long is accepted,
             * not just 0 or 1.
             */
            private long isAdministrator;
            /**
             * The boolean field isAuthor is exposed through isAuthor() and setAuthor(boolean).
             * Under JavaBeans naming, that accessor pair forms a property called author rather
             * than isAuthor.
             */
            private boolean isAuthor;
            private long isAuthorCommented;
            private long isAuthorCreated;
            private long isGif;
            /**
             * This boolean's getter is isIsInStarActivity and its setter is setIsInStarActivity,
             * so JavaBeans naming yields a property called isInStarActivity.
             */
            private boolean isInStarActivity;
            private long isMaster;
            private boolean isMember;
            private boolean isOfficial;
            private long isPrivate;
            private long isStarCom;
            private long isStarLiked;
            private long isStarLikedCom;
            private long isStarRep;
            private long isVip;
            private long level;
            private String levelName;
            private String location;
            private long master;
            private long modifyDate;
            private String name;
            private long notice;
            private long nowUserLevel;
            private long recTag;
            private long recom;
            private long recomCardFeed;
            private long recomEvent;
            private long recommend;
            private long recommendCount;
            private long releaseDate;
            private String shareUrl;
            private long sharedCount;
            /**
             * size is text here and also text in PicturesBean. Nothing parses it, so any numeric
             * reading of it is left to the caller.
             */
            private String size;
            private long snsTime;
            private long sourceType;
            private long status;
            /**
             * top and the three top-time fields are stored independently. No check keeps
             * topStartTime at or before topEndTime.
             */
            private long top;
            private long topEndTime;
            private long topSetTime;
            private long topStartTime;
            private long txtOnly;
            private long uid;
            private long userType;
            /**
             * userlevel (an int, lowercase l in the accessor getUserlevel) is separate from level
             * and nowUserLevel, which are both long.
             */
            private int userlevel;
            private long uvCount;
            /**
             * The accessors are isVPayOnDemand and setVPayOnDemand. JavaBeans decapitalization
             * leaves a name unchanged when its first two letters are uppercase, so the property
             * name comes out as VPayOnDemand.
             */
            private boolean vPayOnDemand;
            private String wallDesc;
            private String wallIcon;
            private long wallId;
            private String wallName;
            private long wallType;
            private long welFareAddTime;
            private long welFareAwardNum;
            /**
             * The welfare begin, end and add times are independent longs. Nothing requires
             * welFareBeginTime to be at or before welFareEndTime.
             */
            private long welFareBeginTime;
            private boolean welFareDelete;
            private long welFareEndTime;
            private long welFareHotNum;
            private long welFareId;
            private boolean welFareValid;
            /**
             * pictures, cdn_urls and urls are independent lists that are null until set. Nothing
             * here keeps their sizes or orders aligned with one another.
             */
            private List<PicturesBean> pictures;
            private List<String> cdn_urls;
            private List<String> urls;
            /**
             * The array is stored and returned by reference like wallAdministrator in DataBean.
             */
            private long[] masterTags;

            public long getAgree() {
                return agree;
            }

            /**
             * Returns the int field. Callers that widen it to long get the same value, including
             * any negative value produced by an earlier narrowing cast.
             */
            public int getAgreeCount() {
                return agreeCount;
            }

            public long getAlbumId() {
                return albumId;
            }

            public long getBaseAlbumId() {
                return baseAlbumId;
            }

            public long getBlockStatus() {
                return blockStatus;
            }

            public long getCircleQipuId() {
                return circleQipuId;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public long getCommentId() {
                return commentId;
            }

            public long getCounts() {
                return counts;
            }

            public long getDataType() {
                return dataType;
            }

            public String getDescription() {
                return description;
            }

            public long getEventHotNum() {
                return eventHotNum;
            }

            public long getEventId() {
                return eventId;
            }

            public long getEventType() {
                return eventType;
            }

            public long getExtendType() {
                return extendType;
            }

            public long getFeedId() {
                return feedId;
            }

            public String getFeedTitle() {
                return feedTitle;
            }

            public String getFid() {
                return fid;
            }

            public long getHittingReason() {
                return hittingReason;
            }

            public String getIcon() {
                return icon;
            }

            public long getIsAdministrator() {
                return isAdministrator;
            }

            public long getIsAuthorCommented() {
                return isAuthorCommented;
            }

            public long getIsAuthorCreated() {
                return isAuthorCreated;
            }

            public long getIsGif() {
                return isGif;
            }

            public long getIsMaster() {
                return isMaster;
            }

            public long getIsPrivate() {
                return isPrivate;
            }

            public long getIsStarCom() {
                return isStarCom;
            }

            public long getIsStarLiked() {
                return isStarLiked;
            }

            public long getIsStarLikedCom() {
                return isStarLikedCom;
            }

            public long getIsStarRep() {
                return isStarRep;
            }

            public long getIsVip() {
                return isVip;
            }

            public long getLevel() {
                return level;
            }

            public String getLevelName() {
                return levelName;
            }

            public String getLocation() {
                return location;
            }

            public long getMaster() {
                return master;
            }

            public long getModifyDate() {
                return modifyDate;
            }

            public String getName() {
                return name;
            }

            public long getNotice() {
                return notice;
            }

            public long getNowUserLevel() {
                return nowUserLevel;
            }

            public long getRecTag() {
                return recTag;
            }

            public long getRecom() {
                return recom;
            }

            public long getRecomCardFeed() {
                return recomCardFeed;
            }

            public long getRecomEvent() {
                return recomEvent;
            }

            public long getRecommend() {
                return recommend;
            }

            public long getRecommendCount() {
                return recommendCount;
            }

            public long getReleaseDate() {
                return releaseDate;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public long getSharedCount() {
                return sharedCount;
            }

            public String getSize() {
                return size;
            }

            public long getSnsTime() {
                return snsTime;
            }

            public long getSourceType() {
                return sourceType;
            }

            public long getStatus() {
                return status;
            }

            public long getTop() {
                return top;
            }

            public long getTopEndTime() {
                return topEndTime;
            }

            public long getTopSetTime() {
                return topSetTime;
            }

            public long getTopStartTime() {
                return topStartTime;
            }

            public long getTxtOnly() {
                return txtOnly;
            }

            public long getUid() {
                return uid;
            }

            public long getUserType() {
                return userType;
            }

            /**
             * Returns an int, unlike getLevel and getNowUserLevel, which return long.
             */
            public int getUserlevel() {
                return userlevel;
            }

            public long getUvCount() {
                return uvCount;
            }

            public String getWallDesc() {
                return wallDesc;
            }

            public String getWallIcon() {
                return wallIcon;
            }

            public long getWallId() {
                return wallId;
            }

            public String getWallName() {
                return wallName;
            }

            public long getWallType() {
                return wallType;
            }

            public long getWelFareAddTime() {
                return welFareAddTime;
            }

            public long getWelFareAwardNum() {
                return welFareAwardNum;
            }

            public long getWelFareBeginTime() {
                return welFareBeginTime;
            }

            public long getWelFareEndTime() {
                return welFareEndTime;
            }

            public long getWelFareHotNum() {
                return welFareHotNum;
            }

            public long getWelFareId() {
                return welFareId;
            }

            /**
             * Returns the stored list reference, so edits made through it change this entry's
             * pictures.
             */
            public List<PicturesBean> getPictures() {
                return pictures;
            }

            public List<String> getCdn_urls() {
                return cdn_urls;
            }

            public List<String> getUrls() {
                return urls;
            }

            public long[] getMasterTags() {
                return masterTags;
            }

            /**
             * Reads the field isAuthor. The method and the field share a name, which Java allows
             * because fields and methods live in separate namespaces.
             */
            public boolean isAuthor() {
                return isAuthor;
            }

            public boolean isEventTodayHot() {
                return eventTodayHot;
            }

            public boolean isEventValid() {
                return eventValid;
            }

            public boolean isHasMoreRelatedVideo() {
                return hasMoreRelatedVideo;
            }

            /**
             * The doubled prefix comes from applying the boolean is- getter pattern to a field
             * whose name already starts with is.
             */
            public boolean isIsInStarActivity() {
                return isInStarActivity;
            }

            public boolean isMember() {
                return isMember;
            }

            public boolean isOfficial() {
                return isOfficial;
            }

            /**
             * Reads userJoin, which is declared further down. Java field scope covers the whole
             * class body, so the position has no effect.
             */
            public boolean isUserJoin() {
                return userJoin;
            }

            public boolean isUserShutUp() {
                return userShutUp;
            }

            public boolean isVPayOnDemand() {
                return vPayOnDemand;
            }

            public boolean isWelFareDelete() {
                return welFareDelete;
            }

            public boolean isWelFareValid() {
                return welFareValid;
            }

            /**
             * These two booleans sit after the getters but behave exactly like the fields at the
             * top. Both default to false and are assigned only by setUserJoin and setUserShutUp.
             */
            private boolean userJoin;
            private boolean userShutUp;


            public void setAgree(long agree) {
                this.agree = agree;
            }

            /**
             * Takes an int, so a long count must be narrowed by the caller. For example, (int)
             * 3000000000L stores -1294967296, because the value wraps past 2147483647.
             */
            public void setAgreeCount(int agreeCount) {
                this.agreeCount = agreeCount;
            }

            public void setAlbumId(long albumId) {
                this.albumId = albumId;
            }

            /**
             * Assigns without this. because the parameter is named author, which differs from the
             * field isAuthor, so there is no shadowing.
             */
            public void setAuthor(boolean author) {
                isAuthor = author;
            }

            public void setBaseAlbumId(long baseAlbumId) {
                this.baseAlbumId = baseAlbumId;
            }

            public void setBlockStatus(long blockStatus) {
                this.blockStatus = blockStatus;
            }

            public void setCircleQipuId(long circleQipuId) {
                this.circleQipuId = circleQipuId;
            }

            /**
             * Same int width as setAgreeCount: a caller holding a long must cast, and values above
             * 2147483647 wrap to negative.
             */
            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public void setCommentId(long commentId) {
                this.commentId = commentId;
            }

            public void setCounts(long counts) {
                this.counts = counts;
            }

            public void setDataType(long dataType) {
                this.dataType = dataType;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setEventHotNum(long eventHotNum) {
                this.eventHotNum = eventHotNum;
            }

            public void setEventId(long eventId) {
                this.eventId = eventId;
            }

            public void setEventTodayHot(boolean eventTodayHot) {
                this.eventTodayHot = eventTodayHot;
            }

            public void setEventType(long eventType) {
                this.eventType = eventType;
            }

            public void setEventValid(boolean eventValid) {
                this.eventValid = eventValid;
            }

            public void setExtendType(long extendType) {
                this.extendType = extendType;
            }

            public void setFeedId(long feedId) {
                this.feedId = feedId;
            }

            public void setFeedTitle(String feedTitle) {
                this.feedTitle = feedTitle;
            }

            public void setFid(String fid) {
                this.fid = fid;
            }

            public void setHasMoreRelatedVideo(boolean hasMoreRelatedVideo) {
                this.hasMoreRelatedVideo = hasMoreRelatedVideo;
            }

            public void setHittingReason(long hittingReason) {
                this.hittingReason = hittingReason;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            /**
             * Stores any long. The is- name does not restrict the value to a flag.
             */
            public void setIsAdministrator(long isAdministrator) {
                this.isAdministrator = isAdministrator;
            }

            public void setIsAuthorCommented(long isAuthorCommented) {
                this.isAuthorCommented = isAuthorCommented;
            }

            public void setIsAuthorCreated(long isAuthorCreated) {
                this.isAuthorCreated = isAuthorCreated;
            }

            public void setIsGif(long isGif) {
                this.isGif = isGif;
            }

            /**
             * Pairs with isIsInStarActivity. Both read and write the same isInStarActivity field.
             */
            public void setIsInStarActivity(boolean isInStarActivity) {
                this.isInStarActivity = isInStarActivity;
            }

            public void setIsMaster(long isMaster) {
                this.isMaster = isMaster;
            }

            public void setIsPrivate(long isPrivate) {
                this.isPrivate = isPrivate;
            }

            public void setIsStarCom(long isStarCom) {
                this.isStarCom = isStarCom;
            }

            public void setIsStarLiked(long isStarLiked) {
                this.isStarLiked = isStarLiked;
            }

            public void setIsStarLikedCom(long isStarLikedCom) {
                this.isStarLikedCom = isStarLikedCom;
            }

            public void setIsStarRep(long isStarRep) {
                this.isStarRep = isStarRep;
            }

            public void setIsVip(long isVip) {
                this.isVip = isVip;
            }

            public void setLevel(long level) {
                this.level = level;
            }

            public void setLevelName(String levelName) {
                this.levelName = levelName;
            }

            public void setLocation(String location) {
                this.location = location;
            }

            public void setMaster(long master) {
                this.master = master;
            }

            public void setModifyDate(long modifyDate) {
                this.modifyDate = modifyDate;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNotice(long notice) {
                this.notice = notice;
            }

            public void setNowUserLevel(long nowUserLevel) {
                this.nowUserLevel = nowUserLevel;
            }

            public void setRecTag(long recTag) {
                this.recTag = recTag;
            }

            public void setRecom(long recom) {
                this.recom = recom;
            }

            public void setRecomCardFeed(long recomCardFeed) {
                this.recomCardFeed = recomCardFeed;
            }

            public void setRecomEvent(long recomEvent) {
                this.recomEvent = recomEvent;
            }

            public void setRecommend(long recommend) {
                this.recommend = recommend;
            }

            public void setRecommendCount(long recommendCount) {
                this.recommendCount = recommendCount;
            }

            public void setReleaseDate(long releaseDate) {
                this.releaseDate = releaseDate;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public void setSharedCount(long sharedCount) {
                this.sharedCount = sharedCount;
            }

            public void setSize(String size) {
                this.size = size;
            }

            public void setSnsTime(long snsTime) {
                this.snsTime = snsTime;
            }

            public void setSourceType(long sourceType) {
                this.sourceType = sourceType;
            }

            public void setStatus(long status) {
                this.status = status;
            }

            public void setTop(long top) {
                this.top = top;
            }

            public void setTopEndTime(long topEndTime) {
                this.topEndTime = topEndTime;
            }

            public void setTopSetTime(long topSetTime) {
                this.topSetTime = topSetTime;
            }

            /**
             * Stores the start time without comparing it to topEndTime or topSetTime.
             */
            public void setTopStartTime(long topStartTime) {
                this.topStartTime = topStartTime;
            }

            public void setTxtOnly(long txtOnly) {
                this.txtOnly = txtOnly;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            /**
             * The only place userJoin is assigned. Until it is called, isUserJoin() returns false.
             */
            public void setUserJoin(boolean userJoin) {
                this.userJoin = userJoin;
            }

            public void setUserShutUp(boolean userShutUp) {
                this.userShutUp = userShutUp;
            }

            public void setUserType(long userType) {
                this.userType = userType;
            }

            public void setUvCount(long uvCount) {
                this.uvCount = uvCount;
            }

            /**
             * Writes the same vPayOnDemand field that isVPayOnDemand reads.
             */
            public void setVPayOnDemand(boolean vPayOnDemand) {
                this.vPayOnDemand = vPayOnDemand;
            }

            public void setWallDesc(String wallDesc) {
                this.wallDesc = wallDesc;
            }

            public void setWallIcon(String wallIcon) {
                this.wallIcon = wallIcon;
            }

            public void setWallId(long wallId) {
                this.wallId = wallId;
            }

            public void setWallName(String wallName) {
                this.wallName = wallName;
            }

            public void setWallType(long wallType) {
                this.wallType = wallType;
            }

            public void setWelFareAddTime(long welFareAddTime) {
                this.welFareAddTime = welFareAddTime;
            }

            public void setWelFareAwardNum(long welFareAwardNum) {
                this.welFareAwardNum = welFareAwardNum;
            }

            /**
             * Stored independently of welFareEndTime, so setting begin after end leaves the pair
             * in whatever order the caller supplied.
             */
            public void setWelFareBeginTime(long welFareBeginTime) {
                this.welFareBeginTime = welFareBeginTime;
            }

            public void setWelFareDelete(boolean welFareDelete) {
                this.welFareDelete = welFareDelete;
            }

            public void setWelFareEndTime(long welFareEndTime) {
                this.welFareEndTime = welFareEndTime;
            }

            public void setWelFareHotNum(long welFareHotNum) {
                this.welFareHotNum = welFareHotNum;
            }

            public void setWelFareId(long welFareId) {
                this.welFareId = welFareId;
            }

            public void setWelFareValid(boolean welFareValid) {
                this.welFareValid = welFareValid;
            }

            /**
             * Keeps the given list reference rather than a copy, so the caller and this entry
             * share one list.
             */
            public void setPictures(List<PicturesBean> pictures) {
                this.pictures = pictures;
            }

            /**
             * The underscore name carries into both accessors, getCdn_urls and setCdn_urls. The
             * list is kept separate from urls.
             */
            public void setCdn_urls(List<String> cdn_urls) {
                this.cdn_urls = cdn_urls;
            }

            public void setUrls(List<String> urls) {
                this.urls = urls;
            }

            /**
             * One picture inside a feed entry: five strings and two longs, with no conversion
             * between them. size is text here just as it is in FeedsBean.
             */
            public static class PicturesBean {
                private String detailPage;
                private String listPage;
                /**
                 * shape and type are plain longs that read 0 when never set, so a real 0 and an
                 * absent value look the same.
                 */
                private long shape;
                private String size;
                private String smallPage;
                private long type;
                private String url;

                public String getDetailPage() {
                    return detailPage;
                }

                public String getListPage() {
                    return listPage;
                }

                public long getShape() {
                    return shape;
                }

                public String getSize() {
                    return size;
                }

                public String getSmallPage() {
                    return smallPage;
                }

                public long getType() {
                    return type;
                }

                /**
                 * Returns null until setUrl is called.
                 */
                public String getUrl() {
                    return url;
                }

                public void setDetailPage(String detailPage) {
                    this.detailPage = detailPage;
                }

                public void setListPage(String listPage) {
                    this.listPage = listPage;
                }

                public void setShape(long shape) {
                    this.shape = shape;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public void setSmallPage(String smallPage) {
                    this.smallPage = smallPage;
                }

                public void setType(long type) {
                    this.type = type;
                }

                /**
                 * Stores the string as given, with no format check, trimming or null rejection.
                 */
                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
