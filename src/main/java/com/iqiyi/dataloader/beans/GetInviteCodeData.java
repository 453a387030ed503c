/*
 * Response envelope for an invite code request. Its data holds the user's invite info, an invite
 * count, a normal reward number and a list of reward levels. Reward and InviteInfo are inner,
 * non-static classes, unlike the static Data.
 */
package com.iqiyi.dataloader.beans;

import java.util.List;

/**
 * 获取推荐好友码
 */

public class GetInviteCodeData {


    public String code;
    public Data data;
    public String msg;



    public class Reward {

        public boolean active;
        public String desc;
        public int level;
        public String title;
    }


    public static class Data {


        public InviteInfo inviteInfo;

        public int inviteNomalReward;

        public int inviteNum;

        public List<Reward> rewardList;


    }
    public class InviteInfo {

        public String activeCode;
        public long customerId;
        public String inviteCode;
    }
}
