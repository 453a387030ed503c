package com.iqiyi.commoncashier.contract;

import com.iqiyi.commoncashier.model.QidouInfo;
import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of a cashier screen's contract: the calls its view makes.
 */
public interface IQdPadPresenter extends IBasePresenter {
    void requestQidou(String tokenId);



    String sign(String tokenId, String huabaiCode);
}
