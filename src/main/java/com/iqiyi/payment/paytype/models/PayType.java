/*
 * Describes one payment-method row for the cashier list, either a real pay type filled by the
 * parser or a bare fold row with viewtype 2.
 */
package com.iqiyi.payment.paytype.models;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

public class PayType implements PayBaseModel.Sortable, Serializable {
    public int sort = 0;
    public String payType = "";
    public String name = "";
    public String promotion = "";
    public String recommend = "";
    public String exPromotion = "";
    public int minusFee = 0;
    public String dutAgreementName = "";
    public String dutAgreementUrl = "";
    public String dutTips = "";
    public String is_hide = "";
    public String groupId = "";
    /**
     * Set when the server marks the entry disabled; the parser never leaves such an entry
     * recommended and moves one of them to the end of the sort order.
     */
    public boolean lackOfBanlance = false;
    public double exchargeRatio = 1.0f;
    public String cardId = "";	//卡ID
    public String iconUrl = "";	// 支付方式图标URL

    public String giftMsg = "";
	public Long balance;
	public boolean hasGift;
	public Long acctLimit;

	//是否开通了免密代扣功能
    public boolean passwordFreeOpened;
    public String passwordFreeOpenTips;

    /**
     * Zero unless the entry's has_off flag is true.
     */
    public Long offPrice = 0l;
    public boolean hasOff;
    //视图类型，
    public int viewtype=1;//1表示数据显示，2表示折叠图标显示

    /**
     * Exposes sort as the Sortable key passed through PayBaseModel.sort.
     */
    @Override
    public int sortKey() {
        return sort;
    }
}
