/*
 * Base for a purchase guide tied to one chapter: the chapter is fixed at construction, and
 * subclasses supply the member benefit type, member discount and non-member price.
 */
package com.iqiyi.acg.componentmodel.pay;

public abstract class ReaderPayGuide<T extends ReaderPayChapter> {
    private T chapter;

    /**
     * Protected, so only subclasses and classes in this package can build a guide.
     */
    protected ReaderPayGuide(T chapter) {
        this.chapter = chapter;
    }

    public T getChapter() {
        return chapter;
    }

    /**
     * 获取会员优惠类型
     */
    public abstract int getFunBenefitType();

    /**
     * 获取会员折扣
     */
    public abstract double getFunDiscount();

    /**
     * 获取非会员价格
     */
    public abstract double getNonFunPrice();
}
