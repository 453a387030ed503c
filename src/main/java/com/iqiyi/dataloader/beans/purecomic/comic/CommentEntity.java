/*
 * Holds one page of comment data. The outer type keeps page-level counters and flags and two lists
 * of CommentsBean, one named comments and one named hot. CommentsBean describes a single comment:
 * it links its author through UserInfoBean and a ReplySourceBean, nests its replies as further
 * CommentsBean lists, and adds dataType, totalCount and isContainsHot fields, with dataType
 * matched against the TYPE_* codes. Every accessor reads or writes its field directly, with no
 * validation, copying or derived values, so list references are shared with callers. CommentsBean
 * and UserInfoBean implement Serializable, while the outer class does not.
 */
package com.iqiyi.dataloader.beans.purecomic.comic;

import com.iqiyi.dataloader.beans.video.VideoTopicBean;

import java.io.Serializable;
import java.util.List;

public class CommentEntity {

    /**
     * The hot-list counters (hotTotalCount, hotRemaining, remainHotCommentCount) and the
     * regular-list counters (count, totalCount, remaining, upremaining) are separate ints. Nothing
     * here checks that they agree with the sizes of hot and comments.
     */
    private int hotTotalCount;
    private int upremaining;
    private boolean disablePublishPicture;
    private int count;
    private String userCheckIcon;
    private int totalCount;
    private int remainHotCommentCount;
    private int remaining;
    private int hotRemaining;
    /**
     * Both lists hold CommentsBean. A null list and an empty list are different states, and
     * callers must handle both.
     */
    private List<CommentsBean> comments;
    private List<CommentsBean> hot;

    public int getHotTotalCount() {
        return hotTotalCount;
    }

    public void setHotTotalCount(int hotTotalCount) {
        this.hotTotalCount = hotTotalCount;
    }

    public int getUpremaining() {
        return upremaining;
    }

    public void setUpremaining(int upremaining) {
        this.upremaining = upremaining;
    }

    public boolean isDisablePublishPicture() {
        return disablePublishPicture;
    }

    public void setDisablePublishPicture(boolean disablePublishPicture) {
        this.disablePublishPicture = disablePublishPicture;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUserCheckIcon() {
        return userCheckIcon;
    }

    public void setUserCheckIcon(String userCheckIcon) {
        this.userCheckIcon = userCheckIcon;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getRemainHotCommentCount() {
        return remainHotCommentCount;
    }

    public void setRemainHotCommentCount(int remainHotCommentCount) {
        this.remainHotCommentCount = remainHotCommentCount;
    }

    public int getRemaining() {
        return remaining;
    }

    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    public int getHotRemaining() {
        return hotRemaining;
    }

    public void setHotRemaining(int hotRemaining) {
        this.hotRemaining = hotRemaining;
    }

    public List<CommentsBean> getComments() {
        return comments;
    }

    /**
     * Stores the caller's list reference as it is, so later edits to that list are visible through
     * getComments.
     */
    public void setComments(List<CommentsBean> comments) {
        this.comments = comments;
    }

    public List<CommentsBean> getHot() {
        return hot;
    }

    public void setHot(List<CommentsBean> hot) {
        this.hot = hot;
    }

    /**
     * Implements Serializable without declaring a serialVersionUID, so the JVM computes one from
     * the class shape. Adding, removing or retyping members changes that value, and instances
     * serialized earlier then fail to deserialize with InvalidClassException.
     */
    public static class CommentsBean implements Serializable {

        /**
         * These type codes are public static but not final. Every read takes the current value at
         * run time, and an assignment anywhere changes it for all users. TYPE_BODY has no
         * initializer and so takes the int default of 0.
         */
        public static int TYPE_BODY;//0
        public static int TYPE_REPLY_TITLE = 1;//回复标题
        public static int TYPE_DETAIL_COMMENT_HOT = 2;
        public static int TYPE_DETAIL_COMMENT_ALL = 3;//所有的评论
        public static int TYPE_TOPIC = 4;//专题信息

        /**
         * Starts at 0, the same value TYPE_BODY holds by default, so a bean that is never given a
         * type carries the body code.
         */
        private int dataType = 0;
        /**
         * A per-comment count that is separate from CommentEntity.totalCount; both start at 0.
         */
        private int totalCount = 0;
        private boolean isContainsHot = false;

        private UserInfoBean userInfo;
        private long addTime;
        private double hotScore;
        private String content;
        private String mainContentId;
        private String replyId;
        private int commentType;
        /**
         * isContentUser, isGood and isPublisherRecom each have two accessor pairs (isIsX/setIsX
         * and isX/setX) that read and write the same field. A value set through one name is
         * returned by the other.
         */
        private boolean isContentUser;
        private String id;
        private int floor;
        private int likes;
        private long replyUid;
        private boolean userShutUp;
        private boolean isGood;
        private boolean isPublisherRecom;
        private boolean agree;
        private int replyCount;
        private int topicId;
        /**
         * Exposed only through getReplySourceBean/setReplySourceBean; no accessor is named after
         * the field itself.
         */
        private ReplySourceBean replySource;
        /**
         * Each reply is itself a CommentsBean, so replies can nest to any depth. replyCount is a
         * separate number and need not equal replies.size().
         */
        private List<CommentsBean> replies;
        /**
         * Typed long, unlike the String id and replyId fields, so any comparison with them
         * requires a conversion first.
         */
        private long rootCommentId;
        private int status;
        /**
         * The only instance field left out of toString.
         */
        private VideoTopicBean videoTopicBean;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }

        public double getHotScore() {
            return hotScore;
        }

        public void setHotScore(double hotScore) {
            this.hotScore = hotScore;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getMainContentId() {
            return mainContentId;
        }

        public void setMainContentId(String mainContentId) {
            this.mainContentId = mainContentId;
        }

        public String getReplyId() {
            return replyId;
        }

        public void setReplyId(String replyId) {
            this.replyId = replyId;
        }

        public int getCommentType() {
            return commentType;
        }

        public void setCommentType(int commentType) {
            this.commentType = commentType;
        }

        public boolean isIsContentUser() {
            return isContentUser;
        }

        public void setIsContentUser(boolean isContentUser) {
            this.isContentUser = isContentUser;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getFloor() {
            return floor;
        }

        public void setFloor(int floor) {
            this.floor = floor;
        }

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public long getReplyUid() {
            return replyUid;
        }

        public void setReplyUid(long replyUid) {
            this.replyUid = replyUid;
        }

        public boolean isUserShutUp() {
            return userShutUp;
        }

        public void setUserShutUp(boolean userShutUp) {
            this.userShutUp = userShutUp;
        }

        public boolean isIsGood() {
            return isGood;
        }

        public void setIsGood(boolean isGood) {
            this.isGood = isGood;
        }

        public boolean isIsPublisherRecom() {
            return isPublisherRecom;
        }

        public void setIsPublisherRecom(boolean isPublisherRecom) {
            this.isPublisherRecom = isPublisherRecom;
        }

        public boolean isAgree() {
            return agree;
        }

        public void setAgree(boolean agree) {
            this.agree = agree;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public ReplySourceBean getReplySourceBean() {
            return replySource;
        }

        public void setReplySourceBean(ReplySourceBean replySourceBean) {
            this.replySource = replySourceBean;
        }

        public List<CommentsBean> getReplies() {
            return replies;
        }

        /**
         * Keeps the given list reference; a null argument clears the replies rather than being
         * rejected.
         */
        public void setReplies(List<CommentsBean> replies) {
            this.replies = replies;
        }

        public long getRootCommentId() {
            return rootCommentId;
        }

        public void setRootCommentId(long rootCommentId) {
            this.rootCommentId = rootCommentId;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getDataType() {
            return dataType;
        }

        public void setDataType(int dataType) {
            this.dataType = dataType;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public boolean isContainsHot() {
            return isContainsHot;
        }

        /**
         * The parameter name differs from the field, so the assignment needs no this. prefix.
         */
        public void setContainsHot(boolean containsHot) {
            isContainsHot = containsHot;
        }

        public VideoTopicBean getVideoTopicBean() {
            return videoTopicBean;
        }

        public void setVideoTopicBean(VideoTopicBean videoTopicBean) {
            this.videoTopicBean = videoTopicBean;
        }

        public boolean isContentUser() {
            return isContentUser;
        }

        public void setContentUser(boolean contentUser) {
            isContentUser = contentUser;
        }

        public boolean isGood() {
            return isGood;
        }

        public void setGood(boolean good) {
            isGood = good;
        }

        public boolean isPublisherRecom() {
            return isPublisherRecom;
        }

        public void setPublisherRecom(boolean publisherRecom) {
            isPublisherRecom = publisherRecom;
        }

        /**
         * Prints replies through List.toString, which calls this method on each reply in turn, so
         * the output grows with the whole reply tree. UserInfoBean has no toString override, so
         * userInfo prints as its class name and hash.
         */
        @Override
        public String toString() {
            return "CommentsBean{" +
                    "userInfo=" + userInfo +
                    ", addTime=" + addTime +
                    ", hotScore=" + hotScore +
                    ", content='" + content + '\'' +
                    ", mainContentId='" + mainContentId + '\'' +
                    ", replyId='" + replyId + '\'' +
                    ", commentType=" + commentType +
                    ", isContentUser=" + isContentUser +
                    ", id='" + id + '\'' +
                    ", floor=" + floor +
                    ", likes=" + likes +
                    ", replyUid=" + replyUid +
                    ", userShutUp=" + userShutUp +
                    ", isGood=" + isGood +
                    ", isPublisherRecom=" + isPublisherRecom +
                    ", agree=" + agree +
                    ", replyCount=" + replyCount +
                    ", topicId=" + topicId +
                    ", replySource=" + replySource +
                    ", replies=" + replies +
                    ", rootCommentId=" + rootCommentId +
                    ", status=" + status +
                    ", dataType=" + dataType +
                    ", totalCount=" + totalCount +
                    ", isContainsHot=" + isContainsHot +
                    '}';
        }

        /**
         * Author details for a comment. uid is a String here, while replyUid on CommentsBean is a
         * long, so matching the two requires a conversion.
         */
        public static class UserInfoBean implements Serializable{

            private String gender;
            private String icon;
            private String profileUrl;
            private String suid;
            private String uid;
            private int uidType;
            private String uname;
            private int vipType;
            /**
             * isAdministrator and isMaster are int flags with getIsX accessors rather than boolean
             * getters. Any nonzero value passes through unchanged.
             */
            private int isAdministrator;
            private int isMaster;

            public String getGender() {
                return gender;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getProfileUrl() {
                return profileUrl;
            }

            public void setProfileUrl(String profileUrl) {
                this.profileUrl = profileUrl;
            }

            public String getSuid() {
                return suid;
            }

            public void setSuid(String suid) {
                this.suid = suid;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public int getUidType() {
                return uidType;
            }

            public void setUidType(int uidType) {
                this.uidType = uidType;
            }

            public String getUname() {
                return uname;
            }

            public void setUname(String uname) {
                this.uname = uname;
            }

            public int getVipType() {
                return vipType;
            }

            public void setVipType(int vipType) {
                this.vipType = vipType;
            }

            public int getIsAdministrator() {
                return isAdministrator;
            }

            public void setIsAdministrator(int isAdministrator) {
                this.isAdministrator = isAdministrator;
            }

            public int getIsMaster() {
                return isMaster;
            }

            public void setIsMaster(int isMaster) {
                this.isMaster = isMaster;
            }
        }
    }

    /**
     * Prints both lists through List.toString, which calls CommentsBean.toString on every element
     * and, through each element, on its replies. A page with many nested replies therefore yields
     * a very long string.
     */
    @Override
    public String toString() {
        return "CommentEntity{" +
                "hotTotalCount=" + hotTotalCount +
                ", upremaining=" + upremaining +
                ", disablePublishPicture=" + disablePublishPicture +
                ", count=" + count +
                ", userCheckIcon='" + userCheckIcon + '\'' +
                ", totalCount=" + totalCount +
                ", remainHotCommentCount=" + remainHotCommentCount +
                ", remaining=" + remaining +
                ", hotRemaining=" + hotRemaining +
                ", comments=" + comments +
                ", hot=" + hot +
                '}';
    }

}
