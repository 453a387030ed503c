/*
 * Holder for a pay-password check result: code, message, uid, wallet password token and order
 * code, with is_contract starting at "0".
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/**
 * 验证支付密码接口
 */

public class WVerifyPwdModel extends PayBaseModel {
	public String code = "";
	public String message = "";
	public String uid = "";
	public String wallet_pwd_token = "";
	public String order_code = "";
	public String fromSwitchPage = "";
	public String is_contract = "0";
}
