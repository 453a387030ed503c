/*
 * Pay result for a chapter purchase, keeping the strategy it was made with and the catalog payment
 * bean from the server.
 */
package com.iqiyi.acg.comic.creader.pay;

import com.iqiyi.acg.componentmodel.pay.ReaderPayResult;
import com.iqiyi.dataloader.beans.ComicCatalogPayBean;

public class CReaderPayResult extends ReaderPayResult<CReaderPayStrategy> {

    public final ComicCatalogPayBean mCatalogPayBean;

    public CReaderPayResult(CReaderPayStrategy payStrategy, ComicCatalogPayBean catalogPayBean) {
        super(payStrategy);
        this.mCatalogPayBean = catalogPayBean;
    }

    @Override
    public boolean isSuccess() {
        // A null bean counts as failure and any bean as success.
        return mCatalogPayBean != null;
    }
}
