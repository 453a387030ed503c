package com.iqiyi.commoncashier.contract;

import android.app.Activity;
import com.iqiyi.commoncashier.model.CashierModel;
import com.iqiyi.payment.model.OrderParams;
import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of a cashier screen's contract: the calls its view makes.
 */
public interface ComPadContract extends IBasePresenter {
    void requestCashier(Activity activity, OrderParams orderParams);



    String sign(String cashierType, String tokenId);
}
