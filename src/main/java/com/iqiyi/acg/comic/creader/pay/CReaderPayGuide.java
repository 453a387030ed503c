/*
 * Pay guide for a ReaderPayChapter that reports two prices fixed at construction, the non-member
 * price and the member discount. The member benefit type is read live from the chapter's item
 * data.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayGuide;

public class CReaderPayGuide extends ReaderPayGuide<ReaderPayChapter> {
    private double mPrice;
    private double mFunDiscount;

    protected CReaderPayGuide(ReaderPayChapter chapterBean,
                              double price, double funDiscount) {
        super(chapterBean);
        this.mPrice = price;
        this.mFunDiscount = funDiscount;
    }

    @Override
    public int getFunBenefitType() {
        // Read on each call, so it follows later changes to the chapter's item data.
        return getChapter().itemData.memberBenefitType;
    }

    @Override
    public double getFunDiscount() {
        return mFunDiscount;
    }

    @Override
    public double getNonFunPrice() {
        return mPrice;
    }
}
