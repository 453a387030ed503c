/*
 * Parses a card-payment response. The full response text is kept in jsonData before any field is
 * read, then code selects which data fields are copied. A00000 fills the order details, RISK00001
 * fills the mobile and SMS-code fields, and any other code leaves them as empty strings.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardPayModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class WBankCardPayParser extends PayBaseParser<WBankCardPayModel>{
	@Nullable
	@Override
	public WBankCardPayModel parse(@NonNull JSONObject jsonObject) {

		WBankCardPayModel wBankCardPayModel = new WBankCardPayModel();

		// Captured first, so the untouched response is available whatever code turns out to be.
		wBankCardPayModel.jsonData = jsonObject.toString();

		wBankCardPayModel.code = readString(jsonObject, "code");
		wBankCardPayModel.msg = readString(jsonObject, "msg");

		JSONObject dataObject = readObj(jsonObject, "data");

		// Branches compare code with equals, so the match is exact and case-sensitive; dataObject
		// is read only inside the A00000 and RISK00001 branches.
		if( wBankCardPayModel.code.equals("A00000") ) {
			wBankCardPayModel.order_code = readString(dataObject, "order_code");//订单号
			wBankCardPayModel.create_time = readString(dataObject, "create_time");//下单时间
			wBankCardPayModel.order_status = readString(dataObject, "order_status");//订单状态
			wBankCardPayModel.fee = readString(dataObject, "fee");//金额
			wBankCardPayModel.uid = readString(dataObject, "uid");//用户ID
			wBankCardPayModel.pay_type = readString(dataObject, "pay_type");
			wBankCardPayModel.subject = readString(dataObject, "subject");//商品名称
			wBankCardPayModel.partner = readString(dataObject, "partner");//合作方
			wBankCardPayModel.mobile = readString(dataObject, "mobile");//手机号
			wBankCardPayModel.partner_order_no = readString(dataObject, "partner_order_no");//合作方订单号
			wBankCardPayModel.extra_common_param = readString(dataObject, "extra_common_param");//透传参数
			wBankCardPayModel.service_id = readString(dataObject, "service_id");//业务ID
			wBankCardPayModel.pid = readString(dataObject, "pid");
		} else if( wBankCardPayModel.code.equals("CARD00006") || wBankCardPayModel.code.equals("SMS00002")) {
			//不需要解析额外参数
		} else if(wBankCardPayModel.code.equals("RISK00001")) {
			// Only these four fields are set for RISK00001; order_code and the other order fields
			// stay empty.
			wBankCardPayModel.mobile = readString(dataObject, "mobile");//手机号
			wBankCardPayModel.sms_key = readString(dataObject, "sms_key");//短信验证码的键
			wBankCardPayModel.sms_code_length = readString(dataObject, "sms_code_length");//短信验证码的长度
			wBankCardPayModel.sms_template = readString(dataObject, "sms_template");//短信提示模板
		} else if(wBankCardPayModel.code.equals("RISK00002")) {

		}

		return wBankCardPayModel;
	}
}
