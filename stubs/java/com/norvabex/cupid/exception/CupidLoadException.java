/* Stand-in for the native ad SDK (Cupid), which is not served: written from its callers in the app. */
package com.norvabex.cupid.exception;

/** A native library of the ad SDK failed to load; the cause is the loader's error. */
public class CupidLoadException extends Exception {
    public CupidLoadException(Throwable cause) {
        super(cause);
    }
}
