/*
 * Gift result model; GiftInfoParser fills the fields past code and msg only when code is A00000
 * and data exists, else they stay null or 0.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

public class GiftInfo extends PayBaseModel implements Serializable {

	public String code;              //结果码
	public String msg;               //提示信息
	public String level;
	public String giftname;          //gift名称
	public String giftType;
	public String giftInfo;
	public int giftId;
	public int giftNum;
	public String ruleId;            //规则id

}
