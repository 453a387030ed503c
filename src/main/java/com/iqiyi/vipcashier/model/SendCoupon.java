/*
 * Coupon details parsed by SendCouponParser from key=value pairs in a giftInfo string.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

public class SendCoupon extends PayBaseModel {

	public String end_time;
	public String fee;
	public String product;

}
