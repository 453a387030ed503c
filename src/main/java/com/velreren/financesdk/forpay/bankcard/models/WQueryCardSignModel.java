/*
 * Card-signing status read by WQueryCardSignParser from the first element of the data array;
 * isSigned otherwise stays false.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

/*
查询银行卡签约状态
 */

public class WQueryCardSignModel extends PayBaseModel {
	public String code = "";
	public String msg = "";
	public String partner = "";
	public boolean isSigned = false;
	public String tip = "";
}
