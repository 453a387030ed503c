package com.velreren.financesdk.forpay.bankcard.contracts;

import android.view.View;

/**
 * Presenter of the card pay screen's fingerprint payment.
 */
public interface BankCardPresenterContract {
    View.OnClickListener getOnClickListener();

    boolean isFingerprintAvailable();
}
