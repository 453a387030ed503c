/*
 * Base for coupon bottom tips: subclasses report usability and count, while the type stays fixed
 * at 6.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

public abstract class CouponTipsBean implements IPanelPieceBean.IBottomTipsBean {
    public abstract boolean isCouponUsable();

    public abstract int getCouponCount();

    @Override
    public final int getType() {
        return 6;
    }
}
