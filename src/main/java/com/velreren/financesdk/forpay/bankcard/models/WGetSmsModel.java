/*
 * SMS-request result that WGetSmsParser fills, with transaction sequence, cache key, SMS key,
 * order code and fee all taken from data as strings.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class WGetSmsModel extends PayBaseModel {

	public String code = "";
	public String msg = "";

	public String	transSeq = "";
	public String	cacheKey = "";
	public String	smsKey = "";
	public String	orderCode = "";
	public String	fee = "";
}
