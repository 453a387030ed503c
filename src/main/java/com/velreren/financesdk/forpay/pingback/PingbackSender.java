package com.velreren.financesdk.forpay.pingback;

/**
 * A pay pingback being filled in: each put names one field of the record.
 */
public interface PingbackSender {

    PingbackSender put(String key, String value);

    /** Same as put. */
    PingbackSender add(String key, String value);

    void send();
}
