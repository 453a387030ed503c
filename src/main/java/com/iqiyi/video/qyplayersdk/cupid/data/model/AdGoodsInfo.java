/*
 * Carries one goods advertisement as mutable state filled through setters. Only packageName can be
 * read back through a getter; every other field is visible only through toString.
 */
package com.iqiyi.video.qyplayersdk.cupid.data.model;

public class AdGoodsInfo {
    private String promotion;
    private String appName;
    private String imgUrl;
    private String posterUrl;
    private String description;
    private String price;
    private String discountedPrice;
    private String detailUrl;
    private String goodsId;
    private String badge;
    private String packageName;
    private String deeplink;
    private String brand;
    private String buttonTitle;
    private String volume;
    /**
     * An int that stays 0 when setSource is never called.
     */
    private int source;
    /**
     * Starts true, unlike the needAdBadge of AdAppInfo, which starts false, so the flag reads true
     * until setNeedAdBadge(false) is called.
     */
    private boolean needAdBadge = true;
    /**
     * Kept as a String rather than a boolean, so the value is passed through as received and
     * prints as null when unset.
     */
    private String needShoppingBadge;

    public void placeholderOne(String s) {
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDiscountedPrice(String discountedPrice) {
        this.discountedPrice = discountedPrice;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNeedShoppingBadge(String needShoppingBadge) {
        this.needShoppingBadge = needShoppingBadge;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Prints all eighteen fields. The "\n" before badge splits the result over two lines: for a
     * fresh instance the first line ends at "goodsId= null" and the second starts with ",badge=
     * null", with "needAdBadg= true" and "source= 0" coming from the defaults.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("promotion= ").append(promotion)
            .append(" ,imgUrl= ").append(imgUrl)
            .append(" ,posterUrl= ").append(posterUrl)
            .append(" ,description= ").append(description)
            .append(" ,price= ").append(price)
            .append(" ,discountedPrice= ").append(discountedPrice)
            .append(" ,needAdBadg= ").append(needAdBadge)
            .append(" ,volume= ").append(volume)
            .append(" ,detailUrl= ").append(detailUrl)
            .append(" ,goodsId= ").append(goodsId)
            .append(" \n  ,badge= ").append(badge)
            .append(" ,source= ").append(source)
            .append(" ,brand= ").append(brand)
            .append(" ,buttonTitle= ").append(buttonTitle)
            .append(" ,needShoppingBadge= ").append(needShoppingBadge)
            .append(" ,appName= ").append(appName)
            .append(" ,packageName= ").append(packageName)
            .append(" ,deeplink= ").append(deeplink);
        return sb.toString();
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }
}
