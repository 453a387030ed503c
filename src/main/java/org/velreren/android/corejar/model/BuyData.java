package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One way to buy a video (one entry of the content-buy answer's data list): its product code and
 * name, the period it grants, its prices in fen, and where and how it is paid.
 */
public class BuyData implements Serializable {
    public String code;
    public String name;
    public String period;
    public String periodUnit;
    public int price;
    public int vipPrice;
    public int originPrice;
    public int halfPrice;
    public int type;
    public String payUrl;
    public String pid;
    public String serviceCode;
    public int discountPrice;
    public int packageType;

    @Override
    public String toString() {
        return "BuyData{code='" + code + "', name='" + name + "', type=" + type + ", price=" + price
                + ", originPrice=" + originPrice + "}";
    }
}
