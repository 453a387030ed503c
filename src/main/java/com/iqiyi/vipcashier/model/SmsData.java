/*
 * SMS payment response; orderCode starts empty and redirectUrl null until SmsDataParser finds a
 * data object.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class SmsData extends PayBaseModel {
	public String code;
	public String message;
	public String contentType;
	public String redirectUrl;
	public String orderCode = "";
}
