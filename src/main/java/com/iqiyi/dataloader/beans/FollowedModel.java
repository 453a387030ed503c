/*
 * Holds one page of followed users and whether the list has ended.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * 关注模型
 */

public class FollowedModel {
    public List<UserInfo> followingList;
    public boolean isEnd;


    public static class UserInfo {
        public String uid;
        public String icon;
        public String nickName;
        /**
         * A String here, unlike the int level fields in the community beans.
         */
        public String level;
        public boolean isFollowed;
        public String talentDesc;
        public String selfDesc;
        public int type;
        public boolean vip;
        public String iconFrameUrl;
        public long iconFrameId;   //   头像框id  0 不显示

    }
}
