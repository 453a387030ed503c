/*
 * Read-only view of one purchase record: its package, product id, order id, state, time as a long,
 * developer payload and purchase token.
 */
package com.iqiyi.payment.billing;

public class Purchase {

    public String getPackageName() {
        throw null;
    }

    public String getProductId() {
        throw null;
    }

    public String getOrderId() {
        throw null;
    }

    public int getPurchaseState() {
        throw null;
    }

    public long getPurchaseTime() {
        throw null;
    }

    public String getDeveloperPayload() {
        throw null;
    }

    public String getPurchaseToken() {
        throw null;
    }

}
