/*
 * Holds one payment method as the server describes it. PayTypesView reads is_hide to group it,
 * rewrites recommend and groupId, and orders it through PayBaseModel.sort. It exposes sort via
 * sortKey for that sorting.
 */
package com.iqiyi.basepay.paytype.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

/**
 * 对应服务器支付方式数据格式
 */
public class PayType implements PayBaseModel.Sortable, Serializable {
    public Long acctLimit;
    /**
     * Returned by sortKey; it starts at 0.
     */
    public int sort = 0;
    public String payType = "";
    public String name = "";
    public String promotion = "";
    /**
     * recommend字段为"1"时为推荐支付方式
     */
    public String recommend = "";

    public String exPromotion = "";

    // 支付渠道减免金额
    public int minusFee = 0;

    //为"0"时展开显示，否则折叠
    public String is_hide = "";

    /**
     * Overwritten by PayTypesView with its fold or expand group key.
     */
    public String groupId = "";

    //全局余额
    public Long balance;

    //余额不足
    public boolean lackOfBanlance = false;

    //汇率
    public double exchargeRatio = 1.0;

    //银行卡cardId
    public String cardId = "";

    //icon-url
    public String iconUrl = "";

    //礼包榜文案
    public String giftMsg = "";

    public boolean hasGift;

    public boolean hasOff;

    public Long offPrice = 0L;

    @Override
    public int sortKey() {
        return sort;
    }

}
