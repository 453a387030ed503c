// Stand-in for Tinker (hot-fix loader; its 1.9 releases are not served): the loader's runtime error.
package com.tencent.tinker.loader;

public class TinkerRuntimeException extends RuntimeException {
    public TinkerRuntimeException(String message) {
        super(message);
    }

    public TinkerRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
