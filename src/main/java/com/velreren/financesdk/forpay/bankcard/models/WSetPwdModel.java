/*
 * Holder for a response code and message plus order code, order status, password flag and result,
 * all strings starting empty.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class WSetPwdModel extends PayBaseModel {
	public String code = "";
	public String msg = "";
	public String order_code = "";
	public String order_status = "";
	public String has_pwd = "";
	public String result = "";
}
