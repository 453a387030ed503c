/*
 * Describes one coupon parsed from JSON: its validity window, title, the product and membership
 * card it applies to, and its type and bargaining flag.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 优惠券 model
 */
public class CouponModel {

    @SerializedName("status")
    public int status; //券状态（100964不存在，100965过期）
    @SerializedName("productId")
    public int productId; //优惠券可用的商品id
    /**
     * The start and end times stay Strings and are not parsed here.
     */
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("couponSourceType")
    public int couponSourceType;
    @SerializedName("skuId")
    public String skuId; // 用户领取的福利券code
    @SerializedName("vipCard")
    public int vipCard; // 券对应的vip会员卡：1白银，2黄金，3铂金，4钻石，5赠送
    @SerializedName("couponCode")
    public String couponCode;

    /**
     * Unlike the fields above, this has no SerializedName, so Gson maps it by the field name
     * couponType itself.
     */
    public int couponType; //优惠券类型：1 优惠券（金额折扣），2 预留 ，3 优惠券（抵用券），4 满减券

    public int settlement; //是否可砍价：0否，1是


}
