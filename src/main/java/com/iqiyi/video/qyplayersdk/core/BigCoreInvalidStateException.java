package com.iqiyi.video.qyplayersdk.core;

/**
 * The big core was used after it became invalid (released); thrown in debug builds so such use
 * shows early.
 */
public class BigCoreInvalidStateException extends RuntimeException {

    public BigCoreInvalidStateException(String message) {
        super(message);
    }
}
