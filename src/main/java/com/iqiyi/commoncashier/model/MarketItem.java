/*
 * Represents one marketing card. Its fields are filled from a JSON object by parse, which returns
 * the same instance.
 */
package com.iqiyi.commoncashier.model;

import androidx.annotation.NonNull;

import com.iqiyi.basepay.parser.PayBaseModel;

import org.json.JSONObject;

/**
 * Description： 营销活动卡片项
 */
public class MarketItem extends PayBaseModel {
	public String topTitle = "";
	public String title = "";
	public String des1;
	public String des2;
	public String H5Link = "";
	public String type = "";
	public String btnNane;
	public String logo_pic = "";
	public String tip_pic = "";
	public String bizData;

	/**
	 * Copies each field through readString, but topTitle is not read here because MarketDataParser
	 * sets it by position. biz_data is kept as raw JSON text, and bizData stays null when that
	 * object is absent.
	 */
	public MarketItem parse(@NonNull JSONObject object) {
		title = readString(object, "title");
		des1 = readString(object, "descp_1");
		des2 = readString(object, "descp_2");
		H5Link = readString(object, "h5_link");
		type = readString(object, "type");
		btnNane = readString(object, "btn_name");
		logo_pic = readString(object, "logo_pic");
		tip_pic = readString(object, "tip_pic");

		JSONObject dataObj = readObj(object, "biz_data");
		if (dataObj != null) {
			bizData = dataObj.toString();
		}
		return this;
	}
}
