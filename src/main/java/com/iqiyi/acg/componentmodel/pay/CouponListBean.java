/*
 * Wraps a coupon list stored in a field named elements, exposed through getCouponListBeans and
 * setCouponListBeans; the list is held by reference and is null until set.
 */
package com.iqiyi.acg.componentmodel.pay;

import java.util.List;

public class CouponListBean {

    /**
     * 列表
     */
    private List<CouponBean> elements;

    public List<CouponBean> getCouponListBeans() {
        return elements;
    }

    public void setCouponListBeans(List<CouponBean> couponListBeans) {
        this.elements = couponListBeans;
    }
}
