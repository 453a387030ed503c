/*
 * Page of recommended users: an end flag, a display location code and a list of UserInfo entries.
 * Each entry holds profile text, avatar and frame, level, follow state and VIP flag.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

public class RecommendUsersBean {

    public boolean isEnd;
    public int showLocation;
    public List<UserInfo> userInfos;


    public static class UserInfo {

        public int gender;
        public String nickName;
        public int type;
        public String talentDesc;
        public long uid;
        public String iconFrameUrl;
        public String icon;
        public int level;
        public long iconFrameId;
        public String selfDesc;
        public boolean followed;
        public boolean vip;
    }
}
