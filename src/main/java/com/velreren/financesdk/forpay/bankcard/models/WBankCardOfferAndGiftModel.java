/*
 * Promotion data for a card payment that WBankCardOfferAndGiftParser fills from data; noticeList
 * stays null unless data holds a docs array.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

import java.util.ArrayList;

public class WBankCardOfferAndGiftModel extends PayBaseModel{

	public String code = "";
	public String msg = "";

	public boolean has_off;//是否满减
	public int off_price;//立减金额
	public boolean has_gift;//是否有礼包
	public String gift_msg;//领取礼包协议提示
	public boolean hasBindTel;//是否已绑定手机
	public boolean isShowPromotionNotice; //是否显示协议
	public String userName; //昵称
	public String accessToken;
	public ArrayList<String> noticeList;
}
