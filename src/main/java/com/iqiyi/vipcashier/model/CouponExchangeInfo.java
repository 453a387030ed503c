/*
 * Result of a coupon exchange call: a result code and message, both defaulting to empty strings,
 * plus the parsed coupon.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.io.Serializable;

public class CouponExchangeInfo extends PayBaseModel implements Serializable {

    private String code = "";                 //结果码
    private String msg = "";                  //提示信息
    /**
     * Stays null unless the response carried a data object, so callers must null-check it before
     * use.
     */
    private VipCouponInfo vipCouponInfo = null;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

	public VipCouponInfo getVipCouponInfo() {
		return vipCouponInfo;
	}

	public void setCode(String code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

	public void setVipCouponInfo(final VipCouponInfo data) {
        this.vipCouponInfo = data;
    }

}
