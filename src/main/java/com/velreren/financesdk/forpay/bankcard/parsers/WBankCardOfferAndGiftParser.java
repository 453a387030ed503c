/*
 * Parses the card-offer response into WBankCardOfferAndGiftModel. code and msg come from the top
 * level, then the discount amount, the discount, gift and phone-binding flags, the notice display
 * flag, user name, access token and notice texts come from data. Without a data object only code
 * and msg are set.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.bankcard.models.WBankCardOfferAndGiftModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WBankCardOfferAndGiftParser extends PayBaseParser<WBankCardOfferAndGiftModel>{
	@Nullable
	@Override
	public WBankCardOfferAndGiftModel parse(@NonNull JSONObject jsonObject) {

		WBankCardOfferAndGiftModel wBankCardOfferAndGiftModel = new WBankCardOfferAndGiftModel();

		wBankCardOfferAndGiftModel.code = readString(jsonObject, "code");
		wBankCardOfferAndGiftModel.msg = readString(jsonObject, "msg");

		JSONObject dataJson = readObj(jsonObject, "data");
		if( dataJson != null) {

			wBankCardOfferAndGiftModel.off_price = readInt(dataJson, "off_price");
			// Boolean reads pass false as the fallback. The server key bindMobile feeds hasBindTel
			// and display feeds isShowPromotionNotice.
			wBankCardOfferAndGiftModel.has_off = readBoolean(dataJson, "has_off", false);
			wBankCardOfferAndGiftModel.has_gift = readBoolean(dataJson, "has_gift", false);
			wBankCardOfferAndGiftModel.gift_msg = readString(dataJson, "gift_msg");
			wBankCardOfferAndGiftModel.hasBindTel = readBoolean(dataJson, "bindMobile", false);
			wBankCardOfferAndGiftModel.isShowPromotionNotice = readBoolean(dataJson, "display", false);
			wBankCardOfferAndGiftModel.userName = readString(dataJson, "userName");
			wBankCardOfferAndGiftModel.accessToken = readString(dataJson, "accessToken");

			//读取活动内容
			JSONArray docJson = readArr(dataJson, "docs");
			// noticeList is created only when docs exists, so callers must handle null; each
			// element is converted with optString in array order, so ["a","b"] gives ["a","b"].
			if (docJson != null) {
				wBankCardOfferAndGiftModel.noticeList = new ArrayList<>();
				for (int i = 0; i < docJson.length(); i++) {
					wBankCardOfferAndGiftModel.noticeList.add(docJson.optString(i));
				}
			}
		}
		return wBankCardOfferAndGiftModel;
	}
}
