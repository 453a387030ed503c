/*
 * Holds one page of coupons plus paging info.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 优惠券页面 model
 */
public class CouponPageModel {


    /**
     * Both paging values are Strings, so they need parsing before use.
     */
    @SerializedName("total_count")
    public String totalCount;
    @SerializedName("has_next")
    public String has_next;

    @SerializedName("list")
    public List<CouponModel> list;
}
