/*
 * Holder for a user-info check result: status, transaction sequence, SMS and cache keys, order
 * code and an int fee starting at 0.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/*
验证用户信息接口
 */

public class WVerifyUserInfoModel extends PayBaseModel {

	public String code = "";
	public String msg = "";
	public String trans_seq = "";
	public String sms_key = "";
	public String cache_key = "";
	public String order_code = "";
	public int fee = 0;
}
