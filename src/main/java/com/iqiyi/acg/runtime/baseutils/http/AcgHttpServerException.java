/*
 * Checked exception extending AcgHttpException that is built from a single message string.
 */
package com.iqiyi.acg.runtime.baseutils.http;

public class AcgHttpServerException extends AcgHttpException {
    public AcgHttpServerException(String message) {
        super(message);
    }
}
