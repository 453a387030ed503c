/*
 * Parses a promotional-info response into WPromotionalInfoModel. code and msg come from the top
 * level, then the discount amount, the discount, phone-binding and display flags, user name,
 * access token and notice texts come from data.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WPromotionalInfoModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WPromotionalInfoParser extends PayBaseParser<WPromotionalInfoModel>{
	@Nullable
	@Override
	public WPromotionalInfoModel parse(@NonNull JSONObject jsonObject) {

		WPromotionalInfoModel wPromotionalInfoModel = new WPromotionalInfoModel();
		wPromotionalInfoModel.code = readString(jsonObject, "code");
		wPromotionalInfoModel.msg = readString(jsonObject, "msg");

		JSONObject dataJson = readObj(jsonObject, "data");
		if( dataJson != null) {

			wPromotionalInfoModel.off_price = readInt(dataJson, "off_price");

			wPromotionalInfoModel.has_off = readBoolean(dataJson, "has_off", false);
			// The server key bindMobile maps to hasBindTel; boolean reads fall back to false.
			wPromotionalInfoModel.hasBindTel = readBoolean(dataJson, "bindMobile", false);
			wPromotionalInfoModel.display = readBoolean(dataJson, "display", false);
			wPromotionalInfoModel.userName = readString(dataJson, "userName");
			wPromotionalInfoModel.accessToken = readString(dataJson, "accessToken");
			JSONArray docJson = readArr(dataJson, "docs");
			// noticeList remains null when docs is missing, and otherwise holds each element's
			// optString value in array order.
			if (docJson != null) {
				wPromotionalInfoModel.noticeList = new ArrayList<>();
				for (int i = 0; i < docJson.length(); i++) {
					wPromotionalInfoModel.noticeList.add(docJson.optString(i));
				}
			}
		}
		return wPromotionalInfoModel;
	}
}
