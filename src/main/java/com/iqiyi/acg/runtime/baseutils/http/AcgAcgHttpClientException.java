/*
 * Checked exception extending AcgHttpException that carries only a message string.
 */
package com.iqiyi.acg.runtime.baseutils.http;

public class AcgAcgHttpClientException extends AcgHttpException {

    public AcgAcgHttpClientException(String message) {
        super(message);
    }
}
