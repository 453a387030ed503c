/*
 * Payment UI contract: an error dialog offering cancel and retry, a message with a dismiss
 * callback, and a loading indicator shown and hidden.
 */
package com.iqiyi.payment.pay;

public interface DialogView {

    interface DismissListener {
        void onDismiss();
    }

    interface ErrorActions {
        void cancel();

        void retry();
    }

    void showError(String message, ErrorActions actions);

    void showMessage(String message, String subMessage, DismissListener listener);

    void showLoading(String message);

    void hideLoading();
}
