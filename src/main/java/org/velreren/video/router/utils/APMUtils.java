/*
 * Forwards business exceptions to one process-wide monitor; reports made before setMonitor is
 * called are dropped without notice.
 */
package org.velreren.video.router.utils;

import android.support.annotation.NonNull;

public final class APMUtils {

	private static IMonitor sMonitor;

	private APMUtils() {
	}

	public static void reportBizException(Throwable throwable, String message) {
		// Read once into a local so the null check and the call use the same monitor.
		IMonitor monitor = sMonitor;
		if (monitor != null) {
			monitor.reportBizException(throwable, message);
		}
	}

	public static void setMonitor(@NonNull IMonitor monitor) {
		sMonitor = monitor;
	}

	public interface IMonitor {

		void reportBizException(Throwable throwable, String message);
	}
}
