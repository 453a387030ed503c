package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * The local DNS lookup of a host was interrupted. Errno gives it its own code, finer than a plain UnknownHostException's.
 */
public class InterruptDnsException extends UnknownHostException {
    public InterruptDnsException(String message) {
        super(message);
    }
}
