/*
 * Plain data holder that adds commodity-area fields, such as fc, marketing text and a default-show
 * flag, to the Location it extends.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.payment.model.Location;

/**
 * 具有FC/营销文案的商品区域配置
 */
public class CommodityLocation extends Location {
    public String fc;
    // 营销文案
    public String marketingText;
    public String subheading;
    // 是否默认展示
    public String defaultShow;
    public String urlType;
    public String vipType;
}
