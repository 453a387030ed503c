package com.iqiyi.nexus;

import com.iqiyi.nexus.packet.NexusError;

/**
 * A nexus connection could not be made or kept: the error (its condition) and the cause.
 */
public class NexusException extends Exception {

    private final NexusError nexusError;

    public NexusException(String message, NexusError error, Throwable cause) {
        super(message, cause);
        this.nexusError = error;
    }

    public NexusException(Throwable cause) {
        super(cause);
        this.nexusError = null;
    }

    /** The error, or null when the exception only wraps a cause. */
    public NexusError getNexusError() {
        return nexusError;
    }
}
