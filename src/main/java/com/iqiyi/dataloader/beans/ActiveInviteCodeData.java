/*
 * Holds the result of activating an invite code: a response code and message plus a list of
 * rewards, each with icon, title, count and product id.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;
import java.util.List;

public class ActiveInviteCodeData {
    public String code;
    public String msg;
    public Data data;

    public class Data {
        public List<Reward> rewardList;
    }

    /**
     * Reward is an inner, non-static class, so building one directly needs an enclosing
     * ActiveInviteCodeData instance.
     */
    public class Reward implements Serializable{
        public String icon;
        public String title;
        public int count;
        public String productId;
    }
}
