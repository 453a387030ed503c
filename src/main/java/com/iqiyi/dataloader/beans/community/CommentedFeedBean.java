/*
 * Holds one comment as public fields with no accessors: ids, text, the two users involved, times,
 * reply count and the commented feed's info.
 */
package com.iqiyi.dataloader.beans.community;

public class CommentedFeedBean {

    public String id;

    public String feedId;


    public FeedUserBean toUser;

    public FeedUserBean user;

    public String content;

    public int level;

    public int status;

    public String entityId;

    public long ctime;

    public long utime;

    public long replyNum;

    public String uid;

    public String toUid;

    public FeedInfoBean feedInfo;
}
