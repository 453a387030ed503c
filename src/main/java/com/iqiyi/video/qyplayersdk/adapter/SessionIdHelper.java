/*
 * Returns the registered SessionIdAdapter's session id, or null when no adapter has been set, so
 * callers must null-check.
 */
package com.iqiyi.video.qyplayersdk.adapter;

public class SessionIdHelper {

	private static SessionIdAdapter sessionIdAdapter;

	public static void setSessionIdAdapter(SessionIdAdapter adapter) {
		sessionIdAdapter = adapter;
	}

	public static String getSessionId() {
		if (sessionIdAdapter != null) {
			return sessionIdAdapter.getSessionId();
		}
		return null;
	}
}
