/*
 * Screen operations a pay can call: set progress, finish the pay, and close.
 */
package com.iqiyi.payment.pay;

public interface ViewController {
    void finishPay();

    void setProgress(int progress);

    void close();
}
