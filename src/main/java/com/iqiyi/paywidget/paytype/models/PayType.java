/*
 * Payment-channel model shared by PayTypesView and its row adapters. sortKey returns sort so that
 * PayBaseModel.sort can order channels. PayTypesView rewrites recommend and groupId while it
 * builds its rows.
 */
package com.iqiyi.paywidget.paytype.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

public class PayType implements PayBaseModel.Sortable, Serializable {

    public int sort = 0; // 排序
    public String payType = ""; // 支付渠道
    public String name = ""; // 支付渠道名字
    public String promotion = ""; // 支付优惠
    /**
     * PayTypesView keeps "1" on at most one shown channel and clears folded ones to "". A row with
     * "1" starts out selected.
     */
    public String recommend = ""; // 是否推荐
    public String exPromotion = ""; // 更多权益信息
    public String lang = "";
    public String app_lm = "";
    public boolean supportPurchase = true;
    public int needPayFee = -1;
    public int privilege = -1;
    //促销活动所能够减免的价格
    public int minusFee = 0;
    //	is_hide =1：折叠，is_hide =0：展开
    public String is_hide = "";
    public boolean hasOff;
    public Long offPrice = 0L;


    /**
     * Overwritten by PayTypesView.groupByHide with "PT_GROUP_EXPAND" or "PT_GROUP_FOLD" on each
     * rebuild.
     */
    public String groupId = "";
    public boolean lackOfBanlance = false; //是否余额不足。
    public double exchargeRatio = 1.0d;
    public String wallet_balance = ""; // 用户本地钱包余额
    public boolean hasGift;
    public String cardId = "";
    public String iconUrl = "";

    public String giftMsg = "";

    @Override
    public int sortKey() {
        return sort;
    }
}
