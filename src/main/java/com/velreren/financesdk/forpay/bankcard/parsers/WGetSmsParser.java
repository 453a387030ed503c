/*
 * Parses an SMS-request response, taking code and msg from the top level and transaction sequence,
 * cache key, SMS key, order code and fee from data, all read as strings.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WGetSmsModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

public class WGetSmsParser extends PayBaseParser<WGetSmsModel> {

	@Nullable
	@Override
	public WGetSmsModel parse(@NonNull JSONObject jsonObject) {

		WGetSmsModel wGetSmsModel = new WGetSmsModel();

		wGetSmsModel.code = readString(jsonObject, "code");
		wGetSmsModel.msg = readString(jsonObject, "msg");

		JSONObject dataJson = readObj(jsonObject, "data");
		// Without a data object the five data fields keep their empty defaults; fee stays a string
		// here, unlike the int fee of other models.
		if( dataJson != null ) {
			wGetSmsModel.transSeq	= readString(dataJson, "trans_seq");
			wGetSmsModel.cacheKey = readString(dataJson, "cache_key");
			wGetSmsModel.smsKey		= readString(dataJson, "sms_key");
			wGetSmsModel.orderCode = readString(dataJson, "order_code");
			wGetSmsModel.fee			= readString(dataJson, "fee");
		}

		return wGetSmsModel;
	}
}
