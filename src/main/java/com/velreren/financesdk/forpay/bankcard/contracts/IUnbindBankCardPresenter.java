/*
 * Presenter of the unbind-card page: click handling, keyboard support and the unbind request.
 */
package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;

/**
 * Presenter of the unbind-card page.
 */
public interface IUnbindBankCardPresenter {
    View.OnClickListener getClickListener();

    boolean isSupportKeyboard();

    void unbindBankCard();
}
