package com.iqiyi.vipcashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

/**
 * The presenter side of the pre-request step: the calls its view makes.
 */
public interface IPreRequestPresenter extends IBasePresenter {
    void requestPreRequestData(String params);
}
