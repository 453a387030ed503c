/*
 * Presenter contract for the recharge screen; it declares nothing beyond IBasePresenter.
 */
package com.iqiyi.commoncashier.contract;

import com.iqiyi.basepay.base.IBasePresenter;

public interface RechargeCallback extends IBasePresenter {
}
