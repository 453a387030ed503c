/*
 * Result of checking a bank card number, combining the card details (bank, type, last digits,
 * protocol links) with user identity fields and promotion data such as the discount, gift and
 * notice flags. The strings start empty except is_contract, which starts at "0", and fee and
 * off_price are ints starting at 0.
 */
package com.velreren.financesdk.forpay.bankcard.models;

import com.velreren.financesdk.forpay.base.parser.PayBaseModel;

import java.util.ArrayList;

/*
验证卡号返回数据
 */

public class WVerifyBankCardNumModel extends PayBaseModel {

	/** 是否需要CVV */
	public boolean needCvv;
	public boolean needExpireTime;//是否需要有效期

	public String code = "";
	public String msg = "";

	public String uid = "";
	public String id_card = "";
	public String user_name = "";
	public String bank_code = "";
	public String bank_name = "";
	public String card_type = "";
	/**
	 * Starts at "0" rather than empty, so a model whose contract flag is never set still reads
	 * "0".
	 */
	public String is_contract = "0";
	public String bank_protocol_url = "";
	public String bank_protocol_name = "";
	public String addition_protocol_url = "";
	public String addition_protocol_name = "";
	public String card_type_string = "";
	public String card_num_last = "";
	public String order_code = "";
	public String is_wallet_pwd_set = "";
	private String agreement_url = "";

	/** 获取的json串 */
	private String jsonData = "";

	/** 用来标识从哪个页面切换过来 */
	public String fromSwitchPage = "";

	/** 银行卡号 */
	public String bank_num = "";

	/** 支付金额*/
	public int fee = 0;

	/** 是否满减 */
	public boolean has_off;
	/** 立减金额 */
	public int off_price;
	/** 是否有礼包 */
	public boolean has_gift;
	/** 领取礼包协议提示 */
	public String gift_msg;
	/** 是否显示中奖人或协议信息 */
	public boolean isShowPromotionNotice;
	/** 商品名字*/
	public String subject;
	/** 绑定的手机号码*/
	public String telphoneNum;
	/** 是否显示身份证等认证信息*/
	public boolean isShowIdCardNum;
	/** 是否已绑定手机 */
	public boolean hasBindTel;
	public String accessToken;
	/**
	 * Stays null until assigned; nothing in this class allocates it.
	 */
	public ArrayList<String> noticeList;
}
