/*
 * Sends five log levels to a replaceable ILog, which defaults to android.util.Log. Every message
 * is dropped unless setDebug(true) has been called, and the flag starts out false.
 */
package org.velreren.video.router.utils;

import android.util.Log;

public final class LogUtils {

	/**
	 * This one flag gates every level method, including the errors that StringUtils and
	 * IntentUtils log.
	 */
	private static boolean sDebug;

	private static ILog sLogger = new DefaultLog();

	private LogUtils() {
	}

	public static void d(String tag, String msg) {
		if (isDebug()) sLogger.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug()) sLogger.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug()) sLogger.i(tag, msg);
	}

	public static boolean isDebug() {
		return sDebug;
	}

	public static void setDebug(boolean debug) {
		LogUtils.sDebug = debug;
	}

	/**
	 * A null logger is ignored, so sLogger is never null and the level methods need no check.
	 */
	public static void setLogger(ILog log) {
		if (log != null) {
			sLogger = log;
		}
	}

	public static void v(String tag, String msg) {
		if (isDebug()) sLogger.v(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug()) sLogger.w(tag, msg);
	}

	public interface ILog {

		void d(String tag, String msg);

		void e(String tag, String msg);

		void i(String tag, String msg);

		void v(String tag, String msg);

		void w(String tag, String msg);
	}

	/**
	 * Passes each call straight to the android.util.Log method of the same level.
	 */
	public static class DefaultLog implements ILog {

		@Override
		public void d(String tag, String msg) {
			Log.d(tag, msg);
		}

		@Override
		public void e(String tag, String msg) {
			Log.e(tag, msg);
		}

		@Override
		public void i(String tag, String msg) {
			Log.i(tag, msg);
		}

		@Override
		public void v(String tag, String msg) {
			Log.v(tag, msg);
		}

		@Override
		public void w(String tag, String msg) {
			Log.w(tag, msg);
		}
	}
}
