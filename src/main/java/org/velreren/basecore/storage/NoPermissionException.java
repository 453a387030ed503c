package org.velreren.basecore.storage;

/**
 * Thrown where a storage dir is asked for without the permission to use it.
 */
public class NoPermissionException extends RuntimeException {
    public NoPermissionException(String message) {
        super(message);
    }
}
