/*
 * A thin facade over LogPrinter: enableDebug lowers the threshold so that later log calls actually
 * print.
 */
package com.iqiyi.finance.fingerprintpay.log;

import android.util.Log;

public class Logger2 {

    public static void enableDebug() {
        LogPrinter.setLevel(Log.VERBOSE);
    }

    public static void log(String tag, Object... object) {
        LogPrinter.println(tag, object);
    }

}
