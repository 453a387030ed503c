/*
 * Plain result of a single upgrade request: code and message, price as a long, product type and
 * shelf, VIP type and expiry, video name, picture, episode info and expiry, auto-renew duration,
 * content id, gifts and pre-sale flag.
 */
package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

import java.util.List;

public class UpgradeSingleResult extends PayBaseModel
{

    public String autoRenewDuration;
    public String code;
    public String contentId;
    public String episodesBuyTip;
    public List<GiftCard> giftList;
    public boolean isPreSale;
    public String msg;
    public long price;
    public String productType;
    public String shelf;
    public String vipExpireDate;
    public String vipTypeName;
    public String vodEpisodeDesc;
    public String vodEpisodeNum;
    public String vodExpireDateTime;
    public String vodName;
    public String vodPic;

    public UpgradeSingleResult()
    {
    }
}
