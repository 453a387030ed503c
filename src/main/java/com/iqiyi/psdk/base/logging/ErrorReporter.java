/*
 * Turns a failure object into an error code and info for login statistics. reportError sends a
 * verify-failed event through Pingback2 right away. reportFailure first records the pair in the
 * shared StatisticsState, then calls Pingback2.sendFailed, which emits the accumulated failure and
 * resets that state.
 */
package com.iqiyi.psdk.base.logging;

import com.velreren.net.adapter.HttpAdapterException;

public class ErrorReporter {

    public static void reportError(String rpage, Object object) {
        // The HttpAdapterException branch is tested first, so its status code and response body
        // take precedence over any broader branch below.
        if (object instanceof HttpAdapterException) {
            HttpAdapterException exception = (HttpAdapterException) object;
            Pingback2.sendVerifyFailed(rpage, String.valueOf(exception.statusCode), exception.stringContent);

        } else if (object instanceof Exception) {
            Exception exception = (Exception) object;
            Pingback2.sendVerifyFailed(rpage, exception.getMessage(), String.valueOf(object));

        } else if (object instanceof String) {
            String value = (String) object;
            Pingback2.sendVerifyFailed(rpage, value, value);
        } else {
            // Any other object, including null, reports code -1 with info otherError.
            Pingback2.sendVerifyFailed(rpage, "-1", "otherError");
        }
    }

    public static void reportFailure(String rpage, Object object, String purl) {
        StatisticsState state = StatisticsState.getInstance();
        if (object instanceof HttpAdapterException) {
            HttpAdapterException exception = (HttpAdapterException) object;
            // The exception's fields are recorded only when errno is non-zero; with errno 0 the
            // object falls through to the checks below.
            if (exception.errno != 0) {
                state.recordResult(String.valueOf(exception.errno), exception.stringContent, purl);
                Pingback2.sendFailed(rpage);
                return;
            }
        }

        if (object instanceof Exception) {
            Exception exception = (Exception) object;
            state.recordResult(exception.getMessage(), String.valueOf(object), purl);
            Pingback2.sendFailed(rpage);

        } else if (object instanceof String) {
            String value = (String) object;
            state.recordResult(value, value, purl);
            Pingback2.sendFailed(rpage);

        } else {
            state.recordResult("-1", "otherError", purl);
            Pingback2.sendFailed(rpage);
        }
    }
}
