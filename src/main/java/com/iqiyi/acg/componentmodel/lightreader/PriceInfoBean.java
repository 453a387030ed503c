/*
 * Groups price details, an int balance, an optional coupon and an auto-purchase flag into one
 * mutable holder read and written through plain accessors. Nothing is set at construction, so
 * getPriceInfoVo and getCoupon return null and getQiBalance returns 0 until the matching setter
 * runs.
 */
package com.iqiyi.acg.componentmodel.lightreader;

import com.iqiyi.acg.componentmodel.pay.CouponBean;

public class PriceInfoBean {
    private PriceInfoVoBean priceInfoVo;
    private int qiBalance;
    /**
     * Stays null when no coupon applies, so callers must check before reading its fields.
     */
    private CouponBean coupon;
    private boolean autoPurchase;

    public CouponBean getCoupon() {
        return coupon;
    }

    public PriceInfoVoBean getPriceInfoVo() {
        return priceInfoVo;
    }

    public int getQiBalance() {
        return qiBalance;
    }

    public boolean isAutoPurchase() {
        return autoPurchase;
    }

    public void setAutoPurchase(boolean autoPurchase) {
        this.autoPurchase = autoPurchase;
    }

    public void setCoupon(CouponBean coupon) {
        this.coupon = coupon;
    }

    public void setPriceInfoVo(PriceInfoVoBean priceInfoVo) {
        this.priceInfoVo = priceInfoVo;
    }

    public void setQiBalance(int qiBalance) {
        this.qiBalance = qiBalance;
    }
}
