/*
 * Holder for an SMS-code response: status code and message, order code, cache key, channel
 * response code and message, SMS key, transaction sequence and raw JSON text.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

public class WSmsCodeModel extends PayBaseModel {

	public String code = "";
	public String msg = "";

	public String order_code = "";
	public String cache_key = "";

	public String channel_resp_code = "";
	public String channel_resp_msg = "";

	public String sms_key = "";
	public String trans_seq = "";

	public String jsonData = "";
}
