/*
 * Describes purchase options for episodes: a monthly member discount, account balances by type, a
 * list of priced buying strategies and coupon counts by type. Each nested type is a serializable
 * bean whose toString prints all its fields, so the whole structure can be logged as one string.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

import java.util.List;

public class ComicEpisodeStrategyBean extends AcgSerializeBean {
    public double monthly_member_discount;
    public List<AccountBean> account;
    public List<PayStrategyBean> pay_strategy;
    public List<CouponInfoBean> couponInfo;

    /**
     * Nested lists print through each element's own toString.
     */
    @Override
    public String toString() {
        return "ComicEpisodeStrategyBean{" +
                "monthly_member_discount=" + monthly_member_discount +
                ", account=" + account +
                ", pay_strategy=" + pay_strategy +
                ", couponInfo=" + couponInfo +
                '}';
    }

    public static class AccountBean extends AcgSerializeBean{
        public double remain;
        public int type;

        @Override
        public String toString() {
            return "AccountBean{" +
                    "remain=" + remain +
                    ", type=" + type +
                    '}';
        }
    }

    /**
     * One buying option: price after discounts, price before them, the episode count it covers,
     * and flags saying whether an original price and a member discount apply.
     */
    public static class PayStrategyBean extends AcgSerializeBean {
        public int has_original_price;
        public double price; //new price
        public int count;
        public double original_price; // old price
        public int order_type;
        public double raw_price;
        public double discount;//折扣
        /**
         * The annotation names the same JSON key as the field, so renaming the field would keep
         * the key unchanged.
         */
        @SerializedName("coupon_count")
        public int coupon_count;//可用优惠券的数量
        public int has_member_discount;
        public double member_discount;//用户享受到的会员优惠
        public int coupon_type;

        @Override
        public String toString() {
            return "PayStrategyBean{" +
                    "has_original_price=" + has_original_price +
                    ", price=" + price +
                    ", count=" + count +
                    ", original_price=" + original_price +
                    ", order_type=" + order_type +
                    ", raw_price=" + raw_price +
                    ", discount=" + discount +
                    ", coupon_count=" + coupon_count +
                    ", has_member_discount=" + has_member_discount +
                    ", member_discount=" + member_discount +
                    ", coupon_type=" + coupon_type +
                    '}';
        }
    }



    /**
     * Number of coupons held for one coupon type.
     */
    public static class CouponInfoBean extends AcgSerializeBean {

        public int couponType;
        public int couponCount;

        @Override
        public String toString() {
            return "CouponInfoBean{" +
                    "couponType=" + couponType +
                    ", couponCount=" + couponCount +
                    '}';
        }
    }
}
