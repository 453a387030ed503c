/*
 * Base purchase strategy for one chapter: the chapter is final and set at construction, while the
 * price, discount, balance and coupon fields are public, mutable and can be set after creation.
 * Subclasses derive the current price, saving, default coupon and balance check.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class ReaderPayStrategy<Chapter extends ReaderPayChapter> {
    public final Chapter mChapter;

    //价格
    public double price;
    //原始价格
    public double original_price;
    //折扣
    public double discount;
    //会员折扣
    public double member_discount;
    /**
     * A second member discount value held beside member_discount; nothing here computes either
     * one.
     */
    public double monthly_member_discount;
    //是否有会员折扣
    public boolean has_member_discount;
    //是否有原价字段
    public int has_original_price;
    //用户余额
    public double remain;

    //权益类型
    public int type;
    //采买类型
    public int order_type;
    //默认选择电子券类型
    public int coupon_type;
    //默认选择电子券张数
    public int coupon_count;
    //剩余电子券张数
    public int count;

    /**
     * Public, unlike the protected guide constructor; the chapter passed here cannot be replaced
     * later.
     */
    public ReaderPayStrategy(Chapter chapter) {
        mChapter = chapter;
    }

    /**
     * 获取当前价格
     * @return 价格
     */
    public abstract double getDiscountPrice();

    /**
     * 获取可省价值
     */
    public abstract int getFunBenefit();

    /**
     * 是否有默认券
     */
    public abstract boolean hasDefaultCoupon();

    /**
     * 获取默认券名
     */
    public abstract String getDefaultCouponName();

    /**
     * 判断余额是否充足
     */
    public abstract boolean isBalanceEnough();
}
