/*
 * Presenter-backed view that can go back, show loading and show errors.
 */
package com.velreren.financesdk.forpay.bankcard.contract;

import com.velreren.financesdk.forpay.base.PresenterView;

public interface PayView<T> extends PresenterView<T> {

    void goBack();

    void showLoading();

    void showError(String errorMessage);

}
