/*
 * Serializable holder for a list of gift item models. Serializing a non-empty list also needs the
 * element type to be Serializable.
 */
package com.iqiyi.dataloader.beans;

import java.io.Serializable;
import java.util.List;

public class MemberRewardBean implements Serializable {

    public List<ChargeGiftBean.GiftItemModel> rewardList;
}
