/*
 * Pairs a comic id with a pay bean. Both are set once in the constructor, which takes comicId
 * first.
 */
package com.iqiyi.dataloader.beans;

public class ReaderPayResultEvent {

    public final ComicCatalogPayBean mPayBean;
    public final String comicId;

    public ReaderPayResultEvent(String comicId, ComicCatalogPayBean payBean) {
        this.mPayBean = payBean;
        this.comicId = comicId;
    }
}
