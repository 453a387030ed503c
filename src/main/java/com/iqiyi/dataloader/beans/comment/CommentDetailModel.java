/*
 * Models a page of comments: the outer object carries the comment list, a like count, hot and end
 * flags, and a total. Each ContentListBean is one comment with its author and reply-target users
 * (UserInfoBean), plus a ChildrenListBean holding further ContentListBean replies, so the
 * structure is recursive. ContentListBean.createBean builds a local comment from the logged-in
 * user's profile. getRemoveTotalCount counts the comment together with its loaded replies. The
 * nested beans are Serializable; the outer model is not.
 */
package com.iqiyi.dataloader.beans.comment;

import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;

import java.io.Serializable;
import java.util.List;

public class CommentDetailModel {

    private List<ContentListBean> contentList;
    private int likes;
    /**
     * The fields keep the is prefix in their names, so the accessors become isHot/setHot and
     * isIsEnd/setIsEnd.
     */
    private boolean isHot;
    private boolean isEnd;
    private int total;

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public int getLikes() {
        return likes;
    }

    public int getTotal() {
        return total;
    }

    public boolean isHot() {
        return isHot;
    }

    /**
     * Named isIsEnd because the field itself is called isEnd.
     */
    public boolean isIsEnd() {
        return isEnd;
    }

    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    public void setHot(boolean hot) {
        isHot = hot;
    }

    public void setIsEnd(boolean end) {
        isEnd = end;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class ContentListBean implements Serializable {

        /**
         * id and uid are strings, while feedId and toUid are longs, so callers convert ids
         * differently depending on the field.
         */
        private String id;
        private String uid;
        private int status;
        private String entityId;
        private long feedId;
        private long toUid;
        private String fakeId;
        private long ctime;
        private String content;
        private UserInfoBean userInfo;
        private boolean isHot;
        private long likes;
        private int isLike;
        private UserInfoBean toUserInfo;
        /**
         * Each reply in this holder is itself a ContentListBean and may carry its own
         * childrenList.
         */
        private ChildrenListBean childrenList;

        /**
         * 以当前登录用户构造一条新发表的评论
         */
        public static ContentListBean createBean(String feedId, String entityId, String commentId, String comment, String nickName) {
            // feedId is parsed first. If it is not numeric, the exception is printed and feedId
            // stays 0, and entityId is also left null because its setter comes after the parse
            // inside the same try.
            ContentListBean bean = new ContentListBean();
            try {
                bean.setFeedId(Long.parseLong(feedId));
                bean.setEntityId(entityId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // id, content and ctime (current epoch milliseconds) are set whatever the parse
            // outcome.
            bean.setId(commentId);
            bean.setContent(comment);
            bean.setCtime(System.currentTimeMillis());
            // The nickName argument becomes only the reply target's nickname; that UserInfoBean
            // gets no uid, icon or level.
            UserInfoBean toUser = new UserInfoBean();
            toUser.setNickName(nickName);
            bean.setToUserInfo(toUser);

            UserInfoBean user = new UserInfoBean();
            user.setNickName(UserInfoHelper.getUserName());
            // Concatenating with an empty string turns the helper's uid into text for the String
            // field.
            user.setUid(UserInfoHelper.getUid() + "");
            user.setIcon(UserInfoHelper.getUserIcon());
            user.setIconFrameUrl(UserInfoHelper.getIconFrameUrl());
            user.setUserLevel(UserInfoHelper.getUserLevel());
            // Monthly membership is true only when the helper's state is exactly 1; any other
            // value counts as non-member.
            user.setMonthlyMember(UserInfoHelper.getMonthlyMemberState() == 1);
            bean.setUserInfo(user);

            return bean;
        }


        public ChildrenListBean getChildrenList() {
            return childrenList;
        }

        public String getContent() {
            // Never returns null: a missing content yields an empty string, so it can be measured
            // or shown without a null check.
            return content == null ? "" : content;
        }

        public long getCtime() {
            return ctime;
        }

        public String getEntityId() {
            return entityId;
        }

        public String getFakeId() {
            return fakeId;
        }

        public long getFeedId() {
            return feedId;
        }

        public String getId() {
            return id;
        }

        public int getIsLike() {
            return isLike;
        }

        public long getLikes() {
            return likes;
        }

        /**
         * Counts this comment plus the replies currently held in childrenList. For example, a
         * comment with 3 loaded replies returns 4, and a null childrenList or null list adds 0.
         * ChildrenListBean.total is not consulted, so unloaded replies are not counted.
         */
        public int getRemoveTotalCount() {
            int childCount = getChildrenList() != null && getChildrenList().getContentList() != null ?
                    getChildrenList().getContentList().size() : 0;
            return 1 + childCount;
        }

        public int getStatus() {
            return status;
        }

        public long getToUid() {
            return toUid;
        }

        public UserInfoBean getToUserInfo() {
            return toUserInfo;
        }

        public String getUid() {
            return uid;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public boolean isHot() {
            return isHot;
        }

        public void setChildrenList(ChildrenListBean childrenList) {
            this.childrenList = childrenList;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCtime(long ctime) {
            this.ctime = ctime;
        }

        public void setEntityId(String entityId) {
            this.entityId = entityId;
        }

        public void setFakeId(String fakeId) {
            this.fakeId = fakeId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public void setHot(boolean hot) {
            isHot = hot;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public void setLikes(long likes) {
            this.likes = likes;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setToUid(long toUid) {
            this.toUid = toUid;
        }

        public void setToUserInfo(UserInfoBean toUserInfo) {
            this.toUserInfo = toUserInfo;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * uid is a String here, although ContentListBean.toUid is a long.
         */
        public static class UserInfoBean implements Serializable {

            private String uid;
            private String nickName;
            private boolean monthlyMember;
            private String icon;
            private long iconFrameId;
            private String iconFrameUrl;
            private int userLevel;
            private int userComicType;

            public String getIcon() {
                return icon;
            }

            public long getIconFrameId() {
                return iconFrameId;
            }

            public String getIconFrameUrl() {
                return iconFrameUrl;
            }

            public String getNickName() {
                return nickName;
            }

            public String getUid() {
                return uid;
            }

            public int getUserComicType() {
                return userComicType;
            }

            public int getUserLevel() {
                return userLevel;
            }

            public boolean isMonthlyMember() {
                return monthlyMember;
            }


            public void setIcon(String icon) {
                this.icon = icon;
            }

            public void setIconFrameId(long iconFrameId) {
                this.iconFrameId = iconFrameId;
            }

            public void setIconFrameUrl(String iconFrameUrl) {
                this.iconFrameUrl = iconFrameUrl;
            }

            public void setMonthlyMember(boolean monthlyMember) {
                this.monthlyMember = monthlyMember;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }


            public void setUserComicType(int userComicType) {
                this.userComicType = userComicType;
            }

            public void setUserLevel(int userLevel) {
                this.userLevel = userLevel;
            }
        }

        /**
         * total and end are stored as given and are never checked against the size of contentList.
         */
        public static class ChildrenListBean implements Serializable {

            private int total;
            private boolean end;
            private List<ContentListBean> contentList;

            public List<ContentListBean> getContentList() {
                return contentList;
            }

            public int getTotal() {
                return total;
            }

            /**
             * True only for a non-null, non-empty contentList. total is ignored, so a positive
             * total with no loaded replies still gives false.
             */
            public boolean hasChildComment() {
                if (contentList != null && contentList.size() > 0) {
                    return true;
                }
                return false;
            }

            public boolean isEnd() {
                return end;
            }

            public void setContentList(List<ContentListBean> contentList) {
                this.contentList = contentList;
            }

            public void setEnd(boolean end) {
                this.end = end;
            }

            public void setTotal(int total) {
                this.total = total;
            }
        }
    }
}
