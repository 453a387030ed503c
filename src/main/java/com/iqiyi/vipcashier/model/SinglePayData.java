/*
 * Single-purchase payment data: content and product details with integer prices, plus the pay
 * types filtered for the current region and channel by SinglePayDataParser.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.paywidget.paytype.models.PayType;

import java.util.List;

public class SinglePayData extends PayBaseModel {

	/**
	 * Null when the response had no payTypes array, and an empty list when every entry was
	 * filtered out.
	 */
	public List<PayType> payTypes = null;
	public String code;
	public String msg;
	public String amount;
	public String contentName;
	public String contentPictureUrl;
	public String contentVideoUrl;
	public String platform;
	public String pid;
	public String serviceCode;
	public String lang;
	public String app_lm;
	public int price;
	public int originPrice;
	public String productName;
	public String productDesc;
    public String productDeadline;
	public int productUnit;
	public int productType;
	public int productPeriod;

}
