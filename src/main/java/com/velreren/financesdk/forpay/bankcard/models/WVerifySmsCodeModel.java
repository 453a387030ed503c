/*
 * Holder for an SMS-code check result with order, password, user, transaction, cache, SMS key,
 * phone, result and card fields as empty strings, plus an int fee starting at 0.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class WVerifySmsCodeModel extends PayBaseModel {
	public String code = "";
	public String msg = "";

	public String order_code = "";
	public String order_status = "";
	public String has_pwd = "";
	public String user_id = "";
	public String trans_seq = "";
	public String cache_key = "";
	public String sms_key = "";
	public String telphone = "";
	public String result = "";
	public String card_id = "";

	public String fromSwitchPage = "";
	public int fee;
}
