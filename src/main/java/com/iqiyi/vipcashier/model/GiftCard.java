package com.iqiyi.vipcashier.model;

import com.iqiyi.basepay.parser.PayBaseModel;

/**
 * One gift card (marketing node) shown beside a product or on the result page: its texts, art,
 * where a tap leads and the pingback it sends. Filled by the upgrade parsers.
 */
public class GiftCard extends PayBaseModel {
    public String title;
    public String subTitle;
    public String subtitle;
    public String type;
    public String url;
    public String link;
    public String link2;
    public String pageUrl;
    public String h5Url;
    public String imgUrl;
    public String icon;
    public String iconUrl;
    public String backgroundUrl;
    public String bubble;
    public String mark;
    public String markText;
    public String buttonText;
    public String price;
    public String priceUnit;
    public String originalPrice;
    public String vipType;
    public String aCode;
    public String sCode;
    public String cCode;
    public String rpage;
    public String block;
    public String rseat;
    public String statBlock;
    /** The gift grid's (VipGiftAdapter) tap payload of a type 5 card, and its pingback's code and position. */
    public String bizData;
    public String statCode;
    public String statPosition;
    public String statRseat;
    public String statExtra;
    public String pingbackId;
    public String pingbackChannel;
    public String pingbackSource;
}
