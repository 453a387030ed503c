/*
 * Base for a priced bottom tip with an original price, a remaining time and a VIP flag; subclasses
 * cannot change its type 5.
 */
package com.iqiyi.acg.videoview.bottomtip.bean;

public abstract class TimedPriceTipsBean implements IPanelPieceBean.IBottomTipsBean {
    public abstract int getPrice();

    public abstract int getOriginalPrice();

    public abstract long getRemainingTime();

    public abstract boolean isVip();

    @Override
    public final int getType() {
        return 5;
    }

}
