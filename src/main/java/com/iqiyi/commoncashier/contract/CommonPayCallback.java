/*
 * Presenter contract for the common pay screen; it adds only a back action to IBasePresenter.
 */
package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

public interface CommonPayCallback extends IBasePresenter {
    void onBack();
}
