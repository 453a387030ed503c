package com.velreren.security.fingerprint.model;

/**
 * A fingerprint server answer that gave no data: the server's message, or why it was refused.
 */
public class DfpErrorData implements DfpResult {

    private final String message;

    public DfpErrorData(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
