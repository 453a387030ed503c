/*
 * Bound-card list result built by WBankCardListParser, which puts every parsed card into cards and
 * also into exactly one of creditCards or debitCards.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

import java.util.ArrayList;

/*
绑定银行卡列表
 */

public class WBankCardListModel extends PayBaseModel{

	public String code = "";
	public String message = "";
	public String uid = "";
	public String cardId;

	public CardSpreadInfo card_spread_info;

	public ArrayList<WBankCardModel> cards = new ArrayList<>();
	public ArrayList<WBankCardModel> debitCards = new ArrayList<>();
	public ArrayList<WBankCardModel> creditCards = new ArrayList<>();

	public String credit_link_url = "";
}
