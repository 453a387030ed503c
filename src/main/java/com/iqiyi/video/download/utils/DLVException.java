package com.iqiyi.video.download.utils;

/** A failure of the video download engine, reported with what it was doing. */
public class DLVException extends Exception {

    public DLVException(String message) {
        super(message);
    }

    public DLVException(String message, Throwable cause) {
        super(message, cause);
    }
}
