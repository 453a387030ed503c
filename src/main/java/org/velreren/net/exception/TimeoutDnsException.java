package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * The local DNS lookup of a host timed out. Errno gives it its own code, finer than a plain UnknownHostException's.
 */
public class TimeoutDnsException extends UnknownHostException {
    public TimeoutDnsException(String message) {
        super(message);
    }
}
