/*
 * Holds data for a single upgrade purchase: code and message, product naming, episode, period,
 * shelf and expiry texts, pre-sale flag and texts, product and gift card lists, and Locations for
 * FAQ, agreement update, expcode data and the service agreement.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class UpgradeSingleData extends PayBaseModel
{

    public Location FAQLoaction;
    public Location agreementUpdate;
    public String code;
    public String cost;
    public Location expcodeData;
    public List<GiftCard> giftCardLocationGroup;
    public boolean isPreSale;
    public String msg;
    public String preSaleIcon;
    public String preSaleText;
    public String productDeadline;
    public String productEpisodeDesc;
    public String productEpisodeNum;
    public String productExpire;
    public List<ProductInfo> productList;
    public String productName;
    public String productPeriodText;
    public String productShelf;
    public String productSubName;
    public String productType;
    public boolean showPasswordFreeWindow;
    public Location vipServiceAgreementLocation;

    public UpgradeSingleData()
    {
        // Only these two fields get defaults; every other reference field starts null.
        productSubName = "";
        showPasswordFreeWindow = false;
    }
}
