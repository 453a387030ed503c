/*
 * Holds the full record of one comment or post as a plain serializable data bean: identifiers,
 * author and wall details, counters, flags, media URLs and several nested lists of related
 * comments. Fields are private, and each accessor simply stores or returns its value as given,
 * with no checks, conversion or copying. Nested static bean types model the picture entries, the
 * two star comment lists, author comments with the one comment each replies to, the cloud-control
 * switches and the user identity. No method reads one field to compute another, so the setters may
 * be called in any order.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable means Java serialization writes every non-transient field. Each object
 * placed in these fields at run time, including the list implementations and the nested beans,
 * must itself be serializable, or writing throws NotSerializableException. No serialVersionUID is
 * declared, so the runtime derives one from the class shape, and adding, removing or retyping a
 * field makes older serialized copies fail to load.
 */
public class CommentDetail implements Serializable {

    /**
     *   0            --待审核
     *   1            --各种异常 如（反垃圾失败）
     *   2            --审核成功
     *   3            --录入成功（图文，文本审核成功，已入库，通过此状态获取文本）
     *   -1           --人工审核失败
     *   -2           --删除(制造假数据添加)
     */
    public static final int STATUS_IN_CHECK = 0;
    public static final int STATUS_FAILED_ANTI_TRASH = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_DOCUMENTING = 3;
    public static final int STATUS_FAILED_CHECKED = -1;
    public static final int STATUS_DELETED = -2;

    /**
     * agree and agreeCount are separate fields with separate accessors; setting one never updates
     * the other, so each must be set on its own.
     */
    private long agree;
    private long agreeCount;
    private long albumId;
    /**
     * Stays null until setAuthorComments is called. The getter hands back this same list, so
     * changes made through it are seen by every holder of the bean.
     */
    private List<AuthorCommentsBean> authorComments;
    private long authorUid;
    private long blockStatus;
    /**
     * cdn_urls and urls are two independent lists of strings; nothing here copies one into the
     * other. The underscore name carries through to the getCdn_urls and setCdn_urls accessor pair.
     */
    private List<String> cdn_urls;
    private long circleQipuId;
    /**
     * Null until set, so callers must check it before reading its flags.
     */
    private CloudControlBean cloudControl;
    private long commentCount;
    private long commentId;
    private long counts;
    private long dataType;
    private String description;
    private long eventHotNum;
    private long eventId;
    /**
     * eventTodayHot and eventValid are booleans, so under JavaBeans naming their getters are
     * isEventTodayHot and isEventValid rather than get-prefixed.
     */
    private boolean eventTodayHot;
    private long eventType;
    private boolean eventValid;
    private long extendType;
    private long feedId;
    private String feedTitle;
    private String fid;
    private String fingerPrint;
    /**
     * Holds boxed Integer values, so elements may be null and are unboxed only when a caller reads
     * them as int.
     */
    private List<Integer> footPrint;
    private String icon;
    /**
     * These is-prefixed fields are longs, not booleans, so their accessors are getIsAdministrator,
     * getIsGif and so on, and callers compare the returned number rather than test a flag.
     */
    private long isAdministrator;
    /**
     * Unlike its long neighbours, this is a boolean. Its accessors isAuthor() and
     * setAuthor(boolean) form a JavaBeans property named author, not isAuthor.
     */
    private boolean isAuthor;
    private long isAuthorCommented;
    private long isAuthorCreated;
    private long isGif;
    private boolean isMember;
    private boolean isOfficial;
    private long isPrivate;
    private long isStarLiked;
    private long isVip;
    private String location;
    private long master;
    /**
     * masterTags and wallAdministrator are primitive long arrays handed out by reference; a caller
     * that writes into a returned array changes this bean's contents.
     */
    private long[] masterTags;
    private long modifyDate;
    private String name;
    private List<PicturesBean> pictures;
    private long recTag;
    private long recom;
    private long recomCardFeed;
    private long recomEvent;
    private long recommend;
    private long releaseDate;
    private String shareUrl;
    /**
     * size is kept as a String, unlike the numeric counters, so any numeric use needs parsing by
     * the caller.
     */
    private String size;
    private long snsTime;
    private long sourceType;
    private List<StarCommentsBean> starComments;
    private List<StarLikedCommentsBean> starLikedComments;
    /**
     * starUid is a String, while uid and authorUid are longs; matching ids across them needs a
     * conversion on one side.
     */
    private String starName;
    private String starUid;
    /**
     * status is a long, but the STATUS_ codes above are ints. Java widens the int in a comparison,
     * so getStatus() == STATUS_SUCCESS compares 2L with 2L. The setter accepts any long, so values
     * outside -2 to 3 are stored without complaint.
     */
    private long status;
    private long top;
    private long txtOnly;
    private long uid;
    private List<String> urls;
    private UserIdentityBean userIdentity;
    private long userType;
    /**
     * userlevel is an int rather than a long, matching the int userlevel of CommentListItem, so
     * the value can be copied across without a cast.
     */
    private int userlevel;
    private long uvCount;
    private long[] wallAdministrator;
    private String wallDesc;
    private String wallIcon;
    private long wallId;
    private String wallName;
    private long wallType;

    /**
     * Each getter returns the stored field as it is. A field never set reads as 0 or false for
     * primitives and as null for objects.
     */
    public long getAgree() {
        return agree;
    }

    public long getAgreeCount() {
        return agreeCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public List<AuthorCommentsBean> getAuthorComments() {
        return authorComments;
    }

    public long getAuthorUid() {
        return authorUid;
    }

    public long getBlockStatus() {
        return blockStatus;
    }

    public List<String> getCdn_urls() {
        return cdn_urls;
    }

    public long getCircleQipuId() {
        return circleQipuId;
    }

    public CloudControlBean getCloudControl() {
        return cloudControl;
    }

    public long getCommentCount() {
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

    public String getFingerPrint() {
        return fingerPrint;
    }

    public List<Integer> getFootPrint() {
        return footPrint;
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

    public long getIsPrivate() {
        return isPrivate;
    }

    public long getIsStarLiked() {
        return isStarLiked;
    }

    public long getIsVip() {
        return isVip;
    }

    public String getLocation() {
        return location;
    }

    public long getMaster() {
        return master;
    }

    /**
     * Returns the internal array itself, not a copy; it is null if no value was ever stored.
     */
    public long[] getMasterTags() {
        return masterTags;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public String getName() {
        return name;
    }

    public List<PicturesBean> getPictures() {
        return pictures;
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

    public long getReleaseDate() {
        return releaseDate;
    }

    public String getShareUrl() {
        return shareUrl;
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

    public List<StarCommentsBean> getStarComments() {
        return starComments;
    }

    public List<StarLikedCommentsBean> getStarLikedComments() {
        return starLikedComments;
    }

    public String getStarName() {
        return starName;
    }

    public String getStarUid() {
        return starUid;
    }

    public long getStatus() {
        return status;
    }

    public long getTop() {
        return top;
    }

    public long getTxtOnly() {
        return txtOnly;
    }

    public long getUid() {
        return uid;
    }

    public List<String> getUrls() {
        return urls;
    }

    public UserIdentityBean getUserIdentity() {
        return userIdentity;
    }

    public long getUserType() {
        return userType;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public long getUvCount() {
        return uvCount;
    }

    public long[] getWallAdministrator() {
        return wallAdministrator;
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

    public boolean isAuthor() {
        return isAuthor;
    }

    public boolean isEventTodayHot() {
        return eventTodayHot;
    }

    public boolean isEventValid() {
        return eventValid;
    }

    public boolean isMember() {
        return isMember;
    }

    public boolean isOfficial() {
        return isOfficial;
    }

    /**
     * Each setter assigns its argument directly, with no validation or defensive copy; passing
     * null for an object field clears it.
     */
    public void setAgree(long agree) {
        this.agree = agree;
    }

    public void setAgreeCount(long agreeCount) {
        this.agreeCount = agreeCount;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * Writes the isAuthor field; the parameter is named after the JavaBeans property author rather
     * than after the field.
     */
    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public void setAuthorComments(List<AuthorCommentsBean> authorComments) {
        this.authorComments = authorComments;
    }

    public void setAuthorUid(long authorUid) {
        this.authorUid = authorUid;
    }

    public void setBlockStatus(long blockStatus) {
        this.blockStatus = blockStatus;
    }

    public void setCdn_urls(List<String> cdn_urls) {
        this.cdn_urls = cdn_urls;
    }

    public void setCircleQipuId(long circleQipuId) {
        this.circleQipuId = circleQipuId;
    }

    public void setCloudControl(CloudControlBean cloudControl) {
        this.cloudControl = cloudControl;
    }

    public void setCommentCount(long commentCount) {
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

    public void setFingerPrint(String fingerPrint) {
        this.fingerPrint = fingerPrint;
    }

    public void setFootPrint(List<Integer> footPrint) {
        this.footPrint = footPrint;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public void setIsPrivate(long isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setIsStarLiked(long isStarLiked) {
        this.isStarLiked = isStarLiked;
    }

    public void setIsVip(long isVip) {
        this.isVip = isVip;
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

    public void setPictures(List<PicturesBean> pictures) {
        this.pictures = pictures;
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

    public void setReleaseDate(long releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    public void setStarComments(List<StarCommentsBean> starComments) {
        this.starComments = starComments;
    }

    public void setStarLikedComments(List<StarLikedCommentsBean> starLikedComments) {
        this.starLikedComments = starLikedComments;
    }

    public void setStarName(String starName) {
        this.starName = starName;
    }

    public void setStarUid(String starUid) {
        this.starUid = starUid;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public void setTxtOnly(long txtOnly) {
        this.txtOnly = txtOnly;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public void setUserIdentity(UserIdentityBean userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setUserType(long userType) {
        this.userType = userType;
    }

    public void setUvCount(long uvCount) {
        this.uvCount = uvCount;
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

    /**
     * Describes one picture entry: url, listPage and detailPage are independent strings, and shape
     * and type are plain longs. Being static, the class carries no hidden reference to an
     * enclosing CommentDetail, so its instances can be created and serialized on their own.
     */
    public static class PicturesBean implements Serializable {

        private String detailPage;
        private String listPage;
        private long shape;
        private String size;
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

        public long getType() {
            return type;
        }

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

        public void setType(long type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Entry type of the starLikedComments list. It has the same six fields as StarCommentsBean,
     * yet the two are unrelated types, so an object of one cannot go into the other's list without
     * copying its fields across.
     */
    public static class StarLikedCommentsBean implements Serializable {

        private long addTime;
        private String content;
        private long id;
        private String uicon;
        private long uid;
        private String uname;

        public long getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public long getId() {
            return id;
        }

        public String getUicon() {
            return uicon;
        }

        public long getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }

    /**
     * Entry type of the starComments list. Field for field it matches StarLikedCommentsBean and
     * RepliedCommentBean, but it shares no supertype with them besides Object.
     */
    public static class StarCommentsBean implements Serializable {

        private long addTime;
        private String content;
        private long id;
        private String uicon;
        private long uid;
        private String uname;

        public long getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public long getId() {
            return id;
        }

        public String getUicon() {
            return uicon;
        }

        public long getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }

    /**
     * Entry type of the authorComments list: the same id, time, content and poster fields as the
     * star beans, plus repliedComment linking to the comment this one answers.
     */
    public static class AuthorCommentsBean implements Serializable {

        private long addTime;
        private String content;
        private long id;
        /**
         * Null until set, so readers must check it before calling its getters.
         */
        private RepliedCommentBean repliedComment;
        private String uicon;
        private long uid;
        private String uname;

        public long getAddTime() {
            return addTime;
        }

        public String getContent() {
            return content;
        }

        public long getId() {
            return id;
        }

        public RepliedCommentBean getRepliedComment() {
            return repliedComment;
        }

        public String getUicon() {
            return uicon;
        }

        public long getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setRepliedComment(RepliedCommentBean repliedComment) {
            this.repliedComment = repliedComment;
        }

        public void setUicon(String uicon) {
            this.uicon = uicon;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        /**
         * Nested inside AuthorCommentsBean, so outside code names it
         * CommentDetail.AuthorCommentsBean.RepliedCommentBean. It has no reply field of its own,
         * so a reply chain stored in this bean is at most one level deep.
         */
        public static class RepliedCommentBean implements Serializable {

            private long addTime;
            private String content;
            private long id;
            private String uicon;
            private long uid;
            private String uname;

            public long getAddTime() {
                return addTime;
            }

            public String getContent() {
                return content;
            }

            public long getId() {
                return id;
            }

            public String getUicon() {
                return uicon;
            }

            public long getUid() {
                return uid;
            }

            public String getUname() {
                return uname;
            }

            public void setAddTime(long addTime) {
                this.addTime = addTime;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setUicon(String uicon) {
                this.uicon = uicon;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }
        }
    }

    /**
     * Three independent switches. As primitive booleans, each reads false until its setter is
     * called, so an unset value and an explicit false look the same.
     */
    public static class CloudControlBean implements Serializable {

        private boolean fakeWriteEnable;
        private boolean inputBoxEnable;
        private boolean paopaoWall;

        public boolean isFakeWriteEnable() {
            return fakeWriteEnable;
        }

        public boolean isInputBoxEnable() {
            return inputBoxEnable;
        }

        public boolean isPaopaoWall() {
            return paopaoWall;
        }

        public void setFakeWriteEnable(boolean fakeWriteEnable) {
            this.fakeWriteEnable = fakeWriteEnable;
        }

        public void setInputBoxEnable(boolean inputBoxEnable) {
            this.inputBoxEnable = inputBoxEnable;
        }

        public void setPaopaoWall(boolean paopaoWall) {
            this.paopaoWall = paopaoWall;
        }
    }

    /**
     * Pairs a numeric identity with a URL string; they stay 0 and null until set.
     */
    public static class UserIdentityBean implements Serializable {

        private long identity;
        private String url;

        public long getIdentity() {
            return identity;
        }

        public String getUrl() {
            return url;
        }

        public void setIdentity(long identity) {
            this.identity = identity;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
