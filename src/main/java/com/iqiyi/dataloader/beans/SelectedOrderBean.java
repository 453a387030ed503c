/*
 * Parses an order-pricing response. It holds a monthly member discount, a list of pay strategies
 * with their prices and discounts, account balances by type, and coupon counts by type.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Json for Beans
 * SelectedOrderBean
 */
public class SelectedOrderBean {

    public String msg;
    public String code;
    public DataBean data;

    public static class DataBean {

        public double monthly_member_discount;
        public List<PayStrategyBean> pay_strategy;
        public List<AccountBean> account;
        public List<CouponInfoBean> couponInfo;

        public static class PayStrategyBean {

            public double price;
            public double member_discount;
            public int coupon_type;
            public int has_original_price;
            /**
             * This is the only renamed field: Gson reads the JSON key coupon_count into
             * couponCount. CouponInfoBean.couponCount has no annotation, so it is matched by its
             * own camelCase name.
             */
            @SerializedName("coupon_count")
            public int couponCount;
            public double original_price;
            public double discount;
            public int has_member_discount;
            public int count;
            public double raw_price;
            public int order_type;
        }

        public static class AccountBean {
            public int type;
            public int remain;
        }

        public static class CouponInfoBean {
            public int couponCount;
            public int couponType;
        }
    }
}
