/*
 * Read-only product listing with an id, a description, price text, the price in micros and raw
 * data; toString prints only the raw data after a fixed prefix.
 */
package com.iqiyi.payment.billing;

public class SkuDetails {

    private String productId;

    private String description;

    private long priceMicros;

    private String price;

    private String rawData;

    public String getDescription() {
        return description;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + rawData;
    }

}
