/*
 * Gson mapping of the result after gifts are sent. It is Serializable so it can be passed in an
 * Intent or Bundle, and holds a click event string, account and balance values, product and sku
 * ids, an alert type, a coupon code and a display name.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 赠送礼物之后的返回结果
 */
public class BatchSendResult implements Serializable {
    @SerializedName("clickEvent")
    public String clickEvent;
    @SerializedName("account")
    public int account;
    @SerializedName("productType")
    public int productType;
    @SerializedName("productId")
    public long productId;
    @SerializedName("skuId")
    public String skuId;
    @SerializedName("alertType")
    public int alertType;
    @SerializedName("balance")
    public int balance;
    @SerializedName("couponCode")
    public String couponCode;
    @SerializedName("displayName")
    public String displayName;
}
