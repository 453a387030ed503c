/*
 * Turns the server's episode strategy into PayStrategy fields, reading only the first account
 * entry and the first pay_strategy entry, and derives the shown price, coupon name and auto-buy
 * flag from them. Field names differ from the server keys they hold; toString prints each field
 * under its key.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.PayStrategy;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;

public class ReaderPayStrategy extends PayStrategy<ReaderPayChapter> {

    public ReaderPayStrategy(ReaderPayChapter chapter, ComicEpisodeStrategyBean strategy) {
        super(chapter);
        // 保存订单服务器的信息
        this.originalPrice = strategy.account.get(0).remain;
        this.qiPrice = strategy.account.get(0).type;
        this.qiDiscount = strategy.pay_strategy.get(0).has_original_price;
        this.price = strategy.pay_strategy.get(0).price;
        this.qiTotal = strategy.pay_strategy.get(0).count;
        this.discountPrice = strategy.pay_strategy.get(0).original_price;
        this.totalPrice =strategy.pay_strategy.get(0).discount;
        this.buyType = strategy.pay_strategy.get(0).coupon_count;
        this.hasMemberRights = strategy.pay_strategy.get(0).has_member_discount == 1;
        this.discount =  strategy.pay_strategy.get(0).member_discount;
        this.qiBalance = strategy.pay_strategy.get(0).coupon_type;
        this.balance = strategy.monthly_member_discount;
        this.qiAmount = strategy.pay_strategy.get(0).order_type;

    }

    @Override
    public String getStrategyName() {
        return couponName(resolveCouponType(buyType, qiBalance));
    }


    @Override
    public double getPrice() {
        // original_price times discount, times member_discount only when has_member_discount is 1.
        // Example: 10 × 0.8 × 0.9 = 7.2 with member rights, 8.0 without.
        double didiscountused = discountPrice * totalPrice * (hasMemberRights ? discount : 1.0);
        return didiscountused;
    }

    @Override
    public boolean isAutoBuy() {
        // Same test resolveCouponType applies: a positive coupon_count and a coupon_type of 1 or
        // 2.
        return buyType > 0 && (qiBalance == 1 || qiBalance == 2);
    }

    @Override
    public String toString() {
        return "CReaderPayStrategy{" +
                "mChapter=" + chapter +
                ", remain=" + originalPrice +
                ", type=" + qiPrice +
                ", has_original_price=" + qiDiscount +
                ", price=" + price +
                ", count=" + qiTotal +
                ", original_price=" + discountPrice +
                ", discount=" + totalPrice +
                ", coupon_count=" + buyType +
                ", has_member_discount=" + hasMemberRights +
                ", member_discount=" + discount +
                ", coupon_type=" + qiBalance +
                ", order_type=" + qiAmount +
                ", monthly_member_discount=" + balance +
                '}';
    }

    @Override
    public boolean isFree() {
        // Compares the pay_strategy price with the first account's remain value; equal counts as
        // free.
        return price <= originalPrice;
    }

    @Override
    public int getDiscountType() {
        return 0 ;
    }

    private int resolveCouponType(int couponCount, int couponType) {
        // Example: couponCount 3 with type 2 gives 2; couponCount 0, or type 5, gives 0, which
        // couponName turns into the no-card label.
        if (couponCount <= 0) {
            return 0;
        }
        switch (couponType) {
            case 1:
            case 2:
                return couponType;
        }
        return 0;
    }

    private String couponName(int curCoupon) {
        switch (curCoupon) {
            case 1:
                return "章节免费卡";
            case 2:
                return "奇豆抵扣卡";
        }
        return "暂无可用卡券";
    }

}
