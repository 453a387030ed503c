/*
 * Checked exception for a failed component install, built from either a cause or a message.
 */
package com.iqiyi.dynamic.component.exception;

public class ComponentInstallException extends Exception {
    public ComponentInstallException(Throwable cause) {
        super(cause);
    }

    public ComponentInstallException(String message) {
        super(message);
    }

}
