/*
 * Plain data holder for a vip type's identifier and display strings, plus its list of ProductInfo
 * packages.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class MixProductsData extends PayBaseModel {
    public String pid;
    public String VipType;
    public String vipTypeSubTitle;
    public String vipTypeName2;
    public List<ProductInfo> productList; // 套餐列表
}
