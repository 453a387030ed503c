/*
 * Logs under one fixed tag and prefixes each message with the thread id and the caller's class and
 * method, for example "[12] Player.start: msg".
 */
package org.velreren.video.router.utils;

import android.util.Log;

import java.util.Locale;

@Deprecated()
public class RouterLog {

	private static final String TAG = "RouterLog";

	private static boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

	private RouterLog() {
	}

	private static String buildMessage(String message, Object... args) {
		try {
			// A call with no extra arguments passes an empty array, not null, so the message still
			// goes through String.format. A bad pattern ends in the catch below.
			String msg = args == null ? message : String.format(Locale.US, message, args);
			StackTraceElement[] trace = new Throwable().fillInStackTrace().getStackTrace();

			String caller = "<unknown>";

			// Index 0 is this method and index 1 is the public log method, so the search starts at
			// the code that called RouterLog.
			for (int i = 2; i < trace.length; i++) {
				if (!trace[i].getClass().equals(RouterLog.class)) {
					String callingClass = trace[i].getClassName();
					callingClass = callingClass.substring(callingClass.lastIndexOf('.') + 1);
					callingClass = callingClass.substring(callingClass.lastIndexOf('$') + 1);

					caller = callingClass + "." + trace[i].getMethodName();
					break;
				}
			}

			return String.format(Locale.US, "[%d] %s: %s", Thread.currentThread().getId(), caller, msg);
		} catch (Exception e) {
			return "build Message error!";
		}
	}

	public static void d(String msg, Object... args) {
		if (DEBUG)
			Log.d(TAG, buildMessage(msg, args));
	}

	public static void e(String msg, Object... args) {
		if (DEBUG)
			Log.e(TAG, buildMessage(msg, args));
	}

	public static boolean isDebug() {
		return DEBUG;
	}

	public static void setDebug(boolean debug) {
		// If the platform allows verbose logging for this tag, logging stays on even when false is
		// passed.
		DEBUG = debug || Log.isLoggable(TAG, Log.VERBOSE);
	}

	public static void v(String msg, Object... args) {
		if (DEBUG)
			Log.v(TAG, buildMessage(msg, args));
	}
}
