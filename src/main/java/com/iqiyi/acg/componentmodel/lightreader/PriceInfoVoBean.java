/*
 * Carries one price quote in two forms side by side: int totals and discounted prices, and double
 * totals, discounted prices and discount, plus a discount type, buy type and member-rights flag.
 * Every field is public and also has a getter and setter, so direct access and accessors read and
 * write the same value.
 */
package com.iqiyi.acg.componentmodel.lightreader;

public class PriceInfoVoBean {
    /**
     * Candidate values for buyType; nothing here checks that buyType holds one of them, and its
     * default of 0 matches neither.
     */
    public static final int BUY_TYPE_ALL = 1;
    public static final int BUY_TYPE_SECTION = 2;
    public boolean hasMemberRights;
    /**
     * The int and double price pairs are independent fields; setting one leaves its counterpart
     * unchanged, so a caller that updates one form must update the other.
     */
    public int qiTotalPrice;
    public int qiDiscountPrice;
    public double totalPrice;
    public double discountPrice;
    public double discount;
    public int discountType;
    public int buyType;

    public int getBuyType() {
        return buyType;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getQiDiscountPrice() {
        return qiDiscountPrice;
    }

    public int getQiTotalPrice() {
        return qiTotalPrice;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public boolean isHasMemberRights() {
        return hasMemberRights;
    }

    public void setBuyType(int buyType) {
        this.buyType = buyType;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setDiscountPrice(double discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setHasMemberRights(boolean hasMemberRights) {
        this.hasMemberRights = hasMemberRights;
    }

    public void setQiDiscountPrice(int qiDiscountPrice) {
        this.qiDiscountPrice = qiDiscountPrice;
    }

    public void setQiTotalPrice(int qiTotalPrice) {
        this.qiTotalPrice = qiTotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
