/*
 * Copies the account and pay-strategy data of a ComicEpisodeStrategyBean into the
 * ReaderPayStrategy fields, and derives from them the discounted price, balance check and default
 * coupon. Only the first entry of each server list is used. getDefaultCouponName and
 * hasDefaultCoupon rest on the same coupon rule.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayStrategy;
import com.iqiyi.dataloader.beans.ComicEpisodeStrategyBean;

public class CReaderPayStrategy extends ReaderPayStrategy<ReaderPayChapter> {

    /**
     * The bean must have at least one account entry and one pay_strategy entry, or get(0) throws
     * IndexOutOfBoundsException.
     */
    public CReaderPayStrategy(ReaderPayChapter chapter, ComicEpisodeStrategyBean bean) {
        super(chapter);
        remain = bean.account.get(0).remain;
        type = bean.account.get(0).type;
        has_original_price = bean.pay_strategy.get(0).has_original_price;
        price = bean.pay_strategy.get(0).price;
        count = bean.pay_strategy.get(0).count;
        original_price = bean.pay_strategy.get(0).original_price;
        discount = bean.pay_strategy.get(0).discount;
        coupon_count = bean.pay_strategy.get(0).coupon_count;
        // Only the value 1 turns the member discount on; any other value leaves it off.
        has_member_discount = bean.pay_strategy.get(0).has_member_discount == 1;
        member_discount = bean.pay_strategy.get(0).member_discount;
        coupon_type = bean.pay_strategy.get(0).coupon_type;
        // Taken from the bean itself, not from the pay_strategy entry.
        monthly_member_discount = bean.monthly_member_discount;
        order_type = bean.pay_strategy.get(0).order_type;
    }

    /**
     * This strategy grants no benefit points and always returns 0.
     */
    @Override
    public int getFunBenefit() {
        return 0;
    }

    /**
     * getCouponType maps to 0 unless a coupon is usable, and getCouponTitle then falls back to its
     * default title.
     */
    @Override
    public String getDefaultCouponName() {
        return getCouponTitle(getCouponType(coupon_count, coupon_type));
    }

    /**
     * Example: original_price 10, discount 0.8, member discount on at 0.9 gives 10 × 0.8 × 0.9 =
     * 7.2; with the member discount off the factor is 1, giving 8.
     */
    @Override
    public double getDiscountPrice() {
        return original_price * discount * (has_member_discount ? member_discount : 1);
    }

    /**
     * Same test as getCouponType, so this is true exactly when getDefaultCouponName gives a named
     * coupon.
     */
    @Override
    public boolean hasDefaultCoupon() {
        return coupon_count > 0 && (coupon_type == 1 || coupon_type == 2);
    }

    /**
     * Equal price and remain counts as enough.
     */
    @Override
    public boolean isBalanceEnough() {
        return price <= remain;
    }

    @Override
    public String toString() {
        return "CReaderPayStrategy{" +
                "mChapter=" + mChapter +
                ", remain=" + remain +
                ", type=" + type +
                ", has_original_price=" + has_original_price +
                ", price=" + price +
                ", count=" + count +
                ", original_price=" + original_price +
                ", discount=" + discount +
                ", coupon_count=" + coupon_count +
                ", has_member_discount=" + has_member_discount +
                ", member_discount=" + member_discount +
                ", coupon_type=" + coupon_type +
                ", order_type=" + order_type +
                ", monthly_member_discount=" + monthly_member_discount +
                '}';
    }

    /**
     * Types 1 and 2 have their own titles; any other value keeps the initial title.
     */
    private String getCouponTitle(int coupon_type) {
        String title = "暂无可用卡券";
        switch (coupon_type) {
            case 1:
                title = "章节免费卡";
                break;

            case 2:
                title = "奇豆抵扣卡";
                break;

            default:
                break;
        }
        return title;
    }

    /**
     * Normalizes to 0 when there are no coupons or the type is neither 1 nor 2. Example: count 3
     * and type 5 gives 0; count 2 and type 1 gives 1.
     */
    private int getCouponType(int coupon_count, int coupon_type) {
        if (coupon_count <= 0) {
            return 0;
        }
        if (coupon_type != 1 && coupon_type != 2) {
            return 0;
        }
        return coupon_type;
    }
}
