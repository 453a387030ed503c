package com.iqiyi.hcim.connector;

/**
 * The states of the stream parser that cuts framed units out of the socket bytes.
 */
public final class StreamParser {

    private StreamParser() {
    }

    public enum Event {
        /** Looking for the magic byte that starts a frame. */
        VOID_BYTE,
        /** The two bytes after the magic byte (the business bytes); both zero drop the frame. */
        BUSINESS,
        /** The rest of the 12-byte header. */
        HEADER,
        /** The body begins in the bytes read. */
        BODY_START,
        /** The body goes on in the next read. */
        BODY_REMAIN
    }
}
