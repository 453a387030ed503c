/*
 * Extends the base view with hooks to show a data error, show loading and go back.
 */
package com.velreren.financesdk.forpay.common.inter;

import com.velreren.financesdk.forpay.base.IBaseView;

public interface IFinanceBaseView<T> extends IBaseView<T> {
    void showDataError(String msg);

    void showLoading();

    void doback();

}
