/*
 * Page of message items with an end flag, a like count and a total. Each ContentListBean holds
 * String ids, a status, like data, a creation time, the sender's user info and the related feed's
 * info. The constant holders at the bottom name single int values for comparing against those
 * fields.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class MyMessageBean {

    public boolean isEnd;
    public long likes;
    public long total;
    public List<ContentListBean> contentList;

    public static class ContentListBean {
        public String id;
        public String uid;
        public String toUid;
        public String content;
        public int status; // 1 已删除
        public String feedId;
        public String entityId;
        public int isLike;
        public int likes;
        public long ctime;

        public UserInfoBean userInfo;
        public FeedInfoBean feedInfo;
        /**
         * level is a plain int that can be compared with ReplyLevel.COMMENT.
         */
        public int level;

        public static class UserInfoBean {
            public String uid;
            public String icon;
            public String nickName;
            public int userComicType;
            public int userLevel;
            public boolean monthlyMember; // 是否月会员 true:是，false:否

        }

        /**
         * sourceType here is an int that can be checked against MessageSourceType.COMMUNITY.
         */
        public static class FeedInfoBean {
            public String feedId;
            public String uid;
            public String description;
            public int feedStatus;
            public int sourceType;
            public String nickName;
            public String thumbnail;
        }
    }

    /**
     * MessageSourceType, MessageStatus and ReplyLevel are inner non-static classes, but their
     * static final int constants are compile-time constants. They are therefore read as
     * MyMessageBean.MessageStatus.DELETE without any instance.
     */
    public class MessageSourceType {
        public static final int COMMUNITY = 1;
    }

    public class MessageStatus {
        /**
         * DELETE is 1, the same status value noted on ContentListBean.status, so status checks can
         * use this name.
         */
        public static final int DELETE = 1;
    }

    public class ReplyLevel {
        public static final int COMMENT = 1;
    }
}
