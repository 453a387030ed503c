/*
 * Wraps a numeric HTTP status code and finds its series from the hundreds digit.
 */
package com.sylara.dxmpay.apollon.restnet.http;

/**
 * An HTTP status code and the series (1xx..5xx) it belongs to.
 */
public class HttpStatus {

    public enum Series {
        INFORMATIONAL(1),
        SUCCESSFUL(2),
        REDIRECTION(3),
        CLIENT_ERROR(4),
        SERVER_ERROR(5);

        private final int value;

        Series(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        public static Series valueOf(HttpStatus status) {
            // Integer division keeps only the hundreds digit, so 404 gives 4 and matches
            // CLIENT_ERROR.
            int seriesCode = status.value() / 100;
            for (Series series : values()) {
                if (series.value == seriesCode) {
                    return series;
                }
            }
            // A code outside 100 to 599, such as 600 or 99, matches no series and throws here.
            throw new IllegalArgumentException("No matching constant for [" + status.value() + "]");
        }
    }

    private final int value;

    private HttpStatus(int value) {
        this.value = value;
    }

    public static HttpStatus valueOf(int statusCode) {
        // The code is not range-checked, and each call makes a new object, so statuses must be
        // compared by value() and not with ==.
        return new HttpStatus(statusCode);
    }

    public int value() {
        return value;
    }

    public Series series() {
        return Series.valueOf(this);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
