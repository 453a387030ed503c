/*
 * Presenter contract for the pay result screen; it adds only a refresh action.
 */
package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

public interface PayResultCallback extends IBasePresenter {
    void onRefresh();
}
