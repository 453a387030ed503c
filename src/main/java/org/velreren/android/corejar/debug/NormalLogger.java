package org.velreren.android.corejar.debug;

import android.annotation.SuppressLint;
import android.util.Log;

/**
 * A normal logger. Creates formatted messages.
 */
@SuppressLint("UseLogDirectly")
public class NormalLogger implements ILogPrinter {
	/**
	 * One settings object is shared by every NormalLogger instance.
	 */
	private static final DebugSettings SETTINGS = new DebugSettings();

	/**
	 * Creates a formatted string
	 * 
	 * @param message
	 *            The message to print. It is a format string.
	 * @param args
	 *            The format string arguments.
	 * @return The formatted string.
	 */
	private String createMessage(String message, Object... args) {

		// The array includes the getStackTrace and createMessage frames themselves, so the caller
		// lies further down; getStackOffset skips them.
		StackTraceElement[] traces = Thread.currentThread().getStackTrace();

		// Determine the index of the calling stack frame.
		int index = getStackOffset(traces);
		// With no frame outside a class whose name contains "Log", the last (outermost) frame is
		// used so that indexing stays in bounds.
		if (index == -1) {
			index = traces.length - 1;
		}

		StringBuilder builder = new StringBuilder();

		// Find the actual caller's location. Accounting for the previous
		// call stack of log -> log -> createMessage
		String fileName = traces[index].getFileName();
		int lineNumber = traces[index].getLineNumber();

		// Prefix the message with the caller's file name and line number.
		builder.append("(").append(fileName).append(":").append(lineNumber)
				.append(")").append(" ").append(message);

		// If there are arguments, create the formatted log message.
		if (args.length != 0) {
			// The caller's message is treated as a format string only when arguments are given; a
			// literal '%' in it then needs escaping as "%%", or format throws. The file-name
			// prefix is part of the format string too.
			return String.format(builder.toString(), args);

			// There are no arguments, create a log message.
		} else {
			// Without arguments the message is appended verbatim, so '%' characters are left
			// untouched.
			return builder.toString();
		}
	}

	/**
	 * Gets the stack offset to the stack trace element which originated the log
	 * message.
	 * 
	 * @param trace
	 *            The stack trace array.
	 * @return The index of the stack trace element which originated the log
	 *         message, or -1 if none was found.
	 */
	private int getStackOffset(StackTraceElement[] trace) {

		// Start from the 4th element.
		for (int index = 3, stackLength = trace.length; index < stackLength; index++) {

			// Take the calling class
			String callingClass = trace[index].getClassName();

			// Skip logging classes.
			if (callingClass.contains("Log")) {
				// Any class whose name contains "Log" is skipped, including caller classes such as
				// a "LoginActivity", whose frames would then never be reported.
				continue;
			}

			// We found the caller of the log -> log -> createMessage
			// method.
			return index;
		}

		return -1;
	}

	/**
	 * Verbose messages.
	 * 
	 */
	@Override
	public void v(String tag, String message, Object... args) {
		Log.v(tag, createMessage(message, args));
	}

	/**
	 * Debug messages.
	 * 
	 */
	@Override
	public void d(String tag, String message, Object... args) {
		Log.d(tag, createMessage(message, args));
	}

	/**
	 * Information messages.
	 * 
	 */
	@Override
	public void i(String tag, String message, Object... args) {
		Log.i(tag, createMessage(message, args));
	}

	/**
	 * Warning messages.
	 * 
	 */
	@Override
	public void w(String tag, String message, Object... args) {
		Log.w(tag, createMessage(message, args));
	}

	/**
	 * Error messages.
	 * 
	 */
	@Override
	public void e(String tag, String message, Object... args) {
		// Passes a null throwable, so no stack trace is logged.
		e(null, tag, message, args);
	}

	/**
	 * Prints a message indicating a condition that should never happen, using
	 * {@link Log#wtf(String, String)}.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            indicates the class or activity where the log call occurs.
	 * @param message
	 *            The message you would like logged.
	 * @param args
	 *            The format string arguments.
	 */
	@Override
	public void wtf(String tag, String message, Object... args) {
		Log.wtf(tag, createMessage(message, args));
	}

	/**
	 * Error messages. The throwable is included in the output.
	 * 
	 * @param throwable
	 *            An Throwable to log
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            indicates the class or activity where the log call occurs.
	 * @param message
	 *            The message you would like logged.
	 * @param args
	 *            The format string arguments.
	 */
	@Override
	public void e(Throwable throwable, String tag, String message,
			Object... args) {
		// The formatted message and the throwable's stack trace reach Log.e.
		Log.e(tag, createMessage(message, args), throwable);

	}

	@Override
	public DebugSettings getSettings() {
		return SETTINGS;
	}

	/**
	 * Returns this logger; the tag is ignored.
	 * 
	 * @param tag
	 * @return This logger.
	 */
	@Override
	public ILogPrinter t(int tag) {
		return this;
	}
}
