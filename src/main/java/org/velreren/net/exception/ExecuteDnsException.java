package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * The local DNS lookup of a host failed with an exception. Errno gives it its own code, finer than a plain UnknownHostException's.
 */
public class ExecuteDnsException extends UnknownHostException {
    public ExecuteDnsException(String message) {
        super(message);
    }
}
