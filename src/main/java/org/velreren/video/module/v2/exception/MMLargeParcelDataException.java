package org.velreren.video.module.v2.exception;

/**
 * Reported when a module bus IPC request parcel is larger than it should be.
 */
public class MMLargeParcelDataException extends MMRuntimeException {
    public MMLargeParcelDataException(String message) {
        super(message);
    }
}
