/*
 * Pairs the strategy with the server's purchase data; the purchase counts as paid exactly when
 * that data is non-null.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.PayResult;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;

public class ReaderPayResult extends PayResult<ReaderPayStrategy> {
    public final ComicCatalogPayBean payBean;

    public ReaderPayResult(ReaderPayStrategy strategy, ComicCatalogPayBean payBean) {
        super(strategy);
        this.payBean = payBean;
    }

    @Override
    public boolean isPaid() {
        return payBean != null;
    }
}
