package com.iqiyi.hcim.utils;

import com.iqiyi.hcim.core.im.SendCode;

/**
 * A message send that failed with a known outcome; HCSender takes its code as the send's result.
 */
public class SendException extends Exception {
    private final SendCode code;

    public SendException(SendCode code) {
        super(code == null ? null : code.name() + (code.getMessage() == null ? "" : ": " + code.getMessage()));
        this.code = code;
    }

    public SendCode getCode() {
        return code;
    }
}
