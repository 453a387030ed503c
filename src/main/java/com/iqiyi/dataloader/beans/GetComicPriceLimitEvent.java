/*
 * Immutable wrapper around one price-limit time bean, which the constructor stores unchecked.
 */
package com.iqiyi.dataloader.beans;

public class GetComicPriceLimitEvent {
    public final ComicPriceLimitTimeBean mLimitTimeBean;

    public GetComicPriceLimitEvent(ComicPriceLimitTimeBean mLimitTimeBean) {
        this.mLimitTimeBean = mLimitTimeBean;
    }

}
