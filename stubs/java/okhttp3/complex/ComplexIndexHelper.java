/**
 * Stand-in for the patched OkHttp's complex-mode helper (that OkHttp races several connections or
 * requests for one call and numbers each attempt; it is not served, and the served OkHttp 3.14.9
 * races nothing). Only the mode values the statistics compare against: a call of the served OkHttp
 * is always in mode NONE.
 */
package okhttp3.complex;

public final class ComplexIndexHelper {
    /** A call without racing attempts. */
    public static final int COMPLEX_MODE_NONE = 0;
    /** Racing connections: one connection wins, the call runs on it. */
    public static final int COMPLEX_MODE_CONNECTION = 1;
    /** Racing requests: one whole attempt wins. */
    public static final int COMPLEX_MODE_REQUEST = 2;
    /** An index that names no mode. */
    public static final int COMPLEX_MODE_INVALID = -1;

    private ComplexIndexHelper() {
    }
}
