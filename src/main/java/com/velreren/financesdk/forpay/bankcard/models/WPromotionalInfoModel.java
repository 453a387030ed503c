/*
 * Promotional info that WPromotionalInfoParser fills from data, including the discount and display
 * flags; noticeList stays null unless a docs array is present.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

import java.util.ArrayList;

public class WPromotionalInfoModel extends PayBaseModel{

	public String code = "";
	public String msg = "";

	public boolean has_off;//是否满减
	public int off_price;//立减金额
	public boolean display; //是否显示协议
	public boolean hasBindTel;//是否已绑定手机
	public String userName; //昵称
	public String accessToken;
	public ArrayList<String> noticeList;
}
