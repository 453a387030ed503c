package com.velreren.baselib.utils.bitmap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the base library: the current time as logs stamp it.
 */
public class DateUtils2 {

    /** The current date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
