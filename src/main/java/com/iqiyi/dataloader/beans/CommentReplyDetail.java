/*
 * Holds one reply record made of text, time, like count and flags, plus nested objects for an
 * audio clip, the author's details and a special-identity marker. replySource is another
 * CommentReplyDetail, so one reply can point to the one it answers and chains can nest to any
 * depth. The members are plain getters and setters with no checks or defaults, so numbers start at
 * 0, booleans at false and references at null.
 */
package com.iqiyi.dataloader.beans;

public class CommentReplyDetail {
    /**
     * addTime is kept as a raw long; nothing here converts or checks it.
     */
    long addTime;
    boolean agree;
    Audio audioInfo;
    String content;
    int floor;
    String id;
    int isAdministrator;
    boolean isMember;
    String level;
    String levelName;
    /**
     * likes is a long, but setLikes takes an int and widens it, so through the setter it can only
     * hold values within int range.
     */
    long likes;
    String mainContentId;
    String replyId;
    /**
     * A null replySource ends the chain; nothing here stops a record from pointing to itself.
     */
    CommentReplyDetail replySource;
    int status;
    SpecialUser userIdentity;
    ReplierInfo userInfo;

    public long getAddTime() {
        return this.addTime;
    }

    public Audio getAudioInfo() {
        return this.audioInfo;
    }

    public String getContent() {
        return this.content;
    }

    public int getFloor() {
        return this.floor;
    }

    public String getId() {
        return this.id;
    }

    public int getIsAdministrator() {
        return this.isAdministrator;
    }

    public String getLevel() {
        return this.level;
    }

    public String getLevelName() {
        return this.levelName;
    }

    public long getLikes() {
        return this.likes;
    }

    public String getMainContentId() {
        return this.mainContentId;
    }

    public String getReplyId() {
        return this.replyId;
    }

    public CommentReplyDetail getReplySource() {
        return this.replySource;
    }

    public int getStatus() {
        return this.status;
    }

    public SpecialUser getUserIdentity() {
        return this.userIdentity;
    }

    public ReplierInfo getUserInfo() {
        return this.userInfo;
    }

    /**
     * Boolean getters use the "is" prefix: isAgree for agree and isMember for the isMember field.
     */
    public boolean isAgree() {
        return this.agree;
    }

    public boolean isMember() {
        return this.isMember;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }

    public void setAudioInfo(Audio audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsAdministrator(int isAdministrator) {
        this.isAdministrator = isAdministrator;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    /**
     * The int argument is widened to long without loss, so setLikes(5) makes getLikes() return 5L.
     */
    public void setLikes(int likes) {
        this.likes = (long) likes;
    }

    public void setMainContentId(String mainContentId) {
        this.mainContentId = mainContentId;
    }

    /**
     * The setter is setMember rather than setIsMember, while the getter is isMember, so the pair
     * reads and writes the isMember field.
     */
    public void setMember(boolean member) {
        this.isMember = member;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplySource(CommentReplyDetail replySource) {
        this.replySource = replySource;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserIdentity(SpecialUser userIdentity) {
        this.userIdentity = userIdentity;
    }

    public void setUserInfo(ReplierInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * duration is kept as a String and is never parsed into a number here.
     */
    public static class Audio {
        String duration;
        String url;

        public String getDuration() {
            return this.duration;
        }

        public String getUrl() {
            return this.url;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Author details; isAuthor and isOfficial are exposed through isAuthor() and isOfficial(), and
     * userlevel is a plain int.
     */
    public static class ReplierInfo {
        String gender;
        String icon;
        boolean isAuthor;
        boolean isOfficial;
        String profileUrl;
        String uid;
        String uname;
        int userlevel;

        public String getGender() {
            return this.gender;
        }

        public String getIcon() {
            return this.icon;
        }

        public String getProfileUrl() {
            return this.profileUrl;
        }

        public String getUid() {
            return this.uid;
        }

        public String getUname() {
            return this.uname;
        }

        public int getUserlevel() {
            return this.userlevel;
        }

        public boolean isAuthor() {
            return this.isAuthor;
        }

        public boolean isOfficial() {
            return this.isOfficial;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setProfileUrl(String profileUrl) {
            this.profileUrl = profileUrl;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public void setUserlevel(int userlevel) {
            this.userlevel = userlevel;
        }
    }

    /**
     * Pairs an int identity code with a url string; neither value is checked.
     */
    public static class SpecialUser {
        int identity;
        String url;

        public int getIdentity() {
            return this.identity;
        }

        public String getUrl() {
            return this.url;
        }

        public void setIdentity(int identity) {
            this.identity = identity;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
