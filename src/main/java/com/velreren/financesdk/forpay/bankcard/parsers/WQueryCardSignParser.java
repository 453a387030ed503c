/*
 * Parses a card-signing status response, taking code and msg from the top level and partner,
 * isSigned and tip from the first object of the data array.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bankcard.models.WQueryCardSignModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
查询银行卡签约状态
 */

public class WQueryCardSignParser extends PayBaseParser<WQueryCardSignModel> {
	@Nullable
	@Override
	public WQueryCardSignModel parse(@NonNull JSONObject jsonObject) {

		WQueryCardSignModel wQueryCardSignModel = new WQueryCardSignModel();

		wQueryCardSignModel.code = readString(jsonObject, "code");
		wQueryCardSignModel.msg = readString(jsonObject, "msg");

		JSONArray dataArray = readArr(jsonObject, "data");
		// Only element 0 is read and further elements are ignored; a missing or empty array leaves
		// isSigned false and the strings empty.
		if( dataArray != null && dataArray.length() > 0) {
			try {
				JSONObject dataObject = dataArray.getJSONObject(0);

				if( dataObject != null ) {
					wQueryCardSignModel.partner = readString(dataObject, "partner");
					wQueryCardSignModel.isSigned = readBoolean(dataObject, "isSigned");
					wQueryCardSignModel.tip = readString(dataObject, "tip");
				}
			}catch (JSONException e){
			    Logger.logException(e);
            }
		}

		return wQueryCardSignModel;
	}
}
