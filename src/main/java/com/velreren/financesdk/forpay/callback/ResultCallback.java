package com.velreren.financesdk.forpay.callback;

/**
 * Result of a bank card flow handed back upstream: a code (1 success, -199 cancelled) and the
 * flow's data (the pay response JSON, or empty).
 */
public interface ResultCallback {

    void onResult(int code, String data);
}
