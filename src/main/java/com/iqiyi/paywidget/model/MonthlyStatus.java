/*
 * Plain data for a user's monthly subscription: product, price, dates, an int status and a server
 * code and message, plus per-pay-type details. PayTypeInfo nests per-channel counts, one key/value
 * extra and a discount made of a label and an int amount. There is no logic, and every field stays
 * unset until assigned.
 */
package com.iqiyi.paywidget.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class MonthlyStatus extends PayBaseModel {

    public String uid;
    public String productName; // 产品名称
    public String price; // 价格
    public String deadline; // 到期时间
    public String contractUrl;
    public String doPayTime; // 支付时间
    public int status; // 用户包月状态
    public String html;
    public String code; // 标识码
    public String message; // 返回信息
    public List<SupportedPayType> supportPayTypes;

    public String currencySymbol;
    public String currencyUnit;
    public String allDutTypeDutTimeTips;
    public String originalDutPrice;
    public String actPeriodTips;
    public String dutFailMsg;
    public String ruleTips;
    public String dataUpdateTime; //数据更新时间

    public List<PayTypeInfo> payTypeInfo;
    public static class PayTypeInfo{
        public String payTypeId;
        public List<PayTypeCount> channels;
        public static class PayTypeCount {
            public int count;
        }

        public PayTypeExtra extra;
        public static class PayTypeExtra {
            public String key;
            public String value;
        }

        public PayTypeDiscount discount;
        public static class PayTypeDiscount {
            public String label;
            public int amount;
        }
    }


    /**
     * Reuses PayTypeInfo.PayTypeDiscount, so a discount has the same label and amount shape in
     * both lists.
     */
    public static class SupportedPayType {
        public String payTypeName;
        public PayTypeInfo.PayTypeDiscount discount;
    }


}
