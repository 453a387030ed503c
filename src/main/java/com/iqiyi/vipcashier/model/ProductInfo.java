/*
 * Holds the data of one cashier product as plain public fields with no logic of their own. The one
 * method, sortKey, hands the product's sort field to PayBaseModel.Sortable, so any ordering done
 * through that interface follows sort.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;
import com.iqiyi.payment.paytype.models.PayType;

import java.util.List;

/**
 * One product of a cashier: prices in fen (price, originalPrice and their offsets), amounts, its
 * vip type and texts, whether it is the selected one, and the pay types it allows. Products sort by
 * sort.
 */
public class ProductInfo extends PayBaseModel implements PayBaseModel.Sortable {
    public String pid;
    public String vipType;
    public String vipTypeName;
    public String vipSubtitle;
    public String vipTypeJumpType;
    public String vipTypeJumpUrl;
    /**
     * Unlike most of the codes here, productType is an int, so it reads 0 when never set.
     */
    public int productType;
    public String subType;
    public String productCode;
    public String bizKey;
    public String orderCode;
    public String orderName;
    public String serviceId;
    public String channelId;
    public String pingbackId;
    public String type;

    public String name;
    public String subName;
    public String altSubName;
    public String title;
    public String subtitle;
    public String bubbleText;
    public String marketText;
    public String promotion;
    public String tagText;
    public String tagPopImageUrl;
    public String subscribeTips;
    public String extraInfo;
    public String selectFlag;
    public String autoRenew;
    public String currency;
    public String currencyUnit;

    /**
     * These counts and prices are ints defaulting to 0, so an unset price is indistinguishable
     * from a price of 0.
     */
    public int amount;
    public int altAmount;
    public int extraAmount;
    public int bonusAmount;
    public int productAmount;
    public int price;
    public int priceOffset;
    public int originalPrice;
    public int originalPriceOffset;
    public int discount;
    public int fee;
    public int sort;

    public boolean selected;
    public boolean isQrPay;

    /**
     * The vod* and vip* fields are two parallel sets of name, price, original price, marketing
     * text, code and amount; vodAmount is an int while vipAmount is a String.
     */
    public String vodName;
    public int vodPrice;
    public int vodOriginPrice;
    public String vodMarketingText;
    public String vodMarketingBubble;
    public String vodCode;
    public int vodAmount;
    public String vipName;
    public int vipPrice;
    public int vipOriginPrice;
    public String vipMarketingText;
    public String vipCode;
    public String vipAmount;
    public String vipPayAutoRenew;
    public String vipMarketingBubble;

    public boolean hasFreePay;
    public String freePromotion;
    public String freeSupportType;
    /**
     * Left null, not empty, until something assigns a list.
     */
    public List<PayType> payTypes;

    /**
     * Returns sort unchanged, so products with equal sort values get equal keys.
     */
    @Override
    public int sortKey() {
        return sort;
    }
}
