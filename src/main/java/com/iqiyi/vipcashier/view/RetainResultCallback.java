/*
 * Presenter type that VipPayResultView binds to, with one call taking a product id.
 */
package com.iqiyi.vipcashier.view;

import com.iqiyi.basepay.base.IBasePresenter;

public interface RetainResultCallback extends IBasePresenter {
    void onRetainResult(String productId);
}
