package com.velreren.financesdk.forpay.bankcard.contracts;

import com.velreren.financesdk.forpay.bankcard.models.request.BankPayRiskSmsRequestMode;

/**
 * Contract of the card pay screen when it pays by fingerprint.
 */
public interface IBankCardFingerprintPayContract {

    interface IView {
        void showLoading();

        void dismissDefaultLoading();

        /** Leaves the screen (the payment is done). */
        void doback();

        /** The fingerprint payment failed: back to the pay password. */
        void fingerprintPayError();

        /** The pay server asks for an SMS code check of this payment. */
        void toRiskSmsPage(BankPayRiskSmsRequestMode requestMode);

        /** A refused payment's message; whether the password entry starts again. */
        void showErrorDataAfterHandler(boolean resetInput, String msg);
    }
}
