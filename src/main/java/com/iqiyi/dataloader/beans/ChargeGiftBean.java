/*
 * A charge amount and the gift rewards it comes with; both types are Serializable so they can be
 * passed between screens.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;
import java.util.List;

public class ChargeGiftBean implements Serializable {

    public int totalFee;
    public List<GiftItemModel> rewardList;

    public static class GiftItemModel implements Serializable{
        public String icon;
        public int score;
        public String title;
    }
}
