/*
 * Carries one product ad shown at a display point: strings for the image, landing page, prices and
 * labels, an int source for the point, and several boolean flags. The getters and setters read and
 * write the fields directly with no validation. Prices and purchase volume stay as strings, so any
 * number parsing is left to callers. needAdBadge starts true and every other flag starts false,
 * and this class never changes any of them except through their setters.
 */
package org.velreren.android.corejar.model.cupid;

public class ViewPointAD {
    private String goodsId;
    /**
     * 图片地址
     */
    private String imgUrl;
    /**
     * 商品落地页地址
     */
    private String detailUrl;
    /**
     * 商品名称
     */
    private String brand;
    /**
     *商品描述
     */
    private String description;
    /**
     * 促销标签
     */
    private String promotion;
    /**
     *商品购买量
     */
    private String volume;
    /**
     * 商品原价
     */
    private String price;
    /**
     * 折扣价
     */
    private String discountedPrice;
    /**
     * 按钮
     */
    private String buttonTitle;
    /**
     * 展示点位打点上报链接
     */
    private String tunnel;
    /**
     * 打标 NEED_AD_BADGE:显示AD
     * 打标 NEED_SHOPPING_BADGE：显示购物袋
     */
    private String needShoppingBadge;

    /**
     * 展示点位
     */
    private int  source;

    /**
     * Kept apart from needShoppingBadge: this class does not link the two fields, so setting one
     * leaves the other unchanged.
     */
    private String badge;

    /**
     * Defaults to true, so an object on which setNeedAdBadge was never called reports that the AD
     * badge is needed.
     */
    private boolean needAdBadge = true;

    private String posterUrl;

    /**
     * Starts false and changes only through setHasSengPingback. This class never clears it on its
     * own, so the value lasts for the life of the object unless a caller resets it.
     */
    private boolean hasSengPingback;

    /**
     * Also starts false and, like the flag above, is set and cleared only by callers.
     */
    private boolean hasSendLoadingPingback;

    public String getBadge() {
        return badge;
    }

    public String getBrand() {
        return brand;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Returns the raw marker text; comparing it with the badge markers described on the field is
     * left to callers.
     */
    public String getNeedShoppingBadge() {
        return needShoppingBadge;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotion() {
        return promotion;
    }

    /**
     * Returns 0 when setSource was never called, because the int field has no explicit initial
     * value.
     */
    public int getSource() {
        return source;
    }

    public String getTunnel() {
        return tunnel;
    }

    public String getVolume() {
        return volume;
    }

    public boolean isHasFavor() {
        return hasFavor;
    }

    /**
     * Declared after its getter, which Java allows; it starts false until setHasFavor is called.
     */
    private boolean hasFavor;

    public boolean isHasSendLoadingPingback() {
        return hasSendLoadingPingback;
    }

    public boolean isHasSengPingback() {
        return hasSengPingback;
    }

    public boolean isNeedAdBadge() {
        return needAdBadge;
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

    public void setHasFavor(boolean hasFavor) {
        this.hasFavor = hasFavor;
    }

    public void setHasSendLoadingPingback(boolean hasSendLoadingPingback) {
        this.hasSendLoadingPingback = hasSendLoadingPingback;
    }

    public void setHasSengPingback(boolean hasSengPingback) {
        this.hasSengPingback = hasSengPingback;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNeedAdBadge(boolean needAdBadge) {
        this.needAdBadge = needAdBadge;
    }

    public void setNeedShoppingBadge(String needShoppingBadge) {
        this.needShoppingBadge = needShoppingBadge;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPromotion(String promotion) {
        this.promotion = promotion;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTunnel(String tunnel) {
        this.tunnel = tunnel;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }
}
