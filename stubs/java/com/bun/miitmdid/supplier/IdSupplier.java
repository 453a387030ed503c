package com.bun.miitmdid.supplier;

/**
 * Stand-in for the OAID (MSA) SDK (not served): the device's ids as the vendor service gives them.
 */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
