/*
 * Holds a coupon request's code, message and button label, each defaulting to empty.
 */
package com.iqiyi.commoncashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * 获取优惠券
 */
public class PayResultGetCouponModel extends PayBaseModel {
    public String code = "";
    public String msg = "";
    public String btnName = "";
}
