package com.iqiyi.paywidget.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * A product offered together with the main one (a bundle), in the order its sort key gives.
 */
public class AdditionalProduct implements PayBaseModel.Sortable {
    public int amount;
    public String code;
    public String showName;
    public String promotionText;
    public String iconText;
    public int originalPrice;
    public int salesPrice;
    public int selected;
    public int sort;
    public String currency;

    @Override
    public int sortKey() {
        return sort;
    }
}
