/*
 * Wraps a chapter as the pay panel's guide object, keeping only what PayGuide stores.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.PayGuide;

public class ReaderPayPlaceholder extends PayGuide<ReaderPayChapter> {

    protected ReaderPayPlaceholder(ReaderPayChapter chapter, double placeholder, double placeholder1) {
        super(chapter);
    }
}
