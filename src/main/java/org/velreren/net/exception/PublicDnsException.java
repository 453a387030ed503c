package org.velreren.net.exception;

import java.net.UnknownHostException;

/**
 * A public DNS server gave no usable answer for a host (no server, no reply, a reply to another
 * query or without recursion). An UnknownHostException, so Errno counts it as one.
 */
public class PublicDnsException extends UnknownHostException {
    public PublicDnsException(String message) {
        super(message);
    }
}
