/*
 * Describes one bullet comment shown over a comic: its text and styling (color, font, opacity,
 * background, position), its timing (addTime, showTime), its engagement (likes, replies) and the
 * posting user. All state is private and reached through getter and setter pairs that neither
 * check nor convert values, except where a setter takes a narrower type than its field. The nested
 * UserInfoBean carries the poster's uid, name, profile and picture strings.
 */
package com.iqiyi.dataloader.beans;

/**
 漫画弹幕的具体信息实体类
 */

public class DanmuItemBean{

    private String color;
    private String content;

    private String contentId;
    private long addTime;
    private int contentType;
    private int font;

    /**
     * Kept as a String, not a boolean, so testing it means comparing text.
     */
    private String isReply;
    private long likes;
    private int opacity;
    private int position;

    /**
     * Typed Object, so the reply's shape is not fixed here and readers must check its runtime type
     * before casting; replyUserInfo works the same way.
     */
    private Object replyContent;
    private long replyUid;
    private Object replyUserInfo;

    private long showTime;
    private int status;
    private long tvid;


    private int background;


    private UserInfoBean userInfo;

    public long getAddTime() {
        return addTime;
    }

    public int getBackground() {
        return background;
    }

    public String getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public int getFont() {
        return font;
    }

    public String getIsReply() {
        return isReply;
    }

    public long getLikes() {
        return likes;
    }

    public int getOpacity() {
        return opacity;
    }

    public int getPosition() {
        return position;
    }

    public Object getReplyContent() {
        return replyContent;
    }

    public long getReplyUid() {
        return replyUid;
    }

    public Object getReplyUserInfo() {
        return replyUserInfo;
    }

    public long getShowTime() {
        return showTime;
    }

    public int getStatus() {
        return status;
    }

    public long getTvid() {
        return tvid;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setFont(int font) {
        this.font = font;
    }

    public void setIsReply(String isReply) {
        this.isReply = isReply;
    }

    /**
     * Takes an int into the long likes field, so counts set here are limited to 2147483647, even
     * though getLikes returns a long.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReplyContent(Object replyContent) {
        this.replyContent = replyContent;
    }

    /**
     * Takes an int while replyUid is a long. A long id passed here must be cast first, which keeps
     * only its low 32 bits; for example, 4294967297 becomes 1.
     */
    public void setReplyUid(int replyUid) {
        this.replyUid = replyUid;
    }

    public void setReplyUserInfo(Object replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    /**
     * Widens an int into the long showTime, so values above 2147483647 cannot be set through this
     * method.
     */
    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Accepts an int into the long tvid, so ids set here stay within the int range.
     */
    public void setTvid(int tvid) {
        this.tvid = tvid;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Holds the poster's uid, name and profile, the picL, picM and picS strings, and a udid typed
     * Object whose shape is not fixed here.
     */
    public static class UserInfoBean{

        private Object udid;
        private String picL;
        private String picM;
        private String picS;
        private String profile;
        private String name;
        private long uid;

        public String getName() {
            return name;
        }

        public String getPicL() {
            return picL;
        }

        public String getPicM() {
            return picM;
        }

        public String getPicS() {
            return picS;
        }

        public String getProfile() {
            return profile;
        }

        public Object getUdid() {
            return udid;
        }

        public long getUid() {
            return uid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPicL(String picL) {
            this.picL = picL;
        }

        public void setPicM(String picM) {
            this.picM = picM;
        }

        public void setPicS(String picS) {
            this.picS = picS;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public void setUdid(Object udid) {
            this.udid = udid;
        }

        /**
         * Unlike the outer class's int-taking setters, this one takes the full long uid.
         */
        public void setUid(long uid) {
            this.uid = uid;
        }
    }

}
