/*
 * Parsed coupon list response; when CouponInfoListParser returns one, mArrayList is non-null and
 * holds only coupons that have both key and fee.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.ArrayList;

public class CouponInfoList extends PayBaseModel {

    public String code = "";
    public String msg = "";
    public ArrayList<VipCouponInfo> mArrayList = null;

}
