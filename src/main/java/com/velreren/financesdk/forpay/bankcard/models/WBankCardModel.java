/*
 * One bound bank card. WBankCardListParser builds one per array element and fills it through
 * parasCard, which reads snake_case keys, while parseExtraCard fills it from a JSON string whose
 * boolean keys are camelCase. isSelected starts false and is changed through setSelected.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import android.text.TextUtils;

import com.velreren.financesdk.forpay.log.Logger;
import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/*
构造绑定银行卡的对象
 */

public class WBankCardModel extends PayBaseModel {

	public String bank_code = "";
	public String bank_name = "";
	public String card_id = "";
	public String card_num_last = "";
	public String card_type = "";
	public String pay_type = "";

	public String bank_icon = "";
	public boolean secondCheckIdentity;//下单前是否需要显示身份信息
	public boolean cardValidityDisplay;//是否显示信用卡有效期
	public boolean cardCvv2Display;//是否显示信用卡背面三位

	/**
	 * 是否选中这张卡，选中这张卡为true,默认不选中
	 */
	public boolean isSelected = false;

	/**
	 * A null argument leaves every field untouched. Any exception is logged and stops the copy, so
	 * fields assigned before the failing key keep their new values and later ones keep their old
	 * values.
	 */
	public void parasCard(JSONObject card) {
		if (card == null) return;
		try {
			this.bank_code = readString(card, "bank_code");
			this.bank_name = readString(card, "bank_name");
			this.card_id = readString(card, "cardId");

			// The id is looked up under cardId first; only when that read yields null or empty is
			// card_id tried.
			if( TextUtils.isEmpty(this.card_id) ) {
				this.card_id = readString(card, "card_id");
			}

			this.card_num_last = readString(card, "card_num_last");
			this.card_type = readString(card, "card_type");
			this.pay_type = readString(card,"pay_type");
			this.bank_icon = readString(card,"bank_icon");
			this.secondCheckIdentity = readBoolean(card, "second_checkIdentity");
			this.cardValidityDisplay = readBoolean(card,"card_validity_display");
			this.cardCvv2Display = readBoolean(card, "card_cvv2_display");
		}catch (Exception e){
			Logger.logException(e);
		}
	}

	/**
	 * Uses getString and getBoolean, which throw JSONException when a key is missing or cannot be
	 * converted; the exception is only printed, so fields set before the failing key keep their
	 * new values and the rest stay as they were. pay_type and bank_icon are not read here.
	 */
	public void parseExtraCard(String cardJson){
		try {
			JSONObject jsonObject = new JSONObject(cardJson);

			this.card_id = jsonObject.getString("card_id");
			this.bank_name = jsonObject.getString("bank_name");
			this.bank_code = jsonObject.getString("bank_code");
			this.card_num_last = jsonObject.getString("card_num_last");
			this.card_type = jsonObject.getString("card_type");
			// Boolean keys here are camelCase, such as secondCheckIdentity, unlike the snake_case
			// keys parasCard reads.
			this.secondCheckIdentity = jsonObject.getBoolean("secondCheckIdentity");
			this.cardValidityDisplay = jsonObject.getBoolean("cardValidityDisplay");
			this.cardCvv2Display = jsonObject.getBoolean("cardCvv2Display");


		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	public void setSelected(boolean b) {
		isSelected = b;
	}
}
