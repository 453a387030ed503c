/*
 * Parses a virtual-order response, reading code, message and orderCode directly from the top-level
 * object.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WGetVirtualOrderModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONObject;

/*
获取虚拟交易订单
 */

public class WGetVirtualOrderParser extends PayBaseParser<WGetVirtualOrderModel> {
	@Nullable
	@Override
	public WGetVirtualOrderModel parse(@NonNull JSONObject jsonObject) {

		WGetVirtualOrderModel wGetVirtualOrderModel = new WGetVirtualOrderModel();

		wGetVirtualOrderModel.code = readString(jsonObject, "code");
		// The key here is message rather than msg, and orderCode below sits at the top level
		// instead of inside data.
		wGetVirtualOrderModel.message = readString(jsonObject, "message");

		wGetVirtualOrderModel.orderCode = readString(jsonObject, "orderCode");

		return wGetVirtualOrderModel;
	}
}
