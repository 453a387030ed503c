/*
 * Builds the Pay for a pay-type string; PayManager uses EmptyPay when this returns null.
 */
package com.iqiyi.payment.pay;

public interface PayFactory {

    Pay createPay(String payType);

}
