/*
 * Formats a Date as an HTTP header date; new Date(0) gives "Thu, 01 Jan 1970 00:00:00 GMT".
 */
package org.velreren.net.toolbox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates in the form HTTP headers use (RFC 1123, GMT). */
public final class DateUtils {
    private DateUtils() {
    }

    public static String formatDate(Date date) {
        // A new formatter each call, as SimpleDateFormat is not thread-safe; Locale.US keeps the
        // day and month names in English.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
