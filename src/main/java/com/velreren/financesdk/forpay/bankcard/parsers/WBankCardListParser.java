/*
 * Builds a WBankCardListModel from a bound-card list response. code and message are read from the
 * top level, then uid, the credit link, optional spread info and the cards array from data. Each
 * card element is parsed by WBankCardModel.parasCard and appended to cards and to either
 * creditCards or debitCards, so the two typed lists split cards between them in the server's
 * order.
 */
package com.velreren.financesdk.forpay.bankcard.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.bankcard.models.CardSpreadInfo;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardListModel;
import com.velreren.financesdk.forpay.bankcard.models.WBankCardModel;
import com.velreren.financesdk.forpay.base.parser.PayBaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/*
绑定银行卡列表解析
 */

public class WBankCardListParser extends PayBaseParser<WBankCardListModel> {
	@Nullable
	@Override
	public WBankCardListModel parse(@NonNull JSONObject jsonObject) {

		WBankCardListModel wBankCardListModel = new WBankCardListModel();

		wBankCardListModel.code = readString(jsonObject, "code");
		wBankCardListModel.message = readString(jsonObject, "message");

		JSONObject dataJson = readObj(jsonObject, "data");
		// Starts as an empty array, so a missing data object leads straight to the empty-list case
		// below.
		JSONArray cardsJson = new JSONArray();
		if( dataJson != null) {
			wBankCardListModel.uid = readString(dataJson, "uid");
			wBankCardListModel.credit_link_url = readString(dataJson, "credit_link_url");

			cardsJson = readArr(dataJson,"cards");

			wBankCardListModel.cards.clear();

			// card_spread_info stays null on the model unless data holds this object.
			JSONObject spreadInfoObject = readObj(dataJson, "card_spread_info");
			if(spreadInfoObject != null){
				CardSpreadInfo cardSpreadInfo = new CardSpreadInfo();
				wBankCardListModel.card_spread_info = cardSpreadInfo;

				cardSpreadInfo.setTitle(readString(spreadInfoObject,"title"));
				cardSpreadInfo.setLinkUrl(readString(spreadInfoObject,"link_url"));
				cardSpreadInfo.setDesc(readString(spreadInfoObject,"desc"));
				cardSpreadInfo.setIconUrl(readString(spreadInfoObject,"icon_url"));
				cardSpreadInfo.setButtonDesc(readString(spreadInfoObject,"button_desc"));
				cardSpreadInfo.setBgUrl(readString(spreadInfoObject,"bg_url"));
			}
		}


		try {

			// A null or empty cards array leaves all three lists empty.
			if( cardsJson != null && cardsJson.length() != 0 ) {

				wBankCardListModel.cards.clear();
				wBankCardListModel.creditCards.clear();
				wBankCardListModel.debitCards.clear();

				for( int i = 0; i < cardsJson.length(); i++ ) {
					WBankCardModel cardModel = new WBankCardModel();

					// getJSONObject throws when an element is not an object; the catch below then
					// ends the loop, so cards parsed before it stay in the lists.
					JSONObject itemInfo = cardsJson.getJSONObject(i);
					cardModel.parasCard(itemInfo);

					// Only a card_type equal to this escaped literal goes to creditCards; every
					// other value, empty included, goes to debitCards.
					if( cardModel.card_type.equals("\u4fe1\u7528\u5361") ) {//判断是信用卡还是储蓄卡
						wBankCardListModel.creditCards.add(cardModel);
					} else {
						wBankCardListModel.debitCards.add(cardModel);
					}

					wBankCardListModel.cards.add(cardModel);
				}

			}

		} catch(Exception e) {
			Logger.logException(e);
		}

		return wBankCardListModel;
	}
}
