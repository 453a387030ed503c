package com.velreren.security.fingerprint.model;

/**
 * The device fingerprint the server signed: the fingerprint, when it expires and how long it
 * lives, as the server wrote them.
 */
public class FingerPrintData implements DfpResult {

    private final String dfp;
    private final String expireAt;
    private final String ttl;

    public FingerPrintData(String dfp, String expireAt, String ttl) {
        this.dfp = dfp;
        this.expireAt = expireAt;
        this.ttl = ttl;
    }

    public String getDfp() {
        return dfp;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public String getTtl() {
        return ttl;
    }
}
