package com.iqiyi.hcim.core.im;

/**
 * The outcome of sending one message (HCSender): the HTTP send's result, or the state the send
 * ended in, with the time it took and any detail (a server code, an error text) for the pingback.
 */
public enum SendCode {
    HTTP_OK(200),
    BAD_PARAMS(400),
    BAD_RESPONSE_CODE(500),
    NETWORK_ERROR(600),
    OTHER_EXCEPTION(700),
    UNKNOWN(900),
    INVALID_STATE(1001),
    PERSISTENT_TIMEOUT(1002);

    private final int code;
    private long detailCode = -1;
    private String message;
    private long elapsed;

    SendCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** -1 when no detail was set. */
    public long getDetailCode() {
        return detailCode;
    }

    public SendCode setDetailCode(long detailCode) {
        this.detailCode = detailCode;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public SendCode setMessage(String message) {
        this.message = message;
        return this;
    }

    public long getElapsed() {
        return elapsed;
    }

    public SendCode setElapsed(long elapsed) {
        this.elapsed = elapsed;
        return this;
    }

    public boolean isHttpSuccessful() {
        return this == HTTP_OK;
    }

    public boolean isBadParams() {
        return this == BAD_PARAMS;
    }

    public boolean isBadResponseCode() {
        return this == BAD_RESPONSE_CODE;
    }

    /** A failure that is neither the network's nor the server's answer (a thrown error). */
    public boolean isOtherException() {
        return this == OTHER_EXCEPTION || this == UNKNOWN;
    }
}
