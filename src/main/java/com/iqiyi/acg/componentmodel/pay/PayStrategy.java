/*
 * Abstract pricing decision for one chapter, holding mutable public balance and price fields in
 * int and double forms while subclasses decide auto-buy, discount type, whether the chapter is
 * free and the price. The chapter is final and fixed at construction; every other field starts at
 * zero or false.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class PayStrategy<Chapter extends ReaderPayChapter> {
    public final Chapter chapter;

    public int qiBalance;
    public double balance;
    public int qiAmount;
    public int qiPrice;
    public double price;

    public double originalPrice;
    public double totalPrice;
    public int qiTotal;
    public int qiDiscount;
    public double discountPrice;
    public double discount;
    public int buyType;
    public boolean hasMemberRights;
    public PayStrategy(Chapter chapter) {
        this.chapter = chapter;
    }

    public abstract boolean isAutoBuy();

    public abstract int getDiscountType();

    public abstract boolean isFree();

    /**
     * Separate from the public price field; nothing here keeps the two equal.
     */
    public abstract double getPrice();

    public abstract String getStrategyName();
}
