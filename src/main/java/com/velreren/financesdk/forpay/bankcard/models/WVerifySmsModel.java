/*
 * Holder for an SMS verification response: status, raw JSON text, order code, card id, order
 * status, password-set flag and contract flag, all strings starting empty.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/*
验证短信验证码接口
 */

public class WVerifySmsModel extends PayBaseModel {

	public String code = "";
	public String msg = "";

	public String jsonData = "";

	/** 订单号 */
	public String orderCode = "";

	/** 卡片ID */
	public String cardId = "";

	/** 当前订单的状态 */
	public String orderStatus = "";

	/** 是否已设置支付密码 */
	public String hasPwd = "";

	public String isContract = "";
}
