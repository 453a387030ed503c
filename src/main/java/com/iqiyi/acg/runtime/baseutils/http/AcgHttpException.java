/*
 * Checked base exception for this package that holds only a message; the client and server
 * exception types here extend it.
 */
package com.iqiyi.acg.runtime.baseutils.http;

public class AcgHttpException extends Exception {
    public AcgHttpException(String message) {
        super(message);
    }
}
