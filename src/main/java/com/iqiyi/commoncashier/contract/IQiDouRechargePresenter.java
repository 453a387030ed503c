package com.iqiyi.commoncashier.contract;

import android.net.Uri;

import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of a cashier screen's contract: the calls its view makes.
 */
public interface IQiDouRechargePresenter extends IBasePresenter {
    void loadRechargeInfo(Uri uri);
}
